/* Stand-in for the Baidu map SDK (not served here): the map model behind a MapView. It keeps the map
   status, overlays, location layer, info window and listeners as state; MapView draws it and turns
   touches into clicks and pans. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 地图控制器。Status changes (set or animated) take effect at once; the status-change listener
 * registered at the time of the change hears start, change and finish on the main thread
 * afterwards. Overlays may be added and removed from any thread.
 */
public class BaiduMap {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;
	/** Initial status before the app sets one: Beijing, city level. */
	private static final LatLng DEFAULT_CENTER = new LatLng(39.914935, 116.403119);
	private static final float DEFAULT_ZOOM = 12f;

	final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);
	final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private volatile MapStatus status = new MapStatus(DEFAULT_CENTER, DEFAULT_ZOOM);

	volatile MyLocationConfiguration locationConfiguration;
	volatile boolean myLocationEnabled;
	volatile MyLocationData myLocationData;
	volatile InfoWindow infoWindow;

	volatile OnMapLoadedCallback onMapLoadedCallback;
	volatile OnMapClickListener onMapClickListener;
	volatile OnMapLongClickListener onMapLongClickListener;
	volatile OnMapStatusChangeListener onMapStatusChangeListener;
	volatile OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** Same end state as setMapStatus; the stand-in does not draw the intermediate frames. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final MapStatus next = clamp(update.applyTo(status));
		status = next;
		mapView.onStatusChanged();
		final OnMapStatusChangeListener listener = onMapStatusChangeListener;
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onMapStatusChangeStart(next);
					listener.onMapStatusChange(next);
					listener.onMapStatusChangeFinish(next);
				}
			});
		}
	}

	/** Moves the centre by a gesture; the caller reports the listener calls. */
	void panTo(LatLng target) {
		status = clamp(new MapStatus(target, status.zoom));
		mapView.onStatusChanged();
	}

	private static MapStatus clamp(MapStatus s) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, s.zoom));
		double lat = Math.max(-85.0, Math.min(85.0, s.target.latitude));
		double lng = s.target.longitude;
		if (lng < -180 || lng > 180) {
			lng = ((lng + 180) % 360 + 360) % 360 - 180;
		}
		return new MapStatus(new LatLng(lat, lng), zoom);
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
		mapView.postInvalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.postInvalidate();
	}

	/** Shown only while the location layer is enabled. */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.postInvalidate();
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Adds an overlay and returns it; for MarkerOptions the result is a Marker. */
	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		mapView.postInvalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlay.removed = true;
		if (overlays.remove(overlay)) {
			mapView.postInvalidate();
		}
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.removed = true;
		}
		overlays.clear();
		hideInfoWindow();
		mapView.postInvalidate();
	}

	/** Shows the window's view above its point, replacing any window already shown. */
	public void showInfoWindow(InfoWindow window) {
		if (window == null) {
			return;
		}
		infoWindow = window;
		mapView.syncInfoWindow();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		mapView.syncInfoWindow();
	}

	/** The topmost marker whose icon covers the pixel, or null. */
	Marker markerAt(float x, float y) {
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (!(overlay instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) overlay;
			if (mapView.iconBounds(marker).contains(x, y) && (hit == null || marker.zIndex >= hit.zIndex)) {
				hit = marker;
			}
		}
		return hit;
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
