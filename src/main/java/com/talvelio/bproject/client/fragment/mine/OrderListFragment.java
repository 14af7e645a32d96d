/*
 * Shows the signed-in user's orders from a local order table in a pull-to-refresh list, and syncs
 * new orders from the server into that table. Once the view exists and the fragment is visible,
 * lazyLoad reads the table through showOrderList and starts getOrderByNet. getOrderByNet pages
 * through the remote list, inserts each page through the DAO and re-reads the table after each
 * one. Pull-down moves the saved sync time back one day and fetches again, while pull-up reads the
 * next local page on a background task. paramMap holds an optional "State" filter that every local
 * query uses.
 */
package com.talvelio.bproject.client.fragment.mine;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.OrderListAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.cartAndOrder.ICartAndOrderApi;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.GetUserOrderListParam;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.order.Order;
import com.talvelio.bproject.client.db.query.order.OrderDao;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.LazyFragment;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends LazyFragment {


    private View rootView;
    private LayoutInflater inflater;
    private Activity mActivity;

    private FrameLayout orderLayout, emptyOrderLayout;



    private List<Order> mOrderList;

    private PullToRefreshListView mListView;
    private BaseQuickAdapter listAdapter;
    private OrderListAdapter orderListAdapter;
    private Map<String, String> paramMap = new HashMap<>();
    /**
     * Page size for local reads, and the smallest number of rows showOrderList asks for.
     */
    private int limit = 10;

    private OrderDao mOrderDao;
    private ISearchApi mSearchApi;
    private ICartAndOrderApi ICartAndOrderApi;

    private GlobalVal gv;
    private AppPreferences pref;

    /**
     * Set only after onCreateView has run init, so a lazyLoad call made before the view exists
     * does nothing.
     */
    private boolean isPrepared;

    private FrameLayout order_list_emtpy_layout;
    private ImageView no_order_iv;
    private int mScreenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_order_list, container, false);
        mActivity = getActivity();
        init();
        initListener();

        // Must come after init, because getOrder needs gv, pref and the DAO that init assigns.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // The fragment registers for events each time it becomes visible; unVisiable undoes this.
        if (isPrepared && isVisible) {
            getOrder(0, limit);
            EventBus.getInstatnce().register(this);
        }
    }

    @Override
    protected void unVisiable() {
        EventBus.getInstatnce().unregister(this);
    }


    public void init() {

        mListView = (PullToRefreshListView) rootView.findViewById(R.id.order_list);
        no_order_iv = (ImageView) rootView.findViewById(R.id.no_order_iv);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenHeight = metric.heightPixels;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) no_order_iv.getLayoutParams();
        // Places the empty-state image about a fifth of the way down the screen, e.g. a 1280 px
        // tall screen gives (int)(1280 * 0.20234375) = 259 px.
        layoutParams.topMargin = (int) (mScreenHeight * 0.20234375);
        no_order_iv.setLayoutParams(layoutParams);
        mListView.setOnRefreshListener(mOnRefreshListener);
        order_list_emtpy_layout = (FrameLayout) rootView.findViewById(R.id.order_list_emtpy_layout);
        gv = GlobalVal.getGlobalVal(mActivity);
        mSearchApi = ApiFactory.getSearchInstance(mActivity);
        mOrderDao = DaoFactory.getOrderInstance(mActivity);
        pref = new AppPreferences(mActivity);
        ICartAndOrderApi = ApiFactory.getCartAndOrdeInstance(mActivity);
    }

    private void initListener() {


    }




    /**
     * Only re-reads the local table; no network request is made.
     */
    public void onEventUI(Event.OrderNewEvent item) {
        showOrderList();
    }


    private void getOrder(int index, int size) {
        // With no user id nothing is loaded, and the empty layout is not updated either.
        if (!StringUtil.isEmpty(gv.getUserId())) {
            showOrderList();
            getOrderByNet(index, size);
        }
    }

    /**
     * The filter takes effect on the next local query; calling this does not reload the list.
     */
    public void setState(String state) {
        paramMap.put("State", state);
    }

    public void showOrderList() {

        // Reads from offset 0 at least limit rows, or as many as are already shown, so a list
        // grown by pull-up keeps its length: 25 shown re-reads 25, while 3 shown reads 10.
        mOrderList = mOrderDao.getOrderList(paramMap, gv.getUserId(),
                mOrderList == null || mOrderList.size() < limit ? limit : mOrderList.size(), 0);
        EventBus.getInstatnce().post(new Event.ShowOrderEvent());
        setOrderList();
    }

    private void getOrderByNet(final int index, final int size) {
        showLoading();
        // 没有上次同步时间：从30天前开始，每页50条，逐页拉取
        int sizeTag = size;
        boolean isfirst;
        String lastTimeString = pref.getOrderLastTime(gv.getUserId());
        if (StringUtil.isEmpty(lastTimeString)) {
            sizeTag = 50;
        }
        // Read before lastTimeString is replaced by the 30-day fallback, so it records whether a
        // sync time had been saved.
        isfirst = StringUtil.isEmpty(lastTimeString);
        if (StringUtil.isEmpty(lastTimeString)) {
            lastTimeString = TimeUtil.get30daysAgoString();
        }

        GetUserOrderListParam guop = new GetUserOrderListParam();
        guop.setIndex(index);
        guop.setSize(size);
        // This overrides the previous setSize, so the request always uses sizeTag.
        guop.setSize(sizeTag);

        guop.setLastUpdateTime(lastTimeString);
        // The same page size is used as the step for the next index and as the full-page test
        // below.
        final int i = sizeTag;
        ICartAndOrderApi.GetUserOrderList(guop, com.talvelio.bproject.client.bean.Order.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {
            }

            @Override
            public void onComplete(Object obj, String hostDate) {
                super.onComplete(obj, hostDate);
                closeLoading();
                List<com.talvelio.bproject.client.bean.Order> orderList =
                        ((List<com.talvelio.bproject.client.bean.Order>) obj);
                if (orderList != null && orderList.size() != 0) {
                    // On a first sync, paging continues until a page comes back empty, and the
                    // time is saved only then. Otherwise a short page ends the sync: with i = 10,
                    // a page of 10 fetches from index + 10, and a page of 4 saves hostDate.
                    if (isfirst) {
                        mOrderDao.insert(gv.getUserId(), orderList);
                        getOrderByNet(index + i, i);
                    } else {
                        mOrderDao.insert(gv.getUserId(), orderList);
                        if (orderList.size() < i) {
                            pref.setOrderLastTime(gv.getUserId(), hostDate);
                        } else {
                            getOrderByNet(index + i, i);
                        }
                    }
                    // Runs after every non-empty page, so the list grows while paging goes on.
                    showOrderList();
                } else {
                    // An empty or null page stores the server time as the point the next sync
                    // starts from.
                    pref.setOrderLastTime(gv.getUserId(), hostDate);
                }
            }

            @Override
            public void onError(HttpException error, String msg) {
                // The sync time is left unchanged, so the next sync asks from the same point
                // again.
                closeLoading();

            }

            @Override
            public void onFinal() {
                super.onFinal();
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-down branch.
            if (mListView.getRefreshType() == 1) {
                // Saving a non-empty time makes isfirst false, so this sync re-fetches the last
                // day in pages sized below and stops at the first short page.
                pref.setOrderLastTime(gv.getUserId(), TimeUtil.getdaysAgoString(1));
                // The page size follows the list length: 3 shown gives 10, 30 gives 30, and 80 is
                // capped at 50.
                int size = 50;
                if (mOrderList == null || mOrderList.size() < limit) {
                    size = limit;
                } else if (mOrderList.size() <= 50) {
                    size = mOrderList.size();
                }
                getOrderByNet(0, size);
            }
            if (mListView.getRefreshType() == 2) {
                new PullUpToRefreshTask().execute();
            }
        }
    };

    /**
     * Loads the next limit rows from the local table, starting at the number already shown,
     * without touching the network.
     */
    class PullUpToRefreshTask extends AsyncTask<Void, Void, String> {

        private List<Order> mTempList;

        @Override
        protected String doInBackground(Void... params) {

            mTempList = mOrderDao.getOrderList(paramMap, gv.getUserId(),
                    limit, mOrderList == null ? 0 : mOrderList.size());

            try {
                // Holds the refresh indicator for half a second; an interruption just ends the
                // wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mTempList != null && mTempList.size() > 0) {
                // Appends in place, so the adapter already bound to mOrderList sees the new rows.
                mOrderList.addAll(mTempList);
            }
            // Notifying keeps the existing adapter, whereas setOrderList would bind a new one.
            if (orderListAdapter != null) {
                orderListAdapter.notifyDataSetChanged();
            } else {
                setOrderList();
            }
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
        }
    }

    /**
     * Each call builds a fresh adapter over the current mOrderList and shows the empty layout when
     * that list is null or empty.
     */
    private void setOrderList() {

        if (mOrderList != null && mOrderList.size() > 0) {
            order_list_emtpy_layout.setVisibility(View.GONE);
        } else {
            order_list_emtpy_layout.setVisibility(View.VISIBLE);
        }

        orderListAdapter = new OrderListAdapter(mActivity, mOrderList);
        mListView.getRefreshableView().setAdapter(orderListAdapter);
    }



}
