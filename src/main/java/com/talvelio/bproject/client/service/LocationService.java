/*
 * Requests a location fix through BaiduLocationUtil each time the service is started and caches
 * the result in AppPreferences. onStart calls getLocation, which registers a callback that turns
 * the integer coordinates into decimal strings. On success the callback stores the address parts,
 * coordinates and fix type; when either coordinate is zero it shows a failure toast and leaves the
 * previously stored values in place. onDestroy releases the location helper, and LocalBinder lets
 * a bound client reach the running instance.
 */
package com.talvelio.bproject.client.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.LogUtil;

/**
 * 定位服务
 *
 */
public class LocationService extends Service {

    private final static String TAG = LogUtil.makeLogTag("BProject.client", LocationService.class);

    //百度定位
    private BaiduLocationUtil mBaiduLocationutil;

    //经度
    private String mLng = "0";
    //纬度
    private String mLat = "0";

    private final IBinder mBinder = new LocalBinder();

    private AppPreferences pref;

    private Context context = this;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public static void actionService(Activity activity) {
        Intent i = new Intent(activity, LocationService.class);
        activity.startService(i);
    }

    public static void stopService(Activity activity) {
        Intent i = new Intent(activity, LocationService.class);
        activity.stopService(i);
    }

    public static void actionService(Context context, Service fromService) {
        Intent i = new Intent(context, LocationService.class);
        fromService.startService(i);
    }

    public static void stopService(Context context, Service fromService) {
        Intent i = new Intent(context, LocationService.class);
        fromService.stopService(i);
    }

    public static void actionServiceByContext(Context context) {
        Intent i = new Intent(context, LocationService.class);
        context.startService(i);
    }

    public static void stopServiceByContext(Context context) {
        Intent i = new Intent(context, LocationService.class);
        context.stopService(i);
    }

    public static void reStartService(Activity activity) {
        stopService(activity);
        actionService(activity);
    }

    public static void reStartServiceByContext(Context context) {
        stopServiceByContext(context);
        actionServiceByContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate()");
    }

    /**
     * Service's default onStartCommand calls this, so every startService call, including a
     * repeated one, starts another location request.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.d(TAG, "onCreate()");
        getLocation();
    }

    public void getLocation() {
        // Created before the listener is registered, because the callback both reads it and writes
        // to it.
        pref = new AppPreferences(context);
        LogUtil.d(TAG, "getLocation()");
        mBaiduLocationutil = BaiduLocationUtil.getInstance(getBaseContext());
        mBaiduLocationutil.startBaiduListener2(new BaiduLocationUtil.BaiduCallBack2() {

            @Override
            public void updateBaidu2(int type, int lat, int lng,
                                     String province, String city, String area,
                                     String street, String streetNum) {
                // The integers are divided by 1,000,000 and turned into strings: 2500000 gives
                // "2.5", and 0 gives "0.0".
                mLng = (lng / 1000000d) + "";
                mLat = (lat / 1000000d) + "";
                // A zero in either coordinate counts as a failure; the location stored by the last
                // success is then kept and only logged.
                if (mLng.equals("0.0") || mLat.equals("0.0") || mLat == null || mLng == null) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.location_failure), Toast.LENGTH_LONG).show();
                    LogUtil.i("定位失败，取自本地存的定位信息", "城市：" + pref.getString("province", "") + "  省份：" + pref.getString("area", ""));
                } else {
                    pref.putString("province", province);
                    pref.putString("area", area);
                    pref.putString("city", city);
                    pref.putString("street", street);
                    pref.putString("streetNumber", streetNum);
                    // The key is written with a leading space, " longitude", so any reader must
                    // use that exact string.
                    pref.putString(" longitude", mLng);
                    pref.putString("latitude", mLat);
                    pref.putInt("locType", type);
                    LogUtil.i("定位成功，最新的定位信息", "城市：" + city + "  省份：" + province + "  地区：" + area + "   街道：" + street + "   门牌号：" + streetNum + "  经度：" + mLng + "  纬度：" + mLat);
                }
            }
        }, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is set only once getLocation has run, so it may still be null here; when set,
        // delInstance is called on it at teardown.
        if (mBaiduLocationutil != null)
            mBaiduLocationutil.delInstance();
    }

    /**
     * Returned by onBind; a bound client calls getService to reach this instance.
     */
    public class LocalBinder extends Binder {
        public LocationService getService() {
            LogUtil.d(TAG, "getService");
            return LocationService.this;
        }
    }
}
