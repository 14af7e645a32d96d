/* Stand-in for the Baidu map SDK (not served here): the description of a filled circle (radius in metres). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
	LatLng center;
	int radius;
	int fillColor = 0xFF000000;

	public CircleOptions() {
	}

	public CircleOptions center(LatLng center) {
		if (center == null) {
			throw new IllegalArgumentException("circle center can not be null");
		}
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public CircleOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		if (center == null) {
			throw new IllegalStateException("when you add circle, you must set the center");
		}
		return new Overlay(map, this);
	}
}
