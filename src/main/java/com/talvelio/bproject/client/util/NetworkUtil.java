/*
 * Classifies the active network connection of the device as none, Wi-Fi, mobile or other, through
 * ConnectivityManager.
 */
package com.talvelio.bproject.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetworkUtil {

	/** 无网络 */
	private static final int NETWORK_NONE = 0;
	/** WIFI */
	private static final int NETWORK_WIFI = 1;
	/** 移动数据 */
	private static final int NETWORK_MOBILE = 2;
	/** 其他（以太网等） */
	private static final int NETWORK_OTHER = 3;

	private NetworkUtil() {
	}

	/**
	 * 当前网络类型：0 无网络，1 WIFI，2 移动数据，3 其他连接。
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkState(Context context) {
		if (context == null) {
			return NETWORK_NONE;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NETWORK_NONE;
		}
		NetworkInfo info;
		try {
			info = cm.getActiveNetworkInfo();
		} catch (SecurityException e) {
			// Without ACCESS_NETWORK_STATE the state is unknown; assume a connection.
			return NETWORK_OTHER;
		}
		// A network that exists but is not connected, such as one still connecting, counts as
		// none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NETWORK_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NETWORK_MOBILE;
		// Any other connected type, for example Ethernet or Bluetooth tethering, maps to 3.
		default:
			return NETWORK_OTHER;
		}
	}
}
