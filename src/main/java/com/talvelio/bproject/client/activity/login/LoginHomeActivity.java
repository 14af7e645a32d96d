package com.talvelio.bproject.client.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.Domain;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.cartAndOrder.ICartAndOrderApi;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.SyncCartParam;
import com.talvelio.bproject.client.bean.apiParamBean.user.LoginParam;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.SyncCartResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.MessageListResult;
import com.talvelio.bproject.client.bean.apiResultBean.user.LoginResult;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.message.MessageDao;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.service.GetAllService;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.CryptoUtil;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.view.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 登录注册
 */

public class LoginHomeActivity extends BaseActivity implements OnClickListener {
    static final String TAG = LogUtil.makeLogTag("BProject.client", LoginHomeActivity.class);
    public static boolean isActivity = false;
    public final static int LOGIN_INTERVAL = 2 * 60 * 1000;
    private String phoneNumber;
    private String password;
    private DialogManager dManager;
    private String phoneno_test = "000-00000000";
    private boolean isFlag;
    private GlobalVal gv;
    private IUserApi IUserApi;
    private BaseActivity mActivity;
    @ViewInject(R.id.etHandphoneLogin_home)
    private EditText etHandphoneLogin_home;
    @ViewInject(R.id.etPWLogin_home)
    private EditText etPWLogin_home;
    @ViewInject(R.id.bnLoginLogin_home)
    private Button bnLoginLogin_home;
    @ViewInject(R.id.bnRegisterLogin_home)
    private TextView bnRegisterLogin_home;
    @ViewInject(R.id.bnForgetPwLogin_home)
    private TextView bnForgetPwLogin_home;
    @ViewInject(R.id.tvMyHomepage_phone)
    private TextView tvMyHomepage_phone;
    @ViewInject(R.id.complete_return)
    private View complete_return;
    private int homePageCheck = -1;
    private AppPreferences pref;
    Handler handler = new Handler();

