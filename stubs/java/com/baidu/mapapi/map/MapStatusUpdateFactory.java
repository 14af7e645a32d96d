/* Stand-in for the Baidu map SDK (not served here): builds MapStatusUpdate values. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {
	private MapStatusUpdateFactory() {
	}

	/** Applies the given status; its unset parts keep their current values. */
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		if (status == null) {
			return null;
		}
		return new MapStatusUpdate(status.target, status.zoom);
	}

	/** Moves the centre, keeping the zoom. */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		if (latLng == null) {
			return null;
		}
		return new MapStatusUpdate(latLng, Float.NaN);
	}

	/** Changes the zoom, keeping the centre. */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}
}
