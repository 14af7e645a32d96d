/* Stand-in for the Tencent Bugly SDK (not served here): no crash reports are sent. The calls record
   their state; postCatchedException writes the exception to the log. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	private static final String TAG = "CrashReport";
	private static volatile String appId;
	private static volatile String userId;
	private static volatile boolean debug;

	private CrashReport() {
	}

	/**
	 * The context and strategy are ignored here. Bugly's initCrashReport applies the strategy's
	 * settings and starts capturing crashes.
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
		CrashReport.appId = appId;
		CrashReport.debug = isDebug;
	}

	public static void setUserId(String userId) {
		CrashReport.userId = userId;
	}

	/** Logs an exception the app caught and wants reported. */
	public static void postCatchedException(Throwable throwable) {
		Log.w(TAG, "caught exception (app " + appId + ", user " + userId + ")", throwable);
	}

	/** 上报策略. */
	public static class UserStrategy {
		private final Context context;

		public UserStrategy(Context context) {
			this.context = context;
		}
	}
}
