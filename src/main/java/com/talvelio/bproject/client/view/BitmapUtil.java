/*
 * Each helper handles one step of preparing a picture. ratio decodes a file at reduced size, and
 * transBitmap scales to exact dimensions. compressBitmap turns a bitmap into JPEG bytes under a
 * size bound, and the saveImage overloads write a bitmap or bytes to disk. The helpers share no
 * state.
 */
package com.talvelio.bproject.client.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for picture uploads: decoding a file at a reduced size, scaling, JPEG
 * compression to a size limit and saving.
 */
public class BitmapUtil {

	private BitmapUtil() {
	}

	/**
	 * Decodes the picture file at path, subsampled so that it is not much larger than
	 * width x height (a power-of-two reduction keeping the aspect ratio).
	 *
	 * @return the bitmap, or null when the file cannot be decoded or memory runs out
	 */
	public static Bitmap ratio(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			if (width > 0 && height > 0) {
				// The sample size doubles while another halving would still reach the target on
				// either side. For 4000x3000 to 1000x800 it goes 1, 2, 4 and stops, since 4000/8 =
				// 500 and 3000/8 = 375, giving 1000x750.
				while (options.outWidth / (sampleSize * 2) >= width
						|| options.outHeight / (sampleSize * 2) >= height) {
					sampleSize *= 2;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			// RGB_565 uses two bytes per pixel and has no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Scales bitmap to width x height.
	 *
	 * @param filter        smooth the scaled picture
	 * @param recycleSource recycle bitmap when a new one was made
	 * @return the scaled bitmap; bitmap itself when it already has that size or a size is not
	 *         positive
	 */
	public static Bitmap transBitmap(Bitmap bitmap, int width, int height, boolean filter,
			boolean recycleSource) {
		if (bitmap == null || width <= 0 || height <= 0
				|| (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
		// createScaledBitmap can return the source itself, so the source is recycled only when a
		// separate copy exists.
		if (recycleSource && scaled != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * JPEG-compresses bitmap, lowering the quality step by step until the data is at most maxKb
	 * kilobytes (or the lowest quality is reached).
	 */
	public static byte[] compressBitmap(Bitmap bitmap, long maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// At most ten encodings, at qualities 100 down to 10. If quality 10 is still over maxKb,
		// those bytes are returned anyway; a maxKb of 0 or less always ends at quality 10.
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			// Drops the previous attempt's bytes before the next encoding.
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * Saves bitmap as a JPEG file (its folder is created if needed).
	 */
	public static void saveImage(Bitmap bitmap, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// An existing file is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100, so unlike compressBitmap's output the file size is not limited.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Writes data to the file name in dir (created if needed), replacing it.
	 */
	public static void saveImage(byte[] data, File dir, String name) throws IOException {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
	}
}
