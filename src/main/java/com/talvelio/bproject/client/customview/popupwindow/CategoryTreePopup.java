/*
 * Shows a two-level category picker in a popup: parent categories on the left list, their children
 * on the right. Tapping a parent highlights it, calls onClear and then onSelected with the
 * parent's id, name and mTag, and loads that parent's children into the right list. Tapping a
 * child reports the end category with mTag + "2", calls onHideLine and dismisses the popup. The
 * highlighted parent index lives in the popup's selectedPosition field, which the parent adapter
 * both writes and reads. Because the listener is called without a null check,
 * setOnSelectedListener and setTag must be called before the user taps.
 */
package com.talvelio.bproject.client.customview.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.bean.apiResultBean.product.CategoryTreeResult;
import com.talvelio.bproject.client.myinterface.onSelectedListener;

import java.util.List;

/**
 * 一级 二级分类树pw
 */
public class CategoryTreePopup extends PopupWindow {

    private Context mContext;

    private ListView mParent, mChild;

    private List<CategoryTreeResult> mResults;

    private boolean isHideLine = false;

    private CategoryTreeAdapter mParentAdapter;
    private ChildrenTreeAdapter mChildAdapter;

    private onSelectedListener mSelectedListener;

    private String mTag;

    /**
     * -1 means no parent row is highlighted; CategoryTreeAdapter updates this field and reads it
     * when binding rows.
     */
    private int selectedPosition = -1;

    private int selectColor = -1;
    private int unSelectColor = -1;

    /**
     * The list is handed to the parent adapter as is; a null list shows no rows because
     * CategoryTreeAdapter.getCount returns 0 for null.
     */
    public CategoryTreePopup(Context context, List<CategoryTreeResult> result) {
        super(context);
        mContext = context;
        mResults = result;
        init();
    }

    /**
     * This tag is sent with parent selections; child selections get "2" appended, e.g. "category"
     * becomes "category2".
     */
    public void setTag(String tag) {
        this.mTag = tag;
    }

    private void init() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pw_category_tree, null);
        initView(mView);
        setContentView(mView);
        // Width wraps the two lists, while the height is half the screen height from
        // AppApplication.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(AppApplication.getInstance(mContext).getScreenHeight() / 2);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setOutsideTouchable(false);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xFFFFFF);
        setBackgroundDrawable(dw);
        setOnDismissListener(new poponDismissListener());

        // The colours are read after initView has set the adapter. Rows are bound only when the
        // list lays out, after the constructor returns, and by then these fields hold the real
        // colour values.
        selectColor = mContext.getResources().getColor(R.color.share_view);
        unSelectColor = mContext.getResources().getColor(R.color.shoptypelistback);
    }


    public void setOnSelectedListener(onSelectedListener mSelectedListener) {
        this.mSelectedListener = mSelectedListener;
    }

    private void initView(View mView) {
        mParent = (ListView) mView.findViewById(R.id.parent_list);
        mChild = (ListView) mView.findViewById(R.id.child_list);
        mParentAdapter = new CategoryTreeAdapter(mContext, mResults);
        // Parent rows have their divider view hidden on every bind.
        mParentAdapter.setHideLine(true);
        mParent.setAdapter(mParentAdapter);
        mParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Moves the highlight to the tapped row; the adapter redraws all rows.
                mParentAdapter.setSelectedPosition(position);
                final CategoryTreeResult result = mParentAdapter.getItem(position);

                // onClear runs before the new parent is reported; there is no null check, so a
                // listener must be set before any tap.
                mSelectedListener.onClear();

                // The parent choice is reported immediately with the plain tag, and the popup
                // stays open so that a child can be picked.
                mSelectedListener.onSelected(result.getCategoryId(), result.getCategoryName(), mTag, false);

                List<CategoryTreeResult.CategoryChildren> childrens = result.getChildren();

                // A new child adapter replaces the previous one on each parent tap; its getCount
                // calls size() directly, so the parent's children list must not be null.
                mChildAdapter = new ChildrenTreeAdapter(mContext, childrens);


                mChild.setAdapter(mChildAdapter);
                // The child listener reads the mChildAdapter field when a child is clicked, so it
                // always uses the adapter from the latest parent tap.
                mChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        CategoryTreeResult.CategoryChildren children = mChildAdapter.getItem(position);
                        mSelectedListener.onSelected(children.getEndCategoryId(), children.getEndCategoryName(), mTag + "2", false);
                        mSelectedListener.onHideLine();
                        // The popup closes only when a child is picked, not when a parent is
                        // picked.
                        dismiss();
                    }
                });
            }
        });
    }

    class poponDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
        }
    }

    class CategoryTreeAdapter extends BaseAdapter {
        private Context mContext;
        private List<CategoryTreeResult> mResults;
        private boolean isHideLine = false;

        public CategoryTreeAdapter(Context context, List<CategoryTreeResult> result) {
            mContext = context;
            mResults = result;
        }

        public void setHideLine(boolean hideLine) {
            isHideLine = hideLine;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
            return mResults != null ? mResults.size() : 0;
        }

        @Override
        public CategoryTreeResult getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Writes the popup's selectedPosition field, then calls notifyDataSetChanged so that
         * getView re-applies the highlight colours.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_tree_library, null);
                vh = new Holder();

                vh.line = convertView.findViewById(R.id.lv_line);
                vh.mText = (TextView) convertView.findViewById(R.id.text);
                vh.mLayout = (LinearLayout) convertView.findViewById(R.id.item_lay);
                convertView.setTag(vh);
            } else {
                vh = (Holder) convertView.getTag();
            }

            // Visibility is set in both branches because recycled rows may carry the other state.
            if (isHideLine) {
                vh.line.setVisibility(View.GONE);
            } else {
                vh.line.setVisibility(View.VISIBLE);
            }

            CategoryTreeResult result = getItem(position);
            if (result != null) {
                vh.mText.setText(result.getCategoryName());
            }

            // Both branches set a colour, so a recycled row never keeps an old highlight; after a
            // tap at position 2, row 2 gets selectColor and every other row gets unSelectColor.
            if (selectedPosition == position) {

                vh.mLayout.setBackgroundColor(selectColor);

            } else {

                vh.mLayout.setBackgroundColor(unSelectColor);
            }
            return convertView;
        }

        class Holder {

            View line;

            TextView mText;

            LinearLayout mLayout;
        }
    }

    /**
     * Child rows use the plain adapter_category_tree layout with no highlight or divider handling.
     */
    class ChildrenTreeAdapter extends BaseAdapter {
        private Context mContext;
        private List<CategoryTreeResult.CategoryChildren> mResults;

        public ChildrenTreeAdapter(Context context, List<CategoryTreeResult.CategoryChildren> result) {
            mContext = context;
            mResults = result;
        }

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public CategoryTreeResult.CategoryChildren getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_tree, null);
                vh = new Holder();
                vh.mText = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(vh);
            } else {
                vh = (Holder) convertView.getTag();
            }
            // A null child entry leaves whatever text the recycled row already held.
            CategoryTreeResult.CategoryChildren result = getItem(position);
            if (result != null) {
                vh.mText.setText(result.getEndCategoryName());
            }

            return convertView;
        }

        class Holder {
            TextView mText;
        }
    }
}
