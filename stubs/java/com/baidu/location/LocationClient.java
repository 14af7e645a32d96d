/* Stand-in for the Baidu location SDK (not served here): the location client. Instead of a device
   position it reports the place set by ConfiguredPlace (Java system properties location.*),
   delivered to every registered listener on the main thread after start() and requestLocation(),
   and again every scanSpan ms (when it is 1000 or more) until stop(). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	/** Bumped by start() and stop(), so fixes queued for an earlier session are dropped. */
	private int session;

	public LocationClient(Context context) {
		this.context = context;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public synchronized void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option.copy();
		}
	}

	/** Starts locating; the first fix follows on the main thread. Does nothing when started. */
	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		session++;
		schedule(session, 0);
	}

	public synchronized void stop() {
		started = false;
		session++;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/** Asks for one more fix while started; returns 0 when queued, 1 when the client is not started. */
	public synchronized int requestLocation() {
		if (!started) {
			return 1;
		}
		// Unlike the real SDK, which answers 2 when no listener is registered and 6 when requests
		// come too close together, this stub answers 0 whenever the client is started.
		final int s = session;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(s, false);
			}
		});
		return 0;
	}

	private void schedule(final int s, long delay) {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				deliver(s, true);
			}
		}, delay);
	}

	private void deliver(int s, boolean periodic) {
		List<BDLocationListener> targets;
		BDLocation location;
		synchronized (this) {
			if (!started || s != session) {
				return;
			}
			targets = new ArrayList<BDLocationListener>(listeners);
			location = currentFix(option);
			if (periodic && option.scanSpan >= 1000) {
				schedule(s, option.scanSpan);
			}
		}
		for (BDLocationListener listener : targets) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation currentFix(LocationClientOption option) {
		boolean withAddress = "all".equals(option.addrType);
		int type = option.openGps ? BDLocation.TYPE_GPS : BDLocation.TYPE_NETWORK;
		return new BDLocation(ConfiguredPlace.latitude(), ConfiguredPlace.longitude(), ConfiguredPlace.radius(), type,
				withAddress ? ConfiguredPlace.address() : null,
				withAddress ? ConfiguredPlace.province() : null,
				withAddress ? ConfiguredPlace.city() : null,
				withAddress ? ConfiguredPlace.district() : null,
				withAddress ? ConfiguredPlace.street() : null,
				withAddress ? ConfiguredPlace.streetNumber() : null);
	}
}
