/* Stand-in for the Baidu map SDK (not served here): gesture and control switches of a map. */
package com.baidu.mapapi.map;

/**
 * 地图控件设置。The stand-in map neither rotates, tilts nor draws a compass, so these switches are
 * only recorded.
 */
public final class UiSettings {
	boolean compassEnabled = true;
	boolean overlookingGesturesEnabled = true;
	boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
