/*
 * Shows a paged list of the current user's orders that are waiting to be accepted. onAttach
 * creates the lists and requests the first page. The HttpCallBack success callback parses each
 * JSON page into tempList and posts a message. The Handler then appends that page to orderList and
 * refreshes the shared adapter. A scroll listener requests the next page when scrolling stops at
 * the bottom, unless the last response was empty or short. onActivityResult removes the order
 * whose id comes back in the result intent.
 */
package com.talvelio.bproject.client.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.OrderListAdapter;
import com.talvelio.bproject.client.bean.Order;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待接单
 */
public class UnreceiveOrder extends Fragment implements HttpCallBack {

    private LayoutInflater inflater;
    private View rootView;
    private TextView warn;

    /**
     * Order status filter sent with every list request.
     */
    private int state = MessageID.WAIT;// 待接单
    /**
     * Page size sent to the server; onGeneralSuccess compares the page length against the literal
     * 20.
     */
    private int size = 20;
    /**
     * Zero-based page number, advanced by reqData each time a request is sent.
     */
    private int index = 0;
    private String userid;
    private List<Order> orderList;
    private List<Order> tempList;
    /**
     * Message codes handled by handler: a page has arrived, the server returned no orders, or an
     * order was removed locally.
     */
    private final int SUCCESSGETLIST = 2;
    private final int EMPTYLIST = 3;
    private final int UPDATELIST = 4;
    /**
     * True while the last list row is visible, as computed in onScroll.
     */
    private boolean is_divPage;

    /**
     * Static, so all instances of this fragment share one adapter; validate refreshes it.
     */
    private static OrderListAdapter olaAdapter;

    private PullToRefreshListView order_list;

    public void validate() {
        olaAdapter.notifyDataSetChanged();
    }

    public UnreceiveOrder() {
    }

    @Override
    public void onAttach(Activity activity) {

        // The lists exist and the first page is requested before any view is created; responses
        // update orderList whether or not the view is shown.
        userid = GlobalVal.getGlobalVal(getActivity()).getUserId();
        orderList = new ArrayList<Order>();
        tempList = new ArrayList<Order>();
        reqData();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.mine_order_list, null);
        init();
        initListener();
        return rootView;
    }

    public void init() {
        order_list = (PullToRefreshListView) rootView.findViewById(R.id.order_list);
        order_list.getRefreshableView().setAdapter(olaAdapter);
        // Placeholder listener; initListener runs afterwards in onCreateView and replaces it.
        order_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });

    }

    private void initListener() {
        order_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                olaAdapter.notifyDataSetChanged();
            }
        });

        order_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the bottom
                if (is_divPage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: a full page of 20 rows leaves isEmpty false, so the next page is
                    // fetched; a page of 15 rows or "[]" sets it true and paging stops.
                    if (!isEmpty) {
                        reqData();
                    }
                }
                else if (!is_divPage) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: the first visible row is 10 and 10 rows are visible out of 20, so the
                // list is at its bottom.
                is_divPage = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
    }

    public void reqData() {
        // The response arrives through onGeneralSuccess or onGeneralError on this fragment.
        MineHttpProtocol.GetUserOrderList(getActivity(), 0, this, userid, state, size, index);
        // The index advances as soon as the request is sent, not when it succeeds, so a failed
        // page is not requested again.
        index++;
    }

    @Override
    public void onGeneralSuccess(String result, long flag) {
        // An empty JSON array means there are no more orders for this state.
        if (result.equals("[]")) {
            isEmpty = true;
            handler.sendEmptyMessage(EMPTYLIST);
        }
        else {
            isEmpty = false;
            CommonFunction.ToList(result, tempList, Order.class);
            if (tempList.size() < 20) {
                isEmpty = true;
            }
            // orderList is changed only inside handler, so the adapter sees the change on the
            // thread that created the fragment.
            handler.sendEmptyMessage(SUCCESSGETLIST);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESSGETLIST:
                    // Appends the most recently parsed page to the rows shown by the adapter.
                    orderList.addAll(tempList);
                    validate();
                    break;
                case UPDATELIST:
                    validate();
                    break;
                case EMPTYLIST:
                    break;
            }
        }

    };


    private boolean isEmpty = false;

    /**
     * Errors are ignored; because index has already advanced, the next scroll asks for the
     * following page.
     */
    @Override
    public void onGeneralError(String e, long flag) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("unreceive", "  fragment");
        int orderid = data.getIntExtra("order_id", 0);
        if (orderList != null) {
            for (int i = 0; i < orderList.size(); i++) {
                Order order = orderList.get(i);
                // Removes only the first order with a matching id and returns at once, so removing
                // the item does not disturb the loop index.
                if (orderid == order.getOrderId()) {
                    orderList.remove(order);
                    handler.sendEmptyMessage(UPDATELIST);
                    return;
                }
            }
            // Reached only when no order in the list matched the returned id.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
