/*
 * Left-hand list of top-level categories whose selection drives the detail pane. init reads the
 * requested category id from the host ClassificationActivity. It then builds the list from a
 * network fetch when the cached tree is "[]", or otherwise from the cached JSON parsed 100 ms
 * later. Once the list has rows, it selects the requested category once or falls back to the first
 * row. Selecting a row, by tap or from code, stores its id in chooseMap, redraws the rows so the
 * chosen one is highlighted, and posts a CategoryTreeItemEvent on EventBus for listeners such as
 * the detail fragment.
 */
package com.talvelio.bproject.client.fragment.classification;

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
import com.talvelio.bproject.client.activity.search.ClassificationActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.bean.apiResultBean.common.CategoryTreeBean;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.BaseFragment;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：分类功能title
 */
@SuppressLint("NewApi")
public class ClassificationTitleFragment extends BaseFragment {

    private Activity mActivity;

    private View rootView;

    private ListView mListView;

    /**
     * Written to the saved state under curChoice and shownChoice, and updated by showDetails.
     */
    int mCurCheckPosition = 0;
    int mShownCheckPosition = -1;

    private List<CategoryTreeBean> ctbList = new ArrayList<CategoryTreeBean>();

    /**
     * Holds at most one entry, under CHOOSE_KEY: the id of the highlighted category, which the row
     * adapter reads while drawing each row.
     */
    private final Map<String, String> chooseMap = new HashMap<String, String>();
    private static final String CHOOSE_KEY = "CHOOSE_KEY";

    /**
     * "-1" means no pending request. A real id is applied once after the list is first built and
     * is then reset to "-1".
     */
    private String categoryId = "-1";

    private ICommonApi mCommonApi;

    private AppPreferences pref;

