/* Stand-in for the Baidu map search SDK (not served here): one place found by a POI search. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String address;
	public String city;
	public LatLng location;

	public PoiInfo() {
	}
}
