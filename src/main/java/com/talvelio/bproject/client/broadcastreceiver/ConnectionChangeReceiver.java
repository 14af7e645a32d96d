/*
 * Turns each connectivity broadcast into one boolean callback: onReceive asks ConnectivityManager
 * for the active network and passes true only when one exists and is connected. The listener field
 * is the only state, and broadcasts that arrive while it is null are read and dropped.
 */
package com.talvelio.bproject.client.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接变化: registered at run time for ConnectivityManager.CONNECTIVITY_ACTION; on each
 * broadcast it tells the listener whether there is now a connected network.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	public interface OnConnectionChangeListener {
		void onChange(boolean connect);
	}

	private OnConnectionChangeListener mOnConnectionChangeListener;

	public ConnectionChangeReceiver() {
	}

	public void setOnConnectionChangeListener(OnConnectionChangeListener listener) {
		mOnConnectionChangeListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This starts false, so a missing ConnectivityManager or no active network is reported as
		// disconnected.
		boolean connect = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			connect = info != null && info.isConnected();
		}
		if (mOnConnectionChangeListener != null) {
			mOnConnectionChangeListener.onChange(connect);
		}
	}
}
