/* Stand-in for the iFlytek speech SDK (not served here): SDK set-up. No speech service is reached, so
   it only keeps the parameters (e.g. "appid=..."). */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static volatile SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	/**
	 * The context is ignored here; the iFlytek SDK uses it.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
