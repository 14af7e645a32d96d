/* Stand-in for the xUtils 2 library (not served here): the callback of BitmapUtils.display. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Both methods run on the main thread. When a callback is given, BitmapUtils does not touch the
 * view itself: showing the bitmap (or a fallback) is up to onLoadCompleted / onLoadFailed. Neither
 * is called if the same view was given another display request before this one finished.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	/**
	 * The library's class also has overridable hooks such as onPreLoad, onLoadStarted and
	 * onLoading, absent here.
	 */
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** drawable is the configured load-failed image; none can be configured here, so it is null. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
