/* Stand-in for the Baidu map SDK (not served here): converts between screen pixels and map points. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

/**
 * 投影。Spherical Mercator: at zoom level z one screen pixel covers 2^(18-z) Mercator metres, and
 * the map status target sits at the centre of the map view. Before the view has a size the screen
 * size stands in for it. Reads the map's current status on every call.
 */
public final class Projection {
	private static final double R = 6378137.0;
	private static final double MAX_LAT = 85.05112878;
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	/** The map point under the given screen pixel (relative to the map view's top left). */
	public LatLng fromScreenLocation(Point point) {
		if (point == null) {
			return null;
		}
		return fromScreen(point.x, point.y);
	}

	/** The map point under a screen position given in fractional pixels. */
	LatLng fromScreen(double px, double py) {
		MapStatus status = map.getMapStatus();
		double res = resolution(status.zoom);
		int[] size = viewSize();
		double cx = mercX(status.target.longitude);
		double cy = mercY(status.target.latitude);
		double x = cx + (px - size[0] / 2.0) * res;
		double y = cy - (py - size[1] / 2.0) * res;
		double lng = Math.toDegrees(x / R);
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
		return new LatLng(lat, lng);
	}

	/** Screen pixel of a map point. */
	PointF toScreen(LatLng latLng) {
		MapStatus status = map.getMapStatus();
		double res = resolution(status.zoom);
		int[] size = viewSize();
		float x = (float) (size[0] / 2.0 + (mercX(latLng.longitude) - mercX(status.target.longitude)) / res);
		float y = (float) (size[1] / 2.0 - (mercY(latLng.latitude) - mercY(status.target.latitude)) / res);
		return new PointF(x, y);
	}

	/** Screen pixels covered by a ground distance (metres) at a latitude. */
	float metresToPixels(double metres, double latitude) {
		double res = resolution(map.getMapStatus().zoom);
		return (float) (metres / Math.cos(Math.toRadians(clampLat(latitude))) / res);
	}

	static double resolution(float zoom) {
		return Math.pow(2, 18 - zoom);
	}

	private int[] viewSize() {
		MapView view = map.mapView;
		int w = view.getWidth();
		int h = view.getHeight();
		if (w <= 0 || h <= 0) {
			DisplayMetrics dm = view.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		return new int[] { w, h };
	}

	private static double clampLat(double lat) {
		return Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
	}

	private static double mercX(double lng) {
		return R * Math.toRadians(lng);
	}

	private static double mercY(double lat) {
		double rad = Math.toRadians(clampLat(lat));
		return R * Math.log(Math.tan(Math.PI / 4 + rad / 2));
	}
}
