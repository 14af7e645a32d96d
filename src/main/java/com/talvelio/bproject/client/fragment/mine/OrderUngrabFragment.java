/*
 * Shows the user's own requests, fetched from the search API ten at a time, in a pull-to-refresh
 * list. The adapter is created once over myRequestResults. getData's callback hands each result
 * list to the adapter through updateData and toggles the empty layout. Pull-down sets index to 0
 * and replaces the list, while pull-up sets index to the loaded count and appends. lazyLoad
 * registers for events and loads the first page, and a RequestEvent whose flag is true reloads
 * from the start.
 */
package com.talvelio.bproject.client.fragment.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.MyRequestAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.MyDemendParam;
import com.talvelio.bproject.client.bean.apiResultBean.customer.MyRequestResult;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.LazyFragment;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class OrderUngrabFragment extends LazyFragment {

    private View rootView;
    private Activity mActivity;
    private PullToRefreshListView listView;
    private FrameLayout order_list_emtpy_layout;
    private ISearchApi mISearchApi;
    /**
     * Offset of the next request: 0 for a reload, or the number of rows already loaded for the
     * next page.
     */
    private int index = 0;
    private List<MyRequestResult> myRequestResults = new ArrayList<>();
    private MyRequestAdapter mAdapter;

    private ImageView no_order_iv;
    private int mScreenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_order_ungrab, container, false);

        mActivity = getActivity();
        init();
        initListener();
        return rootView;
    }

    public void init() {
        mISearchApi = ApiFactory.getSearchInstance(mActivity);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.order_grab_list);
        order_list_emtpy_layout = (FrameLayout) rootView.findViewById(R.id.order_list_emtpy_layout);
        no_order_iv = (ImageView) rootView.findViewById(R.id.no_order_iv);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenHeight = metric.heightPixels;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) no_order_iv.getLayoutParams();
        // Places the empty-state image about a fifth of the way down the screen, e.g. 259 px on a
        // 1280 px tall screen.
        layoutParams.topMargin = (int) (mScreenHeight * 0.20234375);
        no_order_iv.setLayoutParams(layoutParams);
        // Only created when the field is still null, so the adapter and its list survive when the
        // view is inflated again.
        if (mAdapter == null) {
            mAdapter = new MyRequestAdapter(mActivity, myRequestResults);
        }

        listView.getRefreshableView().setAdapter(mAdapter);

        listView.setOnRefreshListener(mOnRefreshListener);
    }

    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {

            if (listView.getRefreshType() == 1) { //下拉
                index = 0;
                getData(false);
            }
            if (listView.getRefreshType() == 2) { //上拉
                // E.g. with 20 rows loaded the request asks for index 20, size 10.
                index = myRequestResults.size();
                getData(true);
            }
        }
    };

    public void initListener() {

    }

    @Override
    protected void lazyLoad() {
        // Registration is repeated each time lazyLoad runs and is undone in unVisiable.
        EventBus.getInstatnce().register(this);
        getData(false);

    }


    @Override
    protected void unVisiable() {
        EventBus.getInstatnce().unregister(this);
    }

    public void getData(final boolean add) {

        MyDemendParam param = new MyDemendParam();
        param.setIndex(index);
        // Page size is fixed at 10, matching the step pull-up takes through index.
        param.setSize(10);
        mISearchApi.myRequirement(param, MyRequestResult.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {
                List<MyRequestResult> requestResults = (List<MyRequestResult>) obj;
                if (add) {
                    myRequestResults.addAll(requestResults);
                } else {
                    // The field now points at the returned list, so later pull-up pages are
                    // appended to it.
                    myRequestResults = requestResults;
                }

                // A null result also shows the empty layout.
                if (myRequestResults != null && myRequestResults.size() > 0) {
                    order_list_emtpy_layout.setVisibility(View.GONE);
                } else {
                    order_list_emtpy_layout.setVisibility(View.VISIBLE);
                }

                if (mAdapter != null) {
                    mAdapter.updateData(myRequestResults);
                }
            }

            @Override
            public void onError(HttpException error, String msg) {
                // The loaded rows are left as they are and only the message is shown.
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
                // Both the loading indicator and the pull-to-refresh indicator are closed in
                // onFinal, on success and on error alike.
                closeLoading();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    public void onEventUI(Event.RequestEvent event) {
        // Events with a false flag are ignored.
        if (event.isFlag()) {
            index = 0;
            getData(false);
        }
    }
}
