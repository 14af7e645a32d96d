/* Stand-in for the Baidu map SDK (not served here): a marker added to a map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注。Holds the MarkerOptions it was added with; identity equality (it is used as a map key).
 */
public final class Marker extends Overlay {
	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options);
	}

	MarkerOptions markerOptions() {
		return (MarkerOptions) options;
	}

	public LatLng getPosition() {
		return markerOptions().position;
	}
}
