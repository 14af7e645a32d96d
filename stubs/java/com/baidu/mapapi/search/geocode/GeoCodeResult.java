/* Stand-in for the Baidu map search SDK (not served here): the answer of a geocode request. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private String address;
	private LatLng location;

	public GeoCodeResult() {
	}

	GeoCodeResult(String address, LatLng location) {
		this.address = address;
		this.location = location;
	}

	/** The address that was looked up. */
	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
