/* Stand-in for the Baidu map SDK (not served here): the map view. A FrameLayout (usable in XML
   layouts) that draws its BaiduMap's state on a plain background (grid, circles, marker icons, the
   location dot, a scale bar) and turns touches into the map's gestures: drag pans (status-change
   start/change/finish), a tap on a marker icon calls OnMarkerClickListener, a tap elsewhere calls
   OnMapClickListener.onMapClick, a long press calls OnMapLongClickListener. No tiles are fetched. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
	private static final int GRID = 256;

	private final BaiduMap map;
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;
	private boolean paused;
	private boolean destroyed;
	private boolean loaded;
	private View infoView;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;

	private float downX, downY, lastX, lastY;
	private boolean dragging;
	private boolean longPressed;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			BaiduMap.OnMapLongClickListener l = map.onMapLongClickListener;
			if (l != null) {
				l.onMapLongClick(map.getProjection().fromScreen(downX, downY));
			}
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		setWillNotDraw(false);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom buttons; the switch is kept. */
	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
		postInvalidate();
	}

	public void onResume() {
		paused = false;
		postInvalidate();
	}

	public void onPause() {
		// Only sets a flag that onDraw never reads, so this stub keeps drawing while paused; the
		// SDK's onPause suspends map rendering.
		paused = true;
	}

	/** Releases the map: overlays and the info window go, and the view stops drawing them. */
	public void onDestroy() {
		destroyed = true;
		map.clear();
	}

	// ---------------------------------------------------------------- internal

	void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			post(r);
		}
	}

	void onStatusChanged() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (infoView != null) {
					requestLayout();
				}
				invalidate();
			}
		});
	}

	/** Makes the shown child view match the map's current info window. */
	void syncInfoWindow() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				InfoWindow window = map.infoWindow;
				View wanted = window == null ? null : window.view;
				if (infoView != wanted) {
					if (infoView != null && infoView.getParent() == MapView.this) {
						removeView(infoView);
					}
					infoView = wanted;
					if (wanted != null) {
						if (wanted.getParent() instanceof ViewGroup) {
							((ViewGroup) wanted.getParent()).removeView(wanted);
						}
						addView(wanted, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
				requestLayout();
				invalidate();
			}
		});
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		if (child == infoView) {
			infoView = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = map.infoWindow;
		if (infoView != null && window != null && window.view == infoView && window.position != null) {
			PointF p = map.getProjection().toScreen(window.position);
			int w = infoView.getMeasuredWidth();
			int h = infoView.getMeasuredHeight();
			int l = Math.round(p.x - w / 2f);
			int t = Math.round(p.y + window.yOffset - h);
			infoView.layout(l, t, l + w, t + h);
		}
		if (!loaded && getWidth() > 0 && getHeight() > 0) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					BaiduMap.OnMapLoadedCallback callback = map.onMapLoadedCallback;
					if (callback != null && !destroyed) {
						callback.onMapLoaded();
					}
				}
			});
		}
	}

	/** Screen rectangle of a marker's icon (anchored at its bottom centre). */
	RectF iconBounds(Marker marker) {
		MarkerOptions o = marker.markerOptions();
		Bitmap bitmap = o.icon == null ? null : o.icon.getBitmap(getContext());
		float w = bitmap != null ? bitmap.getWidth() : 24 * density;
		float h = bitmap != null ? bitmap.getHeight() : 24 * density;
		PointF p = map.getProjection().toScreen(o.position);
		return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBase(canvas);
		if (destroyed) {
			return;
		}
		Projection projection = map.getProjection();
		List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		for (Overlay overlay : sorted) {
			if (overlay.options instanceof CircleOptions) {
				CircleOptions c = (CircleOptions) overlay.options;
				PointF p = projection.toScreen(c.center);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(c.fillColor);
				canvas.drawCircle(p.x, p.y, projection.metresToPixels(c.radius, c.center.latitude), paint);
			} else if (overlay instanceof Marker) {
				drawMarker(canvas, (Marker) overlay);
			}
		}
		drawMyLocation(canvas, projection);
		if (scaleControlShown) {
			drawScale(canvas);
		}
	}

	private void drawBase(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		Projection projection = map.getProjection();
		PointF origin = projection.toScreen(new LatLng(0, 0));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(0xDD, 0xD8, 0xCF));
		int w = getWidth();
		int h = getHeight();
		float startX = ((origin.x % GRID) + GRID) % GRID;
		float startY = ((origin.y % GRID) + GRID) % GRID;
		for (float x = startX; x < w; x += GRID) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (float y = startY; y < h; y += GRID) {
			canvas.drawLine(0, y, w, y, paint);
		}
	}

	private void drawMarker(Canvas canvas, Marker marker) {
		MarkerOptions o = marker.markerOptions();
		Bitmap bitmap = o.icon == null ? null : o.icon.getBitmap(getContext());
		RectF bounds = iconBounds(marker);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			canvas.drawCircle(bounds.centerX(), bounds.bottom - bounds.width() / 2, bounds.width() / 3, paint);
		}
	}

	private void drawMyLocation(Canvas canvas, Projection projection) {
		MyLocationData data = map.myLocationData;
		if (!map.myLocationEnabled || data == null) {
			return;
		}
		LatLng ll = new LatLng(data.latitude, data.longitude);
		PointF p = projection.toScreen(ll);
		if (data.accuracy > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(0x33, 0x44, 0x8B, 0xD5));
			canvas.drawCircle(p.x, p.y, projection.metresToPixels(data.accuracy, data.latitude), paint);
		}
		// The direction and enableDirection values are ignored here, so no heading is drawn; the
		// SDK turns the location icon to the direction when enableDirection is set.
		MyLocationConfiguration config = map.locationConfiguration;
		Bitmap custom = config == null || config.customMarker == null ? null : config.customMarker.getBitmap(getContext());
		if (custom != null) {
			canvas.drawBitmap(custom, p.x - custom.getWidth() / 2f, p.y - custom.getHeight() / 2f, null);
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, 8 * density, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		canvas.drawCircle(p.x, p.y, 6 * density, paint);
	}

	private void drawScale(Canvas canvas) {
		MapStatus status = map.getMapStatus();
		double metresPerPixel = Projection.resolution(status.zoom) * Math.cos(Math.toRadians(status.target.latitude));
		double target = 80 * density * metresPerPixel;
		double step = Math.pow(10, Math.floor(Math.log10(target)));
		double nice = target >= 5 * step ? 5 * step : (target >= 2 * step ? 2 * step : step);
		float length = (float) (nice / metresPerPixel);
		float x0 = 12 * density;
		float y0 = getHeight() - 16 * density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(x0, y0, x0 + length, y0, paint);
		String label = nice >= 1000 ? ((long) (nice / 1000)) + "公里" : ((long) nice) + "米";
		canvas.drawText(label, x0, y0 - 4 * density, textPaint);
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (destroyed) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			longPressed = false;
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE: {
			float x = event.getX();
			float y = event.getY();
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
				removeCallbacks(longPress);
				BaiduMap.OnMapStatusChangeListener l = map.onMapStatusChangeListener;
				if (l != null) {
					l.onMapStatusChangeStart(map.getMapStatus());
				}
			}
			if (dragging) {
				int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
				int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
				LatLng centre = map.getProjection().fromScreen(w / 2.0 - (x - lastX), h / 2.0 - (y - lastY));
				map.panTo(centre);
				lastX = x;
				lastY = y;
				BaiduMap.OnMapStatusChangeListener l = map.onMapStatusChangeListener;
				if (l != null) {
					l.onMapStatusChange(map.getMapStatus());
				}
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (dragging) {
				finishDrag();
			} else if (!longPressed) {
				performClick();
				tap(event.getX(), event.getY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragging) {
				finishDrag();
			}
			return true;
		// Extra pointers land here and are ignored, so this stub has no pinch or double-tap zoom,
		// which the SDK's map handles by default.
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void finishDrag() {
		dragging = false;
		BaiduMap.OnMapStatusChangeListener l = map.onMapStatusChangeListener;
		if (l != null) {
			l.onMapStatusChangeFinish(map.getMapStatus());
		}
	}

	private void tap(float x, float y) {
		Marker marker = map.markerAt(x, y);
		if (marker != null) {
			BaiduMap.OnMarkerClickListener l = map.onMarkerClickListener;
			if (l != null) {
				l.onMarkerClick(marker);
			}
			return;
		}
		BaiduMap.OnMapClickListener l = map.onMapClickListener;
		if (l != null) {
			l.onMapClick(map.getProjection().fromScreen(x, y));
		}
	}
}
