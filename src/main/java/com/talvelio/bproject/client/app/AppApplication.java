/*
 * Holds the process-wide state for the client app. onCreate starts crash handling, the map and
 * speech SDKs and, outside test mode, crash reporting, then records the screen size once. initEnv
 * is an override of the base class: it prepares the download, scan and album folders on external
 * storage and sets the saved flag last. The rest is a set of flags (home page, order, connection,
 * location, login), hot words and a cookie. Each has instance accessors plus static helpers that
 * take an Activity, Service or Context, fetch this object from it and cast it.
 */
package com.talvelio.bproject.client.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.NetworkUtil;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import org.apache.http.cookie.Cookie;

public class AppApplication extends BaseApplication {

	public final static String PROJECT_NAME = "BProject.client";
	

	/**
	 * Built once from the project name and this class, and shared by every log call here.
	 */
	private static final String TAG = LogUtil.makeLogTag(PROJECT_NAME, AppApplication.class);

	private boolean isHomePageActivity = false;
	private boolean isOrderActivity = false;
	/**
	 * Starts true, unlike the other flags, so isConnect reports connected until setConnect changes
	 * it.
	 */
	private boolean isConnect = true;
	private boolean isAppApplicationSave = false;
	private boolean isLocation = false;
	private boolean isLogin = false;
	private Cookie cookie;
	private String hotwords;
	
	/**
	 * Filled once in onCreate from the start-up display metrics and never updated here, so a later
	 * rotation does not change these values.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	
	public Cookie getCookie() {
		return cookie;
	}

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}
    
    /**
     * The cast throws ClassCastException if the activity's Application object is not an
     * AppApplication.
     */
    public static AppApplication getInstance(Activity activity) {
        AppApplication install = (AppApplication) activity.getApplication();
        return install;
    }
    
    /**
     * Goes through getApplicationContext rather than getApplication, so any Context can be passed,
     * not only an Activity.
     */
    public static AppApplication getInstance(Context context) {
    	AppApplication install = (AppApplication)context.getApplicationContext();
        return install;
    }
    
    public AppApplication() {
    	LogUtil.d(TAG,"openDebugMode ====================");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext()); 
		
		// The speech SDK receives its id as an "appid=" key-value string built from the app_id
		// string resource.
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
		// Crash reporting is set up only when Domain.isTestMode is false, and with APP_MODE set to
		// "live" that is every run.
		if (!Domain.isTestMode()) {
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics(); 
		mScreenWidth = dm.widthPixels;  
		mScreenHeight = dm.heightPixels;
	}

	@Override
	public void initEnv() {
		LogUtil.d(TAG, "initEnv");
		mAppName       = "guoyuzhangkong";
        // The network state is read only here, into the inherited field, and this class never
        // refreshes it.
        mNetWorkState  = NetworkUtil.getNetworkState(this);
        
        // For example, with an external root of /sdcard the download folder becomes /sdcard + "/"
        // + app name + "/download/".
        mDownloadPath = "/" + mAppName + "/download/";
        // When storage is not mounted nothing is created, and mDownloadDataDir keeps its old
        // value, which is null if it was never set.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	File f = new File(Environment.getExternalStorageDirectory().getPath() + mDownloadPath);
            if (!f.exists()) {
                // The static path is recorded only if mkdirs succeeds, and a failed create leaves
                // it unchanged.
                if (f.mkdirs()) {
                    mDownloadDataDir = f.getAbsolutePath();
                    LogUtil.d(TAG, "download folder create success");
                }
            } else {
                mDownloadDataDir = f.getAbsolutePath();
                LogUtil.d(TAG, "download folder is exist");
            }
        }
        
