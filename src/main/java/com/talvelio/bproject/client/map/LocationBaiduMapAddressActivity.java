/*
 * Lets the user pick a place on a Baidu map and hands the chosen address and coordinates back to
 * the calling activity. Callers start it through actionActivity, optionally passing a city, area,
 * address and point, which init reads before it sets up the map and a location client. The first
 * location fix centres the map and then uses the caller's point, geocodes the caller's address, or
 * reverse-geocodes the device position. Map taps, the address search and both geocoder callbacks
 * all overwrite the shared clickPoint, initLat, initLng and address fields, and finishActivity
 * returns whatever they last held.
 */
package com.talvelio.bproject.client.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.util.StringUtil;

/**
 * The activity is its own geocoder result listener and click listener, so initListeners must run
 * after init has created mSearch and found the views.
 */
public class LocationBaiduMapAddressActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener {
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private TextView addressTxt;
	private Button addressBtn;
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	private GeoCoder mSearch = null;
	private FrameLayout map_back;
	/**
	 * Only a fix that arrives while this is true recentres the map and starts a geocode; later
	 * fixes only move the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set by the locate button so that the next first fix ignores the caller's point and address
	 * and uses the device position.
	 */
	private boolean locateOwn = false;// 定位按钮请求显示自己的位置
	private ImageView poslocation_bt;
	private BaiduLocationUtil blUtil;
	private LatLng clickPoint; // 显示单个对象的经纬度
	private String address;
	private Button btBack;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private LatLng mCurrenPoint;// 我的位置

	private String province;// 选中的省
	
	private EditText address_text;

	private BitmapDescriptor mBD;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Start of the 20 second window the locate button checks before it reuses mCurrenPoint.
	 */
	private long currentTime;
	
	public static final String INIT_ADDRESS_STRING = "INIT_ADDRESS_STRING";
	public static final String INIT_CITY_STRING = "INIT_CITY_STRING";
	public static final String INIT_AREA_STRING = "INIT_AREA_STRING";
	public static final String INIT_LNG = "INIT_LNG";
	public static final String INIT_LAT = "INIT_LAT";
	
	/**
	 * These start as the caller's values but are overwritten by every selection, so at finish they
	 * hold the chosen result; a coordinate of 0 means no point.
	 */
	private String initAddress = "";
	private String initCity = "";
	private String initArea = "";
	private double initLng = 0;
	private double initLat = 0;
	
