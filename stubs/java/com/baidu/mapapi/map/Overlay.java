/* Stand-in for the Baidu map SDK (not served here): something drawn on a map (marker, circle). */
package com.baidu.mapapi.map;

/**
 * 覆盖物。Created by BaiduMap.addOverlay; remove() takes it off its map.
 */
public class Overlay {
	final BaiduMap map;
	final OverlayOptions options;
	final int zIndex;
	volatile boolean removed;

	Overlay(BaiduMap map, OverlayOptions options) {
		this.map = map;
		this.options = options;
		this.zIndex = options.zIndex;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
