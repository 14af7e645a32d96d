/*
 * Formats the current time, or a time some days back, as "yyyy-MM-dd HH:mm:ss" text, and reads the
 * last saved location coordinates from app preferences as strings.
 */
package com.talvelio.bproject.client.util;

import android.content.Context;

import com.talvelio.bproject.client.pref.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具，及最近一次定位坐标的读取。
 *
 * 时间文本格式为 "yyyy-MM-dd HH:mm:ss"（与接口的 HostDate / LastUpdateTime 相同）。
 */
public class TimeUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 定位服务写入的纬度、经度键（经度键带前导空格，与写入处一致）。 */
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = " longitude";
	/** 没有定位结果时的坐标。 */
	private static final String NO_FIX = "0";

	private TimeUtil() {
	}

	/**
	 * 当前时间，例如 "2015-03-29 14:25:01"。
	 */
	public static String getCurrentTime() {
		return format(Calendar.getInstance());
	}

	/**
	 * days 天前的此刻。
	 */
	public static String getdaysAgoString(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries across month and year ends; a negative days gives a time in the
		// future.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return format(c);
	}

	/**
	 * 30 天前的此刻（首次全量同步的起点）。
	 */
	public static String get30daysAgoString() {
		return getdaysAgoString(30);
	}

	/**
	 * 最近一次定位保存的坐标 {lat, lng}（定位服务以 putString 写入）。
	 * 没有保存过或为空的一项为 "0"（即字面量 "0" 本身）。
	 */
	public static String[] toGetData(Context context) {
		AppPreferences pref = new AppPreferences(context);
		String lat = pref.getString(KEY_LATITUDE, NO_FIX);
		String lng = pref.getString(KEY_LONGITUDE, NO_FIX);
		// The default only covers a missing key; this check also turns a saved empty or blank
		// value into "0", so both entries are always non-empty.
		if (StringUtil.isEmpty(lat)) {
			lat = NO_FIX;
		}
		if (StringUtil.isEmpty(lng)) {
			lng = NO_FIX;
		}
		return new String[] { lat, lng };
	}

	private static String format(Calendar c) {
		// A new SimpleDateFormat per call means no formatter, with its mutable state, is shared
		// between threads; Locale.US keeps the digits ASCII.
		return new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime());
	}
}
