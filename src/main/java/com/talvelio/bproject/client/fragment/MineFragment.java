/*
 * Shows the user's account tab: it inflates the layout, binds its views, and registers one click
 * handler for the menu rows. Once the view exists and the fragment is visible, it requests the
 * user's info over HTTP and toggles an offline banner. The HTTP success callback parses the name,
 * credits and bonus from JSON and posts them to a Handler, which fills the title and bonus text
 * and relabels the login/exit button. Most rows first pass through checkLogin, which either lets
 * the tap through, opens the login screen, or tries an auto-login. The clear-cache and logout rows
 * confirm through a DialogManager, and the dialog's right button does the work.
 */
package com.talvelio.bproject.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.cartAndOrder.OrderConfirmActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.mine.AboutActivity;
import com.talvelio.bproject.client.activity.mine.MineAccountActity;
import com.talvelio.bproject.client.activity.mine.MineAddressActivity;
import com.talvelio.bproject.client.activity.mine.MineConcernActivity;
import com.talvelio.bproject.client.activity.mine.MineJoinActivity;
import com.talvelio.bproject.client.activity.mine.MineOrderActivity;
import com.talvelio.bproject.client.activity.mine.MineRequestActivity;
import com.talvelio.bproject.client.activity.mine.MineWallet;
import com.talvelio.bproject.client.activity.mine.OpenShopActivity;
import com.talvelio.bproject.client.activity.mine.OpinionFeedbackActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.order.OrderDao;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.service.GetAllService;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.view.DialogManager;

import org.json.JSONObject;

/**
 * 我的页面
 */
public class MineFragment extends LazyBaseFragment implements View.OnClickListener, HttpCallBack {

    private static final String TAG = LogUtil.makeLogTag("BProject.client", MineFragment.class);

    private View rootView;
    private BaseActivity mActivity;
    private GlobalVal gv;
    private TextView bonus_num;// 奖励
    private TextView title_name;
    /**
     * Becomes true only after the views and listeners are set up, so lazyLoad never reaches views
     * that are not bound yet.
     */
    private boolean isPrepared;// 标志位，标志已经初始化完成。
    private DialogManager dManager;// 显示dialog
    private TextView tvLogin; //退出
    private View top_network_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        init();
        initListener();
        // The flag is set after init and initListener, because reqData and showNetwork use fields
        // that those two methods assign.
        isPrepared = true;
        // Covers the case where the fragment is already visible when its view is created.
        lazyLoad();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Returns without work until the view is built and the fragment is visible, so no request
        // is sent for a hidden or unbuilt tab.
        if (!isPrepared || !isVisible) {
            return;
        }
        reqData();

