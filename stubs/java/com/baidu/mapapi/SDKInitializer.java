/* Stand-in for the Baidu map SDK (not served here): keeps the application context for the map classes. */
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图SDK初始化。The stand-in needs no key or engine; it only remembers the application context,
 * which BitmapDescriptorFactory uses to decode resources.
 */
public class SDKInitializer {
	private static volatile Context sContext;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return sContext;
	}
}
