/*
 * Makes a gray copy of a bitmap by drawing it through a saturation-0 color matrix filter onto a
 * new bitmap of the same size.
 */
package com.talvelio.bproject.client.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片处理。
 */
public class ImageHandlerUtil {

	private ImageHandlerUtil() {
	}

	/**
	 * 生成灰度图（饱和度为 0 的副本，用于打烊店铺的头像）；原图不变。null 得到 null。
	 */
	public static Bitmap toGrayscale(Bitmap source) {
		if (source == null) {
			return null;
		}
		// ARGB_8888 keeps the alpha channel, so transparent parts of the source stay transparent
		// in the copy.
		Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(source, 0, 0, paint);
		return gray;
	}
}
