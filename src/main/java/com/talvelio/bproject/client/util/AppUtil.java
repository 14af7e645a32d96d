/*
 * Static helpers for the device and the running app: process and service state from
 * ActivityManager, device identifiers and addresses, the version name, soft keyboard control and
 * dp conversion. Each identifier getter catches every exception, including a missing permission,
 * and returns "" rather than null, so results can be concatenated directly. getKey builds on
 * getIMEI and falls back to ANDROID_ID.
 */
package com.talvelio.bproject.client.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * 设备与应用信息、软键盘、尺寸换算。
 *
 * 取不到的设备信息（无权限、无 SIM 卡等）返回 ""。
 */
public class AppUtil {

	private static final String TAG = LogUtil.makeLogTag("BProject.client", AppUtil.class);

	private AppUtil() {
	}

	/**
	 * 本应用是否在前台（本进程的重要性为 FOREGROUND）。
	 */
	public static boolean isForeApp(Context context) {
		if (context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		// This process is matched by pid or by a process name equal to the package. The first
		// match decides, and any importance other than FOREGROUND, such as VISIBLE, counts as
		// background.
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pid == myPid || packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// No matching entry, for example in an empty or restricted list, counts as not in the
		// foreground.
		return false;
	}

	/**
	 * 名为 className（完整类名）的服务是否正在运行。
	 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		if (context == null || className == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for every service; recent Android versions return only the
		// caller's own services.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			// Compares the full class name, such as
			// "com.talvelio.bproject.client.upgrade.AppUpgradeService", not the simple name.
			if (info.service != null && className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * WIFI 网卡的 MAC 地址。
	 */
	@SuppressWarnings("deprecation")
	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo info = wm.getConnectionInfo();
				if (info != null && info.getMacAddress() != null) {
					return info.getMacAddress();
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "getMacAddress: " + e);
		}
		return "";
	}

	/**
	 * 设备 IMEI。
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission getDeviceId throws a SecurityException, which is
			// caught below and gives "".
			if (tm != null && tm.getDeviceId() != null) {
				return tm.getDeviceId();
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "getIMEI: " + e);
		}
		return "";
	}

	/**
	 * SIM 卡序列号。
	 */
	public static String getSimNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && tm.getSimSerialNumber() != null) {
				return tm.getSimSerialNumber();
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "getSimNumber: " + e);
		}
		return "";
	}

	/**
	 * 本机 IP：连着 WIFI 时为 WIFI 地址，否则为第一个非回环的 IPv4 地址。
	 */
	@SuppressWarnings("deprecation")
	public static String getIp(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Used only while WIFI is enabled; an address of 0 means not connected and falls
			// through to the interface scan.
			if (wm != null && wm.isWifiEnabled()) {
				WifiInfo info = wm.getConnectionInfo();
				int ip = info == null ? 0 : info.getIpAddress();
				if (ip != 0) {
					return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff,
							(ip >> 16) & 0xff, (ip >> 24) & 0xff);
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "getIp wifi: " + e);
		}
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// Returns the first non-loopback IPv4 address in enumeration order, which may belong
			// to any interface, such as mobile data.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "getIp: " + e);
		}
		return "";
	}

	/**
	 * 设备标识：IMEI，取不到时用 ANDROID_ID。
	 */
	public static String getKey(Context context) {
		// The IMEI comes first; "" from getIMEI, meaning no permission or no telephony, triggers
		// the ANDROID_ID lookup.
		String key = getIMEI(context);
		if (StringUtil.isEmpty(key)) {
			try {
				key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				LogUtil.d(TAG, "getKey: " + e);
			}
		}
		return key == null ? "" : key;
	}

	/**
	 * 应用版本名（AndroidManifest 的 versionName）。
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A manifest without a versionName gives "".
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.d(TAG, "getAppVersionName: " + e);
		}
		return "";
	}

	/**
	 * 收起 view 所在窗口的软键盘。
	 */
	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 让 view 取得焦点并弹出软键盘。
	 */
	public static void showSoftInput(View view) {
		if (view == null) {
			return;
		}
		// Focusable in touch mode lets requestFocus succeed on touch devices; SHOW_IMPLICIT is
		// only a request, and the input method may ignore it.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * dp 转 px（四舍五入）。
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5, so 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
