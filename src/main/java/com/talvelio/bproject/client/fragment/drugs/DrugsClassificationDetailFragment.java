/*
 * Shows the detail rows for one end category on the drug classification screen, driven by
 * DrugsExtendCategoryEvent posts on the app EventBus. The fragment registers in onCreate and
 * unregisters in onDestroy; each event records the requested id and calls setExtendList.
 * setExtendList shows cached JSON from AppPreferences keyed by that id, then asks the server
 * through ICommonApi. The callback writes changed results back to the cache and swaps them into
 * the adapter only when there was no cache and the id is still the current one. Tapping a row
 * stores the host activity's category id in preferences and opens the search result screen.
 */
package com.talvelio.bproject.client.fragment.drugs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.drugs.DrugsClassificationActivity;
import com.talvelio.bproject.client.activity.search.SearchDrugResultActivity;
import com.talvelio.bproject.client.adapter.DrugExtendCategoryAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.bean.apiParamBean.common.DrugsEndCategotyInfoParam;
import com.talvelio.bproject.client.bean.apiResultBean.product.ExtendEndCategoryResult;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.BaseFragment;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class DrugsClassificationDetailFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag("BProject.client",
            DrugsClassificationDetailFragment.class);
    private ListView mDrugsList;
    private View rootView;
    private Activity mActivity;
    private DrugExtendCategoryAdapter mAdapter;
    private AppPreferences pref;
    private ICommonApi iCommonApiImpl;
    /**
     * Backing list for the adapter and for the row-click lookup; a tapped position is an index
     * into whatever list this field holds at click time.
     */
    private List<ExtendEndCategoryResult> extendEndCategoryResults = new ArrayList<ExtendEndCategoryResult>();
    /**
     * Id of the most recent request; the network callback compares against it to drop replies that
     * arrive after the user has moved on.
     */
    private String endCategoryId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drugs_classification_detail,
                container, false);
        mActivity = getActivity();
        init();
        initListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    /**
     * Runs for each DrugsExtendCategoryEvent delivered by the EventBus; a null event is ignored.
     * setExtendList uses mDrugsList and pref, so init must already have run.
     */
    public void onEventUI(Event.DrugsExtendCategoryEvent item) {
        if (item != null) {
            endCategoryId = item.getEndCategoryId();
            setExtendList(item.getEndCategoryId());
        }
    }

    /**
     * Rebinds the adapter and click listener, then fills rows from the cache or, when there is no
     * cache, from the server only.
     */
    public void setExtendList(final String endCategoryId) {
        extendEndCategoryResults.clear();
        if (mAdapter == null) {
            mAdapter = new DrugExtendCategoryAdapter(extendEndCategoryResults,
                    getActivity());
        }
        mDrugsList.setAdapter(mAdapter);
        // This listener replaces the placeholder set in initListener. The cast requires the
        // fragment to be hosted by DrugsClassificationActivity.
        mDrugsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                ExtendEndCategoryResult extendEndCg = extendEndCategoryResults
                        .get(pos);
                String categoryId = ((DrugsClassificationActivity) mActivity)
                        .getCategoryId();
                AppPreferences apf = new AppPreferences(mActivity);
                apf.setDurgOneCategoryId(categoryId);
                SearchDrugResultActivity.actionActivity(mActivity, "", extendEndCg,
                        categoryId);
            }
        });

        // Show the cached list first, then refresh it from the server
        String temString = pref
                .getDrugsClassificationCategoryString(endCategoryId);
        // The cached string "{}" marks that nothing is stored for this id. For example, a first
        // visit gets "{}", takes the else branch and requests with resetAdapter true.
        if (!temString.equals("{}")) {
            // Assigns a new list instance to the field, so the adapter is handed it explicitly
            // through setDatas.
            this.extendEndCategoryResults = (List<ExtendEndCategoryResult>) GsonUtil.fromGson(temString,
                    new TypeToken<List<ExtendEndCategoryResult>>() {
                    }.getType());
            if (mAdapter != null) {
                mAdapter.setDatas(this.extendEndCategoryResults);
            }
            DrugsEndCategotyInfoParam param = new DrugsEndCategotyInfoParam();
            param.setEndCategoryId(endCategoryId);
            // Passing false means the server reply only rewrites the cache. The adapter and the
            // field keep the cached rows.
            getExtendCategotyInfos(param, false);
        } else {
            DrugsEndCategotyInfoParam param = new DrugsEndCategotyInfoParam();
            param.setEndCategoryId(endCategoryId);
            getExtendCategotyInfos(param, true);
        }
    }

    /**
     * Loads the rows for param's end category. resetAdapter decides whether a successful reply
     * replaces the shown rows; the cache is updated either way.
     */
    public void getExtendCategotyInfos(DrugsEndCategotyInfoParam param,
            final boolean resetAdapter) {
        // Captures the id at request time, because endCategoryId may change before the reply
        // arrives.
        final String requestId = endCategoryId;
        iCommonApiImpl.getExtendCategoryInfo(param,
                ExtendEndCategoryResult.class, new BaseCallBack() {

                    @Override
                    public void onError(HttpException error, String msg) {
                        // Re-applies the current rows, so the list keeps cached or earlier data
                        // after a failure.
                        alertToast(msg);
                        if (mAdapter != null)
                            mAdapter.setDatas(extendEndCategoryResults);
                    }

                    @Override
                    public void onComplete(Object obj) {
                        List<ExtendEndCategoryResult> results = (List<ExtendEndCategoryResult>) obj;
                        // The cache is rewritten only for a non-empty reply whose JSON differs
                        // from what is stored; an empty or null reply leaves the old cache in
                        // place.
                        if (results != null
                                && results.size() > 0
                                && !pref.getDrugsClassificationCategoryString(
                                        requestId).equals(
                                        GsonUtil.toGson(results))) {
                            pref.setDrugsClassificationCategoryString(
                                    requestId,
                                    GsonUtil.toGson(results));
                        }
                        // Null-safe check for a stale reply. If A is requested and then B, A's
                        // late reply still refreshes A's cache but returns here because
                        // endCategoryId is now B.
                        if (requestId == null ? endCategoryId != null
                                : !requestId.equals(endCategoryId)) {
                            return;
                        }
                        if (resetAdapter && results != null) {
                            extendEndCategoryResults = results;
                            if (mAdapter != null) {
                                mAdapter.setDatas(extendEndCategoryResults);
                            }
                        }
                    }
                });
    }

    private void init() {
        // Sets up the API client, preferences and list view that setExtendList relies on; it is
        // called from onCreateView.
        iCommonApiImpl = ApiFactory.getCommonInstance(mActivity);
        pref = new AppPreferences(mActivity);
        mDrugsList = (ListView) rootView.findViewById(R.id.lv_drugs_category);
        mDrugsList.setCacheColorHint(Color.parseColor("#e8e8e8")); // 灰色
        // The adapter starts out bound to the empty field list until an event arrives.
        if (mAdapter == null) {
            mAdapter = new DrugExtendCategoryAdapter(extendEndCategoryResults,
                    mActivity);
        }
        if (mAdapter != null) {
            mDrugsList.setAdapter(mAdapter);
        }
    }

    private void initListener() {
        // Installs a listener that does nothing; setExtendList replaces it with one that opens
        // search results.
        mDrugsList.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        }
    };

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
