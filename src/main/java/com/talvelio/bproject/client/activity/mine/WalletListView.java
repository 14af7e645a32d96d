/*
 * Shows a list screen for the wallet whose title is chosen from the launching intent's type extra;
 * the adapter is built in init and attached to the list in start.
 */
package com.talvelio.bproject.client.activity.mine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.WalletAdapter;
import com.talvelio.bproject.client.util.StatUtil;

/**
 * 钱包列表：代金券或会员卡
 *
 */
public class WalletListView extends BaseActivity implements View.OnClickListener{
	private TextView title_name;
	private int type = 0;
	private ListView list;
	private WalletAdapter myAdapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.common_list_view);
	}

	@Override
	public void init() {
		// Type 1 and type 2 pick the two wallet titles. A missing extra gives 0, and 0 or any
		// other value keeps the layout's own title.
		type = getIntent().getIntExtra("type",0);
		list = (ListView) findViewById(R.id.list);
		title_name = (TextView) findViewById(R.id.title_name);
		if(type==1){
			title_name.setText(R.string.mine_wallet_cashcoupon);
		}else if(type==2){
			title_name.setText(R.string.mine_wallet_vipcard);
		}
		// The adapter is created with null as its second argument and is attached to the list only
		// in start.
		myAdapter = new WalletAdapter(getLayoutInflater(),null);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
	}

	@Override
	public void start() {
		list.setAdapter(myAdapter);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		}
	}
	
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
}
