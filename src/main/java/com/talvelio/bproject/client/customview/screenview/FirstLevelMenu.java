/*
 * Shows a single-level list of Dict entries as a filter menu whose first row is meant to be the
 * "全部" entry with key "0". init inflates the layout and binds itemDatas to an
 * ExpandTabMenuAdapter. A tapped row updates showText and targetDict, then goes to the
 * OnSelectListener with a null second Dict. setKey preselects a row by key, and setItemDatas swaps
 * the data, prepending "全部" when it is missing, then asks the adapter to redraw.
 */
package com.talvelio.bproject.client.customview.screenview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.bean.Dict;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：单级菜单
 */
public class FirstLevelMenu extends ExpandMenu {

    private Context mContext;

    private ListView mListView;

    private ExpandTabMenuAdapter mExpandTabMenuAdapter;
    private OnSelectListener mOnSelectListener;
    /**
     * 展示文字
     */
    private String showText = "";
    /**
     * 返回按钮
     */
    private TextView backButton;

    private List<Dict> itemDatas;

    private String key;

    private Dict targetDict;//选中项，为空时使用“全部”(key 为 "0")

    private TextView screen_classifiction_title_tv;

    private View.OnClickListener mOnBackListener;

    public FirstLevelMenu(Context context) {
        super(context);
        init(context);
    }

    public FirstLevelMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FirstLevelMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * itemDatas is assigned before init runs, so the adapter built there receives this list; a
     * null input becomes a new list holding only "全部".
     */
    public FirstLevelMenu(Context context, List<Dict> inputDictList) {
        super(context);
        itemDatas = this.getNewList(inputDictList);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.expand_tab_single_list, this, true);
        this.setOrientation(LinearLayout.VERTICAL);
        backButton = (TextView) findViewById(R.id.first_back_btn);
        mListView = (ListView) findViewById(R.id.expand_tab_single_listView);
        // The other constructors reach this point with itemDatas null, so the menu starts empty,
        // with no "全部" row, until setItemDatas is called.
        if (itemDatas == null) itemDatas = new ArrayList<Dict>();
        screen_classifiction_title_tv = (TextView) findViewById(R.id.screen_classifiction_title_tv);
        // 此处为适配器填充数据
        mExpandTabMenuAdapter = new ExpandTabMenuAdapter(mContext, itemDatas, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        mListView.setAdapter(mExpandTabMenuAdapter);
        mExpandTabMenuAdapter.setOnItemClickListener(new ExpandTabMenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
                // showText and targetDict are recorded on every tap even when no listener is
                // registered, so getTargetDict reflects the last tapped row.
                showText = itemDatas.get(pos).getValue();
                targetDict = itemDatas.get(pos);
                if (mOnSelectListener != null) {
                    if (targetDict == null) targetDict = new Dict("0", "全部");
                    mOnSelectListener.getValue(FirstLevelMenu.this,
                            targetDict, null);
                }
            }
        });
    }

    @Override
    public String getShowText() {
        return showText;
    }

    /**
     * Scans from index 0 and stops at the first matching key, so with duplicate keys the earliest
     * row wins; for example key "0" selects the "全部" row at index 0. A null key or no match leaves
     * the selection and showText unchanged, and targetDict is never touched here.
     */
    private void setSelectedByKey() {
        Dict tempDict;
        for (int i = 0; i < itemDatas.size(); i++) {
            tempDict = itemDatas.get(i);
            if (tempDict.getKey().equals(key)) {
                mExpandTabMenuAdapter.setSelectedPositionNoNotify(i);
                showText = tempDict.getValue();
                break;
            }
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * The key is matched against the current list at once, so set it after setItemDatas when both
     * change; refresh is not called here.
     */
    public void setKey(String key) {
        this.key = key;
        setSelectedByKey();
    }

    public void setTitle(String title) {
        screen_classifiction_title_tv.setText(title);
    }

    @Override
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public List<Dict> getItemDatas() {
        return itemDatas;
    }

    /**
     * For a non-null list, getNewList inserts "全部" into that same list object, so this field, the
     * caller's list and the adapter's list all gain the leading entry.
     */
    public void setItemDatas(List<Dict> itemDatas) {
        this.itemDatas = itemDatas;
        mExpandTabMenuAdapter.setmListData(this.getNewList(itemDatas));
        refresh();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        mExpandTabMenuAdapter.notifyDataSetChanged();
    }

    public View.OnClickListener getmOnBackListener() {
        return mOnBackListener;
    }

    /**
     * The listener is attached to the back button immediately; passing null removes the button's
     * click handler.
     */
    public void setmOnBackListener(View.OnClickListener mOnBackListener) {
        this.mOnBackListener = mOnBackListener;
        backButton.setOnClickListener(mOnBackListener);
    }

    /**
     * 确保列表首项为“全部”(key 为 "0")
     */
    private List<Dict> getNewList(List<Dict> inputDictList) {
        // Inserts only when the list is empty or its first key is not "0", so [("3","A")] becomes
        // [("0","全部"),("3","A")], while a "0" entry further down does not stop a second one at the
        // top.
        Dict qb = new Dict("0", "全部");
        if (inputDictList == null)
            inputDictList = new ArrayList<Dict>();
        if (inputDictList.size() == 0 || !inputDictList.get(0).getKey().equals("0"))
            inputDictList.add(0, qb);
        return inputDictList;
    }

    public Dict getTargetDict() {
        return targetDict;
    }

    /**
     * Replaces the remembered selection without moving the adapter's highlighted row or changing
     * showText.
     */
    public void setTargetDict(Dict targetDict) {
        this.targetDict = targetDict;
    }
}
