/*
 * Polls the server for a logged-in user's new orders and messages, stores them in the local
 * database and announces them on the EventBus. onCreate builds the runnable that BaseService runs
 * once per start request. Each run checks the network and the stored password, fires the order and
 * message fetches, then reposts itself on mHandler after TIMER_DELAY. Both fetches ask only for
 * records changed since a per-user last-update time kept in AppPreferences and page through the
 * results in steps of GET_SIZE. Each advances that time to the server's host date once a page
 * comes back short.
 */
package com.talvelio.bproject.client.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.cartAndOrder.ICartAndOrderApi;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.Order;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.GetUserOrderListParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.MessageListParam;
import com.talvelio.bproject.client.bean.apiResultBean.search.MessageListResult;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.message.MessageDao;
import com.talvelio.bproject.client.db.query.order.OrderDao;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.NetworkUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 获取消息和订单信息
 */
public class GetAllService extends BaseService {

    private final static String TAG = LogUtil.makeLogTag("BProject.client", GetAllService.class);

    /**
     * Returned from onBind, so a bound client can call getService and reach this instance
     * directly.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Delay in milliseconds before the runnable is posted to run again.
     */
    private long TIMER_DELAY = 15000;// 15s

    public static void actionService(Activity activity) {
        Intent i = new Intent(activity, GetAllService.class);
        activity.startService(i);
    }

    public static void stopService(Activity activity) {
        Intent i = new Intent(activity, GetAllService.class);
        activity.stopService(i);
    }

    public static void actionService(Context context, Service fromService) {
        Intent i = new Intent(context, GetAllService.class);
        fromService.startService(i);
    }

    public static void stopService(Context context, Service fromService) {
        Intent i = new Intent(context, GetAllService.class);
        fromService.stopService(i);
    }

    public static void actionServiceByContext(Context context) {
        Intent i = new Intent(context, GetAllService.class);
        context.startService(i);
    }

    public static void stopServiceByContext(Context context) {
        Intent i = new Intent(context, GetAllService.class);
        context.stopService(i);
    }

    public static void reStartService(Activity activity) {
        stopService(activity);
        actionService(activity);
    }