        showNetwork();

    }

    @Override
    protected void unVisiable() {
    }

	 /**
     * 检查登录
     */
    public boolean checkLogin() {
 // 未登录状态
        if (StringUtil.isEmpty(gv.getUserId())) {
            // With no stored user id, the login screen opens with code 4 and the caller's action
            // is refused.
            LoginHomeActivity.actionActivity(mActivity, 4);
            return false;
        }

        //已登录
        if (AppApplication.isLogin(mActivity)) {
            // A logged-in user gets a data refresh and the tap goes through.
            reqData();
            return true;
        }else if(!AppApplication.isLogin(mActivity)){
            // Auto-login runs asynchronously, so this branch returns false at once. The screen the
            // user tapped does not open even if the login later succeeds; only the data is
            // refreshed, and the user must tap again.
            showLoading();
            LoginHomeActivity.autoLogin(mActivity, new LoginHomeActivity.OnLoginFinishListener() {
                @Override
                public void onSuccess() {
                    closeLoading();
                    reqData();
                }

                @Override
                public void onFail() {
                    // On failure the host page is switched to its home tab when it is a
                    // HomePageActivity, and then the login screen opens.
                    if(mActivity instanceof HomePageActivity){
                        ((HomePageActivity)mActivity).goToHomeFragment();
                    }
                    closeLoading();
                    LoginHomeActivity.actionActivity(mActivity, 4);
                }
            },true);
            return false;
        }
        return true;
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Assumes the host activity is a BaseActivity. Later methods rely on this field and on gv
        // being set here.
        mActivity = (BaseActivity) getActivity();
        gv = GlobalVal.getGlobalVal(mActivity);

        rootView.findViewById(R.id.title_back_layout).setVisibility(View.GONE);
        title_name = (TextView) rootView.findViewById(R.id.title_name);
        // The title's setting view doubles as the login/exit button. setLogin changes its text.
        tvLogin = (TextView) rootView.findViewById(R.id.title_setting);
        tvLogin.setVisibility(View.VISIBLE);
        title_name.setText(R.string.mine);
        bonus_num = (TextView) rootView.findViewById(R.id.bonus_num);
        top_network_layout = rootView.findViewById(R.id.top_network_layout);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        rootView.findViewById(R.id.ly_order).setOnClickListener(this);
        rootView.findViewById(R.id.ly_address).setOnClickListener(this);
        rootView.findViewById(R.id.ly_concern).setOnClickListener(this);
        rootView.findViewById(R.id.ly_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.ly_cedits).setOnClickListener(this);
        rootView.findViewById(R.id.ly_opinion_feed_back).setOnClickListener(this);
        rootView.findViewById(R.id.title_setting_layout).setOnClickListener(this);
        rootView.findViewById(R.id.ly_clear).setOnClickListener(this);
        rootView.findViewById(R.id.title_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ly_openshop).setOnClickListener(this);
        rootView.findViewById(R.id.ly_about_us).setOnClickListener(this);
        rootView.findViewById(R.id.ly_request).setOnClickListener(this);
        rootView.findViewById(R.id.ly_join).setOnClickListener(this);

    }


    /**
     * 更新网络数据
     */
    public void reqData() {
        // Re-reads the global values, because the user id can change between calls through login
        // or logout.
        gv = GlobalVal.getGlobalVal(mActivity);
        if (!StringUtil.isEmpty(gv.getUserId())) {
            // The request flag 0 is not checked by the callbacks in this class.
            MineHttpProtocol.GetUserInfo(getActivity(), this, 0, gv.getUserId());
        }else{
            // With no user id, no request is made; only the button label is updated.
            setLogin();
        }

    }

    /**
     * The Handler is created with the fragment on the main thread, so the UI writes below run
     * there even if the HTTP callback arrives on another thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The array holds [name, credits, bonus]. Credits (index 1) is not shown.
            String temp[] = (String[]) msg.obj;
            title_name.setText(StringUtil.maxUtf8CHNOrENG(temp[0], 12));
            // The bonus gets the yen/yuan sign as a prefix. For example, a Bonus of "12.5" shows
            // as that sign followed by formatDoubleMinDigit's output for "12.5".
            bonus_num.setText("\u00a5" + StringUtil.formatDoubleMinDigit(temp[2]));
            setLogin();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ly_order:
                if (checkLogin()) {
                    MineOrderActivity.actionActivity(mActivity);
                }
                break;
            case R.id.ly_address:
                if (checkLogin()) {
                    MineAddressActivity.actionActivity(mActivity);
                }
                break;
            case R.id.ly_concern:
                if (checkLogin()) {
                    MineConcernActivity.actionActivity(mActivity);
                }
                break;
            case R.id.ly_wallet:
                if (checkLogin()) {
                    MineWallet.actionActivity(mActivity);
                }
                break;

            case R.id.ly_request:
                if (checkLogin()) {
                    MineRequestActivity.actionActivity(mActivity);
                }
                break;
            case R.id.ly_join:
                if (checkLogin()) {
                    MineJoinActivity.actionActivity(mActivity);
                }
                break;
            case R.id.ly_openshop:
                // If the separate shop app is installed, its launch intent is started. Otherwise
                // the in-app OpenShopActivity is shown instead.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.talvelio.bproject.shop");
                if (intent != null) {
                    startActivity(intent);
                } else {
                    OpenShopActivity.actionActivity(getActivity());
                }
                break;
            case R.id.ly_cedits://我的账户
                if (checkLogin()) {
                    MineAccountActity.actionActivity(mActivity);
                }
                break;
            case R.id.ly_opinion_feed_back://意见反馈
                OpinionFeedbackActivity.actionActivity(mActivity);
                break;
            // Clearing the cache does not require login.
            case R.id.ly_clear://清除缓存
                dManager = new DialogManager(mActivity);
                dManager.initDialog(0, new DialogInterface() {
                    @Override
                    public void clickLeftBtn() {// 取消
                        dManager.cancelDialog();
                    }

                    @Override
                    public void clickRightBtn() {// 清除缓存

                        AppApplication.clearCache(mActivity);
                        AppPreferences preferences = new AppPreferences(mActivity);
                        // Clears the current user's last order time and the saved search hot word,
                        // then deletes every order from the local order table.
                        preferences.setOrderLastTime(GlobalVal.getGlobalVal(mActivity).getUserId(), "");
                        preferences.setSearchHotWord("");

                        OrderDao orderDao = DaoFactory.getOrderInstance(mActivity);
                        orderDao.delAllOrder();

                        alertToast(rString(R.string.already_clear_the_cache));
                        dManager.cancelDialog();
                    }

                    @Override
                    public void back() {
                        dManager.cancelDialog();
                    }
                });
                dManager.setContent(rString(R.string.clear_the_cache));
                dManager.setLeftBtnString(rString(R.string.cancel));
                dManager.setRightBtnString(rString(R.string.clear_txt));
                dManager.showDialog();
                break;

            case R.id.ly_about_us://关于我们
                AboutActivity.actionActivity(mActivity);
                break;

            // Both title views share the logout path.
            case R.id.title_setting_layout://退出账户
            case R.id.title_setting:

                // A user who is not logged in is sent to login by checkLogin rather than shown the
                // exit dialog. This matches the label that setLogin puts on the button.
                if (checkLogin()) {
                    dManager = new DialogManager(mActivity);
                    dManager.initDialog(0, new DialogInterface() {
                        @Override
                        public void clickLeftBtn() {// 取消
                            dManager.cancelDialog();
                        }

                        @Override
                        public void clickRightBtn() {// 退出账户

                            //购物车删除无法下单的商品
                            ShoppingCart mShoppingCart = ShoppingCart.getInstance(mActivity);
                            // The cart's goods list is handed to delOrderGoods before the cart is
                            // cleared, so it still has its contents at this point.
                            OrderConfirmActivity.delOrderGoods(mActivity, mShoppingCart.getCartGoodsInfolist());

                            //清除购物车
                            mShoppingCart.clearShoppingCart();
                            //重置保存的购物车
                            AppPreferences pref = new AppPreferences(mActivity);
                            // Both saved carts are reset to an empty JSON array. The logged-in
                            // cart is keyed by the user id, so this must run before the id is
                            // cleared below.
                            pref.setLoginShoppingCart(GlobalVal.getGlobalVal(mActivity).getUserId(), "[]");
                            pref.setUnLoginShoppingCart("[]");

                            // 将userid,pwd置空
                            GlobalVal.clearUserIdAndPassword(mActivity);
                            // 清除token
                            GlobalVal.clearToken(mActivity);
                            //登录状态置为未登录
                            AppApplication.setLogin(mActivity, false);
                            // 退出所有的activity
                            mActivity.quit();
                            // After the activities are finished and the background service is
                            // stopped, the home page is started fresh.
                            GetAllService.stopService(mActivity);

                            HomePageActivity.actionActivity(mActivity);

                            dManager.cancelDialog();

                        }

                        @Override
                        public void back() {
                            dManager.cancelDialog();
                        }
                    });
                    dManager.setContent(rString(R.string.exit_account));
                    dManager.setLeftBtnString(rString(R.string.cancel));
                    dManager.setRightBtnString(rString(R.string.exit_txt));
                    dManager.showDialog();
                }
                break;

        }

    }

    @Override
    public void onGeneralSuccess(String result, long flag) {
        LogUtil.d(TAG, "success  " + result);
        try {
            // getString throws if any of the three keys is missing, and the catch then drops the
            // whole update silently, so the UI keeps its old values.
            JSONObject json = new JSONObject(result);
            Message msg = handler.obtainMessage();
            String tempStr[] = new String[3];
            tempStr[0] = json.getString("Name");// 用户名
            tempStr[1] = json.getString("Credits");// 积分
            tempStr[2] = json.getString("Bonus");// 奖励
            msg.obj = tempStr;
            handler.sendMessage(msg);
        } catch (Exception e) {
        }

    }

    @Override
    public void onGeneralError(String e, long flag) {
        // Errors are only logged; the screen is left as it was.
        LogUtil.d("MineFragment", "error  " + e);
    }

    public void showNetwork() {
        // The null check lets this run safely before onCreateView has bound the banner view.
        if (top_network_layout != null)
            top_network_layout.setVisibility(AppApplication.isConnect(mActivity) ? View.GONE : View.VISIBLE);

    }


    /**
     * Requires init to have run, since tvLogin is bound there. It is called both after a data
     * update and when there is no user id.
     */
    public void setLogin() {
        if (AppApplication.isLogin(mActivity)) {
            tvLogin.setText(R.string.exit);
        } else {
            tvLogin.setText(R.string.minelogin);
        }
    }

}
