/*
 * Lists the customer's group-buying activities in a pull-to-refresh grid, fetched through
 * ISearchApi.myCustomerGroupBuying in pages of ten. lazyLoad is empty, so no request is made until
 * the user pulls. Pull-down resets the offset and replaces the data, while pull-up uses the
 * adapter's item count as the offset and appends. Each callback shows loading on start and, in
 * onFinal, clears loading and stops the refresh indicator.
 */
package com.talvelio.bproject.client.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.ActivityAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.MyActivityParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.MyActivityResult;
import com.talvelio.bproject.client.fragment.LazyFragment;
import com.talvelio.bproject.client.util.ListUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MineActivityFragment extends LazyFragment {
    private View rootView;
    private int state;
    private PullToRefreshGridView pullToRefreshGridView;
    private int index = 0;
    private ISearchApi mISearchApi;
    private ActivityAdapter activityAdapter;
    private List<MyActivityResult> activityResults = new ArrayList<>();


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_mine_activity, container, false);
        init();
        initListener();
        return rootView;
    }

    public void init() {
        mISearchApi = ApiFactory.getSearchInstance(getActivity());
        pullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.activity_grid);
    }

    public void initListener() {
        pullToRefreshGridView.getLoadingLayoutProxy().setPullLabel(
                rString(R.string.pull_to_refresh_pull_up_label));
        pullToRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(
                rString(R.string.pull_to_refresh_refreshing_label));
        pullToRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(
                rString(R.string.pull_to_refresh_pull_up_release_label));
        // The adapter is created only once, so an existing adapter is reused if the view is
        // rebuilt.
        if (activityAdapter == null) {
            activityAdapter = new ActivityAdapter(getActivity());
        }
        pullToRefreshGridView.getRefreshableView().setAdapter(activityAdapter);


        pullToRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Pull-down restarts from offset 0, and add=false makes onComplete replace
                        // the list.
                        index = 0;
                        getActivityList(false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Pull-up continues from the number of items shown. For example, 20 items
                        // give index 20 and request items 20 to 29.
                        if (activityAdapter != null) {
                            index = activityAdapter.getCount();
                        }
                        getActivityList(true);
                    }
                });
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void unVisiable() {
    }

    public void getActivityList(final boolean add) {
        MyActivityParam param = new MyActivityParam();
        // The request reads the shared index field set by the refresh listener just before this
        // call.
        param.setIndex(index);
        param.setSize(getMaxLimit());
        mISearchApi.myCustomerGroupBuying(param, MyActivityResult.class, new BaseCallBack() {

            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
                if (pullToRefreshGridView != null) {
                    pullToRefreshGridView.onRefreshComplete();
                }
            }

            @Override
            public void onComplete(Object obj) {
                List<MyActivityResult> myActivityResults = (List<MyActivityResult>) obj;
                // Appending needs an existing list. If activityResults is null, the new page
                // replaces it instead.
                if (add && activityResults != null) {
                    if (myActivityResults != null) {
                        activityResults.addAll(myActivityResults);
                    }
                    // ListUtil.removeDuplicate returns a list that replaces activityResults, so
                    // items a later page repeats are dropped.
                    activityResults = ListUtil.removeDuplicate(activityResults);
                } else {
                    activityResults = myActivityResults;
                }
                // The adapter is updated only with a non-empty list. A null or empty result leaves
                // the grid showing what it had.
                if (activityResults != null && activityResults.size() > 0
                        && activityAdapter != null) {
                    activityAdapter.update(activityResults);
                }
            }
        });
    }


    private int getMaxLimit() {
        return 10;
    }
}
