/* Stand-in for the Baidu map SDK (not served here): great-circle distance between two points. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 两点间距离计算（米）。
 */
public class DistanceUtil {
	/** Mean earth radius in metres. */
	private static final double EARTH_RADIUS = 6371008.8;

	private DistanceUtil() {
	}

	/**
	 * Haversine great-circle distance in metres; -1 when either point is null.
	 */
	public static double getDistance(LatLng p1, LatLng p2) {
		if (p1 == null || p2 == null) {
			return -1;
		}
		double lat1 = Math.toRadians(p1.latitude);
		double lat2 = Math.toRadians(p2.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(p2.longitude - p1.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(Math.max(0, 1 - a)));
		return EARTH_RADIUS * c;
	}
}
