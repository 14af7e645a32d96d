/* Stand-in for the Baidu map SDK (not served here): a geographic point in degrees. */
package com.baidu.mapapi.model;

/**
 * 经纬度坐标点（度）。
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