    public static void reStartServiceByContext(Context context) {
        stopServiceByContext(context);
        actionServiceByContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        EventBus.getInstatnce().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        LogUtil.e(TAG, "onCreate");
        // Runs first to create the background handler. mRunnable is assigned afterwards but still
        // inside onCreate, which finishes before onStartCommand, so the first run does not find it
        // null.
        super.onCreate();
        EventBus.getInstatnce().register(this);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // With no network, only the reschedule at the end of the run happens.
                int network_type = NetworkUtil.getNetworkState(mContext);
                // 0 表示没有网络
                if (network_type != 0) {
                    if (mContext == null){
                        return;
                    }
                    // Reloaded every run, so a login, logout or user switch since the last run
                    // takes effect; the callbacks below read these shared fields when their
                    // responses arrive.
                    gv = GlobalVal.getGlobalVal(mContext);
                    pref = new AppPreferences(mContext);
                    // Logged out, nothing is fetched, but the poll is still posted again below,
                    // so it starts fetching once a user logs in.
                    if (gv != null && !StringUtil.isEmpty(gv.getPassword())) {
                        // Both start at offset 0 with pages of 50 and proceed independently; each
                        // sends a request only once its own last-update time exists.
                        getOrder(GET_INDEX, GET_SIZE);
                        getMessage(GET_INDEX, GET_SIZE);
                    }
                }
                // Reached on every run, whatever the network or login state. The first run happens
                // on BaseService's background thread, but this post goes to mHandler, so every
                // later run executes on the main thread.
                mHandler.postDelayed(mRunnable, TIMER_DELAY);
            }
        };
    }

    public class LocalBinder extends Binder {
        public GetAllService getService() {
            LogUtil.d(TAG, "getService");
            return GetAllService.this;
        }
    }

    private Context mContext = this;
    private GlobalVal gv;
    private AppPreferences pref;

    /**
     * GET_INDEX is an item offset, not a page number: the next page is requested at index + size,
     * giving 0, 50, 100 and so on.
     */
    private int GET_INDEX = 0;
    private int GET_SIZE = 50;

    /**
     * Needs a stored last-update time for the user and returns without a request if there is none.
     * This method only advances that time after a response and never creates the first value.
     */
    private void getOrder(final int index, final int size) {
        String lastTimeString = pref.getOrderLastTime(gv.getUserId());
        if (StringUtil.isEmpty(lastTimeString)) {
            return;
        }

        ICartAndOrderApi cartAndOrderApi = ApiFactory.getCartAndOrdeInstance(mContext);
        GetUserOrderListParam guop = new GetUserOrderListParam();
        guop.setIndex(index);
        guop.setSize(size);
        guop.setLastUpdateTime(lastTimeString);
        // Only the two-argument onComplete does work here, because it also carries the host date
        // that becomes the next lower bound.
        cartAndOrderApi.GetUserOrderList(guop, Order.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {
            }

            @Override
            public void onComplete(Object obj, String hostDate) {
                List<Order> orderList = (List<Order>) obj;
                if (mContext != null) {
                    if (orderList != null) {
                        OrderDao orderDao = DaoFactory.getOrderInstance(mContext);
                        orderDao.insert(gv.getUserId(), orderList);
                        // The response's host time becomes the next lower bound, even for an empty
                        // list, once a page comes back short; a full page asks for the next one
                        // first. Each poll then asks only for changes since the last successful
                        // one.
                        if (orderList.size() < size) {
                            pref.setOrderLastTime(gv.getUserId(), hostDate);
                        } else {
                            // Recurses with the same stored lower bound, because the time is
                            // written only on a short page. Example: 120 new orders give requests
                            // at index 0, 50 and 100, which return 50, 50 and 20; only the third
                            // writes hostDate.
                            getOrder(index + size, size);
                        }
                    }
                    // Runs once per page, so the count is per page: the 120-order example posts
                    // events of 50, 50 and 20 when AppApplication.isOrder returns true, and
                    // nothing otherwise.
                    if (orderList != null && orderList.size() > 0) {
                        //处理推送消息，数据库插入完成，在首页接收到对应的事件，刷新数据
                        boolean flag = AppApplication.isOrder(GetAllService.this);
                        if (flag) {
                            //数据库插入完成
                            EventBus.getInstatnce().post(new Event.OrderNewEvent(orderList.size()));
                        } else {
                            boolean isForeApp = AppUtil.isForeApp(mContext);
                        }
                    }
                }
            }

            // Errors are dropped; the last-update time is untouched, so the next run asks again
            // from the same point.
            @Override
            public void onError(HttpException error, String msg) {
            }
        });
    }

    private void getMessage(final int index, final int size) {
        String lastTimeString = pref.getMessageLastTime(gv.getUserId());
        if (StringUtil.isEmpty(lastTimeString)) {
            return;
        }

        ISearchApi mSearchApi = ApiFactory.getSearchInstance(mContext);
        MessageListParam mlp = new MessageListParam();
        mlp.setIndex(index);
        mlp.setSize(size);
        mlp.setLastUpdateTime(lastTimeString);
        mSearchApi.getMessageList(mlp, MessageListResult.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {
            }

            @Override
            public void onComplete(Object obj, String hostDate) {
                super.onComplete(obj, hostDate);
                List<MessageListResult> msgList = (List<MessageListResult>) obj;
                if (mContext != null) {
                    if (msgList != null) {
                        MessageDao messageDao = DaoFactory.getMessageInstance(mContext);
                        messageDao.insert(gv.getUserId(), msgList);
                        // A full page of 50 requests the next offset; a shorter page, including an
                        // empty list, stores hostDate as the new lower bound.
                        if (msgList.size() < size) {
                            pref.setMessageLastTime(gv.getUserId(), hostDate);
                        } else {
                            getMessage(index + size, size);
                        }
                    }


                    // Only non-empty pages notify. A MessageNewEvent with the page size is posted
                    // when AppApplication.isHomePage is true and HomePageActivity.flag equals
                    // MESSAGE_TAB_FLAG. Otherwise a MessageCountEvent with 0 is posted if the app
                    // is in the foreground, and nothing is posted in the background.
                    if (msgList != null && msgList.size() > 0) {
                        //处理推送消息，数据库插入完成，在首页接收到对应的事件，刷新数据
                        boolean flag = AppApplication.isHomePage(GetAllService.this);
                        if (flag && HomePageActivity.flag.equals(
                                "MESSAGE_TAB_FLAG")) {
                            //数据库插入完成
                            EventBus.getInstatnce().post(new Event.MessageNewEvent(msgList.size()));
                        } else {
                            //数据数量
                            boolean isForeApp = AppUtil.isForeApp(mContext);
                            if (isForeApp) {
                                EventBus.getInstatnce().post(new Event.MessageCountEvent(0));
                            }
                        }
                    }
                }
            }

            // Dropped like order errors, so the next run retries from the unchanged time.
            @Override
            public void onError(HttpException error, String msg) {
            }
        });
    }

}
