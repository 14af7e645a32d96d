/*
 * Wraps one shared Baidu LocationClient in a process-wide singleton that serves two one-shot
 * location requests. Path 1, started by startBaiduListener, reports coordinates in micro-degrees
 * with a joined address string to BaiduCallBack, saves the fix to the "oldLatLng" preferences and
 * starts a periodic re-location timer. Path 2, started by startBaiduListener2, reports address
 * parts to BaiduCallBack2, or an empty result after a 20 s timeout. Callbacks queue while a
 * request is pending. All queued callbacks get the same result and the queue is then cleared. Each
 * path's remove method stops the client only if the other path has no listener.
 */
package com.talvelio.bproject.client.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BaiduLocationUtil implements BDLocationListener {
	/**
	 * Set to null by delInstance, so the next getInstance builds a new client and option set.
	 */
	private static volatile BaiduLocationUtil mBaiduLocationUtil;
	private Context mContext;
	private List<BaiduCallBack> callBacks;
	private List<BaiduCallBack2> callBacks2;
	private MyLocationListenner locCationListenner;
	private MyLocationListenner2 locCationListenner2;
	private BaiduCallBack mBaiduCallBack;
	private LocationClient client;
	private LocationClientOption option;
	private Timer timer;
	private LightTimer timeout2;
	private final String TAG = BaiduLocationUtil.class.getName() + "";//log标志
	private boolean isListener = false;
	private boolean isListener2 = false;
	private boolean mIsFirst = false; // 是否第一次得到有效信息
	private boolean mIsFirst2 = false; // 是否第一次得到有效信息

	private BaiduLocationUtil(Context context) {
		mContext = context;
		client = new LocationClient(context); // 实例化LocationClient类
		option = new LocationClientOption();
		// 设置定位模式为高精度模式
		// Hight_Accuracy    高精度；  Battery_Saving  低功耗模式；  Device_Sensors 仅使用设备；
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		option.setOpenGps(true);
		// Fixes are requested in the bd09ll coordinate system, so all saved and reported
		// coordinates are in it.
		option.setCoorType("bd09ll"); // 设置坐标类型

		option.setScanSpan(0); // 单次定位

		callBacks = new ArrayList<BaiduCallBack>();
		callBacks2 = new ArrayList<BaiduCallBack2>();
	}

	/**
	 * Created from the first context passed; later contexts are ignored until delInstance.
	 */
	public static BaiduLocationUtil getInstance(Context context) {
		if (mBaiduLocationUtil == null) {
			mBaiduLocationUtil = new BaiduLocationUtil(context);
		}
		return mBaiduLocationUtil;
	}

	public void delInstance(){
		setmBaiduLocationUtil(null);
	}

	public static void setmBaiduLocationUtil(BaiduLocationUtil mBaiduLocationUtil) {
		BaiduLocationUtil.mBaiduLocationUtil = mBaiduLocationUtil;
	}

	public void startBaiduListener2(BaiduCallBack2 baiduCallBack, int type) {
		if (!mIsFirst2)
			option.setAddrType("all");
		else if (type == 1)
			option.setAddrType("all");
		else
			option.setAddrType("");
		// 设置有地址信息，默认没地址信息
		//这里写all才得到地址
		option.setAddrType("all");
		// Options are applied on every call, even when a request is already pending.
		client.setLocOption(option);
		// The callback is queued before the pending check, so a caller arriving during a request
		// joins it and receives the same result.
		setCallBack2(baiduCallBack);
		try {
			LogUtil.d(TAG + "startBaiduListener", "isListener2:"+isListener2);
			synchronized (this) {
				// Only the first caller registers a listener. removeLister2 first clears any stale
				// timeout and listener.
				if (!isListener2) {
					removeLister2();
					isListener2 = true;
					locCationListenner2 = new MyLocationListenner2();
					// 注册监听
					client.registerLocationListener(locCationListenner2);
					client.start();
					// 超时后以空结果回调
					timeout2 = new LightTimer() {
						@Override
						public void run(LightTimer timer) {
							// Fires once, unless a fix or a new request stopped it first through
							// removeLister2, so each callback fires once.
							update2(0, 0, 0, "", "", "", "", "");
						}
					};
					// After 20000 ms with no fix, every queued callback gets type 0, zero
					// coordinates and empty strings.
					timeout2.startTimerDelay(20000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startBaiduListener(BaiduCallBack baiduCallBack, int type) {

		if (!mIsFirst)
			option.setAddrType("all");
		else if (type == 1)
			option.setAddrType("all");
		else
			option.setAddrType("");
		// 设置有地址信息，默认没地址信息
		//这里写all才得到地址
		option.setAddrType("all");
		client.setLocOption(option);
		setCallBack(baiduCallBack);
		try {
			LogUtil.d(TAG + "startBaiduListener", "isListener:"+isListener);
			synchronized (this) {
				if (!isListener) {
					// Same pattern as path 2: only the first caller registers, after clearing any
					// earlier listener.
					removeLister();
					isListener = true;
					locCationListenner = new MyLocationListenner();
					// 注册监听
					client.registerLocationListener(locCationListenner);
					client.start();
					// 定时重新定位并保存坐标
					new LightTimer() {
						@Override
						public void run(LightTimer timer) {
							option.setAddrType("all");
							client.setLocOption(option);
							client.registerLocationListener(BaiduLocationUtil.this);
							client.start();
						}
					}.startTimerDelay(30000, 300000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void update(int type, int lat, int lng, String address,
			String simpleAddress) {
		// The listener is removed, and the client stopped unless the other path is pending, before
		// callbacks run. The list is cleared afterwards, so each callback receives one result.
		removeLister();
		if (callBacks != null && callBacks.size() > 0) {
			for (BaiduCallBack c : callBacks) {
				if (c != null)
					c.updateBaidu(type, lat, lng, address, simpleAddress);
			}
		} else {
			return;
		}
		callBacks.clear();
	}
	
	private void update2(int type, int lat, int lng, String province, String city,
						String area, String street, String streetNum) {
		removeLister2();
		if (callBacks2 != null && callBacks2.size() > 0) {
			for (BaiduCallBack2 c : callBacks2) {
				if (c != null)
					c.updateBaidu2(type, lat, lng, province, city, area, street, streetNum);
			}
		} else {
			return;
		}
		callBacks2.clear();
	}

	/*
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtil.d("dlocation","onReceiveLocation:"+location.getAddrStr());
			// Default result of ",,," and "" with type 0, used when path 1 was already finished
			// before this fix arrived.
			String address = ",,,";
			String simpleAddress = "";
			if (locCationListenner == null) {
				update(0, 0, 0, address, simpleAddress);
			} else {
				LogUtil.d("dlocation", "type:" + location.getProvince());
				// Degrees are scaled by 1E6 and truncated, e.g. 39.9151239 becomes 39915123.
				int lat = (int) (location.getLatitude() * 1E6);
				int lng = (int) (location.getLongitude() * 1E6);
				LogUtil.d("addrStr",
						"type:" + location.getLatitude() + " "
								+ location.getLongitude());
				// 如果获得地址则拼接地址信息
				if (!CommonFunction.isEmptyOrNullStr(location.getAddrStr())) {
					mIsFirst = true;
					// Joins the parts as comma, province, comma, city, comma, then district,
					// street and number with no separators. Province A, city B, district C, street
					// D and number 5 give ",A,B,CD5".
					address = "," + location.getProvince() + ","
							+ location.getCity() + "," + location.getDistrict()
							+ location.getStreet()
							+ location.getStreetNumber();
					simpleAddress = location.getCity();
				}

				LogUtil.d("type", "type:" + location.getLocType());

				// type is 1 unless both coordinates are zero.
				int type = 1;
				if (lat == 0 && lng == 0) {
					type = 0;
				}
				// The fix is saved even when type is 0, storing zeros.
				saveOldLatLng(lng, lat);
				update(type, lat, lng, address, simpleAddress);
			}
		}
	}
	
	/*
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner2 implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, so the 20 s timeout is the only answer in that case.
			if (location != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				int lat = (int) (location.getLatitude() * 1E6);
				int lng = (int) (location.getLongitude() * 1E6);
				String address = "";
				String simpleAddress = "";
				// 如果获得地址则拼接地址信息
				if (!CommonFunction.isEmptyOrNullStr(location.getAddrStr())) {
					mIsFirst2 = true;
					address = "," + location.getProvince() + ","
							+ location.getCity() + "," + location.getDistrict()
							+ location.getStreet()
							+ location.getStreetNumber();
					simpleAddress = location.getCity();
				}

				LogUtil.d("type", "type:" + location.getLocType());

				int type = 1;
				if (lat == 0 && lng == 0) {
					type = 0;
				}
				// Path 2 passes province, city, district, street and number separately rather than
				// the joined string.
				update2(type, lat, lng, location.getProvince(), location.getCity(),
						location.getDistrict(), location.getStreet(), location.getStreetNumber());
				
			}
		}

	}

	public interface BaiduCallBack {
		public void updateBaidu(int type, int lat, int lng, String address,
				String simpleAddress);
	}
	
	public interface BaiduCallBack2 {
		public void updateBaidu2( int type, int lat, int lng, String province,
				 						String city, String area, String street, String streetNum);
	}

	public void removeLister() {
		try {
			if (locCationListenner != null) {
				client.unRegisterLocationListener(locCationListenner);
				locCationListenner = null;
			}

			// The client keeps running while path 2 still has a listener waiting.
			if (client != null && client.isStarted() && locCationListenner2 == null)
				client.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isListener = false;
	}
	
	public void removeLister2() {
		try {
			// Cancelling the timeout keeps a real fix from being followed by a second, empty
			// callback.
			if (timeout2 != null)
				timeout2.stop();
			if (locCationListenner2 != null) {
				client.unRegisterLocationListener(locCationListenner2);
				locCationListenner2 = null;
			}

			if (client != null && client.isStarted() && locCationListenner == null)
				client.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isListener2 = false;
	}

	public void setCallBack(BaiduCallBack baiduCallBack) {
		callBacks.add(baiduCallBack);
	}
	
	public void setCallBack2(BaiduCallBack2 baiduCallBack) {
		callBacks2.add(baiduCallBack);
	}

	/**
	 * Returns {lat, lng} in micro-degrees, or zeros if nothing was saved. saveOldLatLng takes
	 * longitude first, but this array puts latitude first.
	 */
	public static int[] getOldLatLng(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"oldLatLng", Context.MODE_PRIVATE);
		int lng = preferences.getInt("longitude", 0);
		int lat = preferences.getInt("latitude", 0);
		int latlng[] = { lat, lng };
		return latlng;
	}

	public static long getTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"oldLatLng", Context.MODE_PRIVATE);
		// Epoch milliseconds of the last save, or 0 if none.
		long time = preferences.getLong("time", 0);
		return time;
	}

	public void saveOldLatLng(int lng, int lat) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"oldLatLng", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("longitude", lng);
		editor.putInt("latitude", lat);
		editor.putLong("time", System.currentTimeMillis());
		// commit() writes synchronously, so getOldLatLng reads the new values right after.
		editor.commit();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Unregisters itself on the first fix, so each timer run saves at most one fix. A fix with
		// either coordinate zero is discarded, unlike path 1, which treats only both zero as
		// invalid.
		client.unRegisterLocationListener(this);
		int lat = (int) (location.getLatitude() * 1E6);
		int lng = (int) (location.getLongitude() * 1E6);
		if (lat == 0 || lng == 0) {
			return;
		} else {
			saveOldLatLng(lng, lat);
		}
	}
}
