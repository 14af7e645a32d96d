/*
 * Runs the second registration step: it takes the phone number passed in the Intent and the
 * verification code, name and password the user types, then registers the account. Opening a valid
 * phone number and checking it is not yet taken happens in RegisterActivity before this screen
 * starts. The send button starts a 60-second TimeCount lock and calls getVCode. The confirm button
 * runs register, which passes the network check and validate before calling userRegister. On
 * success, the login data is saved to GlobalVal and a dialog leads to HomePageActivity.
 */
package com.talvelio.bproject.client.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.apiParamBean.user.RegisterParam;
import com.talvelio.bproject.client.bean.apiParamBean.user.VCodeParam;
import com.talvelio.bproject.client.bean.apiResultBean.user.LoginResult;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CryptoUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.view.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: 注册
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener
{
    /** 该类全名，用于记录日志使用 */
    private static final String TAG = LogUtil.makeLogTag("BProject.client", LoginRegisterActivity.class);
    
    /**
     * Intent extra key for the phone number; only the three-argument actionActivity overload sets
     * it.
     */
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    
    @ViewInject(R.id.regiter_complete_return)
    private FrameLayout completeReturn;
    
    /**
     * Created in init with a 60 s total and 1 s ticks, and started each time the send-code button
     * is clicked.
     */
    private TimeCount time;
    
    @ViewInject(R.id.bnSendnumberLogin_register)
    private Button bnSendnumberLogin_register;
    
    @ViewInject(R.id.etPhonenumberLogin_register)
    private EditText etPhonenumberLogin_register;
    
    @ViewInject(R.id.etVerificationLogin_register)
    private EditText etVerificationLogin_register;
    
    @ViewInject(R.id.edSetPwLogin_registe)
    private EditText edSetPwLogin_registe;
    
    @ViewInject(R.id.edMoresetpwLogin_register)
    private EditText edMoresetpwLogin_register;
    
    @ViewInject(R.id.bnConfirmLogin_register)
    private Button bnConfirmLogin_register;
    
    @ViewInject(R.id.tvProvisionLogin_register)
    private TextView tvProvisionLogin_register;
    
    /**
     * Read from the "ID" extra, or -1 when it is absent, and passed on unchanged to
     * HomePageActivity after registering.
     */
    private int checkId = -1;
    
    private String verification = "";  // 验证码
    
    private String pswd1 = "";     // 密码
    
    private String pswd2 = "";    // 重复密码
    
    /**
     * Comes only from the Intent, never from the on-screen phone field. It is null when the
     * activity was started without PHONE_NUMBER, because getStringExtra returns null for a missing
     * extra.
     */
    private String phoneNumber = "";    // 手机号
    
    /**
     * Filled by validate from the text of the phone-number field and sent as the account name.
     */
    private String callName = "";  // 用户名称    
    
    private BaseActivity mActivity;
    
    private IUserApi IUserApi;
    
    /**
     * Starts this screen without a phone number, so getVCode and validate show phone_is_null here
     * until a number arrives some other way.
     */
    public static void actionActivity(Activity fromActivity, int checkId)
    {
        Intent i = new Intent(fromActivity, LoginRegisterActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // finished rather than a second copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("ID", checkId);
        fromActivity.startActivity(i);
    }

    public static void actionActivity(Activity fromActivity, String phoneNumber, int checkId)
    {
        Intent i = new Intent(fromActivity, LoginRegisterActivity.class);
        i.putExtra(PHONE_NUMBER, phoneNumber);
        i.putExtra("ID", checkId);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView()
    {
        super.setContentView(R.layout.login_register);
    }

    /**
     * Makes the return frame close the screen; it is called at the end of init, after injection
     * has filled completeReturn.
     */
    private void intiTextView()
    {
        completeReturn.setOnClickListener(new View.OnClickListener()
        {   
            @Override
            public void onClick(View view)
            {
                LoginRegisterActivity.this.finish();
            }
        });
    }
    
    @Override
    public void init()
    {        
        LogUtil.d(TAG, "init");
        mActivity = this;
        
        // Injection must come before every other step here, because each view field used later is
        // null until this call fills it.
        ViewUtils.inject(mActivity);
        IUserApi = ApiFactory.getUserInstance(mActivity);
        
        phoneNumber = this.getIntent().getStringExtra(PHONE_NUMBER);
        checkId =  this.getIntent().getIntExtra("ID", -1);
        
        // Each tick updates the send button once per second for 60 seconds; see TimeCount.
        time = new TimeCount(60000,1000);
        intiTextView();
    }

    /**
     * Enables confirm only when all four fields are non-empty after trimming. For example, spaces
     * alone in the password field keep it disabled. Every field's watcher calls this after each
     * edit.
     */
    private void isActivated()
    {
        String tempString = etPhonenumberLogin_register.getText().toString().trim();
        String tempString1 = etVerificationLogin_register.getText().toString().trim();
        String tempString2 = edSetPwLogin_registe.getText().toString().trim();
        String tempString3 = edMoresetpwLogin_register.getText().toString().trim();
        
        if(tempString.length() == 0 || tempString1.length() == 0 
                || tempString2.length() == 0 || tempString3.length() == 0)
        {
            bnConfirmLogin_register.setEnabled(false);
        }
        else
        {
            bnConfirmLogin_register.setEnabled(true);
        }
    }  
    
    @Override
    public void initListeners()
    {
        LogUtil.d(TAG, "initListener");
        
        bnSendnumberLogin_register.setOnClickListener(this);
        bnConfirmLogin_register.setOnClickListener(this);
        
        etPhonenumberLogin_register.addTextChangedListener(new inEditTextWatcher());
        etVerificationLogin_register.addTextChangedListener(new inEditTextWatcher());
        edSetPwLogin_registe.addTextChangedListener(new inEditTextWatcher());
        edMoresetpwLogin_register.addTextChangedListener(new inEditTextWatcher());
    }
    
    @Override
    public void start()
    {
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.bnSendnumberLogin_register:    
                
                // The countdown starts before the request and whatever its result, so the button
                // stays locked for the full 60 s even if getVCode returns early.
                time.start();
                getVCode();
                break;
            case R.id.bnConfirmLogin_register:
                
                register();
                break;

            default:
                break;
        }
    }   
    
    private void getVCode()
    {
        // The code is sent to the number from the Intent, not to the number shown in the text
        // field.
        if(StringUtil.isEmpty(phoneNumber))
        {
            alertToast(rString(R.string.phone_is_null));
            return;
        }
        
        VCodeParam param = new VCodeParam();
        param.setPhone(phoneNumber);
        param.setAction("100001601");
        // Shows a loading indicator for the length of the request. The server's message is shown
        // as a toast on error, and a "sent" toast on success.
        IUserApi.getVCode(param, String.class, new BaseCallBack()
        {
            
            @Override
            public void onStart()
            {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal()
            {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onError(HttpException error, String msg)
            {
                alertToast(msg);
            }

            @Override
            public void onComplete(Object obj)
            {
                alertToast(rString(R.string.verification_code_sended));
            }
        });
    }
    
    private void register()
    {        
        // Validation runs only when the network check passes, and the request is sent only when
        // both return true.
        if(handleNetworkConnection() && validate()){
            userRegister();
        }
    }
    
    /**
     * Checks each input in order and stops at the first failure with its own message, returning
     * false. Fields are stored in the member variables as they are read, so userRegister can rely
     * on them after a true result.
     */
    private boolean validate()
    {
        boolean flag = false;
        
        if (StringUtil.isEmpty(phoneNumber))
        {
            Toast.makeText(this, rString(R.string.phone_is_null), Toast.LENGTH_SHORT).show();
            return flag;
        }
        
        callName = etPhonenumberLogin_register.getText().toString().trim();        
        verification = etVerificationLogin_register.getText().toString().trim();
        if(verification.equals(""))
        {
            Toast.makeText(this, rString(R.string.verification_code_is_a_z_0_9), Toast.LENGTH_SHORT).show();
            return flag;
        }
        
        pswd1 = edSetPwLogin_registe.getText().toString().trim();
        pswd2 = edMoresetpwLogin_register.getText().toString().trim();
        
        // Password rules run in this order: length 1 to 20, then at least 6, then a match with the
        // repeat, then StringUtil.validatePassword. For example, "abc12" (5 chars) fails with
        // message7, and a 21-char entry fails with message3 before the minimum is checked.
        if(StringUtil.isEmpty(callName)|| callName.length() == 0)
        {
            alertToast(R.string.registered_error_message8);
        }
        else if(pswd1.length() == 0 || pswd1.length() > 20)
        {
            alertToast(R.string.registered_error_message3);
        }
        else if(pswd1.length() < 6)
        {
            alertToast(R.string.registered_error_message7);
        }        
        else if(!pswd2.equals(pswd1))
        {
            alertToast(R.string.registered_error_message4);
        }
        else if(!StringUtil.validatePassword(pswd1))
        {
            alertToast(R.string.registered_error_message6);
        }
        else 
        {
            flag = true;
        }
        
        return flag;
    }
    
    /**
     * Builds the nested request from the values validate stored. Only the password is encrypted
     * first, by CryptoUtil.EncryptAsDoNet with two null arguments.
     */
    private void userRegister()
    {  
        RegisterParam registerParam = new RegisterParam();
        RegisterParam.RegisterRequestParam rrp = registerParam.new RegisterRequestParam();
        rrp.setPhone(phoneNumber);
        rrp.setName(callName);
        try
        {
            rrp.setPassword(CryptoUtil.EncryptAsDoNet(pswd1, null, null));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        rrp.setVCode(verification);
        registerParam.setRequest(rrp);
        
        // Set bnConfirmLogin_register Btn unenable 
        bnConfirmLogin_register.setClickable(false);
        // Confirm stays unclickable while the request is in flight, which blocks duplicate
        // submissions. onError, onFinal and onComplete each make it clickable again.
        IUserApi.register(registerParam, LoginResult.class, new BaseCallBack(){
            @Override
            public void onStart()
            {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal()
            {
                super.onFinal();
                closeLoading();
                bnConfirmLogin_register.setClickable(true);
            }

            @Override
            public void onError(HttpException error, String msg)
            {
                alertToast(msg);
                bnConfirmLogin_register.setClickable(true);
            }

            @Override
            public void onComplete(Object obj)
            {
                // The cast matches the LoginResult.class passed to register. The password saved to
                // GlobalVal is pswd1 as typed, not the encrypted form that was sent.
                LoginResult data = (LoginResult) obj;
                GlobalVal gv = new GlobalVal();                
                gv.setLoginName(data.getPhone());
                gv.setPassword(pswd1);
                gv.setUserId(data.getUserId());
                gv.setNickName(data.getUserName());
                gv.setToken(data.getToken());
                GlobalVal.setGlobalVal(gv, mActivity);   
                
                bnConfirmLogin_register.setClickable(true);

                showDialog();
            }        
        });
    }
    
    /**
     * Shows a one-button success dialog. Its click closes the dialog, shows a toast and opens
     * HomePageActivity with the checkId this screen got.
     */
    public void showDialog()
    {
        final DialogManager manager = new DialogManager(mActivity);
        manager.initDialog(DialogManager.TYPE_ONE_BUTTON, DialogManager.CONTENT_REGISTER_SUCCESS, new DialogInterface()
        {
            @Override
            public void clickBtn()
            {
                super.clickBtn();
                manager.dismissDialog();
                alertToast(rString(R.string.register_success));
                HomePageActivity.actionActivity(mActivity, checkId);
            }
        });
        manager.showDialog();
    }
    
    // 验证码定时器
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }
        
        /**
         * Disables the send button on every tick and shows the whole seconds left. For example,
         * 59500 ms left gives 59500 / 1000 = 59.
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            bnSendnumberLogin_register.setClickable(false);
            bnSendnumberLogin_register.setEnabled(false);
            bnSendnumberLogin_register.setText(rString(R.string.to_again_get) + millisUntilFinished / 1000
                    + rString(R.string.can_again_get_second_then));// 设置倒计时时间
        }
        
        @Override
        public void onFinish()
        {
            // 重新给Button设置文字
            bnSendnumberLogin_register.setText(rString(R.string.to_again_send));
            bnSendnumberLogin_register.setEnabled(true);
            // 设置可点击
            bnSendnumberLogin_register.setClickable(true);
        }
    }

    /**
     * One instance is attached to each of the four input fields, so an edit in any of them
     * rechecks whether confirm can be enabled.
     */
    class inEditTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
                
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
        
        @Override
        public void afterTextChanged(Editable txt)
        {
            isActivated();
        }
    }  
    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with StatUtil.onPause below, so each visible period of this screen is reported as
        // a matching resume/pause pair.
        StatUtil.onResume(this);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        StatUtil.onPause(this);
    }
}
