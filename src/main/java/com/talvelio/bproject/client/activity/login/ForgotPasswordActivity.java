/*
 * Lets a user reset a forgotten password by phone. init injects the annotated views with ViewUtils
 * and builds the countdown timer. initListeners wires the clicks plus one watcher per input, which
 * enables submit only while all four fields are non-empty. Requesting a code validates the phone,
 * locks the button and starts the countdown. sendData validates the passwords, phone and code,
 * then encrypts the password and calls MineHttpProtocol.ResetPwd. Both requests return a flag kept
 * in GETCODEFLAG or RESETPWDFLAG, and the shared HttpCallBack methods compare the incoming flag
 * against these to tell which request answered.
 */
package com.talvelio.bproject.client.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CryptoUtil;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 忘记密码界面 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener ,HttpCallBack{

	@ViewInject(R.id.title_back_layout)
	private FrameLayout title_back;
	@ViewInject(R.id.title_name)
	private TextView title_name;
	private MyHandler handler;
	@ViewInject(R.id.forget_phone_et)
	private EditText forget_phone_et;
	@ViewInject(R.id.Vcode_edit)
	private EditText Vcode_edit;
	@ViewInject(R.id.set_password_edit)
	private EditText set_password_edit;
	@ViewInject(R.id.confirm_password_edit)
	private EditText confirm_password_edit;
	@ViewInject(R.id.get_code_button)
	private TextView get_code_button;
	@ViewInject(R.id.submit_btn)
	private TextView submit_btn;
	private LightTimer changephoneTimer;
	private String Phone;
	private String VCode;
	private String Password;
	private LightTimer timer;
	/**
	 * These hold the request ids returned by MineHttpProtocol. Both are 0 until their request is
	 * sent, and the callbacks use them to route a response.
	 */
	private long GETCODEFLAG;
	private long RESETPWDFLAG;
	private BaseActivity mActivity;
	/**
	 * True while a countdown is running; the code button ignores clicks until the timer sets this
	 * back to false.
	 */
	private boolean isClickButton;
	/**
	 * The number of timer runs the countdown lasts. run compares the run count against it to
	 * finish, and subtracts the run count from it for the label.
	 */
	private int WAITTIME=60;
	private long clickCurrentTimeMillis;
	
	public static void actionActivity(Activity fromActivity) {
		Intent intent = new Intent(fromActivity, ForgotPasswordActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void init() {
		mActivity=this;
		ViewUtils.inject(mActivity);
		title_name.setText(rString(R.string.to_recovery_password));
		// Each run either ends the countdown, restoring the button text, the background and
		// isClickButton, or shows the remaining count. After 15 runs the label reads the again-get
		// text followed by 45 and a closing parenthesis.
		timer = new LightTimer(){
			@Override
			public void run(LightTimer timer) {
				if(timer.getRunCount() == WAITTIME){
					isClickButton = false;
					get_code_button.setText(R.string.get_note_code);
					get_code_button.setBackgroundResource(R.drawable.mine_order_normal_1);
					this.stop();
				}else{
					get_code_button.setText(rString(R.string.to_again_get)+(WAITTIME-timer.getRunCount())+")");
				}
			}
		};
		

	}
	@Override
	public void initListeners() {
		title_back.setOnClickListener(this);
		get_code_button.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		//联动监听
		forget_phone_et.addTextChangedListener(new inEditTextWatcher());
		Vcode_edit.addTextChangedListener(new inEditTextWatcher());
		set_password_edit.addTextChangedListener(new inEditTextWatcher());
		confirm_password_edit.addTextChangedListener(new inEditTextWatcher());
	
	}
	/**
	 * 每一个EditText内容改变执行此操作
	 */
	class inEditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable txt) {
			// Every watcher calls isActivated after any edit, so the submit state always reflects
			// all four fields together.
			isActivated();

		}
	}
	/** 当条件满足时激活按钮 */
	private void isActivated() {
		// The fields are trimmed, so input made only of spaces counts as empty and keeps submit
		// disabled.
		String tempString = forget_phone_et.getText().toString().trim();
		String tempString1 = Vcode_edit.getText().toString().trim();
		String tempString2 = set_password_edit.getText().toString().trim();
		String tempString3 = confirm_password_edit.getText().toString().trim();
		if (tempString.length() != 0 && tempString1.length() != 0
				&& tempString2.length() != 0 && tempString3.length() != 0) {
			submit_btn.setEnabled(true);

		} else {
			submit_btn.setEnabled(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here keeps its runs from updating get_code_button after the screen is
		// gone.
		if(timer!=null){
			timer.stop();
		}
	}
	
	
	@Override
	public void start() {

	}
	@Override
	public void onGeneralSuccess(String result, long flag) {
		// A flag matching neither request is ignored. On a reset success, the saved login name and
		// password are cleared before LoginHomeActivity opens with 4.
		if (GETCODEFLAG == flag) {
			alertToast(rString(R.string.verification_code_sended));
		} else if (RESETPWDFLAG == flag) {
			alertToast(rString(R.string.password_edit_success));
			GlobalVal.clearLoginNameAndPassword(this);
			LoginHomeActivity.actionActivity(this,4);
		}

	}
	@Override
	public void onGeneralError(String error, long flag) {
		if (GETCODEFLAG == flag) {
			alertToast(error);
		} else if (RESETPWDFLAG == flag) {
			alertToast(error);
		}

	}
	/***
	 * 提交按钮
	 */
	private void sendData() {
		// PassWdConsistency must run first because it is what stores the raw password in Password,
		// which isPasswordCorrect then checks.
		if (PassWdConsistency()) {// 两次密码一致
			Phone = forget_phone_et.getText().toString().trim();
			if (StringUtil.isEmpty(Phone)) {
				alertToast(rString(R.string.phone_is_null));
			} else if ((Phone.length() < 11) || (Phone.length() > 11)) {
				alertToast(rString(R.string.please_put_eleven_num));
			} else if (!StringUtil.isCellphone(Phone)) {
				alertToast(rString(R.string.please_put_correct_phone));
			} else {
				VCode = Vcode_edit.getText().toString().trim();
				if (StringUtil.isEmpty(VCode)) {
					alertToast(rString(R.string.verification_code_is_null));
				} else if (VCode.length() > 10) {
					alertToast(rString(R.string.verification_code_toomuch));
				} else {
					if (!(StringUtil.isPasswordCorrect(Password))) {
						alertToast(rString(R.string.verification_code_is_a_z_0_9));
					} else {
						try {
							// Password is replaced by its encrypted form here. A later submit
							// reads the field again through PassWdConsistency, so the value sent
							// is never encrypted twice.
							Password = CryptoUtil.EncryptAsDoNet(Password, null, null);
						} catch (Exception e) {
						}
						RESETPWDFLAG = MineHttpProtocol.ResetPwd(this, this, Phone,
								VCode, Password);
					}
				}
			}
		}
	}
	/***
	 * 用户设置的新密码
	 * 
	 * @return true 两次密码一致
	 */
	public boolean PassWdConsistency() {

		// Equality is checked on the untrimmed text, so two entries that differ only by spaces are
		// rejected. An empty pair is reported with the password-format message. Password is stored
		// only when both checks pass.
		boolean result = false;
		if (!set_password_edit.getText().toString()
				.equals(confirm_password_edit.getText().toString())) {
			Toast.makeText(this, rString(R.string.password_inconsistent),
					Toast.LENGTH_SHORT).show();
		} else if (set_password_edit.getText().toString().equals("")) {
			Toast.makeText(this, rString(R.string.verification_code_is_a_z_0_9),
					Toast.LENGTH_SHORT).show();
		} else {
			Password = set_password_edit.getText().toString();
			result = true;
		}
		return result;
	}

	static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.title_back_layout:
			finish();

			break;
		// 获取验证码
		case R.id.get_code_button:
			// While a countdown runs the click does nothing. Otherwise a phone that fails
			// isCellphone shows a toast and leaves the timer idle.
			if(!isClickButton){
				Phone = forget_phone_et.getText().toString().trim();
				boolean flag = StringUtil.isCellphone(Phone);
				if (flag == false) {
					alertToast(R.string.please_put_correct_phone);
				} else {
					//获取验证码倒计时60S
					isClickButton=true;
					// The lock, the timer and the greyed background are applied before the code
					// request is sent. They stay until the countdown ends, even when the request
					// reports an error, so a second click cannot send another request in the
					// meantime.
					timer.startTimerDelay(0, 1000, WAITTIME);
					get_code_button.setBackgroundResource(R.drawable.mine_order_normal_nonactivated_1);
					GETCODEFLAG = MineHttpProtocol.getMsgCode(this, Phone, "100001602",0, this);
				}
			}
			break;
		// 提交按钮
		case R.id.submit_btn:
			sendData();
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// StatUtil is told of every resume and pause of this screen.
		StatUtil.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
}
