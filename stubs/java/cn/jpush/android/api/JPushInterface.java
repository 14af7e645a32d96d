/* Stand-in for the JPush SDK (not served here): no push service is reached. init and setDebugMode
   only record their state; setAlias records the alias and answers success (code 0) on the main
   thread. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static volatile boolean debugMode;
	private static volatile boolean initialized;
	private static volatile String alias;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	public static void init(Context context) {
		initialized = true;
		if (debugMode) {
			Log.d(TAG, "init");
		}
	}

	/** Sets the alias; the callback, if any, gets (0, alias, null) on the main thread. */
	public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
		alias = newAlias;
		if (debugMode) {
			Log.d(TAG, "setAlias " + newAlias + (initialized ? "" : " (before init)"));
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, newAlias, null);
				}
			});
		}
	}
}
