/* Stand-in for the Baidu map SDK (not served here): creates BitmapDescriptor icons. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/**
	 * Icon from a drawable resource. It is decoded now when SDKInitializer has a context, otherwise
	 * when a MapView first draws it.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		BitmapDescriptor descriptor = new BitmapDescriptor(null, resId);
		descriptor.getBitmap(SDKInitializer.getContext());
		return descriptor;
	}

	/** Icon from a bitmap; a copy is kept, so the caller may recycle its bitmap. */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
		return new BitmapDescriptor(copy != null ? copy : bitmap, 0);
	}
}
