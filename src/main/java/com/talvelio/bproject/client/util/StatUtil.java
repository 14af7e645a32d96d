/*
 * Gives screens one pair of calls, onResume and onPause, for page visit statistics, with overloads
 * for an Activity, a framework Fragment and a support-library Fragment; every body is empty, so a
 * call records nothing and has no side effect.
 */
package com.talvelio.bproject.client.util;

import android.app.Activity;

/**
 * 统计（页面访问分析）入口。
 *
 * Stand-in: the analytics SDK the screens report to is not part of this build, so these methods
 * are deliberately empty (no-op). Screens call onResume/onPause from their own lifecycle methods;
 * a real analytics SDK can be hooked in here without touching the callers.
 */
public class StatUtil {

	private StatUtil() {
	}

	/** 页面可见：no-op stand-in. */
	public static void onResume(Activity activity) {
	}

	/** 页面离开：no-op stand-in. */
	public static void onPause(Activity activity) {
	}

	/** Fragment 页面可见：no-op stand-in. */
	public static void onResume(android.app.Fragment fragment) {
	}

	/** Fragment 页面离开：no-op stand-in. */
	public static void onPause(android.app.Fragment fragment) {
	}

	/** support Fragment 页面可见：no-op stand-in. */
	public static void onResume(android.support.v4.app.Fragment fragment) {
	}

	/** support Fragment 页面离开：no-op stand-in. */
	public static void onPause(android.support.v4.app.Fragment fragment) {
	}
}
