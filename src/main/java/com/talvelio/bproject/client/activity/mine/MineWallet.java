/*
 * Wallet screen that shows the user's bonus amount and opens the cash coupon list or the
 * membership card list. The wallet request goes out in setContentView with this activity as the
 * HTTP callback. onGeneralSuccess parses the JSON answer into walletMap and posts GETSUCCESS to
 * the handler, which writes the Bonus value into bonus_amount. Both list entries open
 * WalletListView, with a type extra of 1 for coupons or 2 for cards.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.util.JsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;

import java.util.Map;

/**
 * 我的钱包主界面
 *
 */
public class MineWallet extends BaseActivity implements View.OnClickListener, HttpCallBack {

	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, MineWallet.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	private TextView title_name, bonus_amount;
	/**
	 * Parsed wallet answer; written in onGeneralSuccess and read by the handler on GETSUCCESS.
	 */
	private Map<String, Object> walletMap;
	/**
	 * Message code meaning a wallet answer has been parsed.
	 */
	private final int GETSUCCESS = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.mine_wallet);
		MineHttpProtocol.GetUserWallet(this, this);
	}

	@Override
	public void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.mine_wallet);
		
		bonus_amount = (TextView) findViewById(R.id.bonus_amount);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		findViewById(R.id.cashcoupon_ly).setOnClickListener(this);
		findViewById(R.id.vipcard_ly).setOnClickListener(this);
	}

	@Override
	public void start() {
	}

	@Override
	public void onClick(View view) {
		// The intent is built on every click, but only the two list entries start it; the back
		// case finishes the activity instead.
		Intent intent = new Intent();
		intent.setClass(this, WalletListView.class);
		switch (view.getId()) {
		case R.id.title_back_layout:
			this.finish();
			break;
		case R.id.cashcoupon_ly://现金券
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.vipcard_ly://会员卡
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onGeneralSuccess(String result, long flag) 
	{
		walletMap = JsonUtil.jsonToMap(result);
		LogUtil.d("resultMap", walletMap.toString());
		// The text view is updated through the handler rather than here, so the UI change runs on
		// the handler's thread.
		handler.sendEmptyMessage(GETSUCCESS);
	}

	@Override
	public void onGeneralError(String e, long flag) 
	{
		
	}
	
	/**
	 * Created as a field of the activity with no looper argument, so it is bound to the thread
	 * that creates the activity.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSUCCESS:
				// Shows the Bonus entry of the parsed map by its string form.
				bonus_amount.setText(walletMap.get("Bonus").toString()+"");
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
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
}
