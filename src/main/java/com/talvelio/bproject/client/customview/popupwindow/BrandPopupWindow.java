/*
 * Shows a list of brands in a popup window that spans the full width and half the screen height.
 * The constructor inflates pw_brand and wires a BrandAdapter over the given list. Tapping a row
 * reports the brand's id and name, together with the tag given at construction, to the optional
 * onSelectedListener, then calls onHideLine and dismisses the popup. setNewWidth can narrow the
 * window to a third of the screen width.
 */
package com.talvelio.bproject.client.customview.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.myinterface.onSelectedListener;

import java.util.List;

/**
 * 品牌 2级pw
 */
public class BrandPopupWindow extends PopupWindow {

    private Context mContext;

    private ListView mChild;

    private List<EndCategotyInfoResult.Brand> mResults;

    private BrandAdapter mBrandAdapter;

    private com.talvelio.bproject.client.myinterface.onSelectedListener mSelectedListener;

    private String mTag;

    /**
     * The list reference is kept as given and read directly by the adapter; tag is passed back
     * unchanged with every selection so the listener can tell which popup reported it.
     */
    public BrandPopupWindow(Context context, List<EndCategotyInfoResult.Brand> result, String tag) {
        super(context);
        mContext = context;
        mResults = result;
        mTag = tag;
        init();
    }

    private void init() {
        // Inflated without a parent because the view becomes the popup's own content.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pw_brand, null);
        initView(mView);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height comes from AppApplication's screen height, e.g. a 1920px screen gives a 960px
        // popup.
        setHeight(AppApplication.getInstance(mContext).getScreenHeight()/2);
        setFocusable(true);
        setOutsideTouchable(false);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xFFFFFF);
        setBackgroundDrawable(dw);
    }


    public void setOnSelectedListener(com.talvelio.bproject.client.myinterface.onSelectedListener mSelectedListener) {
        this.mSelectedListener = mSelectedListener;
    }

    private void initView(View mView) {
        mChild = (ListView) mView.findViewById(R.id.child_list);
        mBrandAdapter = new BrandAdapter(mContext, mResults);
        mChild.setAdapter(mBrandAdapter);
        mChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Items come from the adapter, which reads the same list that was passed to the
                // constructor.
                EndCategotyInfoResult.Brand children = mBrandAdapter.getItem(position);
                // The listener is optional; without one a tap only dismisses the popup.
                if (mSelectedListener != null) {
                    mSelectedListener.onSelected(children.getBrandId(), children.getBrandName(), mTag, false);
                    mSelectedListener.onHideLine();
                }
                // The popup closes after every row tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    class BrandAdapter extends BaseAdapter {
        private Context mContext;
        private List<EndCategotyInfoResult.Brand> mResults;

        public BrandAdapter(Context context, List<EndCategotyInfoResult.Brand> result) {
            mContext = context;
            mResults = result;
        }

        @Override
        public int getCount() {
            // getCount calls size() on the list directly, so the constructor needs a non-null
            // list.
            return mResults.size();
        }

        @Override
        public EndCategotyInfoResult.Brand getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and their Holder is kept in the view tag; a null brand entry
            // leaves whatever text the recycled row already held.
            Holder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_category_tree, null);
                vh = new Holder();
                vh.mText = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(vh);
            } else {
                vh = (Holder) convertView.getTag();
            }
            EndCategotyInfoResult.Brand result = getItem(position);
            if (result != null) {
                vh.mText.setText(result.getBrandName());
            }
            return convertView;
        }

        class Holder {
            TextView mText;
        }
    }

    /**
     * Replaces the MATCH_PARENT width set in init with a third of the screen width, e.g. 1080px
     * becomes 360px.
     */
    public void setNewWidth(){
        setWidth(AppApplication.getInstance(mContext).getScreenWidth() /3);
    }
}
