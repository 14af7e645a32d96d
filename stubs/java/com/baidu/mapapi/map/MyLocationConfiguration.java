/* Stand-in for the Baidu map SDK (not served here): how the location layer is shown. */
package com.baidu.mapapi.map;

/**
 * 定位图层配置。A null custom marker means the default blue dot.
 */
public class MyLocationConfiguration {
	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	/** 定位图层显示方式. NORMAL only draws the position; the camera does not follow it. */
	public enum LocationMode {
		/**
		 * Only NORMAL here; the SDK also has FOLLOWING and COMPASS.
		 */
		NORMAL
	}
}
