/*
 * Shows the left-hand list of end categories on the drug classification screen; choosing a row
 * highlights it and posts DrugsExtendCategoryEvent so the detail list reloads. In
 * onActivityCreated it reads categoryId and endCategoryId from the host
 * DrugsClassificationActivity and loads cached category JSON from AppPreferences for that
 * categoryId. The adapter is built from the entries filtered by a fixed type code. It then selects
 * either the requested end category or the first row. Highlight state is one id in chooseMap that
 * convert compares against each row, so each selection change calls notifyDataSetChanged. With
 * cached value "[]" no adapter is set and nothing is selected.
 */
package com.talvelio.bproject.client.fragment.drugs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.drugs.DrugsClassificationActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchCategoryDetailResult;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.BaseFragment;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DrugsClassificationTitleFragment extends BaseFragment {
    private Activity mActivity;
    private ListView mListView;
    private View rootView;
    private AppPreferences pref;
    private ICommonApi mCommonApi;
    /**
     * Written to the saved state under "curChoice" by onSaveInstanceState and updated by
     * showDetails.
     */
    int mCurCheckPosition = 0;
    int mShownCheckPosition = -1;
    private SearchCategoryDetailResult ctbList = new SearchCategoryDetailResult();
    private final static String CHOOSE_KEY = "CHOOSE_KEY";
    /**
     * Holds at most one entry, the selected end-category id under CHOOSE_KEY; with no entry no row
     * is highlighted.
     */
    private final Map<String, String> chooseMap = new HashMap<String, String>();
    private Handler mHandler = new Handler();

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getEndCategoryId() {
        return endCategoryId;
    }

    public void setEndCategoryId(String endCategoryId) {
        this.endCategoryId = endCategoryId;
    }

    /**
     * "-1" means no category was requested; init compares endCategoryId against it to choose
     * between a specific row and the first row.
     */
    private String categoryId = "-1";
    private String endCategoryId = "-1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_drug_classification_title,
                container, false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstatnce().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstatnce().unregister(this);
    }

    public void onEventUI() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // getView returns the view built in onCreateView, so this runs only after that view
        // exists.
        rootView = getView();
        rootView.setBackgroundResource(R.color.m_bg_color);
        init();
    }

    private void init() {
        pref = new AppPreferences(mActivity);
        mListView = (ListView) rootView
                .findViewById(R.id.drugs_classification_title_listview);
        categoryId = ((DrugsClassificationActivity) mActivity).getCategoryId();
        endCategoryId = ((DrugsClassificationActivity) mActivity)
                .getEndCategoryId();
        mCommonApi = ApiFactory.getCommonInstance(mActivity);
        String tempString = pref.getClassificationDetailString(categoryId);
        // "[]" marks that nothing is cached for this category; in that case no adapter is set and
        // no event is posted.
        if (!tempString.equals("[]")) {
            ctbList = GsonUtil.fromGson(tempString,
                    SearchCategoryDetailResult.class);
            setCategoryList();
            // Guards setDefaultCategory, which reads the item at position 0.
            if (mListView.getCount() > 0) {
                if (endCategoryId != null && !endCategoryId.equals("-1")) {
                    reflashCategoryTree(endCategoryId);
                    // Cleared so the requested end category is applied only on this first load.
                    endCategoryId = "-1";
                } else {
                    setDefaultCategory();
                }
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                setCategory(position);
            }

        });

        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
        mListView.setDividerHeight(1);
    }

    /**
     * Walks the full end-category list for the first entry whose id matches. It highlights and
     * scrolls to it, then posts the event. With no match or an empty list it falls back to the
     * first row; for ids [x, y, z] and request y, i is 1 and the list scrolls to position 1.
     */
    public void reflashCategoryTree(String categoryId) {
        boolean flag = false;
        if ((ctbList != null) && ctbList.getEndCategoryList().size() > 0) {
            int i = 0;
            for (SearchCategoryDetailResult.EndCategory ctb : ctbList.getEndCategoryList()) {
                if (categoryId.equals(ctb.getEndCategoryId())) {
                    chooseMap.put(CHOOSE_KEY, ctb.getEndCategoryId());
                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    mListView.setSelection(i);
                    flag = true;
                    EventBus.getInstatnce()
                            .post(new Event.DrugsExtendCategoryEvent(ctb
                                    .getEndCategoryId()));
                    break;

                }
                i++;
            }
        } else {
            // Set so the empty-list fallback below does not select the default a second time.
            flag = true;
            setDefaultCategory();
        }

        if (!flag) {
            setDefaultCategory();
        }
    }

    private void setCategory(int position) {
        // The item comes from the adapter's filtered list, so position must be in range for it.
        SearchCategoryDetailResult.EndCategory categoryTreeBean = (SearchCategoryDetailResult.EndCategory) mListView.getItemAtPosition(position);
        chooseMap.put(CHOOSE_KEY, categoryTreeBean.getEndCategoryId());
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        mListView.setSelection(position);
        EventBus.getInstatnce().post(
                new Event.DrugsExtendCategoryEvent(categoryTreeBean
                        .getEndCategoryId()));
    }

    private void setDefaultCategory() {
        setCategory(0);
    }

    private void setCategoryList() {
        // Only entries returned for this fixed type code become rows.
        mListView.setAdapter(new QuickAdapter<SearchCategoryDetailResult.EndCategory>(mActivity,
                R.layout.drug_classification_titles_item,
                ctbList.getEndCategoryListByType("100003001")) {
            @SuppressWarnings("deprecation")
            @Override
            protected void convert(BaseAdapterHelper helper,
                    SearchCategoryDetailResult.EndCategory item) {
                // A row matching the chosen id gets the right-hand line and the highlight text
                // color. Every other row, and every row when nothing is chosen, gets the plain
                // look.
                if (chooseMap.get(CHOOSE_KEY) != null) {
                    if (chooseMap.get(CHOOSE_KEY).equals(item.getEndCategoryId())) {
                        helper.setBackgroundColor(
                                R.id.drug_classification_title_back,
                                Color.parseColor("#fbfbfb"));
                        helper.setVisible(R.id.drug_classification_title_right_line,
                                true);
                        helper.setTextColor(R.id.drug_classification_title_tv,
                                Color.parseColor("#df3d3e"));
                    } else {
                        helper.setVisible(R.id.drug_classification_title_right_line,
                                false);
                        helper.setBackgroundColor(R.id.drug_classification_title_back,
                                Color.parseColor("#fbfbfb"));
                        helper.setTextColor(R.id.drug_classification_title_tv,
                                Color.parseColor("#323232"));
                    }
                } else {
                    helper.setVisible(R.id.drug_classification_title_right_line,
                            false);
                    helper.setBackgroundColor(R.id.drug_classification_title_back,
                            Color.parseColor("#fbfbfb"));
                    helper.setTextColor(R.id.drug_classification_title_tv,
                            Color.parseColor("#323232"));
                }
                // Runs for every row regardless of branch, so the name is always set after
                // recycling.
                helper.setText(R.id.drug_classification_title_tv,
                        item.getEndCategoryName());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
        outState.putInt("shownChoice", mShownCheckPosition);
    }

    /**
     * Checks the row at index and records it as both the current and shown position. After the if,
     * both fields always hold index.
     */
    void showDetails(int index) {
        mCurCheckPosition = index;
        mListView.setItemChecked(index, true);
        if (mShownCheckPosition != mCurCheckPosition) {
            mShownCheckPosition = index;
        }
    }
}