	/**
	 * Opens the picker with no initial values; the result arrives in the caller's onActivityResult
	 * under requestCode.
	 */
	public static void actionActivity(Activity fromActivity,int requestCode) {
		Intent i = new Intent(fromActivity, LocationBaiduMapAddressActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivityForResult(i, requestCode);
	}
	
	/**
	 * Passes initial values; only positive lng and lat are later treated as a real point, and a
	 * missing city falls back to a default.
	 */
	public static void actionActivity(Activity fromActivity,String city,String area,String address,double lng,double lat,int requestCode) {
		Intent i = new Intent(fromActivity, LocationBaiduMapAddressActivity.class);
		i.putExtra(INIT_CITY_STRING, city);
		i.putExtra(INIT_ADDRESS_STRING, address);
		i.putExtra(INIT_AREA_STRING, area);
		i.putExtra(INIT_LNG, lng);
		i.putExtra(INIT_LAT, lat);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivityForResult(i, requestCode);
	}
	
	
	@Override
	public void setContentView() {

		// The Baidu SDK has to be initialised before the layout containing the MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map_set_address);
	}

	@Override
	public void init() {
		
		initAddress = getIntent().getStringExtra(INIT_ADDRESS_STRING);
		initCity = getIntent().getStringExtra(INIT_CITY_STRING);
		initArea = getIntent().getStringExtra(INIT_AREA_STRING);
		// getDoubleExtra yields 0 when the extra is absent, which the first-fix logic reads as no
		// initial point.
		initLng = getIntent().getDoubleExtra(INIT_LNG,0);
		initLat = getIntent().getDoubleExtra(INIT_LAT,0);
		
		// initCity is also the city used for every forward geocode, including the typed search.
		if(StringUtil.isEmpty(initCity)){
			initCity = getResources().getString(R.string.map_default_city_gz);
		}

		// 初始化地图
		mMapView = (MapView) this.findViewById(R.id.bmapView);
		addressTxt = (TextView) this.findViewById(R.id.add_address_txt);
		addressBtn = (Button) this.findViewById(R.id.btn_add_address);
		mSearch = GeoCoder.newInstance();
		poslocation_bt = (ImageView) this.findViewById(R.id.poslocation_bt);
		if (mMapView != null) {
			mMapView.showZoomControls(false);
			mMapView.showScaleControl(false);
			mBaiduMap = mMapView.getMap();
			if (mBaiduMap != null) {// 设置地图缩放级别
				MapStatus mMapStatus = new MapStatus.Builder().zoom(17f)
						.build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
			}
		}

		// Posted to the main looper, so the time is recorded after init returns.
		runOnUIThread(new Runnable() {
			public void run() {
				currentTime = System.currentTimeMillis();
			}
		});

		address_text = (EditText) findViewById(R.id.address_text);
		btBack = (Button) findViewById(R.id.btBack_setting);
		MyLocationConfiguration config = new MyLocationConfiguration(
				mCurrentMode, true, null);
		mBaiduMap.setMyLocationConfigeration(config);
		mBaiduMap.setMyLocationEnabled(true);
		map_back = (FrameLayout) this.findViewById(R.id.map_back);
		// 定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; each one updates the location dot through myListener.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void initListeners() {
		addressBtn.setOnClickListener(this);
		btBack.setOnClickListener(this);
		mSearch.setOnGetGeoCodeResultListener(this);
		poslocation_bt.setOnClickListener(this);
		map_back.setOnClickListener(this);
		// Returning false leaves the map's default marker handling in place after the address text
		// is refreshed.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				showDialog(address);
				return false;
			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			/**
			 * 地图单击事件回调函数
			 * 
			 * @param latlng
			 *            点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng latlng) {
				// 重新绘制点
				clearOverlay();
				// A tap replaces the single marker and records the point at once; the address
				// follows asynchronously in onGetReverseGeoCodeResult.
				drawOverlay(latlng, R.drawable.map_address);
				clickPoint = latlng;
				initLat = clickPoint.latitude;
				initLng = clickPoint.longitude;
				// 拿到地址进行反解析进行经纬度查询
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(latlng));
			}
		});
		// 长按地图的监听
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			/**
			 * 地图长按事件监听回调函数
			 * 
			 * @param latlng
			 *            长按的地理坐标
			 */
			@Override
			public void onMapLongClick(LatLng latlng) {
				// 重新绘制点
				clearOverlay();
				// A long press behaves exactly like a tap.
				drawOverlay(latlng, R.drawable.map_address);
				clickPoint = latlng;
				initLat = clickPoint.latitude;
				initLng = clickPoint.longitude;
				// 拿到地址进行反解析进行经纬度查询
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(latlng));
			}
		});
	}

	@Override
	public void start() {

	}


	/**
	 * 定位sdk
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				// After onDestroy sets mMapView to null, fixes that still arrive are dropped here.
				return;
			}
			// The direction is fixed at 100 whatever the fix reports.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 设置方向
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// The flag is copied and cleared so that one press of the locate button affects
				// only one first fix.
				boolean ownPosition = locateOwn;
				locateOwn = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				clearOverlay();
				drawOverlay(ll, R.drawable.map_address);
				
				// 加载地图中心店。定位自己的位置
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				
				// 有初始经纬度时以其为地图中心
				if(!ownPosition && initLng > 0 && initLat > 0){
					ll = new LatLng(initLat, initLng);
					clearOverlay();
					drawOverlay(ll, R.drawable.map_address);
					clickPoint = ll;
					initLat = clickPoint.latitude;
					initLng = clickPoint.longitude;
					u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}else if(!ownPosition){
					// Geocodes the caller's address within initCity; the reply lands in
					// onGetGeoCodeResult, which places the marker and centres the map.
					if(!StringUtil.isEmpty(initAddress)){
						mSearch.geocode(new GeoCodeOption().city(initCity).address(initAddress));
					}else if(!StringUtil.isEmpty(initCity)){
						if(!StringUtil.isEmpty(initArea)){
						}
					}
				}
				// 拿到地址进行反解析进行经纬度查询: the device's own position after the locate button,
				// else the caller's point when one was passed, else the device's own position unless
				// the caller's address is being geocoded, so that this reply cannot replace the
				// caller's point.
				if(ownPosition || (initLng > 0 && initLat > 0) || StringUtil.isEmpty(initAddress)){
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void showDialog(String message) {
		// An empty or null message leaves the previous text shown.
		if (!StringUtil.isEmpty(message)) {
			addressTxt.setText(message);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {// 正向编码回调
		// On failure the marker and selection from before are kept and only a toast is shown.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, R.string.map_not_find_your_location,
					Toast.LENGTH_LONG).show();
			return;
		}

		// A successful forward geocode replaces the selection in the same way a map tap does, but
		// also centres the map at zoom 17.
		clearOverlay();
		// 重新绘制点
		drawOverlay(result.getLocation(),R.drawable.map_address);
		clickPoint = result.getLocation();
		initLat = clickPoint.latitude;
		initLng = clickPoint.longitude;
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(result.getLocation()).zoom(17f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		// 地址
		address = result.getAddress();
		showDialog(address);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {// 反向编码回调
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, R.string.map_not_find_your_location,
					Toast.LENGTH_LONG).show();
			return;
		}

		// A reply without a location or address detail is treated as a failure, so the selection
		// fields stay unchanged.
		if (result.getLocation() == null || result.getAddressDetail() == null) {
			Toast.makeText(this, R.string.map_not_find_your_location,
					Toast.LENGTH_LONG).show();
			return;
		}

		clickPoint = result.getLocation();
		initLat = clickPoint.latitude;
		initLng = clickPoint.longitude;
		// 地址
		address = result.getAddressDetail().district
				+ result.getAddressDetail().street
				+ result.getAddressDetail().streetNumber;
		showDialog(address);
	}

	@SuppressWarnings("unused")
	private void drawOverlay(LatLng latlng,int id) {
		// mBD always holds the icon of the most recently drawn marker.
		mBD = BitmapDescriptorFactory.fromResource(id);
		OverlayOptions oOption = new MarkerOptions().position(latlng).icon(mBD)
				.zIndex(9).draggable(false);
		if (mBaiduMap != null) {
			mBaiduMap.addOverlay(oOption);
		}
	}

	/**
	 * Asks BaiduLocationUtil for a position; its reply comes to BdLocationListener.
	 */
	private void posLocation() {

		// 获取定位类实例
		blUtil = BaiduLocationUtil.getInstance(getApplicationContext());
		blUtil.startBaiduListener(new BdLocationListener(), 2);
	}

	class BdLocationListener implements BaiduLocationUtil.BaiduCallBack {

		@Override
		public void updateBaidu(int locType, int locationLatitude,
				int locationLongitude, String address, String city) {
			LocationBaiduMapAddressActivity.this.address = address;// 我的位置
			// The integer coordinates are divided by 1E6, so 23123456 becomes 23.123456.
			mCurrenPoint = new LatLng(locationLatitude * 1.0 / 1E6,
					locationLongitude * 1.0 / 1E6);

			setPosLocation(mCurrenPoint);
		}
	}

	/** 将地图中心移动到指定位置 */
	public void setPosLocation(LatLng mCurrenPoint) {
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newLatLng(mCurrenPoint));
	}
	  
	/* 清除覆盖物 */
	public void clearOverlay() {
		// Any exception from clearing the map is swallowed, so callers can redraw without
		// guarding.
		try {
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}
		} catch (Exception e) {
		}
	}

	public void changeSelectAddress() {
		runOnUIThread(new Runnable() {
			public void run() {
				showDialog(address);
			}
		});
	}

	private void runOnUIThread(Runnable runnable) {
		if (runnable == null || mHandler == null) {
			return;
		}
		mHandler.post(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back:
			this.finish();
			break;
		case R.id.btBack_setting:// 根据地址编写经纬度设置中心点
			// Geocodes the typed text within initCity; the result is handled by onGetGeoCodeResult
			// like the caller's address.
			mSearch.geocode(new GeoCodeOption().city(initCity).address(
					address_text.getText().toString()));

			break;
		case R.id.poslocation_bt:
			// Re-arming both flags makes the next fix from mLocClient recentre on the device and
			// reverse-geocode it.
			isFirstLoc = true;
			locateOwn = true;
			// Within 20 seconds of currentTime, and once BdLocationListener has set mCurrenPoint,
			// the map recentres on it immediately.
			if (System.currentTimeMillis() - currentTime > 20 * 1000) {
				currentTime = System.currentTimeMillis();
				runOnUIThread(new Runnable() {
					public void run() {
					}
				});
			} else if (mCurrenPoint != null) {
				setPosLocation(mCurrenPoint);
			}
			break;
		case R.id.btn_add_address:
			finishActivity();
			break;

		}
	}

	@Override
	protected void onPause() {// 生命周期监听
		// The MapView has to receive the activity's lifecycle calls to pause and resume its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {// 生命周期监听
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {// 生命周期监听
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	};

	protected void finishActivity(){
		// "lat" and "lng" are 0 when nothing was chosen and no point was passed, and "address"
		// stays null until a geocode succeeds or BdLocationListener sets it.
		Intent intent = new Intent();
		intent.putExtra("address", address);
		intent.putExtra("lat", initLat);
		intent.putExtra("lng", initLng);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
}
