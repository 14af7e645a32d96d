/* Stand-in for the zxing Android app's bitmap luminance source (its Android classes are not served
   here; zxing core is): the grey levels of an android Bitmap for zxing's binarizers. */
package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Reads the top-left width x height pixels of the bitmap once and keeps their luminance, one byte
 * per pixel (0 black .. 255 white), from Y = 0.299 R + 0.587 G + 0.114 B. Transparent pixels count
 * as white.
 */
public final class BitmapLuminanceSource extends LuminanceSource {
	private final byte[] luminances;

	public BitmapLuminanceSource(Bitmap bitmap, int width, int height) {
		super(width, height);
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int argb = pixels[i];
			int a = (argb >>> 24) & 0xFF;
			int r = (argb >> 16) & 0xFF;
			int g = (argb >> 8) & 0xFF;
			int b = argb & 0xFF;
			int y = (306 * r + 601 * g + 117 * b + 512) >> 10;
			if (a < 0xFF) {
				// Blend over white.
				y = (y * a + 255 * (255 - a)) / 255;
			}
			luminances[i] = (byte) Math.min(255, y);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		return luminances;
	}
}