    public static void actionActivity(Activity fromActivity, boolean flag) {
        Intent i = new Intent(fromActivity, LoginHomeActivity.class);
        i.putExtra("FLAG", flag);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    public static void actionActivity(Context fromActivity, boolean flag) {
        Intent i = new Intent(fromActivity, LoginHomeActivity.class);
        i.putExtra("FLAG", flag);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    public static void actionActivity(Activity fromActivity, int homePageCheck) {
        Intent i = new Intent(fromActivity, LoginHomeActivity.class);
        i.putExtra("HOME_PAGE_CHECK", homePageCheck);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.login_home);
    }

    @Override
    public void init() {
        LogUtil.d(TAG, "init");

        mActivity = this;
        ViewUtils.inject(mActivity);
        gv = GlobalVal.getGlobalVal(mActivity);
        IUserApi = ApiFactory.getUserInstance(mActivity);
        complete_return.setVisibility(View.VISIBLE);
        homePageCheck = getIntent().getIntExtra("HOME_PAGE_CHECK", -1);
        pref = new AppPreferences(mActivity);
        isFlag = getIntent().getBooleanExtra("FLAG", false);
    }

    @Override
    public void initListeners() {
        LogUtil.d(TAG, "initListener");
        bnLoginLogin_home.setOnClickListener(this);
        bnRegisterLogin_home.setOnClickListener(this);
        bnForgetPwLogin_home.setOnClickListener(this);
        tvMyHomepage_phone.setOnClickListener(this);
        etHandphoneLogin_home.addTextChangedListener(new inEditTextWatcher());
        etPWLogin_home.addTextChangedListener(new inEditTextWatcher());
        complete_return.setOnClickListener(this);
    }

    @Override
    public void start() {
        LogUtil.d(TAG, "start");
    }

    private void login() {
        if (handleNetworkConnection()) {
            if (validate()) {
                postData();
            }
        }
    }

    private boolean validate() {
        // 验证帐号
        boolean flag = false;
        phoneNumber = etHandphoneLogin_home.getText().toString().trim();
        password = etPWLogin_home.getText().toString().trim();

        if (phoneNumber.equals("")) {
            alertToast(R.string.login_editext_number_hint);
        } else if (password.equals("")) {
            alertToast(R.string.registered_error_message3);
        } else if (phoneNumber.length() != 11) {
            alertToast(R.string.registered_error_message1);
        } else flag = true;

        return flag;
    }

    // 设置是否激活登录按钮
    private void isActivated() {
        String handphone = etHandphoneLogin_home.getText().toString().trim();
        String tempString = etPWLogin_home.getText().toString().trim();
        if (handphone.length() != 0 && tempString.length() != 0) {
            bnLoginLogin_home.setEnabled(true);
        } else
            bnLoginLogin_home.setEnabled(false);
    }

    private void dialCustomerServicePhone() {
        dManager = new DialogManager(mActivity);
        dManager.initDialog(0, new DialogInterface() {

            @Override
            public void clickRightBtn() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneno_test));
                startActivity(intent);
                dManager.cancelDialog();
            }

            @Override
            public void clickLeftBtn() {
                dManager.cancelDialog();
            }

            @Override
            public void back() {
                dManager.cancelDialog();
            }
        });
        dManager.setContent(rString(R.string.speed_dial) + phoneno_test);
        dManager.setLeftBtnString(rString(R.string.speed_cancel));
        dManager.setRightBtnString(rString(R.string.speed_call));
        dManager.showDialog();
    }

    /**
     * 上传登录信息to服务器
     */
    private void postData() {
        phoneNumber = etHandphoneLogin_home.getText().toString().trim();
        password = etPWLogin_home.getText().toString().trim();
        LoginParam param = new LoginParam();


        LoginParam.LoginRequestParam lrp = param.new LoginRequestParam();
        lrp.setPhone(phoneNumber);
        try {
            lrp.setPassword(CryptoUtil.EncryptAsDoNet(password, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        param.setRequest(lrp);

        IUserApi.login(param, LoginResult.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();

            }

            @Override
            public void onComplete(Object obj) {
                LoginResult data = (LoginResult) obj;
                GlobalVal gv = new GlobalVal();
                gv.setLoginName(data.getPhone());
                gv.setPassword(password);
                gv.setUserId(data.getUserId());
                gv.setNickName(data.getUserName());
                gv.setToken(data.getToken());
                GlobalVal.setGlobalVal(gv, mActivity);
                pref.setLastAutoLoginTime(System.currentTimeMillis());
                mActivity.setJpushAlias(gv.getLoginName());

                syncShoppingCart(mActivity);
                getUnReadMessage(mActivity);

                if (!Domain.isTestMode())
                    CrashReport.setUserId(gv.getUserId());
                AppApplication.setLogin(mActivity, true);
                if (homePageCheck != -1) {
                    HomePageActivity.actionActivity(LoginHomeActivity.this, homePageCheck);
                } else if (isFlag) {
                    finish();
                } else {
                    HomePageActivity.actionActivity(LoginHomeActivity.this);
                }
                alertToast(rString(R.string.login_success));
            }

            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }
        });
    }

    /**
     * 同步购物车信息
     */
    public static void syncShoppingCart(final Context context) {

        ICartAndOrderApi mCartAndOrderApi = ApiFactory.getCartAndOrdeInstance(context);
        mCartAndOrderApi.getCartData(null, CartDataResult.class, new BaseCallBack() {

            @Override
            public void onError(HttpException error, String msg) {
                LogUtil.d(TAG, msg);
            }

            @Override
            public void onComplete(Object obj) {

                List<CartDataResult> list = (List<CartDataResult>) obj;
                List<CartGoodsInfo> cartGoodsInfolist = new ArrayList<CartGoodsInfo>();
                if (list != null && list.size() > 0) {
                    for (CartDataResult cdr : list) {
                        List<CartDataResult.GoodsInfo> tempList = cdr.getGoodsList();
                        if (tempList == null || tempList.size() == 0) {
                            continue;
                        }
                        for (CartDataResult.GoodsInfo gi : tempList) {
                            CartGoodsInfo cgi = new CartGoodsInfo(gi.getGoodsId(), gi.getQty(), gi.getPrice());
                            cartGoodsInfolist.add(cgi);
                        }
                    }
                }
                ShoppingCart mShoppingCart = ShoppingCart.getInstance(context);
                mShoppingCart.syncShoppingCartByNet(cartGoodsInfolist);
                EventBus.getInstatnce().post(new Event.ShopCartCountEvent());

                syncShoppingCartByLocal(context, 0);
            }
        });
    }

    /**
     * 获取未读消息并保存
     */
    public static void getUnReadMessage(final Context context) {

        ISearchApi mSearchApi = ApiFactory.getSearchInstance(context);
        mSearchApi.getMessageUnRead(null, MessageListResult.class, new BaseCallBack() {

            @Override
            public void onError(HttpException error, String msg) {
                LogUtil.d(TAG, "aaa");
            }

            @Override
            public void onComplete(Object obj) {
                List<MessageListResult> msgList = (List<MessageListResult>) obj;
                if (msgList != null && msgList.size() > 0) {
                    GlobalVal gv = GlobalVal.getGlobalVal(context);
                    MessageDao messageDao = DaoFactory.getMessageInstance(context);
                    messageDao.insert(gv.getUserId(), msgList);
                    EventBus.getInstatnce().post(new Event.MessageCountEvent(0));
                }
            }

            @Override
            public void onComplete(Object obj, String hostDate) {
                List<MessageListResult> msgList = (List<MessageListResult>) obj;
                if (msgList != null && msgList.size() > 0) {
                    GlobalVal gv = GlobalVal.getGlobalVal(context);
                    MessageDao messageDao = DaoFactory.getMessageInstance(context);
                    messageDao.insert(gv.getUserId(), msgList);
                    EventBus.getInstatnce().post(new Event.MessageCountEvent(0));
                }
            }
        });
    }

    public static void syncShoppingCartByLocal(final Context context, final int targetCount) {
        final ShoppingCart mShoppingCart = ShoppingCart.getInstance(context);
        ICartAndOrderApi mCartAndOrderApi = ApiFactory.getCartAndOrdeInstance(context);

        SyncCartParam scp = new SyncCartParam();

        List<SyncCartParam.SyncCartRequest> scrList = new ArrayList<SyncCartParam.SyncCartRequest>();
        for (CartGoodsInfo data : mShoppingCart.getCartGoodsInfolist()) {
            SyncCartParam.SyncCartRequest scr = scp.new SyncCartRequest();
            scr.setGoodsId(data.getGoodsId());
            scr.setQty(data.getQty());
            scrList.add(scr);
        }

        scp.setRequest(scrList);

        mCartAndOrderApi.SyncCart(scp, SyncCartResult.class, new BaseCallBack() {

            @Override
            public void onError(HttpException error, String msg) {
                // 失败时最多重试三次
                if (targetCount < 3) {
                    syncShoppingCartByLocal(context, targetCount + 1);
                }
                LogUtil.d(TAG, "sync failure");
            }

            @Override
            public void onComplete(Object obj) {
                getShopCartData(context);
                LogUtil.d(TAG, "sync success");
            }
        });
    }

    /**
     * 同步后获取购物车列表
     */
    public static void getShopCartData(final Context context) {

        ICartAndOrderApi cartAndOrderApi = ApiFactory.getCartAndOrdeInstance(context);
        cartAndOrderApi.getCartData(null, CartDataResult.class, new BaseCallBack() {

            @Override
            public void onError(HttpException error, String msg) {
            }

            @Override
            public void onComplete(Object obj) {

                List<CartDataResult> tempDataResults = (List<CartDataResult>) obj;
                AppPreferences pref = new AppPreferences(context);
                GlobalVal gv = GlobalVal.getGlobalVal(context);
                pref.setLoginShoppingCart(gv.getUserId(), GsonUtil.toGson(tempDataResults));
                EventBus.getInstatnce().post(new Event.UpdateCartDataEvent());

            }
        });
    }

    public interface OnLoginFinishListener {
        void onSuccess();

        void onFail();
    }

    @SuppressLint("ShowToast")
    public static void autoLogin(final Context activity, final OnLoginFinishListener listener, boolean isDelayTime) {
        AppPreferences pref = new AppPreferences(activity);
        Long lastLoginTime = pref.getLastAutoLoginTime();
        if (isDelayTime || (System.currentTimeMillis() - lastLoginTime) >= LOGIN_INTERVAL) {
            final IUserApi userApi = ApiFactory.getUserInstance(activity);
            final GlobalVal globalVal = GlobalVal.getGlobalVal(activity);
            if (StringUtil.isEmpty(globalVal.getPassword())) {
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
            if (StringUtil.isEmpty(globalVal.getUserId())) {
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }

            LoginParam param = new LoginParam();
            LoginParam.LoginRequestParam lrp = param.new LoginRequestParam();
            lrp.setPhone(globalVal.getLoginName());
            try {
                lrp.setPassword(CryptoUtil.EncryptAsDoNet(globalVal.getPassword(), null, null));
            } catch (Exception e) {
                e.printStackTrace();
            }

            param.setRequest(lrp);
            userApi.login(param, LoginResult.class, new BaseCallBack() {

                @Override
                public void onComplete(Object obj) {
                    LoginResult data = (LoginResult) obj;
                    GlobalVal gv = new GlobalVal();
                    gv.setLoginName(data.getPhone());
                    gv.setPassword(globalVal.getPassword());
                    gv.setUserId(data.getUserId());
                    gv.setNickName(data.getUserName());
                    gv.setToken(data.getToken());
                    GlobalVal.setGlobalVal(gv, activity);
                    JPushInterface.setAlias(activity, gv.getLoginName(), new TagAliasCallback() {

                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            if (responseCode == 0) {
                                LogUtil.i(TAG, "setJpushAlias success");
                            }
                        }
                    });
                    if (!Domain.isTestMode())
                        CrashReport.setUserId(gv.getUserId());

                    ShoppingCart.getInstance(activity);
                    AppPreferences pref = new AppPreferences(activity);
                    pref.setLastAutoLoginTime(System.currentTimeMillis());
                    if (!AppUtil.isServiceRunning(activity, GetAllService.class.getName())) {
                        if (!Domain.isTestMode())
                            GetAllService.actionServiceByContext(activity);
                    }

                    syncShoppingCart(activity);
                    getUnReadMessage(activity);
                    AppApplication.setLogin(activity, true);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onError(HttpException error, String msg) {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    class inEditTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable txt) {
            isActivated();
        }

    }

    public void onStart() {
        LogUtil.d(TAG, "isActivity = " + isActivity);
        if (gv != null && !StringUtil.isEmpty(gv.getLoginName()))
            etHandphoneLogin_home.setText(gv.getLoginName());
        super.onStart();
    }

    protected void onPause() {
        super.onPause();
        isActivity = false;
        StatUtil.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        isActivity = true;
        StatUtil.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnLoginLogin_home:
                login();
                break;
            case R.id.bnRegisterLogin_home:
                RegisterActivity.actionActivity(mActivity, homePageCheck);
                break;
            case R.id.bnForgetPwLogin_home:
                ForgotPasswordActivity.actionActivity(mActivity);
                break;
            case R.id.tvMyHomepage_phone:
                dialCustomerServicePhone();
                break;
            case R.id.complete_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        if (homePageCheck != -1) {
            HomePageActivity.actionActivity(mActivity, homePageCheck);
            super.finish();
        } else {
            super.finish();
        }
    }
}
