/*
 * Runs the first registration step: it collects an 11-digit phone number and the user's agreement
 * to the terms. It checks with the server that the number is not yet registered, then starts
 * LoginRegisterActivity with that number. The terms are shown in the same layout by swapping
 * visibility, and the page field records which view is visible. finish is overridden so that
 * leaving the terms view returns to the form instead of closing the activity. The next-step button
 * is enabled only while isActivated finds 11 characters and a ticked checkbox.
 */
package com.talvelio.bproject.client.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.apiParamBean.user.ExistPhoneParam;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    
	// 手机号
	@ViewInject(R.id.etPhonenumberLogin_register)
	private EditText etPhoneNumberRegiter;
	// 用户协议
	@ViewInject(R.id.btAgreement_registered)
	private TextView btAgreement_registered;
	// 是否阅读用户协议
	@ViewInject(R.id.regiter_checkBox)
	private CheckBox agreedCheckBox;
	
	/**
	 * Holds the phone form, and is hidden while the agreement view is visible.
	 */
	@ViewInject(R.id.register_layout)
	private LinearLayout register_layout;
	
	/**
	 * Tapping anywhere in this layout toggles the checkbox through onClick.
	 */
	@ViewInject(R.id.regiter_checkBox_layout)
	private View regiter_checkBox_layout;
	
	@ViewInject(R.id.regiter_title)
	private TextView regiter_title;
	
	@ViewInject(R.id.llAgreement_rigistered)
	private LinearLayout llAgreement_rigistered;
	
	/**
	 * Not injected; initTextView looks it up by id.
	 */
	private FrameLayout regiterReturnText;
	
	/**
	 * Looked up in initButton rather than injected, so it is null until init has run.
	 */
	private Button nextStepButton;
	
	private final int PRELIMINARY=1;	//注册页面
	
	private final int AGREEMENT=3;	//注册协议
	
	/**
	 * Either PRELIMINARY or AGREEMENT; finish reads it to decide whether to close the activity or
	 * just leave the terms view.
	 */
	private int page;
	
	private BaseActivity mActivity;
	
	private IUserApi IUserApi;
	
	private int checkId = -1;
	
	public static void actionActivity(Activity fromActivity, int checkId)
    {
        Intent i = new Intent(fromActivity, RegisterActivity.class);
        i.putExtra("ID", checkId);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void setContentView()
    {
        super.setContentView(R.layout.activity_register);
    }
	
	 /**
	  * Needs an exact trimmed length of 11 and a ticked box. Ten digits with the box ticked keep
	  * the button disabled. The checkbox listener and the text watcher both call this.
	  */
	 private void isActivated()
	 {
		 String tempString = etPhoneNumberRegiter.getText().toString().trim();
		 
		 if(tempString.length() == 11 && agreedCheckBox.isChecked())
		 {
			 nextStepButton.setEnabled(true);
		 }
		 else
		 {
			 nextStepButton.setEnabled(false);
		 }
	 }
	/**
	 * Injection must run before initButton, initTextView and initListeners, which all use the
	 * injected or looked-up views.
	 */
	@Override
	public void init() {
		mActivity = this;
	    
	    ViewUtils.inject(this);
	    IUserApi = ApiFactory.getUserInstance(mActivity);
	    checkId = this.getIntent().getIntExtra("ID", -1);
	    
		initButton();
		initTextView();
		page=PRELIMINARY;
	}
	
	@Override
	public void initListeners() {
        etPhoneNumberRegiter.addTextChangedListener(new inEditTextWatcher());
        regiter_checkBox_layout.setOnClickListener(this);
        // A change in the checked state, including the toggle from the surrounding layout,
        // rechecks the button.
        agreedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked)
            {
                isActivated();
            }
	    });
	}

	@Override
	public void start() {

	}

	private void initTextView() {
	    regiterReturnText = (FrameLayout) findViewById(R.id.regiter_return_text);
	    regiterReturnText.setOnClickListener(this);
	    btAgreement_registered.setOnClickListener(this);
	}
	
	private void initButton()
	{
		
		nextStepButton = (Button) findViewById(R.id.regiter_next_step);
		nextStepButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		final String phone;
		
        switch (view.getId())
        {
            case R.id.regiter_checkBox_layout:
                // Flips the checkbox, which fires onCheckedChanged and so reruns isActivated.
                agreedCheckBox.setChecked(!agreedCheckBox.isChecked() ? true : false);
            break;
            case R.id.btAgreement_registered:
                
                // Switches to the terms view, hiding the keyboard and the form; finish later
                // reverses this.
                page=AGREEMENT;
                // 隐藏输入键盘
                AppUtil.hideSoftInput(etPhoneNumberRegiter);
                llAgreement_rigistered.setVisibility(View.VISIBLE);
                register_layout.setVisibility(View.GONE);
                regiter_title.setText(rString(R.string.service_clause));
            break;
            case R.id.regiter_next_step:
               
        		// Looks the same view up again by id before reading it.
        		etPhoneNumberRegiter=(EditText) findViewById(R.id.etPhonenumberLogin_register);
        		String textString=etPhoneNumberRegiter.getText().toString().trim();
        		// Each check returns with a toast at the first failure: empty, fewer or more than
        		// 11 characters, not a valid number by StringUtil.isCellphone, then terms not
        		// accepted.
        		if (StringUtil.isEmpty(textString))
                {
                    alertToast(rString(R.string.phone_is_null));
                    return;
                }

                if(textString.length()<11){
                    
                    alertToast(rString(R.string.please_put_eleven_num));
        			return;
        		}
    
        		if(textString.length()>11){
        			alertToast(rString(R.string.please_put_eleven_num));
        			return;
        		}
        		
                if (!StringUtil.isCellphone(textString))
                {
                    alertToast(rString(R.string.please_put_correct_phone));
                    return;
                }
                if(!agreedCheckBox.isChecked()){
                    alertToast(rString(R.string.please_confirm_and_agree));
                    return;
                }
                phone = textString;
                checkPhoneExist(phone);
            break;
            case R.id.regiter_return_text:
                
                // This goes through the overridden finish, so on the terms view it returns to the
                // form instead of closing.
                finish();
            break;
            default:
            break;
        }
    }
	
	   /**
	    * The server answers true when the number is already registered, and the screen stays put.
	    * On false, a toast is shown and LoginRegisterActivity opens with this phone and checkId.
	    */
	   private void checkPhoneExist(final String phone)
	    {
	        ExistPhoneParam epp = new ExistPhoneParam();
	        epp.setPhone(phone);
	        IUserApi.existPhone(epp, Boolean.class, new BaseCallBack()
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
	                Boolean data = (Boolean) obj;
	                if(data){
	                    alertToast(rString(R.string.the_phone_is_registered));
	                }else{
	                    alertToast(rString(R.string.the_phone_can_use));
	                    LoginRegisterActivity.actionActivity(mActivity, phone, checkId);
	                }
	            }
	        });
	    }
	
	@Override
	public void finish() {
		// Any call to finish while the terms are shown only restores the form and title. A second
		// call, on the form page, closes the activity.
		if (page==AGREEMENT) {
			llAgreement_rigistered.setVisibility(View.GONE);
			register_layout.setVisibility(View.VISIBLE);
			regiter_title.setText(rString(R.string.register_title_center));
			page=PRELIMINARY;
		}else{
			 super.finish();
		}
	}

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
        
        /**
         * Besides updating the button, this warns about an invalid number once the field holds 11
         * characters. The warning repeats after each further edit while the number stays 11
         * characters long and invalid.
         */
        @Override
        public void afterTextChanged(Editable txt)
        {
            isActivated();
           String tempString = etPhoneNumberRegiter.getText().toString().trim();
           if (tempString.length() == 11 && !StringUtil.isCellphone(tempString))
            {
                alertToast(rString(R.string.please_put_correct_phone));
            }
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
