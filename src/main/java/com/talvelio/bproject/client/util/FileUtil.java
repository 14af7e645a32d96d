/*
 * Resolves an image Uri returned by the gallery to a file path: file URIs directly, any other
 * scheme by querying the DATA column through the activity's content resolver.
 */
package com.talvelio.bproject.client.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具。
 */
public class FileUtil {

	private static final String TAG = LogUtil.makeLogTag("BProject.client", FileUtil.class);

	private FileUtil() {
	}

	/**
	 * 图库返回的图片 Uri 对应的文件绝对路径。
	 * file:// Uri 直接取其路径；content:// Uri 查询媒体库的 DATA 列。取不到时为 null。
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, projection, null, null, null);
			// Only the first row is read; an empty cursor, or a missing DATA column that gives
			// index -1, ends in null.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getAbsoluteImagePath " + uri + ": " + e);
		} finally {
			// Runs on every path, including the early return with a value.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