        // The scan folder takes the same steps as the download folder. mScanPath is static, so
        // this instance method overwrites the shared value.
        mScanPath = "/" + mAppName + "/scan/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = new File(Environment.getExternalStorageDirectory().getPath() + mScanPath);
            if (!f.exists()) {
                if (f.mkdirs()) {
                    mScanDataDir = f.getAbsolutePath();
                    LogUtil.d(TAG, "scan folder create success");
                }
            } else {
                mScanDataDir = f.getAbsolutePath();
                LogUtil.d(TAG, "scan folder is exist");
            }
        }
        
        // Called only to create the album folder, and the returned File is dropped. Unlike the two
        // folders above, this runs without checking that storage is mounted.
        getAlbumDir();
        
        // Set last, so isAppApplicationSave reads true only after initEnv has run to its end.
        setAppApplicationSave(true);
	}

	/**
	 * Static, so the whole process sees the paths from the last initEnv. They stay null until
	 * initEnv finds storage mounted and the folder present or created.
	 */
	public static String mDownloadDataDir;
    public static String mScanDataDir;
    public static String mScanPath;
	
	@Override
	public void fillTabs() {
		LogUtil.d(TAG, "fillTabs");
		
	}

	@Override
	public void initDb() {
		LogUtil.d(TAG, "initDb");
		
	}

	@Override
	public void exitApp(Context context) {
		LogUtil.d(TAG, "exitApp");
		
	}
	
	@Override
    public void onLowMemory() {
        // The image cache is cleared before super.onLowMemory passes the event on.
        clearCache(getApplicationContext());
        super.onLowMemory();
    }
    
    /**
     * Builds a new BitmapUtils on the given context and asks it to clear its cache. Being static,
     * it can be called without an instance.
     */
    public static void clearCache(Context context) {
        final BitmapUtils xBitmapUtils = new BitmapUtils(context);
        xBitmapUtils.clearCache();
    }

    public boolean isAppApplicationSave() {
		return isAppApplicationSave;
	}

	/**
	 * Private, so only initEnv can set this flag.
	 */
	private void setAppApplicationSave(boolean isAppApplicationSave) {
		this.isAppApplicationSave = isAppApplicationSave;
	}
	
	public boolean isHomePageActivity() {
		return isHomePageActivity;
	}

	public void setHomePageActivity(boolean isHomePageActivity) {
		this.isHomePageActivity = isHomePageActivity;
	}
	
	/**
	 * Returns false when the activity has no application, and otherwise the stored flag. The other
	 * static readers below follow the same null rule.
	 */
	public static boolean isHomePage(Activity activity){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		boolean isHomePage = false;
		if (null!=appApplication) {
			isHomePage = appApplication.isHomePageActivity();
		}

		return isHomePage;
	}
	
	public static boolean isHomePage(Service service){
		AppApplication appApplication = (AppApplication) service.getApplication();
		boolean isHomePage = false;
		if (null!=appApplication) {
			isHomePage = appApplication.isHomePageActivity();
		}
		return isHomePage;
	}

	/**
	 * Does nothing when the application is null, and the other static setters do the same.
	 */
	public static void setHomePage(Activity activity,boolean isHome){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		if(null!=appApplication){
			appApplication.setHomePageActivity(isHome);
		}
	}
	
	public boolean isOrderActivity() {
		return isOrderActivity;
	}

	public void setOrderActivity(boolean isOrderActivity) {
		this.isOrderActivity = isOrderActivity;
	}

	public static boolean isOrder(Service service){
		AppApplication appApplication = (AppApplication) service.getApplication();
		boolean isOrder = false;
		if (null!=appApplication) {
			isOrder = appApplication.isOrderActivity();
		}
		return isOrder;
	}
	
	public static boolean isOrder(Activity activity){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		boolean isOrder = false;
		if (null!=appApplication) {
			isOrder = appApplication.isOrderActivity();
		}
		return isOrder;
	}

	public static void setOrder(Activity activity,boolean isOrder){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		if(null!=appApplication){
			appApplication.setOrderActivity(isOrder);
		}
	}
	
	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	/**
	 * False comes back for a null application, but a live instance that was never set returns
	 * true, the field's starting value.
	 */
	public static boolean isConnect(Activity activity){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		boolean isConnect = false;
		if (null!=appApplication) {
			isConnect = appApplication.isConnect();
		}
		return isConnect;
	}
	
	public static void setConnect(Activity activity,boolean isConnect){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		if(null!=appApplication){
			appApplication.setConnect(isConnect);
		}
	}

	public boolean isLocation() {
		return isLocation;
	}

	public void setLocation(boolean isLocation) {
		this.isLocation = isLocation;
	}
	
	public static boolean isLocation(Activity activity){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		boolean isLocation = false;
		if (null!=appApplication) {
			isLocation = appApplication.isLocation();
		}
		return isLocation;
	}
	
	public static void setLocation(Activity activity,boolean isLocation){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		if(null!=appApplication){
			appApplication.setLocation(isLocation);
		}
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public static boolean isLogin(Activity activity){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		boolean isLogin = false;
		if (null!=appApplication) {
			isLogin = appApplication.isLogin();
		}
		return isLogin;
	}
	
	/**
	 * Uses getApplicationContext, so a Service or any other Context can call it.
	 */
	public static boolean isLogin(Context activity){
		AppApplication appApplication = (AppApplication) activity.getApplicationContext();
		boolean isLogin = false;
		if (null!=appApplication) {
			isLogin = appApplication.isLogin();
		}
		return isLogin;
	}
	
	public static void setLogin(Context activity,boolean isLogin){
		AppApplication appApplication = (AppApplication) activity.getApplicationContext();
		if(null!=appApplication){
			appApplication.setLogin(isLogin);
		}
	}
	
	public static void setLogin(Activity activity,boolean isLogin){
		AppApplication appApplication = (AppApplication) activity.getApplication();
		if(null!=appApplication){
			appApplication.setLogin(isLogin);
		}
	}

	/**
	 * Both values are 0 until onCreate has run.
	 */
	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public String getHotwords() {
		return hotwords;
	}

	public void setHotwords(String hotwords) {
		this.hotwords = hotwords;
	}

	/**
	 * Returns "" only when the application is null. An instance whose hot words were never set
	 * returns null, so callers can get either value.
	 */
	public static String getHotwords(Context activity){
		AppApplication appApplication = (AppApplication) activity.getApplicationContext();
		String tempString = "";
		if (null!=appApplication) {
			tempString = appApplication.getHotwords();
		}
		return tempString;
	}
	
	public static void setHotwords(Context activity,String hotwords){
		AppApplication appApplication = (AppApplication) activity.getApplicationContext();
		if(null!=appApplication){
			appApplication.setHotwords(hotwords);
		}
	}
	
    /**
     * Creates the folder under the external storage root if it is missing. The mkdirs result is
     * not checked, so the returned File may not exist.
     */
    public static File getAlbumDir() {
    	File dir = new File(Environment.getExternalStorageDirectory(), getAlbumName());

		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return dir;
	}
    
    public static  String getAlbumName() {
		return "guoyu";
	}
}
