/*
 * Static string helpers: emptiness and format checks through precompiled patterns, lenient number
 * parsing that falls back to 0, decimal formatting through BigDecimal with HALF_UP rounding,
 * width-based truncation, and coloring of search matches. The String overloads parse first and
 * then delegate to the double ones.
 */
package com.talvelio.bproject.client.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、校验、数字与金额格式化、搜索词高亮等。
 */
public class StringUtil {

	/** 大陆手机号：1 开头的 11 位数字。 */
	private static final Pattern CELLPHONE = Pattern.compile("^1\\d{10}$");
	/** 只含字母与数字。 */
	private static final Pattern LETTER_OR_DIGIT = Pattern.compile("^[A-Za-z0-9]+$");
	/** 密码：6 到 20 位字母或数字（与注册页的长度要求一致）。 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
	/** 标点符号（中英文）。 */
	private static final Pattern PUNCTUATION = Pattern.compile("\\p{P}");

	private StringUtil() {
	}

	/**
	 * null、空串或只有空白时为 true。
	 */
	public static boolean isEmpty(String str) {
		// trim removes only characters up to U+0020, so a string of full-width spaces counts as
		// not empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为大陆手机号（1 开头的 11 位数字）。
	 */
	public static boolean isCellphone(String phone) {
		// Surrounding whitespace is ignored for phone numbers, but not for passwords.
		return phone != null && CELLPHONE.matcher(phone.trim()).matches();
	}

	/**
	 * 密码格式：6 到 20 位，只由字母 (a-z, A-Z) 或数字 (0-9) 组成。
	 */
	public static boolean isPasswordCorrect(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 密码只由字母或数字组成（长度由调用处另行检查）。
	 */
	public static boolean validatePassword(String password) {
		return password != null && LETTER_OR_DIGIT.matcher(password).matches();
	}

	/**
	 * 文本转 int；空或无法解析时为 0。接受 "12"、" 12 "、"12.0"（取整数部分）。
	 */
	public static int getIntValueOf(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		String s = str.trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				// This fallback handles decimals and exponents. "12.9" gives 12 and "-3.7" gives
				// -3, because the cast drops the fraction; "3000000000" fails parseInt, and the
				// cast caps it at 2147483647.
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * 文本转 double；空或无法解析时为 0。
	 */
	public static double getDoubleValueOf(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 最多保留 digit 位小数，去掉末尾的 0（四舍五入）。例如 (12.50, 2) 为 "12.5"，(12.0, 0) 为 "12"。
	 */
	public static String formatDouble(double value, int digit) {
		// BigDecimal cannot hold NaN or infinity, so these return "NaN", "Infinity" or
		// "-Infinity".
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		// Going through Double.toString keeps the shortest decimal form, so 2.675 rounds to 2.68
		// even though its exact binary value lies just below 2.675. A negative digit is treated as
		// 0.
		BigDecimal bd = new BigDecimal(Double.toString(value)).setScale(Math.max(0, digit), RoundingMode.HALF_UP);
		bd = bd.stripTrailingZeros();
		// Stripping the zeros from 100.00 gives 1E+2 with scale -2; setting the scale to 0 turns
		// it back into plain 100.
		if (bd.scale() < 0) {
			bd = bd.setScale(0);
		}
		String s = bd.toPlainString();
		return "-0".equals(s) ? "0" : s;
	}

	/**
	 * 最多保留两位小数，去掉末尾的 0。例如 12.50 为 "12.5"，5.0 为 "5"。
	 */
	public static String formatDouble(double value) {
		return formatDouble(value, 2);
	}

	/**
	 * 固定保留 digit 位小数（四舍五入）。例如 (5.0, 1) 为 "5.0"，(12.456, 2) 为 "12.46"。
	 */
	public static String formatDoubleMinDigit(double value, int digit) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		BigDecimal bd = new BigDecimal(Double.toString(value)).setScale(Math.max(0, digit), RoundingMode.HALF_UP);
		String s = bd.toPlainString();
		if (bd.signum() == 0 && s.startsWith("-")) {
			s = s.substring(1);
		}
		return s;
	}

	/**
	 * 金额格式：固定两位小数。例如 12.5 为 "12.50"，0 为 "0.00"。
	 */
	public static String formatDoubleMinDigit(double value) {
		return formatDoubleMinDigit(value, 2);
	}

	/**
	 * 数字文本按金额格式（两位小数）输出；空文本按 0 处理，无法解析的文本原样返回。
	 */
	public static String formatDoubleMinDigit(String value) {
		if (isEmpty(value)) {
			return formatDoubleMinDigit(0);
		}
		try {
			return formatDoubleMinDigit(Double.parseDouble(value.trim()));
		} catch (NumberFormatException e) {
			// Example: "abc" comes back as "abc", while " 3.1 " gives "3.10".
			return value;
		}
	}

	/**
	 * 距离（米）取整，例如 1234.6 为 "1235"。
	 */
	public static String formatMertre(double meter) {
		return formatDouble(meter, 0);
	}

	/**
	 * 距离文本（米）取整；空文本为 "0"，无法解析的文本原样返回。
	 */
	public static String formatMertre(String meter) {
		if (isEmpty(meter)) {
			return "0";
		}
		try {
			return formatMertre(Double.parseDouble(meter.trim()));
		} catch (NumberFormatException e) {
			return meter;
		}
	}

	/**
	 * 不足两位补 0，例如 3 为 "03"，12 为 "12"。
	 */
	public static String formatTime(int value) {
		// Only 0 to 9 are padded; -3 stays "-3" and 123 stays "123".
		return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 去掉文本中的标点符号（语音识别结果末尾的“。”等）。
	 */
	public static String formatStringWithOutFlag(String str) {
		if (str == null) {
			return "";
		}
		// \p{P} is the Unicode punctuation category, so it removes both "。" and "."; symbols such
		// as "+" or "$" belong to another category and are kept.
		return PUNCTUATION.matcher(str).replaceAll("").trim();
	}

	/**
	 * 按显示宽度截断：汉字等非 ASCII 字符计 2，ASCII 计 1；超过 max 时截断并加 "..."。
	 */
	public static String maxUtf8CHNOrENG(String str, int max) {
		if (str == null) {
			return "";
		}
		int width = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int w = c < 0x80 ? 1 : 2;
			if (width + w > max) {
				// Example with max 4: "ab中文" reaches width 4 at "中", and "文" would make 6, so the
				// result is "ab中...". The added "..." is not counted in max, and a max of 0 or
				// less turns any non-empty string into "...".
				return str.substring(0, i) + "...";
			}
			width += w;
		}
		return str;
	}

	/**
	 * 拍照图片的默认文件名，例如 "IMG_20150329_142501.jpg"。
	 */
	public static String getScanImageDefaultName() {
		// Locale.US keeps the date digits ASCII whatever the device language.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	/**
	 * 把 text 中出现的 key（不分大小写）标成 color 颜色（如 "#0000ff"）。
	 * key 为空或颜色无法解析时只返回原文；text 为 null 时为 ""。
	 */
	public static CharSequence getSearchString(String key, String text, String color) {
		if (text == null) {
			return "";
		}
		if (isEmpty(key)) {
			return text;
		}
		int colorValue;
		try {
			// Any RuntimeException from parsing, such as one for an unknown color name, leaves the
			// text uncolored.
			colorValue = Color.parseColor(color);
		} catch (RuntimeException e) {
			return text;
		}
		String k = key.trim();
		String lowerText = text.toLowerCase(Locale.getDefault());
		String lowerKey = k.toLowerCase(Locale.getDefault());
		if (lowerText.length() != text.length() || lowerKey.length() != k.length()) {
			// Case folding changed the length, so indexes would not line up: match exactly.
			lowerText = text;
			lowerKey = k;
		}
		SpannableString span = new SpannableString(text);
		int from = 0;
		int index;
		while ((index = lowerText.indexOf(lowerKey, from)) >= 0) {
			// A span object marks one range only, so each match needs its own ForegroundColorSpan.
			span.setSpan(new ForegroundColorSpan(colorValue), index, index + lowerKey.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching on from the end of each match keeps matches from overlapping: key "aa"
			// colors only 0 to 2 in "aaa".
			from = index + lowerKey.length();
		}
		return span;
	}
}
