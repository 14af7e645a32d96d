/*
 * Account-security screen that shows the stored login name after passing it through
 * CommonFunction.CoverPhone. Taps on its rows open AccountUpdate with a MyLoadState extra naming
 * which change flow to run. The HttpCallBack methods are left empty, and onResume and onPause
 * forward to StatUtil.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.StatUtil;

public class MineAccountActity extends BaseActivity implements
		View.OnClickListener, HttpCallBack {
	
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, MineAccountActity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}
	
	
	private TextView title_name;
	private TextView phoneTv;
	@Override
	public void setContentView() {
		setContentView(R.layout.mine_account);
	}

	@Override
	public void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.account_security);
		phoneTv= (TextView) findViewById(R.id.phone);
		// The login name kept in GlobalVal is what gets displayed as the phone number.
		String phoneStr=GlobalVal.getGlobalVal(this).getLoginName();
		phoneTv.setText(CommonFunction.CoverPhone(phoneStr));
	}

	@Override
	public void initListeners() {
		this.findViewById(R.id.title_back_layout).setOnClickListener(this);
		this.findViewById(R.id.loginPw_ly).setOnClickListener(this);
		this.findViewById(R.id.changPhone_ly).setOnClickListener(this);
	}

	@Override
	public void start() {

	}

	@Override
	public void onClick(View view) {
		// One intent aimed at AccountUpdate is built on every click, but only the row cases start
		// it, each after setting MyLoadState to its MessageID value.
		Intent intent = new Intent();
		intent.setClass(this, AccountUpdate.class);
		switch (view.getId()) {
			case R.id.title_back_layout:
				finish();
				break;
			case R.id.loginPw_ly://登录密码
				// AccountUpdate receives the MessageID constant under the "MyLoadState" key and
				// decides from it which screen to show.
				intent.putExtra("MyLoadState",
						MessageID.CHANGEPASSWORD);
				startActivity(intent);
				break;
			case R.id.payPW_ly://支付密码
				intent.putExtra("MyLoadState",
						MessageID.CHANGEPAYPASSWORD);
				startActivity(intent);
				break;
			case R.id.changPhone_ly://更换手机号
				intent.putExtra("MyLoadState",
						MessageID.CHANGEBINDINGMOBILE);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onGeneralSuccess(String result, long flag) {
		
	}


	@Override
	public void onGeneralError(String error, long flag) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Matched by the StatUtil.onPause call in onPause, so each resume report has a closing
		// pause report.
		StatUtil.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}	
	
	
	
}
