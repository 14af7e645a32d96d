/* Stand-in for the Baidu map search SDK (not served here): geocoding against the one place the
   stand-in knows, com.baidu.location.ConfiguredPlace (system properties location.*). A geocode of any
   non-empty address answers with the configured position; a reverse geocode of any point answers with
   the configured place's address parts (district, street, street number). Answers come on the main
   thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.ConfiguredPlace;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnGetGeoCoderResultListener listener;
	private volatile boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Returns false (and answers nothing) when destroyed or given no option. */
	public boolean geocode(GeoCodeOption option) {
		if (destroyed || option == null) {
			return false;
		}
		final GeoCodeResult result;
		// Only the address is read here and the option's city is ignored, whereas the Baidu
		// service looks the address up within that city.
		if (option.address == null || option.address.trim().length() == 0) {
			result = new GeoCodeResult(option.address, null);
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result = new GeoCodeResult(option.address,
					new LatLng(ConfiguredPlace.latitude(), ConfiguredPlace.longitude()));
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetGeoCoderResultListener l = listener;
				if (l != null && !destroyed) {
					l.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Returns false (and answers nothing) when destroyed or given no point. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.district = ConfiguredPlace.district();
		detail.street = ConfiguredPlace.street();
		detail.streetNumber = ConfiguredPlace.streetNumber();
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, detail);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetGeoCoderResultListener l = listener;
				if (l != null && !destroyed) {
					l.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
