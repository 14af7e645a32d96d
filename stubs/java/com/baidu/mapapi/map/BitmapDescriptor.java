/* Stand-in for the Baidu map SDK (not served here): an icon image for markers. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图标描述。Holds a bitmap, or a drawable resource id decoded on first use.
 */
public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;
	private boolean recycled;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	/** The icon bitmap, decoding the resource with the given context if needed; null if none. */
	synchronized Bitmap getBitmap(Context context) {
		if (recycled) {
			return null;
		}
		if (bitmap == null && resId != 0 && context != null) {
			try {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		if (bitmap != null && bitmap.isRecycled()) {
			return null;
		}
		return bitmap;
	}

	/** Frees the bitmap. Markers still using this icon are drawn without it afterwards. */
	public synchronized void recycle() {
		recycled = true;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
