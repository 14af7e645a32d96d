/*
 * Shows the signed-in user's messages in a pull-to-refresh list that is read from a local message
 * store, fills that store from the server, and lets the user check rows and delete them. Network
 * callbacks insert rows into the store and then call showMessageList, which rereads rows, syncs
 * the check map, updates the host activity's header buttons and rebinds the adapter. The map of
 * message id to checked flag is shared by row check boxes, the select-all toggle, the delete count
 * and delMessage. A saved time per user in preferences decides whether a fetch is a first 30-day
 * load or an incremental one. showMessageList and refreshAllCheckStatus cast the host to
 * MessageActivity without checking.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.MessageDetailActivity;
import com.talvelio.bproject.client.activity.search.MessageActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.apiParamBean.search.DeleteMessageParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.MessageListParam;
import com.talvelio.bproject.client.bean.apiParamBean.user.ReadMessageParam;
import com.talvelio.bproject.client.bean.apiResultBean.search.MessageListResult;
import com.talvelio.bproject.client.bean.apiResultBean.user.ReadMessageResult;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.message.Message;
import com.talvelio.bproject.client.db.query.message.MessageDao;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */

public class MessageFragment extends LazyFragment implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag("BProject.client", MessageFragment.class);
    private FrameLayout emptyMessageLayout;
    private ImageView no_message;
    private View rootView;
    private View top_network_layout;
    private Activity mActivity;
    private BaseQuickAdapter listAdapter;
    /**
     * Replaced, not edited, on each showMessageList call with the store's result; the adapter gets
     * the new list through replaceAll.
     */
    private List<Message> mMessageList = new ArrayList<Message>();
    /**
     * Smallest number of rows reread from the store, and the number added by each pull-up.
     */
    private int limit = 10;
    private PullToRefreshListView mListView;
    /**
     * When true, rows show check boxes and a row tap toggles its check instead of opening the
     * detail screen.
     */
    private boolean isDelMode = false;
    /**
     * Message id to checked flag; refreshChooseList keeps its keys equal to the ids in
     * mMessageList.
     */
    private Map<String, Boolean> map = new HashMap<String, Boolean>();
    /**
     * Type 0 lists all stored messages and any other value lists unread ones; a pull-down fetches
     * the full list unless the type is 1, which uses the unread endpoint instead.
     */
    private int mType;
    private int mScreenHeight;
    @ViewInject(R.id.message_edit_tv)
    private TextView message_edit_tv;

    private ISearchApi mSearchApi;
    private MessageDao messageDao;
    private GlobalVal gv;
    private AppPreferences pref;
    
    private IUserApi IUserApi;
    /**
     * Set only after the views and listener exist, so lazyLoad does nothing before onCreateView
     * has run.
     */
    private boolean isPrepared;

    /**
     * Refresh type 1 clears nothing but rewrites the saved time and fetches from the server; type
     * 2 only rereads more rows from the store.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (mListView.getRefreshType() == 1) {
                // Overwrites the saved time with getdaysAgoString(1) before fetching, so the
                // request's lastUpdateTime is taken from that value.
                pref.setMessageLastTime(gv.getUserId(), TimeUtil.getdaysAgoString(1));
               if (getType() != 1) {
                   // Page size is the current row count clamped between limit and 50: 7 rows gives
                   // 10, 23 gives 23, 80 gives 50.
                   getMessageByNet(0, mMessageList != null
                           && mMessageList.size() >= limit ? mMessageList.size() > 50 ? 50
                           : mMessageList.size()
                           : limit);
            } else {
                getMessageUnReadByNet();
                     
               }
            }
            if (mListView.getRefreshType() == 2) {
                // A pull-up makes no request; the task waits 500 ms and then shows limit more
                // stored rows.
                PullUpToRefreshTask ptr = new PullUpToRefreshTask();
                ptr.execute();
            }
        }
    };
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_message, container, false);
        // init must run first because initListener and lazyLoad use mListView and the other fields
        // it assigns.
        init();
        initListener();
        // Set before lazyLoad so a fragment that is already visible loads on creation.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }
    

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; both flags must hold, so loading waits until the
        // views exist and the page is shown.
        if (!isPrepared || !isVisible) {
            return;
        }

        // Shows stored rows at once, then asks the server for newer ones.
        getMessage(0, limit);

        showNetwork();
    }

    @Override
    protected void unVisiable() {
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return this.mType;
    }
    



    /**
     * Looks up the views, services, store and preferences from the host activity; these must exist
     * before any load or event handling.
     */
    private void init() {
        mActivity = getActivity();
        ViewUtils.inject(mActivity);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.message_listView);
        gv = GlobalVal.getGlobalVal(mActivity);
        mSearchApi = ApiFactory.getSearchInstance(mActivity);
        messageDao = DaoFactory.getMessageInstance(mActivity);
        pref = new AppPreferences(mActivity);
        emptyMessageLayout = (FrameLayout) rootView.findViewById(R.id.message_list_emtpy_layout);
        no_message = (ImageView) rootView.findViewById(R.id.no_message);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenHeight = metric.heightPixels; 
        // The cast needs the image's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) no_message.getLayoutParams();
        // The margin is a fixed share of screen height: a 1280 px screen gives 1280 × 0.20234375 =
        // 259 px.
        layoutParams.topMargin = (int) (mScreenHeight * 0.20234375); 
        no_message.setLayoutParams(layoutParams);
        mListView.getRefreshableView().setDividerHeight(2);
        IUserApi = ApiFactory.getUserInstance(mActivity);
        top_network_layout= rootView.findViewById(R.id.top_network_layout);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so the onEventUI handlers run just while the
        // fragment is started.
        EventBus.getInstatnce().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstatnce().unregister(this);
    }

    /**
     * A new-message event only rereads the store; it sends no request.
     */
    public void onEventUI(Event.MessageNewEvent item) {
        showMessageList(false);
    }
    
    /**
     * The event's flag goes straight to setMode: 1 toggles delete mode and any other value ends
     * it.
     */
    public void onEventUI(Event.ChangeStateEvent item) {
        setMode(item.getFlag());
    }
    
    private void initListener() {
        mListView.setOnRefreshListener(mOnRefreshListener);
        
    };

    private void getMessage(int index, int size) {
        // With no user id, neither the stored list nor the server is read.
        if (!StringUtil.isEmpty(gv.getUserId())) {
              showMessageList(false);
            getMessageByNet(index, size);
        }
    }

    /**
     * Sends one page request from index with size, stores the result, and chains further requests
     * until a page comes back short or empty.
     */
    private void getMessageByNet(final int index, final int size) {
        showLoading();
        MessageListParam mlp = new MessageListParam();
        mlp.setIndex(index);
        mlp.setSize(size);
        String lastTimeString = pref.getMessageLastTime(gv.getUserId());
        // No saved time means a first load: it starts 30 days back and asks for 1000 rows,
        // whatever size the caller passed.
        final boolean isfirst = StringUtil.isEmpty(lastTimeString);
        if (StringUtil.isEmpty(lastTimeString)) {
            lastTimeString = TimeUtil.get30daysAgoString();
            mlp.setSize(1000);
        }
        mlp.setLastUpdateTime(lastTimeString);
        mSearchApi.getMessageList(mlp, MessageListResult.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {

            }
            @Override
            public void onComplete(Object obj, String hostDate) {
                super.onComplete(obj, hostDate);
                closeLoading();
                // The whole result handling, including the final reread, is skipped when gv is
                // null.
                if (gv != null) {
                    List<MessageListResult> msgList = (List<MessageListResult>) obj;
                    if (msgList == null || msgList.size() == 0) {
                        // An empty page records the server's time as the saved time, which ends
                        // both the first-load and incremental chains.
                        pref.setMessageLastTime(gv.getUserId(), hostDate);
                    } else {
                        if (isfirst) {
                            messageDao.insert(gv.getUserId(), msgList);
                            // The saved time is written only after an empty page, so each
                            // recursive call still finds no saved time and repeats the first-load
                            // request (30 days back, size 1000) at the next index. Paging stops at
                            // the first empty or null result.
                            getMessageByNet(index + 1000, size);
                        } else {
                            messageDao.insert(gv.getUserId(), msgList);
                            // Incremental path: stored rows are written before the saved time
                            // advances, and a full page asks for the next one first. A failure in
                            // between leaves the old time, so the same range is asked for again.
                            if (msgList.size() < size) {
                                pref.setMessageLastTime(gv.getUserId(), hostDate);
                            } else {
                                getMessageByNet(index + size, size);
                            }
                        }
                    }
                    // Runs after every page, so rows appear while later pages are still being
                    // fetched.
                    showMessageList(false);
                }
            }

            @Override
            public void onError(HttpException error, String msg) {
                // The saved time is left as it was, so the next fetch asks for the same range
                // again.
                closeLoading();
             }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
                // Ends the pull-to-refresh indicator whether the request succeeded or failed.
                if (mListView != null)
                    mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Asks for unread messages with no parameters; a non-empty result is stored and the saved time
     * set, unless no saved time exists yet.
     */
    private void  getMessageUnReadByNet() {
        String lastTimeString = pref.getMessageLastTime(gv.getUserId());
        final boolean isfirst = StringUtil.isEmpty(lastTimeString);
        mSearchApi.getMessageUnRead(null, MessageListResult.class, new BaseCallBack() {
            @Override
            public void onComplete(Object obj) {

            }
            @Override
            public void onComplete(Object obj, String hostDate) {
                super.onComplete(obj, hostDate);
                if (gv != null) {
                    List<MessageListResult> msgList = (List<MessageListResult>) obj;
                    if (msgList == null || msgList.size() == 0) {
                        pref.setMessageLastTime(gv.getUserId(), hostDate);
                    } else {
                        if (isfirst) {
                            // With no saved time, the result is not stored and the same request is
                            // sent again; isfirst is read afresh in each call, and only an empty
                            // result writes a time.
                            getMessageUnReadByNet();
                        } else {
                            messageDao.insert(gv.getUserId(), msgList);
                            pref.setMessageLastTime(gv.getUserId(), hostDate);
                        }
                    }
                    showMessageList(false);
                }
            }

            @Override
            public void onError(HttpException error, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
                if (mListView != null)
                    mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Reads max(current rows, limit) rows from the store, plus limit when isUp: 14 rows with isUp
     * gives 24, 3 rows without gives 10.
     */
    private void showMessageList(boolean isUp) {
        int size = mMessageList != null
                && mMessageList.size() >= limit ? mMessageList.size() : limit;
        if (isUp) {
            size = size + limit;
        }
        if (getType()==0) {
             mMessageList = messageDao.getMsgList("", gv.getUserId(), size, 0);
        } else {
            mMessageList = messageDao.getMsgUnReadList(false, gv.getUserId(), size, 0);
           
        }
        // Posts a MessageCountEvent with 0 on every reload.
        EventBus.getInstatnce().post(
                new Event.MessageCountEvent(0));

        // The map is synced before refreshAllCheckStatus so the select-all state and delete count
        // reflect the ids now shown.
        refreshChooseList();
        refreshAllCheckStatus();
        if (mMessageList != null && mMessageList.size() > 0) {
            emptyMessageLayout.setVisibility(View.GONE);
            ((MessageActivity) mActivity).showEditOrNot(true);
        } else {

            emptyMessageLayout.setVisibility(View.VISIBLE);
            ((MessageActivity) mActivity).showEditOrNot(false);
            ((MessageActivity) mActivity).togglefootLayout(true);

            // An empty list leaves delete mode, so rows added by the next reload bind without
            // check boxes (showEditOrNot(false) has posted ChangeStateEvent(0) for the same).
            isDelMode = false;

        }

        // The first call builds the adapter over mMessageList; later calls hand it the newly read
        // list.
        if (listAdapter != null) {
            listAdapter.replaceAll(mMessageList);

        } else {
            setMessageList();
        }
    }

    

    // 把列表中新出现的消息加入选择map
    private void refreshChooseList() {
        // Adds unseen ids as unchecked and drops ids no longer shown, so counts and deletes cover
        // only visible rows.
        if (map == null) {
            map = new HashMap<String, Boolean>();
        }
        List<String> shownIds = new ArrayList<String>();
        if (mMessageList != null && mMessageList.size() != 0) {
            for (Message msg : mMessageList) {
                // Only unseen ids get false, so existing checks survive a reload. Ids that leave
                // the list are removed from the map below.
                shownIds.add(msg.getMessageId());
                if (map.get(msg.getMessageId()) == null)
                    map.put(msg.getMessageId(), false);
            }
        }
        // Example: map {a: true, b: false} with list [b, c] becomes {b: false, c: false}.
        map.keySet().retainAll(shownIds);

    }

    // 被选择的列表是否都是选择的
    private boolean isAllCheck() {
        // True only when the map has entries and every value is true; one unchecked id or an empty
        // map gives false.
        if (!map.isEmpty()) {
            Iterator iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry != null) {
                    if (!(Boolean) entry.getValue()) {// 有一个没选中就是isAll=false;
                        return false;
                    }
                }

            }

        } else {
            return false;// map为空时不算全选
        }

        return true;
    }

    // 获取已经选择的总数
    private int getCheckCount() {
        // Counts true values in the map; it feeds the number shown on the delete button.
        int count = 0;
        if (!map.isEmpty()) {
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry != null) {
                    if ((Boolean) entry.getValue()) {
                        count++;
                    }
                }

            }

        }

        return count;
    }

    private void setMessageList() {

        // Binds each row from its Message; what a tap and the check box do depends on isDelMode at
        // bind time, so a mode change needs notifyDataSetChanged.
        mListView.getRefreshableView().setAdapter(
                listAdapter = new QuickAdapter<Message>(mActivity, R.layout.item_message, mMessageList) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, final Message item) {

                        helper.setText(R.id.item_message_title_tv, item.getTitle());
                        helper.setText(R.id.item_message_content_tv, item.getContent());
                        helper.setText(R.id.item_message_time_tv, item.getSendTime());
                        helper.setVisible(R.id.item_message_unread_iv, !isDelMode);
                        helper.setVisible(R.id.item_check_box, isDelMode);
                        final CheckBox delCheckBox = (CheckBox) helper.getView(R.id.item_check_box);
                        // The listener is cleared before setChecked so a recycled row does not
                        // write the restored state into the map for its previous item.
                        delCheckBox.setOnCheckedChangeListener(null);
                        delCheckBox.setChecked(map.get(item.getMessageId()) == null ? false : map.get(item
                                .getMessageId()));
                        delCheckBox
                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Writes the user's check into the map and refreshes the
                                        // header toggle and delete button.
                                        map.put(item.getMessageId(), isChecked);
                                        refreshAllCheckStatus();

                                    }
                                });

                        if (isDelMode) {
                            helper.getView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {// 单选事件
                                    // Flipping the box fires the listener above, which records the
                                    // change in the map.
                                    delCheckBox.setChecked(!delCheckBox.isChecked());
                                    refreshAllCheckStatus();
                                }
                            });
                        } else {

                            helper.getView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {// 点击查看详情
                                    // Marks the message read in the store, tells the server with
                                    // no callback, rereads the list and opens the detail screen.
                                    messageDao.updateMessageIsRead(item.getMessageId(), true);
                                    ReadMessageParam  rmp = new ReadMessageParam();
                                    rmp.setMessageId(item.getMessageId());
                                    IUserApi.readMessageList(rmp, ReadMessageResult.class, null);
                                    showMessageList(false);
                                    MessageDetailActivity.actionActivity(mActivity, item);
                                }
                            });
                        }
                        
                        // This runs after the setVisible call above, so the unread marker follows
                        // the read flag in either mode.
                        View view=helper.getView(R.id.item_message_unread_iv);
                        if (item.isRead()) {
                            view.setVisibility(View.INVISIBLE);
                        }else{
                            view.setVisibility(View.VISIBLE);
                        }

                    }

                });
    }

    /**
     * Syncs the host's select-all toggle and delete button with the map; the toggle listener is
     * cleared around setLeftCheck so showing the state does not run the select-all handler.
     */
    private void refreshAllCheckStatus() {

        ((MessageActivity) mActivity).setLeftToggle(null);

        ((MessageActivity) mActivity).setLeftCheck(isAllCheck());
        ((MessageActivity) mActivity).setLeftToggle(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all sets every entry to the toggle's value, then rebinds rows so their
                // boxes show it.
                if (!map.isEmpty()) {
                    Iterator iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        if (entry != null)
                            entry.setValue(isChecked);
                    }
                }
                listAdapter.notifyDataSetChanged();
                refreshAllCheckStatus();

            }
        });

        // With checks, the button reads delete plus the count in brackets, turns red and deletes
        // on tap; with none it turns gray and gets no click handler. isAdded guards getString,
        // which needs an attached fragment.
        int count = getCheckCount();
        if (count > 0) {
            if (isAdded())
                ((MessageActivity) mActivity).setRightText(getString(R.string.delete)
                        + getString(R.string.left_half_bracket) + count + getString(R.string.half_bracket));

            ((MessageActivity) mActivity).setRightTextColor(Color.parseColor("#df3d3e"));
            ((MessageActivity) mActivity).setRightLayout(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    delMessage();
                }
            });
        } else {
            if (isAdded())
                ((MessageActivity) mActivity).setRightText(getString(R.string.delete));
            ((MessageActivity) mActivity).setRightTextColor(Color.GRAY);
            ((MessageActivity) mActivity).setRightLayout(null);
        }

    }

    /**
     * Sends the checked ids to the server; only on success are they removed from the store and the
     * map, and nothing changes on error.
     */
    private void delMessage() {
        DeleteMessageParam dmParam = new DeleteMessageParam();
        dmParam.setMessageIds(getAllCheckList());
        mSearchApi.deleteMessage (dmParam, String.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
      
            }

            @Override
            public void onComplete(Object obj) {
                // The checked ids are read again here, and each is deleted from the store and
                // dropped from the map before the list is reread.
                List<String> mList = getAllCheckList();
                for (String msgId : mList) {
                    messageDao.delete(msgId);
                    map.remove(msgId);
                }
                showMessageList(false);
                refreshAllCheckStatus();

            }

            @Override
            public void onError(HttpException error, String msg) {

            }

            @Override
            public void onFinal() {
                super.onFinal();
            }
        });

    }

    // 获取被设置为选择的list
    private List<String> getAllCheckList() {
        // Collects the keys whose value is true, in the map's iteration order.
        List<String> list = new ArrayList<String>();
        if (!map.isEmpty()) {
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry != null) {
                    if ((Boolean) entry.getValue()) {
                        list.add((String) entry.getKey());
                    }
                }

            }
        }

        return list;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Flag 1 toggles delete mode and any other flag turns it off; both clear the checks for every
     * shown id and show the footer only outside delete mode.
     */
    public void setMode(int flag) {
        if (flag == 1) {
            isDelMode = !isDelMode;
            if (mMessageList != null && mMessageList.size() > 0)
                for (Message msg : mMessageList) {
                    map.put(msg.getMessageId(), false);
                }
            if (mActivity instanceof MessageActivity) {
                ((MessageActivity) mActivity).togglefootLayout(!isDelMode);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            isDelMode = false;
            if (mMessageList != null && mMessageList.size() > 0)
                for (Message msg : mMessageList) {
                    map.put(msg.getMessageId(), false);
                }
            if (mActivity instanceof MessageActivity) {
                ((MessageActivity) mActivity).togglefootLayout(!isDelMode);
                listAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Makes no request: it sleeps 500 ms on a background thread, then on the main thread grows the
     * list from the store and ends the refresh indicator.
     */
    class PullUpToRefreshTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            showMessageList(true);

            if (mListView != null)
                mListView.onRefreshComplete();
        }

    }
    
    /**
     * Shows the top banner when AppApplication.isConnect reports no connection and hides it
     * otherwise; does nothing before init has found the view.
     */
    public void showNetwork(){
        if (null != top_network_layout) {
            top_network_layout.setVisibility(AppApplication.isConnect(mActivity) ? View.GONE: View.VISIBLE);
        }   
    }

}
