/* Stand-in for the Baidu map SDK (not served here): the description of a marker. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注选项: position, icon (anchored at its bottom centre), drawing level and draggability.
 */
public final class MarkerOptions extends OverlayOptions {
	LatLng position;
	BitmapDescriptor icon;
	boolean draggable;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("marker's position can not be null");
		}
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		if (icon == null) {
			throw new IllegalArgumentException("marker's icon can not be null");
		}
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/**
	 * Stored only: this stub has no marker dragging, unlike the SDK's long-press drag of draggable
	 * markers.
	 */
	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		if (position == null) {
			throw new IllegalStateException("when you add marker, you must set the position");
		}
		if (icon == null) {
			throw new IllegalStateException("when you add marker, you must set the icon");
		}
		return new Marker(map, this);
	}
}
