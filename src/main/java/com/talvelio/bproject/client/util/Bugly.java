/*
 * Logs a failed API response and reports it to Bugly as a handled exception, with long response
 * text cut short in the log.
 */
package com.talvelio.bproject.client.util;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 把已捕获的异常上报到崩溃统计（Bugly）。
 */
public class Bugly {

	/** 上报中附带的返回文本最多这么多字符。 */
	private static final int MAX_RESULT_LENGTH = 2000;

	private Bugly() {
	}

	/**
	 * 接口返回解析失败时调用：写错误日志，并把异常连同请求说明上报。
	 *
	 * @param tag     日志标签
	 * @param message 请求说明（地址、参数、返回）
	 * @param result  接口返回的原文
	 * @param e       捕获到的异常
	 */
	public static void postUrlException(String tag, String message, String result, Exception e) {
		// Only the log line carries the response text, cut to 2000 characters plus "..."; null is
		// written as "null".
		String body = result == null ? "null"
				: (result.length() > MAX_RESULT_LENGTH ? result.substring(0, MAX_RESULT_LENGTH) + "..." : result);
		LogUtil.e(tag, "url exception: " + message + " ; result: " + body + " ; " + e);
		// The wrapper keeps e as its cause, so the report shows the original stack trace under the
		// request description.
		CrashReport.postCatchedException(new RuntimeException(message, e));
	}
}
