/*
 * Shows a category tree as an expandable two-level list and reports a tapped child through
 * OnSelectListener. init binds the CategoryTreeBean list to a ScreenExpandableAdapter. Child
 * clicks are handled only after setOnSelectListener installs the handler. That handler highlights
 * the tapped child and passes two Dicts: the one tagged on the child view, and one built from the
 * shared drug category result, which getDrugSelectCategory also exposes.
 */
package com.talvelio.bproject.client.customview.screenview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.ScreenExpandableAdapter;
import com.talvelio.bproject.client.bean.Dict;
import com.talvelio.bproject.client.bean.apiResultBean.common.CategoryTreeBean;
import com.talvelio.bproject.client.bean.apiResultBean.product.ExtendEndCategoryResult;

import java.util.List;

/**
 * 描述：二级菜单
 */
public class SecLevelMenu extends ExpandMenu{

    private Context mContext;
    
    private ExpandableListView mExpandableListView;
    private ScreenExpandableAdapter mScreenExpandableAdapter;
    private OnSelectListener mOnSelectListener;
    private List<CategoryTreeBean> list;

    /**
     * 返回按钮
     */
    private TextView backButton;

    /**
     * A single instance is mutated on each drug click and returned by getDrugSelectCategory, so
     * callers holding it see later selections.
     */
    private ExtendEndCategoryResult drugExtendEndCategoryResult = new ExtendEndCategoryResult();
    private int tParentPosition = -1;
    private int tChildrenPosition = -1;
    //展示的字符串
    private String showString = "";

    private View.OnClickListener mOnBackListener;

    public SecLevelMenu(Context context) {
        super(context);   
        init(context);
    }

	public SecLevelMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

	public SecLevelMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context);
	}
    
    /**
     * Only this constructor sets showString to "全部"; nothing else in this class changes it, so
     * getShowText returns "" or "全部".
     */
    public SecLevelMenu(Context context, List<CategoryTreeBean> myGroupArray) {
        super(context);
        list = myGroupArray;
        showString = "全部";
        init(context);
    }

    private void init(Context context) {
        mContext = context;      
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.expand_tab_sec_list, this,true);

        mExpandableListView = (ExpandableListView) findViewById(R.id.expand_tab_sec_listView);
        mScreenExpandableAdapter = new ScreenExpandableAdapter(mContext, list);
        mExpandableListView.setAdapter(mScreenExpandableAdapter);

        backButton = (TextView)findViewById(R.id.expand_tab_sec_back_btn);
    }

    @Override
    public String getShowText() {
        return showString;
    }

    @Override
    public void setOnSelectListener(final OnSelectListener onSelectListener) {
        // Until this is called no child click handler exists, so taps on children report nothing.
        mOnSelectListener = onSelectListener;
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The drug fields are filled only while the static ExpandTabView.isDrugSelect flag
                // is set; Integer.valueOf throws NumberFormatException if the group's category id
                // is not numeric.
                if(ExpandTabView.isDrugSelect) {
                    drugExtendEndCategoryResult.setParentId(Integer.valueOf(list.get(groupPosition).getCategoryId()));
                    drugExtendEndCategoryResult.setParentName(list.get(groupPosition).getCategoryName());
                    drugExtendEndCategoryResult.setId(list.get(groupPosition).getChildren().get(childPosition).getEndCategoryId());
                    drugExtendEndCategoryResult.setName(list.get(groupPosition).getChildren().get(childPosition).getEndCategoryName());
                }
                Dict showText = (Dict) v.getTag(R.id.tag_value);
                // Built on every click from the shared result, so when the flag is off it carries
                // an earlier drug selection or the object's initial values; its key is the parent
                // id and its value the child name.
                Dict drugShowText = new Dict(String.valueOf(drugExtendEndCategoryResult.getParentId()),drugExtendEndCategoryResult.getName());
                tParentPosition = groupPosition;
                tChildrenPosition = childPosition;
                // The highlight moves even when the listener is skipped because the child view has
                // no Dict tag.
                mScreenExpandableAdapter.setSelectedPosition(tParentPosition,tChildrenPosition);
                if (showText != null && onSelectListener != null) {
                    onSelectListener.getValue(SecLevelMenu.this, showText, drugShowText);
                }
                // Returning false tells ExpandableListView the click was not consumed.
                return false;
            }
        });
    }

    public View.OnClickListener getmOnBackListener() {
        return mOnBackListener;
    }

    public void setmOnBackListener(View.OnClickListener mOnBackListener) {
        this.mOnBackListener = mOnBackListener;
        backButton.setOnClickListener(mOnBackListener);
    }

    /**
     * 设置默认选择项
     */
    public void setSelectedPosition(int parentPosition,int childrenPos) {
        // Moves only the adapter's highlight; the stored positions, the drug result and the
        // listener are left as they were.
        mScreenExpandableAdapter.setSelectedPosition(parentPosition,childrenPos);
    }

    public ExtendEndCategoryResult getDrugSelectCategory() {
        return drugExtendEndCategoryResult;
    }

    public void updateAdapter() {
        mScreenExpandableAdapter.notifyDataSetChanged();
    }

}
