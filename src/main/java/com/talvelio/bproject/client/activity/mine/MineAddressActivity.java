/*
 * Lists the user's saved delivery addresses and works in two modes chosen by the MY_REQUEST_CODE
 * extra. Opened with a request code, tapping an address returns it to the caller under
 * ADDRESS_INFO; opened without one, tapping opens AddAddress to edit it. Long-pressing asks for
 * confirmation and then deletes through the search API. MineHttpProtocol.getAddress loads the list
 * into myAddress, and a Handler message updates visibility and the adapter. The list reloads after
 * a delete or when AddAddress returns RESULT_OK.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.AddressAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.Address;
import com.talvelio.bproject.client.bean.apiParamBean.search.DeleteAddressInfoParam;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.view.DialogManager;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class MineAddressActivity extends BaseActivity implements HttpCallBack,
		View.OnClickListener {
	
	/**
	 * Extra key under which the chosen Address is returned in picker mode.
	 */
	public static final String ADDRESS_INFO = "ADDRESS_INFO";
	/**
	 * Backing list shared with addressAdapter; onGeneralSuccess writes into it and the click
	 * handlers read from it by position.
	 */
	private List<Address> myAddress;
	private AddressAdapter addressAdapter;
	private ListView address_list;
	private RelativeLayout mEmptyLayout;
	private DialogManager dManager;
	private GlobalVal gv;
	private ImageView title_add_button;
	private TextView title_name;
	private BaseActivity mActivity;
	private ISearchApi mSearchApi;
	/**
	 * -1 means management mode; any other value, passed by the two-argument actionActivity,
	 * switches to picker mode.
	 */
	private int myRequestCode=-1;

	
	public static void actionActivity(Activity fromActivity)
	{
		Intent i = new Intent(fromActivity,MineAddressActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}
	public static void actionActivity(Activity fromActivity,int requestCode)
	{
		Intent i = new Intent(fromActivity,MineAddressActivity.class);
		i.putExtra("MY_REQUEST_CODE", requestCode);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Started for result so the picked address reaches the caller's onActivityResult.
		fromActivity.startActivityForResult(i, requestCode);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.mine_address);
	}

	@Override
	public void init() {
		mActivity = this;
		mSearchApi = ApiFactory.getSearchInstance(mActivity);
		myRequestCode=getIntent().getIntExtra("MY_REQUEST_CODE", -1);
		// 请求地址列表
		reqData();
		// 显示我的收货地址
		myAddress = new ArrayList<Address>();
		address_list = (ListView) findViewById(R.id.address_list);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.address_list_empty_layout);
		addressAdapter = new AddressAdapter(this.getLayoutInflater(),
				myAddress);
		address_list.setAdapter(addressAdapter);
		
		title_add_button = (ImageView) findViewById(R.id.title_add_button);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.mine_address);
		// Picker mode replaces the title with a "select address" label.
		if (myRequestCode!=-1) {
			title_name.setText("选择地址");
		}
		title_add_button.setVisibility(View.VISIBLE);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		title_add_button.setOnClickListener(this);
		findViewById(R.id.address_add_bt).setOnClickListener(this);
		if (myRequestCode!=-1) {
			address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent();
					intent.putExtra(ADDRESS_INFO, myAddress.get(position));
					// -1 equals Activity.RESULT_OK, the code a caller checks before reading
					// ADDRESS_INFO.
					setResult(-1,intent);
					finish();
				}
			});
		}else {
			address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped address is handed to AddAddress through a static call before it
					// starts; the add buttons pass null instead.
					AddAddress.appendAddress(myAddress.get(position));
					Intent intent = new Intent();
					intent.setClass(MineAddressActivity.this, AddAddress.class);
					startActivityForResult(intent, UPDATE_ADDRESS_SUCCESS);
				}
			});
		}
		
		address_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The numeric id becomes a String for the delete request; returning true consumes
				// the long press so the item click does not also fire.
				showDelDialog(myAddress.get(position).getAddressInfoId()+"");
				return true;
			}
		});
	}

	/**
	 * A new DialogManager is built for each long press; only the right button deletes, while the
	 * left button and back just close the dialog.
	 */
	private void showDelDialog(final String addressId) {
		dManager = new DialogManager(mActivity);
		dManager.initDialog(0, new DialogInterface() {
			@Override
			public void clickLeftBtn() {
				dManager.cancelDialog();
			}

			@Override
			public void clickRightBtn() {
				// The delete request is sent before the dialog is closed; its result arrives later
				// in delAddress's callback.
				delAddress(addressId);
				dManager.cancelDialog();
			}

			@Override
			public void back() {
				dManager.cancelDialog();
			}
		});
		dManager.setContent(rString(R.string.confrim_delete_address));
		dManager.setLeftBtnString(rString(R.string.negative));
		dManager.setRightBtnString(rString(R.string.positive));
		dManager.showDialog();
	}

	@Override
	public void start() {

	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_add_button:
		case R.id.address_add_bt:
			AddAddress.appendAddress(null);
			intent.setClass(this, AddAddress.class);
			startActivityForResult(intent, ADD_ADDRESS_SUCCESS);
			break;
		}

	}
	/***
	 * Description: 删除地址
	 * 
	 ***/
	private void delAddress(String addressId) {
		DeleteAddressInfoParam dlp = new DeleteAddressInfoParam();
		dlp.setAddressId(addressId);
		mSearchApi.deleteAddressInfo(dlp, String.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			};
			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
			}

			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}

			@Override
			public void onComplete(Object obj) {
				// After a successful delete the whole list is fetched again rather than removing
				// the item locally.
				alertToast(rString(R.string.delete_address_success));
				reqData();
			}
		});
	}

	public void reqData() {
		// This activity is passed as the HttpCallBack, so the response arrives in onGeneralSuccess
		// or onGeneralError.
		MineHttpProtocol.getAddress(this, GlobalVal.getGlobalVal(this).getUserId(), 0, this);
	}

	/**
	 * GET_SUCCESS is a Handler message code; the other two are request codes for starting
	 * AddAddress.
	 */
	private final int GET_SUCCESS = 1;
	private final int ADD_ADDRESS_SUCCESS = 2;
	private final int UPDATE_ADDRESS_SUCCESS = 3;

	@Override
	public void onGeneralSuccess(String result, long flag) {
		// Parses the response into myAddress, then posts GET_SUCCESS so the view changes run in
		// the handler.
		CommonFunction.ToList(result, myAddress, Address.class);
		handler.sendEmptyMessage(GET_SUCCESS);
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages run on
	 * that thread's looper. An empty list shows mEmptyLayout and hides the list, a non-empty one
	 * does the reverse, and the adapter is notified in both cases.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (GET_SUCCESS == msg.what) {
				if (myAddress.size() > 0) {

					mEmptyLayout.setVisibility(View.GONE);
					address_list.setVisibility(View.VISIBLE);
				} else {

					mEmptyLayout.setVisibility(View.VISIBLE);
					address_list.setVisibility(View.GONE);
				}
				addressAdapter.notifyDataSetChanged();

			}

		};

	};

	@Override
	public void onGeneralError(String error, long flag) {
		// Load errors are only logged; the list and empty layout keep their previous state.
		LogUtil.d("addresslist", "error  " +error );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any child activity returning RESULT_OK triggers a reload.
		if (resultCode == Activity.RESULT_OK) {
			reqData();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Matched by the StatUtil.onPause call in onPause.
		StatUtil.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
	
	

}