    private Handler mHandler = new Handler();

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classification_title, container, false);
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        rootView = getView();

        rootView.setBackgroundResource(R.color.m_bg_color);

        init();

    }

    private void init() {
        pref = new AppPreferences(mActivity);

        mListView = (ListView) rootView.findViewById(R.id.classification_title_listview);

        // The cast requires the host to be a ClassificationActivity. Its id picks the row selected
        // once the list is built.
        categoryId = ((ClassificationActivity) mActivity).getCategoryId();

        mCommonApi = ApiFactory.getCommonInstance(mActivity);
        final String tempString = pref.getCategoryTreeString();
        // The literal "[]" marks an empty cache. Only then does the user wait for a network load
        // behind the loading dialog.
        if (tempString.equals("[]")) {
            showLoading();
            mCommonApi.getCategoryTree(null, CategoryTreeBean.class, new BaseCallBack() {
                @Override
                public void onError(HttpException error, String msg) {
                    closeLoading();
                }

                @Override
                public void onComplete(Object obj) {
                    closeLoading();
                    pref.setCategoryTreeString(GsonUtil.toGson(obj));
                    // The list is replaced only while it is still empty. A response that arrives
                    // after the list is filled still stores the JSON, but it does not rebuild the
                    // list or select a row again.
                    if (ctbList == null || ctbList.size() == 0) {
                        ctbList = (List<CategoryTreeBean>) obj;
                        setCategoryList();
                        if (mListView.getCount() > 0) {
                            // A requested id is applied once and then reset to "-1", so later
                            // rebuilds fall back to the first row. With no request, the first row
                            // is selected.
                            if (categoryId != null && !categoryId.equals("-1")) {
                                reflashCategoryTree(categoryId);
                                categoryId = "-1";
                            } else {
                                setDefaultCategory();
                            }
                        }
                    }

                }
            });
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cached path: the JSON is parsed with a TypeToken so the list holds
                    // CategoryTreeBean elements. The work runs 100 ms after init rather than
                    // inline.
                    ctbList = (List<CategoryTreeBean>) GsonUtil.fromGson(tempString, new TypeToken<List<CategoryTreeBean>>() {
                    }.getType());
                    setCategoryList();
                    if (mListView.getCount() > 0) {
                        if (categoryId != null && !categoryId.equals("-1")) {
                            reflashCategoryTree(categoryId);
                            categoryId = "-1";
                        } else {
                            setDefaultCategory();
                        }
                    }
                }
            }, 100);
        }

        // Refresh the cached category tree in the background
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires one second after init on both paths and only rewrites the cached JSON;
                // errors are dropped silently. The list on screen is not rebuilt, so new data
                // appears the next time this fragment initializes.
                mCommonApi.getCategoryTree(null, CategoryTreeBean.class, new BaseCallBack() {
                    @Override
                    public void onError(HttpException error, String msg) {

                    }

                    @Override
                    public void onComplete(Object obj) {
                        pref.setCategoryTreeString(GsonUtil.toGson(obj));
                    }
                });
            }
        }, 1000);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                setCategory(position);
            }

        });

        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
        mListView.setDividerHeight(1);
    }

    /**
     * Searches the list in order for the id. The first match becomes the chosen row: the list
     * scrolls to its index and the event is posted. If the list is empty or no entry has this id,
     * the first row is selected instead; for example, an id absent from a three-item list selects
     * row 0.
     */
    public void reflashCategoryTree(String categoryId) {
        boolean flag = false;
        if (ctbList != null && ctbList.size() > 0) {
            int i = 0;
            for (CategoryTreeBean ctb : ctbList) {
                if (categoryId.equals(ctb.getCategoryId())) {
                    Event.CategoryTreeItemEvent cte = new Event.CategoryTreeItemEvent(ctb);
                    chooseMap.put(CHOOSE_KEY, ctb.getCategoryId());
                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    mListView.setSelection(i);

                    flag = true;
                    EventBus.getInstatnce().post(cte);
                    break;
                }
                i++;
            }
        } else {
            flag = true;
            setDefaultCategory();
        }
        if (!flag) {
            setDefaultCategory();
        }
    }

    /**
     * The id is stored before notifyDataSetChanged so the redraw highlights the new row. The event
     * is posted last, carrying the same bean.
     */
    private void setCategory(int position) {
        CategoryTreeBean categoryTreeBean = (CategoryTreeBean) mListView.getItemAtPosition(position);
        chooseMap.put(CHOOSE_KEY, categoryTreeBean.getCategoryId());
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        mListView.setSelection(position);
        Event.CategoryTreeItemEvent cte = new Event.CategoryTreeItemEvent(categoryTreeBean);
        EventBus.getInstatnce().post(cte);
    }

    private void setDefaultCategory() {
        setCategory(0);

    }


    private void setCategoryList() {
        mListView.setAdapter(new QuickAdapter<CategoryTreeBean>(mActivity,
                R.layout.classification_titles_item, ctbList) {

            @Override
            protected void convert(BaseAdapterHelper helper, CategoryTreeBean item) {
                // The chosen row gets red text and a hidden right divider line. Every other row,
                // and all rows before any choice is made, get dark grey text and a visible line.
                // The background is white in all cases.
                if (chooseMap.get(CHOOSE_KEY) != null) {
                    if (chooseMap.get(CHOOSE_KEY).equals(item.getCategoryId())) {
                        helper.setBackgroundColor(R.id.classification_title_back, Color.WHITE);
                        helper.setVisible(R.id.classification_title_right_line, false);
                        helper.setTextColor(R.id.classification_title_tv, Color.RED);
                    } else {
                        helper.setVisible(R.id.classification_title_right_line, true);
                        helper.setBackgroundColor(R.id.classification_title_back, Color.WHITE);
                        helper.setTextColor(R.id.classification_title_tv, Color.parseColor("#333333"));
                    }
                } else {
                    helper.setVisible(R.id.classification_title_right_line, true);
                    helper.setBackgroundColor(R.id.classification_title_back, Color.WHITE);
                    helper.setTextColor(R.id.classification_title_tv, Color.parseColor("#333333"));
                }
                helper.setText(R.id.classification_title_tv, item.getCategoryName());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
        outState.putInt("shownChoice", mShownCheckPosition);
    }

    public void onEventUI() {
    }

    /**
     * Records index as the current position and checks it in the list. Afterwards the shown
     * position also equals index, since the guard only skips an assignment that would not change
     * it.
     */
    void showDetails(int index) {
        mCurCheckPosition = index;

        mListView.setItemChecked(index, true);

        if (mShownCheckPosition != mCurCheckPosition) {
            mShownCheckPosition = index;
        }
    }

}
