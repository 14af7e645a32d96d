/* Stand-in for the Baidu map SDK (not served here): gesture and control switches of a map. */
package com.baidu.mapapi.map;

/**
 * 地图控件设置。Rotation and overlooking are never performed by the stand-in map, so those
 * switches are only recorded; the compass switch is drawn by MapView.
 */
public final class UiSettings {
	boolean compassEnabled = true;
	boolean overlookingGesturesEnabled = true;
	boolean rotateGesturesEnabled = true;
	private final MapView mapView;

	UiSettings(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
		mapView.postInvalidate();
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
