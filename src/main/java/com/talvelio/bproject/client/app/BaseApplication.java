/*
 * Gives the app one place for startup and shutdown work and leaves the real steps to a subclass.
 * mVersionCode is static, so other code can read it without holding the application instance.
 * mAppName, mNetWorkState and mDownloadPath are only declared here and are left for the subclass
 * hooks to fill.
 */
package com.talvelio.bproject.client.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Base of the application class. onCreate reads the version code from the package info and then
 * runs the hooks in order: initEnv, initDb, fillTabs. exitApp is called from onTerminate.
 */
public abstract class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";

	/**
	 * versionCode of the installed package; AppUpgradeManager compares it with latest.xml.
	 */
	public static int mVersionCode;

	/** 应用名, also the folder name on the SD card (set in initEnv) */
	public String mAppName;

	/** 网络状态 when the app started (0 = no network) */
	public int mNetWorkState;

	/** 下载目录, relative to the external storage root, e.g. "/name/download/" */
	public String mDownloadPath;

	@Override
	public void onCreate() {
		super.onCreate();
		// If the package lookup fails, mVersionCode stays 0 and startup still goes on to the
		// hooks.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "package info not found", e);
		}
		initEnv();
		// initDb runs after initEnv and before fillTabs; a subclass that moves work between hooks
		// must keep that order in mind.
		initDb();
		fillTabs();
	}

	@Override
	public void onTerminate() {
		// exitApp runs before the superclass shutdown, so the subclass still sees a live
		// application.
		exitApp(this);
		super.onTerminate();
	}

	/** 初始化环境: folders, network state */
	public abstract void initEnv();

	public abstract void fillTabs();

	/** 初始化数据库 */
	public abstract void initDb();

	/** 退出应用 */
	public abstract void exitApp(Context context);
}
