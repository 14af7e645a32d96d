/*
 * Lets the user choose a delivery address and returns it to the caller through finishActivity as
 * addressInfoId, address text, and lat and lng strings. Three sources feed it: a row of the
 * saved-address list loaded by reqData, the current position from BaiduLocationUtil, or a point
 * picked on the map under request code 101. Only a saved row keeps its addressInfoId; the location
 * and map choices reset it to 0. The list request answers through onGeneralSuccess, which fills
 * myAddress and posts GET_SUCCESS so the handler can switch between the list and the empty layout.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.ChooseAddressAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.Address;
import com.talvelio.bproject.client.bean.apiParamBean.search.DeleteAddressInfoParam;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.map.LocationBaiduMapAddressActivity;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址页面
 */
public class ChangeAddressActivity extends BaseActivity implements
		View.OnClickListener, HttpCallBack {
	public static final String ADDRESS_INFO = "ADDRESS_INFO";
	private BaseActivity mActivity;
	private List<Address> myAddress;
	private ChooseAddressAdapter addressAdapter;
	/**
	 * Read from the MY_REQUEST_CODE extra; it stays -1 when the screen is opened by the
	 * one-argument actionActivity.
	 */
	private int myRequestCode = -1;
	private LinearLayout locationLayout;
	private LinearLayout getLoationLay;

	private ListView address_list;
	/**
	 * Id of the address to return. It starts as the caller's current id, is handed to the adapter,
	 * and becomes 0 for a point that is not from the saved list.
	 */
	private int addressInfoId = 0;
	private GlobalVal gv;
	private TextView title_name;
	private ImageView title_add_button;
	private boolean isFlag;

	private final int GET_SUCCESS = 1;
	private final int ADD_ADDRESS_SUCCESS = 2;
	private final int UPDATE_ADDRESS_SUCCESS = 3;

	private BaiduLocationUtil mBaiduLocationutil;
	private RelativeLayout mEmptyLayout;
	private ISearchApi mSearchApi;
	/**
	 * Coordinates are kept as strings because finishActivity returns them as string extras.
	 */
	private String mLat;
	private String mLng;
	/**
	 * Only read in this class, as the map picker's starting point.
	 */
	private double Lat = 0;
	private double Lng = 0;
	private String address;

	/**
	 * Starts without a result; CLEAR_TOP removes any activities above an existing instance.
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, ChangeAddressActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	/**
	 * Starts for a result under requestCode and passes the currently selected address id.
	 */
	public static void actionActivity(Activity fromActivity, int requestCode,
			int addressInfoId) {
		Intent i = new Intent(fromActivity, ChangeAddressActivity.class);
		i.putExtra("MY_REQUEST_CODE", requestCode);
		i.putExtra("addressInfoId", addressInfoId);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivityForResult(i, requestCode);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.change_address);
	}

	@Override
	public void init() {
		mActivity = this;
		mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
		mSearchApi = ApiFactory.getSearchInstance(mActivity);
		myRequestCode = getIntent().getIntExtra("MY_REQUEST_CODE", -1);
		addressInfoId = getIntent().getIntExtra("addressInfoId", 0);
		reqData();
		myAddress = new ArrayList<Address>();
		address_list = (ListView) findViewById(R.id.change_address_list);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.change_address_list_empty_layout);
		locationLayout = (LinearLayout) findViewById(R.id.location_lay);
		getLoationLay = (LinearLayout) findViewById(R.id.get_location_lay);
		// The adapter shares myAddress, so the list fills in place and the handler's
		// notifyDataSetChanged refreshes it.
		addressAdapter = new ChooseAddressAdapter(getLayoutInflater(), myAddress,
				addressInfoId);
		address_list.setAdapter(addressAdapter);
		title_add_button = (ImageView) findViewById(R.id.title_add_button);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("切换地址");
		title_add_button.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		getLoationLay.setOnClickListener(this);
		address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				address = myAddress.get(position).getAddress();
				// A zero or negative coordinate on either axis returns both as "0.0", the same
				// form getLocation treats as having no fix.
				if (myAddress.get(position).getLat() <= 0
						|| myAddress.get(position).getLng() <= 0) {
					mLat="0.0";
					mLng="0.0";
				} else {
					mLat = myAddress.get(position).getLat() + "";
					mLng = myAddress.get(position).getLng() + "";
				}
				addressInfoId = myAddress.get(position).getAddressInfoId();
				// List choices pass true to setLocation, as map picks do, while the
				// current-location path passes false.
				AppApplication.setLocation(mActivity, true);
				finishActivity();
			}
		});
	}

	@Override
	public void start() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.location_lay:
			getLocation(true);
			break;
		case R.id.get_location_lay:
			LocationBaiduMapAddressActivity.actionActivity(mActivity, "", "", "",
					Lng, Lat, 101);
			break;
		case R.id.title_back_layout:
			finish();
			break;
		}
	}

	private void delAddress(String addressId) {

		// The loading indicator spans the request. On success the list is reloaded with reqData;
		// on error the server message is shown as a toast.
		DeleteAddressInfoParam dlp = new DeleteAddressInfoParam();
		dlp.setAddressId(addressId);
		mSearchApi.deleteAddressInfo(dlp, String.class, new BaseCallBack() {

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
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}

			@Override
			public void onComplete(Object obj) {
				alertToast(rString(R.string.delete_address_success));
				reqData();

			}
		});
	}

	public void reqData() {
		// Fetches only when a user id exists and the app reports a login; otherwise no request is
		// made and no loading is shown.
		if (!GlobalVal.getGlobalVal(this).getUserId().isEmpty()
				&& AppApplication.isLogin(mActivity)) {
			showLoading();
			MineHttpProtocol.getAddress(this, GlobalVal.getGlobalVal(this)
					.getUserId(), 0, this);
		}
	}

	@Override
	public void onGeneralSuccess(String result, long flag) {
		closeLoading();
		// Converts the response into Address objects in myAddress, then lets the handler update
		// the views on the main thread.
		CommonFunction.ToList(result, myAddress, Address.class);
		handler.sendEmptyMessage(GET_SUCCESS);
	}

	@Override
	public void onGeneralError(String e, long flag) {
		closeLoading();
		LogUtil.d("addresslist", "error  " + e);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				// A map pick is not a saved address, so the id is reset to 0, and the doubles are
				// stored as strings such as "30.5".
				addressInfoId = 0;
				address = data.getStringExtra("address");
				mLat = data.getDoubleExtra("lat", 0.0) + "";
				mLng = data.getDoubleExtra("lng", 0.0) + "";
				AppApplication.setLocation(mActivity, true);
				finishActivity();
				break;
			}
		}
	}

	/**
	 * 发送handler
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SUCCESS:// 地址列表请求成功
				// An empty list shows the empty layout and hides the list; otherwise the reverse.
				if (myAddress.size() > 0) {
					mEmptyLayout.setVisibility(View.GONE);
					address_list.setVisibility(View.VISIBLE);
				} else {
					// 如果列表没有数据，显示空数据布局
					mEmptyLayout.setVisibility(View.VISIBLE);
					address_list.setVisibility(View.GONE);

				}
				addressAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}

	/**
	 * Each path that picks an address ends here, returning the four values with RESULT_OK.
	 */
	protected void finishActivity() {
		Intent intent = new Intent();
		intent.putExtra("addressInfoId", addressInfoId);
		intent.putExtra("address", address);
		intent.putExtra("lat", mLat);
		intent.putExtra("lng", mLng);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * isGet is true only from the location_lay click in this class. When it is false, the callback
	 * updates mLat and mLng silently and never finishes the screen.
	 */
	public void getLocation(final boolean isGet) {
		mBaiduLocationutil.startBaiduListener2(
				new BaiduLocationUtil.BaiduCallBack2() {
					@Override
					public void updateBaidu2(int type, int lat, int lng,
							String province, String city, String area,
							String street, String streetNum) {
						if (isGet) {
							closeLoading();
						}
						// The callback gives micro-degrees as ints, so dividing by 1e6 yields
						// degrees; for example, 39915000 becomes "39.915". A value of 0 becomes
						// "0.0", which is treated as a failed location.
						mLng = lng / 1e6 + "";
						mLat = lat / 1e6 + "";
						if (mLng.equals("0.0") || mLat.equals("0.0")) {
							if (isGet) {
								alertToast(rString(R.string.location_failure));
							}
						} else {
							if (isGet) {
								addressInfoId = 0;
								// The address text is the area, street and street number joined
								// with no separator.
								address = area + street + streetNum;
								AppApplication
										.setLocation(mActivity, false);
								finishActivity();
							}
						}
					}
				}, 0);
	}
}
