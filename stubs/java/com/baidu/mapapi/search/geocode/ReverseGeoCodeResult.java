/* Stand-in for the Baidu map search SDK (not served here): the answer of a reverse geocode request. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private LatLng location;
	private AddressComponent addressDetail;

	public ReverseGeoCodeResult() {
	}

	ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail) {
		this.location = location;
		this.addressDetail = addressDetail;
	}

	/** The point that was looked up. */
	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/** 地址组成部分. */
	public static class AddressComponent {
		public String district;
		public String street;
		public String streetNumber;

		public AddressComponent() {
		}
	}
}
