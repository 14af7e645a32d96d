/*
 * Drives the account-security screens for changing the bound phone number or the login password,
 * and gives a pay-password variant its title; the Intent extra MyLoadState chooses the flow. init
 * finds the views, starts from the stored login name, builds two countdown timers for the code
 * buttons and shows or hides sections for the chosen flow. initListeners then wires clicks and
 * text watchers, which enable the next and submit buttons. onClick moves between pages through
 * changeState and sends requests through MineHttpProtocol; each call returns a flag that
 * onGeneralSuccess matches to tell replies apart. A successful phone or login-password change
 * rewrites the stored GlobalVal login and opens the home page.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.CryptoUtil;
import com.talvelio.bproject.client.util.JsonUtil;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;

import java.util.Map;

public class AccountUpdate extends BaseActivity implements View.OnClickListener, HttpCallBack {
    private boolean isClickButton; //判断获取验证码按钮是否已经点击一次，防止连续点击
    private boolean isClickButtonOne; //同上修改手机号码
    private long clickCurrentTimeMillis; //上次点击时间，防止重复跳转
    private LinearLayout get_code_ly;//获取验证码布局
    private LinearLayout set_password_ly;//更改密码布局
    private TextView getCodeButton; //获取验证码按钮
    private EditText codeEdit;//验证码输入框
    private EditText old_password_edit, setPassword, confirmPassword; //原密码，设置密码，确认密码
    private TextView submit;//提交数据
    
    /**
     * init overwrites this from the "MyLoadState" extra and uses 0 when the extra is missing, so
     * the initializer here holds only until init runs.
     */
    private int MyLoadState = MessageID.CHANGEBINDINGMOBILE; // 当前界面类型，根据Intent取得
    private String Phone;
   	/**
   	 * Sent as the old number in ChangePhoneNo, and read again from GlobalVal each time a code for
   	 * a new number is requested.
   	 */
   	private String oldPhoneNo;	// 保存曾经的手机号码
    private String Password;
    private String OldPassword; //原密码
    private String VCode; //验证码
    private String NewVCode;//新验证码
    private MyHandler handler;
    /**
     * This field and the other long flags hold the ids returned by MineHttpProtocol calls, and
     * onGeneralSuccess compares the callback's flag against them. Until a request is made they are
     * 0.
     */
    private long GETCODEFLAG; // 获取身份验证码
    private long CHANGEPWDFLAG;
    private long RESETPWDFLAG;
    private long CHANGEDATE;
    private LightTimer timer;
    private ProgressBar progressBar;
    private TextView next_button; //下一步按钮
    
    
    /**
     * In the phone flow, 0 is the identity-check page, 1 is the new-number page and 2 is the
     * submitted step. changeState reads it, back steps it down and onPause resets it to 0.
     */
    private int variableState = 0; // 获取验证码和更改手机号码切换状态
    private final int GETCODESTATE = 500001; // 获取身份验证码
    private final int VERIFYCODESTATE = 500002;// 验证码
    private final int CONFIRMPASSSTATE = 500003; //确定密码
    private ImageView bg_imageview_one, bg_imageview_two, bg_imageview_three ;
    private RelativeLayout mine_phone_layout;
    private LinearLayout code_layout;
    private LinearLayout change_phone_ly;
    private TextView changephone_submit_button;
    private EditText mEdtTelphone;//输入的手机号码
    private EditText note_code_edit; //短信验证码
    private TextView get_new_code_button;//获取短信验证码按钮
    private TextView mine_phone, title_name;
	private long GETNEWCODEFLAG;// 获取手机短信验证码
	private long UPDATETEL;// 进行更换新手机号码
	private LightTimer changephoneTimer;
	/**
	 * Both timers tick once per second for WAITTIME runs, so a code button stays locked for 120
	 * seconds.
	 */
	private int WAITTIME = 120;//定义等待时间 120秒  
    
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, AccountUpdate.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

    @Override
    public void setContentView() {     
    	setContentView(R.layout.mine_account_security_update);
    }

    @Override
    public void init() {
    	// Starts the one-second guard for next_button at screen creation, so a tap within the
    	// first second after opening is ignored.
    	clickCurrentTimeMillis = System.currentTimeMillis();
        MyLoadState = getIntent().getIntExtra("MyLoadState", 0);        
        title_name = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        next_button = (TextView) findViewById(R.id.next_button);
        mine_phone = (TextView) findViewById(R.id.mine_phone);
        mEdtTelphone = (EditText) findViewById(R.id.mEdtTelphone);
        get_new_code_button = (TextView) findViewById(R.id.get_new_code_button);
        getCodeButton = (TextView) findViewById(R.id.get_code_button);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        note_code_edit = (EditText)findViewById(R.id.note_code_edit);
        getCodeButton = (TextView) findViewById(R.id.get_code_button);
        old_password_edit = (EditText)findViewById(R.id.old_password_edit);
        setPassword = (EditText) findViewById(R.id.set_password_edit);
        confirmPassword = (EditText) findViewById(R.id.confirm_password_edit);
        get_code_ly = (LinearLayout) findViewById(R.id.get_code_ly);
		set_password_ly = (LinearLayout) findViewById(R.id.set_password_ly);
		change_phone_ly = (LinearLayout) findViewById(R.id.change_phone_ly);
        enter_hint = (TextView) findViewById(R.id.enter_hint);
        get_code_desc = (TextView) findViewById(R.id.get_code_desc);
        bg_imageview_one = (ImageView) findViewById(R.id.bg_imageview_one);
        bg_imageview_two = (ImageView) findViewById(R.id.bg_imageview_two);
        bg_imageview_three = (ImageView) findViewById(R.id.bg_imageview_three);
        mine_phone_layout = (RelativeLayout) findViewById(R.id.mine_phone_layout);
        code_layout = (LinearLayout) findViewById(R.id.code_layout);
        changephone_submit_button = (TextView) findViewById(R.id.changephone_submit_button);//下一步变更手机按钮
        submit = (TextView) findViewById(R.id.submit);//完成按钮

        handler = new MyHandler();
        // Phone and oldPhoneNo both start as the logged-in number. Identity codes go to this
        // number, and Phone is later replaced by the typed new number.
        String tempPhone = GlobalVal.getGlobalVal(this).getLoginName();
        Phone = tempPhone;
        oldPhoneNo = tempPhone;
		mine_phone.setText(CommonFunction.CoverPhone(tempPhone));
		
		// Countdown for the new-number code button. Each tick shows the seconds left; for example,
		// after 5 runs it shows 115. When the run count reaches WAITTIME it unlocks the button,
		// restores its label and background, and stops.
		changephoneTimer = new LightTimer() {
			@Override
			public void run(LightTimer timer) {
				if(timer.getRunCount() == WAITTIME){
					isClickButtonOne = false;
					get_new_code_button.setText(R.string.get_note_code);
					get_new_code_button.setBackgroundResource(R.drawable.mine_order_normal_1);
					stop();
				}else{
					get_new_code_button.setText(""+ (WAITTIME - timer.getRunCount()));
				}
			}
		};
        
        // The same countdown for the identity code button; on expiry it also hides get_code_desc.
        timer = new LightTimer() {
             @Override
             public void run(LightTimer timer) {
	             if (timer.getRunCount()== WAITTIME) {
	            	isClickButton = false;
	        		get_code_desc.setVisibility(View.GONE);
	                getCodeButton.setText(R.string.get_note_code);
	                getCodeButton.setBackgroundResource(R.drawable.mine_order_normal_1);
	                stop();
	             } else {
	            	 getCodeButton.setText("" + (WAITTIME - timer.getRunCount()));
	             }
            }
        };
        
        // Sets up the first page for each flow. Phone rebinding shows the first step dot and the
        // next button and hides the password section. Login password hides the phone and code rows
        // and moves get_code_ly down with a 30-pixel top margin.
        if(MyLoadState == MessageID.CHANGEBINDINGMOBILE){ //进入手机安全界面
            title_name.setText(R.string.mine_account_security_changephone);
            next_button.setVisibility(View.VISIBLE);
            bg_imageview_one.setVisibility(View.VISIBLE);
            set_password_ly.setVisibility(View.GONE);
        }else if(MyLoadState == MessageID.CHANGEPAYPASSWORD){//进入支付密码界面
        	title_name.setText(R.string.mine_account_security_payPW);
        }else if(MyLoadState == MessageID.CHANGEPASSWORD){//进入登录密码界面
        	title_name.setText(R.string.mine_account_security_loginPW);
        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) get_code_ly.getLayoutParams();
        	params.topMargin = 30;
        	get_code_ly.setLayoutParams(params);
        	mine_phone_layout.setVisibility(View.GONE);
        	code_layout.setVisibility(View.GONE);
        }
    }
    
	/**
	 * Enables next only when the identity code has exactly 6 characters; 5 or 7 characters keep it
	 * disabled.
	 */
	private void firstActivated() {
		String tempString = codeEdit.getText().toString();
		if (tempString.length() == 6) {
			next_button.setEnabled(true);
		} else {
			next_button.setEnabled(false);
		}
	}
	
	/**
	 * The change-phone submit is enabled once both the new number and its SMS code are non-empty.
	 * The number format is checked only later, in sendData.
	 */
	private void secActivated() {
	    String tempString = mEdtTelphone.getText().toString();
		String tempString1 = note_code_edit.getText().toString();
		if (tempString.length() == 0 || tempString1.length() == 0) {
			changephone_submit_button.setEnabled(false);
		} else {
			changephone_submit_button.setEnabled(true);
		}
	}
	
	/**
	 * Uses trimmed text, so a field holding only spaces keeps submit disabled. PassWdConsistency
	 * later reads the untrimmed values.
	 */
	private void isActivated() {   
	    String tempString = old_password_edit.getText().toString().trim();
		String tempString1 = setPassword.getText().toString().trim();
		String tempString2 = confirmPassword.getText().toString().trim();
		if (tempString.length() == 0 || tempString1.length() == 0 || tempString2.length() == 0) {
			submit.setEnabled(false);
		} else {
			submit.setEnabled(true);
		}
	}
    
    @Override
    public void initListeners() {
        getCodeButton.setOnClickListener(this);
        get_new_code_button.setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.changephone_submit_button).setOnClickListener(this);
        // Each field gets its own watcher instance, and a watcher only re-runs its matching enable
        // check after every edit.
        old_password_edit.addTextChangedListener(new inEditTextWatcher());
		setPassword.addTextChangedListener(new inEditTextWatcher());
		confirmPassword.addTextChangedListener(new inEditTextWatcher());
		codeEdit.addTextChangedListener(new firstEditTextWatcher());
		mEdtTelphone.addTextChangedListener(new secEditTextWatcher());
		note_code_edit.addTextChangedListener(new secEditTextWatcher());
    }

    @Override
    public void start() {
    }
    
	class inEditTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        public void afterTextChanged(Editable txt) {
        	isActivated();
        }
    }
    
	class firstEditTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        public void afterTextChanged(Editable txt) {
        	firstActivated();
        }
    }
	
	class secEditTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        public void afterTextChanged(Editable txt) {
        	secActivated();
        }
    }
    
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
	        timer.stop();
        }
    }
    
    private TextView get_code_desc;
    private TextView enter_hint; //输入提示

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        	case R.id.get_code_button: //获取验证码按钮 
                // isClickButton blocks repeat requests until the timer releases it after 120 runs.
                // The timer starts at once with a 1000 ms period, and the code is requested for
                // the current Phone, the logged-in number.
                if(!isClickButton) {
	            	isClickButton = true;
	            	if(MyLoadState == MessageID.CHANGEBINDINGMOBILE){
	            		get_code_desc.setVisibility(View.VISIBLE);
	            	}
	                timer.startTimerDelay(0,1000, WAITTIME);
	                getCodeButton.setBackgroundResource(R.drawable.mine_order_normal_nonactivated_1);
	                // The returned flag lets onGeneralSuccess recognise this reply.
	                GETCODEFLAG = MineHttpProtocol.getMsgCode(this,Phone, "100001603", 0, this);
                }
				break;
            case R.id.title_back_layout://标题栏返回按钮点击事件
                // At variableState 0 the screen closes; otherwise the counter steps down by one.
                // Separately, if the code page is visible the screen closes. If not,
                // changeState(1) shows the code page again in the password flows, or redraws the
                // page for the lowered variableState in the phone flow.
                if(variableState == 0) {
                    finish();
                }else {
                    variableState--;
                }
                if(get_code_ly.isShown()){
                    finish();
                }else {
                    changeState(1);
                }
                break;
            case R.id.next_button://获取身份按钮
            	// Ignores taps less than 1000 ms after the last accepted one; a second tap 400 ms
            	// later does nothing.
            	if (System.currentTimeMillis() - clickCurrentTimeMillis >= 1000) {
            		clickCurrentTimeMillis = System.currentTimeMillis();
            		variableState = 1; //进入下一页
            		changeState(0);
            	}                
                break;
            case R.id.submit://确认按钮
            	// In the phone flow, submit first tries to move to the third step. sendData then
            	// runs in every flow, but it acts only for login password and phone rebinding.
            	if(MyLoadState == MessageID.CHANGEBINDINGMOBILE){
            		variableState = 2; //进入更换手机号码
            		changeState(0);	
            	}	            	            	
				sendData();
				break;
            case R.id.get_new_code_button: //获取手机验证码
            	oldPhoneNo = GlobalVal.getGlobalVal(this).getLoginName();
            	String tempPhone = mEdtTelphone.getText().toString();
				// The new number must be non-empty and different from the logged-in number.
				if (CommonFunction.isEmptyOrNullStr(tempPhone) || tempPhone.equals(oldPhoneNo)) {
					CommonFunction.Toast(this, rString(R.string.please_put_new_phone));
				} else {
					Phone = tempPhone;
					// While the countdown runs, taps only update Phone and send no request.
					if (!isClickButtonOne) {
						isClickButtonOne = true;						
						get_new_code_button.setBackgroundResource(R.drawable.mine_order_normal_nonactivated_1);
						changephoneTimer.startTimerDelay(0, 1000, WAITTIME);
						GETNEWCODEFLAG = MineHttpProtocol.getMsgCode(this, Phone, "100001601", 0, this);
					}
				}
            	break;
            // Moves to step 2, which needs a non-empty SMS code, then sends the change. sendData
            // checks the number format on its own.
            case R.id.changephone_submit_button: //下一步变更手机按钮
            	variableState = 2;
            	changeState(0);	
            	sendData();
            	break;
		}
    }

    @Override
    public void onGeneralSuccess(String result, long flag) {
        closeLoading();
        Map<String, Object> dataMap = JsonUtil.jsonToMap(result);
        // A code-request reply needs no work beyond closing the loading indicator.
        if(GETCODEFLAG == flag || GETNEWCODEFLAG == flag){//获取验证码成功回调
        	
        }else if (UPDATETEL == flag){//登录名修改成功回调
        	// The stored login is cleared and rebuilt from Phone, the stored password and the reply. A
        	// missing key becomes the text "null" through the string concatenation.
        	alertToast(dataMap.get("Message") + "");
        	// Reuses the stored login password because this flow does not change it.
        	Password = GlobalVal.getGlobalVal(this).getPassword(); // 保留已存的登录密码
        	GlobalVal.clearLoginNameAndPassword(this); //清空上次的登录信息
			GlobalVal gv = new GlobalVal();
			gv.setLoginName(Phone);
			gv.setPassword(Password);
			gv.setUserId(dataMap.get("UserId") + "");
			gv.setNickName(dataMap.get("UserName") + "");
			gv.setToken(dataMap.get("Token") + "");
			GlobalVal.setGlobalVal(gv, this); // 更新用户数据
			HomePageActivity.actionActivity(this); // 修改成功直接进入首页
		}else if(CHANGEPWDFLAG == flag){ //登录密码修改成功回调
			alertToast(rString(R.string.edit_password_success));
				GlobalVal.clearLoginNameAndPassword(this); // 清空上次的登录信息
				GlobalVal gv = new GlobalVal();
				gv.setLoginName(Phone);
				// Stores the plain new password typed in setPassword, not the encrypted Password
				// field that was sent.
				gv.setPassword(setPassword.getText().toString());
				gv.setUserId(dataMap.get("UserId") + "");
				gv.setNickName(dataMap.get("UserName") + "");
				gv.setToken(dataMap.get("Token") + "");
				GlobalVal.setGlobalVal(gv, this); // 更新用户数据
				HomePageActivity.actionActivity(this); // 修改成功直接进入首页
			}
	}

    @Override
	public void onGeneralError(String e, long flag) {
        // Every failure closes the loading indicator, logs the error and shows its text as a
        // toast.
        closeLoading();
        LogUtil.d("AccoutnUpdate error", e);
        alertToast(e);
    }

	static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

    public void resetState(){//重置状态
        // Only in the phone flow does this unlock the identity code button, reset the new-code
        // label and stop the identity timer.
        if(MyLoadState == MessageID.CHANGEBINDINGMOBILE) {
            isClickButton = false;
            get_new_code_button.setText(R.string.get_note_code);
            if(timer != null) {
            	timer.stop();
            }
        }
    }
    
    /**
     * @Title: changeState
     * @return void
     * @throws
     */
    public void changeState(int state) {
    	// VCode is refreshed from the identity code field on every call and is later sent by
    	// sendData. Outside the login-password flow, an empty code only shows a toast and leaves
    	// the page unchanged. The password flows switch on the state argument (0 is the password
    	// page, 1 is the code page); the phone flow ignores the argument and switches on
    	// variableState.
    	VCode = codeEdit.getText().toString();
        if((MyLoadState != MessageID.CHANGEPASSWORD) && CommonFunction.isEmptyOrNullStr(VCode)){
            Toast.makeText(this, rString(R.string.please_enter_code), Toast.LENGTH_LONG).show();
        }else if((MyLoadState == MessageID.CHANGEPASSWORD) || (MyLoadState == MessageID.CHANGEPAYPASSWORD)){
        	switch (state) {
				case 0:					
					get_code_ly.setVisibility(View.GONE);
					set_password_ly.setVisibility(View.VISIBLE);
					break;
				case 1:					
					get_code_ly.setVisibility(View.VISIBLE);
					set_password_ly.setVisibility(View.GONE);					
					break;
			}
        }else if(MyLoadState == MessageID.CHANGEBINDINGMOBILE){
	        switch (variableState) {
	            case 0: // 获取验证码
	                get_code_ly.setVisibility(View.VISIBLE);
	                change_phone_ly.setVisibility(View.GONE);
	                changeImgBg(0);
	                break;
	            case 1: // 验证码验证
	                get_code_ly.setVisibility(View.GONE);
	                change_phone_ly.setVisibility(View.VISIBLE);
	                enter_hint.setVisibility(View.INVISIBLE);
	                changeImgBg(1);
	                break;
	            case 2://输入新的验证码
	            	// Step 2 hides the new-phone section only when the SMS code field is
	            	// non-empty.
	            	if(verifyCode(note_code_edit)){
		                change_phone_ly.setVisibility(View.GONE);
		                changeImgBg(2);
	            	}	            	
	                break;
				default:
					break;
	        }
        }
    }

    /**验证输入框
     * @param
     * @throws
     * @Title: verifyCode
     */
    public boolean verifyCode(EditText editText){
    	// Returns true for any non-empty text. For empty text it shows a toast and returns false.
    	boolean z = false;
    	String temp = editText.getText().toString();
    	if(CommonFunction.isEmptyOrNullStr(temp)){
    		Toast.makeText(this, rString(R.string.please_enter_code), Toast.LENGTH_SHORT).show();
    	}else{
    		z = true;
    	}
    	return z;
    }
    
    public boolean PassWdConsistency(){
    	boolean z = false;
    	String tempPassword1 = setPassword.getText().toString();
    	String tempPassword2 = confirmPassword.getText().toString();
    	// Checks the new password's format first, then whether it equals the confirmation.
    	// Password is set to the raw new password only when both checks pass.
    	if(!StringUtil.isPasswordCorrect(tempPassword1)){
    		alertToast(rString(R.string.verification_code_is_a_z_0_9));
    	}else if(!tempPassword1.equals(tempPassword2)){
    		Toast.makeText(this, rString(R.string.password_inconsistent),Toast.LENGTH_SHORT).show();
    	}else{
    		Password = setPassword.getText().toString();
    		z = true;
    	}
    	return z;
    }
    
    //进行提交数据
	public void sendData() {
		if (MyLoadState == MessageID.CHANGEPASSWORD) {
			if (PassWdConsistency()) {
				try {
					// Password is replaced by its encrypted form here, so after this block it no
					// longer holds the plain text.
					Password = CryptoUtil.EncryptAsDoNet(Password, null,null);
					OldPassword = CryptoUtil.EncryptAsDoNet(old_password_edit.getText().toString(), null, null);
				} catch (Exception e) {
				}
				showLoading(false);
				CHANGEPWDFLAG = MineHttpProtocol.ChangePwd(this, this, Phone, OldPassword, Password);
			}
		} else if (MyLoadState == MessageID.CHANGEBINDINGMOBILE) {
			NewVCode = note_code_edit.getText().toString(); 
			// Phone is replaced by the typed number. The request carries the old number, the new
			// number, the identity code VCode captured by changeState, and the SMS code.
			Phone = mEdtTelphone.getText().toString();
			if (!StringUtil.isCellphone(Phone)) {
				alertToast(rString(R.string.please_put_correct_phone));
			} else {
				showLoading(false);
				UPDATETEL = MineHttpProtocol.ChangePhoneNo(this, this, oldPhoneNo, Phone, VCode, NewVCode);
			}
		}
	}
    
    
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen resets the page counter, so on return the back button starts from
        // page 0.
        variableState = 0;
        StatUtil.onPause(this);
    }
    
    /**
     * 进度条显示隐藏
     * @param
     * @return void
     */
    public void setProgressBar(boolean isShow){
        // The bar is looked up lazily on first use. Its visibility changes only when it differs
        // from the request; asking to show a bar that is already visible does nothing.
        if(progressBar == null){
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
        }
        if((progressBar.isShown() && !isShow) || (!progressBar.isShown() && isShow)){
            if(isShow) {
                progressBar.setVisibility(View.VISIBLE);
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
	}
    
    /**
     * @param bgid 0:第一个圆点,1:第二个圆点,2:第三个圆点
     * @Title: changeImgBg
     * @Description: 改变图片背景
     * @return void
     * @throws
     */
    public void changeImgBg(int bgid) {
    	// All three dots are hidden first, so exactly one stays visible, or none for an id outside
    	// 0 to 2.
    	bg_imageview_one.setVisibility(View.GONE);
        bg_imageview_two.setVisibility(View.GONE);
        bg_imageview_three.setVisibility(View.GONE);
    	switch (bgid) {
			case 0:
				bg_imageview_one.setVisibility(View.VISIBLE);
				break;
			case 1:
				bg_imageview_two.setVisibility(View.VISIBLE);
				break;
			case 2:
				bg_imageview_three.setVisibility(View.VISIBLE);
				break;
		}
    }    
    
}
