/*
 * Logs an uncaught exception for the whole process and keeps the usual crash path. It is a lazily
 * created singleton. init records the context and the handler that was installed before it, then
 * installs itself as the default handler. uncaughtException logs the describeApp text and the
 * stack, then forwards to the saved handler. Until init is called, the instance is never installed
 * and does nothing.
 */
package com.talvelio.bproject.client.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

/**
 * 全局异常处理: logs an uncaught exception with the app version and device, then hands it on to
 * the default handler that was in place before init, so the process still ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	/**
	 * Created on the first getInstance call; that method is synchronized, so two threads never
	 * create two instances.
	 */
	private static CrashHandler instance;

	private Context mContext;

	/**
	 * Stays null when no default handler existed before init; in that case nothing happens after
	 * logging.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Installs this handler as the default one. Calling it again keeps the first saved handler, so
	 * the chain never points back at itself.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Log.e(TAG, "Uncaught exception in thread \"" + thread.getName() + "\" " + describeApp(), ex);
		} catch (Throwable ignored) {
			// logging must never stop the hand-over below
		}
		// Forwarding lets the earlier handler carry on as it normally would; without it, the crash
		// would only be logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Builds text such as "[pkg versionName=x versionCode=y] [maker model Android release]". The
	 * package part is dropped when there is no context, and the version details are dropped when
	 * the lookup fails.
	 */
	private String describeApp() {
		StringBuilder sb = new StringBuilder();
		if (mContext != null) {
			try {
				PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				sb.append("[").append(mContext.getPackageName())
						.append(" versionName=").append(info.versionName)
						.append(" versionCode=").append(info.versionCode).append("] ");
			} catch (Exception e) {
				sb.append("[").append(mContext.getPackageName()).append("] ");
			}
		}
		sb.append("[").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
				.append(" Android ").append(Build.VERSION.RELEASE).append("]");
		return sb.toString();
	}
}
