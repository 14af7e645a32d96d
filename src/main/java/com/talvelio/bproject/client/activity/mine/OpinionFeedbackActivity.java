/*
 * Feedback form that sends the user's typed opinion through the user API. A text watcher keeps the
 * send button enabled only while the trimmed text is non-empty. The flag field blocks a second
 * send while a request is in flight. On success it thanks the user with a toast and closes; on
 * error it shows the returned message and stays open. Views are bound by xUtils injection in init,
 * so init must run before initListeners uses them.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.apiParamBean.user.SendDataParam;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 * 
 */
public class OpinionFeedbackActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = LogUtil.makeLogTag("BProject.client", OpinionFeedbackActivity.class);
	/**
	 * Field named like its interface type; set in init from ApiFactory and used by sendData.
	 */
	IUserApi IUserApi;
	
	@ViewInject(R.id.title_back_layout)
	private FrameLayout tvLeftBt;
	@ViewInject(R.id.title_name)
	private TextView tvMiddle;
	@ViewInject(R.id.btSend_setting)
	private Button btSend;
	@ViewInject(R.id.give_us_lay)
	private RelativeLayout give_us_lay;
	@ViewInject(R.id.etOpinion_settting)
	private EditText etOpinion;

	private BaseActivity mActivity;
	private GlobalVal gv;
	
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, OpinionFeedbackActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_layout:
			this.finish();
			break;
		case R.id.btSend_setting:
			// Ignores taps while a feedback request is running; the callback sets flag in onStart
			// and clears it in onFinal.
			if(!flag)
			{
				sendData();
			}
			break;
		}
	}
	
	private void sendData(){

		SendDataParam sendDataParam = new SendDataParam();
		// The inner class instance has to be created through an outer SendDataParam, which then
		// carries it as its request.
		SendDataParam.SendRequestData sendRequestData = sendDataParam.new SendRequestData();
		sendRequestData.setTitle("");
		// Title and picture list are sent empty; only the trimmed text from the field goes in as
		// content.
		sendRequestData.setPictureList("");
		sendRequestData.setUserType(100000801);
		sendRequestData.setContent(etOpinion.getText().toString().trim());
		sendDataParam.setRequest(sendRequestData);
		
		IUserApi.feedBack(sendDataParam, Boolean.class, new BaseCallBack(){
			@Override
			public void onStart() {
				super.onStart();
				// Set when the call starts, so further taps on send are ignored until onFinal
				// clears it.
				flag = true;
				showLoading();
			}

			@Override
			public void onFinal() {
				super.onFinal();
				flag = false;
				closeLoading();
			}

			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}

			@Override
			public void onComplete(Object obj) {
				alertToast(rString(R.string.thanks_your_advice));
				// Closes the form after a successful send; on error the typed text stays for
				// another try.
				finish();
			}
		});
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_opinion_feed_back);
	}

	@Override
	public void init() {
		mActivity = this;
		gv = GlobalVal.getGlobalVal(mActivity);
		// Fills the @ViewInject fields; every view access below depends on this having run first.
		ViewUtils.inject(mActivity);
		tvLeftBt.setVisibility(View.VISIBLE);
		tvMiddle.setText(rString(R.string.feedback_advice));
		// Stays disabled until the watcher sees non-blank text; for example, typing only spaces
		// keeps it off.
		btSend.setEnabled(false);
		IUserApi = ApiFactory.getUserInstance(mActivity);
	}

	@Override
	public void initListeners() {
		tvLeftBt.setOnClickListener(this);
		etOpinion.addTextChangedListener(new inEditTextWatcher());
		btSend.setOnClickListener(this);
	}

	@Override
	public void start() {
	
	}
	

	class inEditTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable txt) {
			isActivated();
		}

		/**
		 * Checks the whole field again after every edit, trimmed, so text made only of whitespace
		 * leaves send disabled.
		 */
		private void isActivated() {
			String opinion = etOpinion.getText().toString().trim();
			if (opinion.length() != 0) {
				btSend.setEnabled(true);
			} else {
				btSend.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		StatUtil.onResume(this);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		StatUtil.onPause(this);	
	}
	
	/**
	 * True while a feedback request is in flight.
	 */
	boolean flag = false;
}
