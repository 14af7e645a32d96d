/*
 * Builds "prefix.ClassName" log tags and passes messages to android.util.Log, with a null tag
 * replaced by "" and a null message by "null".
 */
package com.talvelio.bproject.client.util;

import android.util.Log;

/**
 * 日志工具：统一的日志标签与输出。
 */
public class LogUtil {

	private LogUtil() {
	}

	/**
	 * 生成日志标签，形如 "BProject.client.HomePageActivity"。
	 *
	 * @param prefix 标签前缀（项目名）
	 * @param cls    使用该标签的类
	 */
	public static String makeLogTag(String prefix, Class<?> cls) {
		// A null class gives an empty name, so ("BProject.client", null) gives "BProject.client.";
		// an empty prefix gives the simple name alone.
		String name = cls == null ? "" : cls.getSimpleName();
		if (prefix == null || prefix.length() == 0) {
			return name;
		}
		return prefix + "." + name;
	}

	public static void d(String tag, String msg) {
		Log.d(tag(tag), text(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag(tag), text(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag(tag), text(msg));
	}

	// android.util.Log rejects a null message, so nulls are printed as "null".
	private static String text(String msg) {
		return String.valueOf(msg);
	}

	private static String tag(String tag) {
		return tag == null ? "" : tag;
	}
}
