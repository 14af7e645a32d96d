/*
 * Makes an ImageView zoomable by driving its image matrix. The drawn matrix is the base matrix,
 * which fits the drawable centred into the padded view, followed by the supplementary matrix that
 * holds the user's zoom and pan. Gestures change only the supplementary matrix, and every change
 * passes through checkAndDisplayMatrix, which pulls the picture back against the view edges and
 * pushes the result to the view. onTouch pans with one finger itself and then feeds both gesture
 * detectors; update rebuilds the fit and drops the zoom, at construction and whenever a layout
 * changes the view's size.
 */
package com.talvelio.bproject.client.customview.dragphotoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 3x), drag when zoomed, double tap to toggle
 * between fit and 2x, and a single tap on the picture reported to an {@link OnPhotoTapListener}.
 * The picture is fitted to the view (centred) at scale 1.
 */
public class PhotoViewAttacher implements View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * 单击图片监听
	 */
	public interface OnPhotoTapListener {
		/**
		 * @param view the ImageView
		 * @param x    where the tap fell on the picture, from 0 (left) to 1 (right)
		 * @param y    where the tap fell on the picture, from 0 (top) to 1 (bottom)
		 */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * The limits are relative to the fitted picture, because getScale reads only the supplementary
	 * matrix; a scale of 1 is the fit.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;
	private static final long ZOOM_DURATION = 200L;

	private final ImageView mImageView;

	/** Fits the drawable into the view. */
	private final Matrix mBaseMatrix = new Matrix();

	/** The user's zoom and pan on top of the base matrix. */
	private final Matrix mSuppMatrix = new Matrix();

	/**
	 * Reused result of getDrawMatrix; every caller gets this same object back, so it must not be
	 * kept.
	 */
	private final Matrix mDrawMatrix = new Matrix();

	private final RectF mDisplayRect = new RectF();

	private final float[] mMatrixValues = new float[9];

	private final GestureDetector mGestureDetector;

	private final ScaleGestureDetector mScaleDetector;

	private OnPhotoTapListener mPhotoTapListener;

	/**
	 * View size at the last size change; both start at 0, so the first layout with a real size
	 * runs update.
	 */
	private int mLastWidth;
	private int mLastHeight;

	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * Set once the finger has moved more than 4 px in the gesture; after that every move pans
	 * without checking the threshold again.
	 */
	private boolean mDragging;

	/**
	 * Takes over the view's touch listener and sets scale type MATRIX, without which the image
	 * matrix has no effect.
	 */
	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		if (observer != null) {
			observer.addOnGlobalLayoutListener(this);
		}

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						if (Float.isNaN(factor) || Float.isInfinite(factor)) {
							return false;
						}
						float scale = getScale();
						// Scales only while there is room in the requested direction: at 3x only a
						// shrinking factor passes, and at 1x only a growing one.
						if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
							// Clamps the result, then turns it back into a relative step: at 2.5x
							// a factor of 1.4 asks for 3.5, which is clamped to 3, so 3 / 2.5 =
							// 1.2 is applied around the pinch focus.
							float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
							float applied = target / scale;
							mSuppMatrix.postScale(applied, applied, detector.getFocusX(),
									detector.getFocusY());
							checkAndDisplayMatrix();
						}
						// Returning true makes the detector measure the next factor from this
						// event, even when a limit refused the step.
						return true;
					}
				});

		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mPhotoTapListener != null) {
							RectF rect = getDisplayRect();
							// Taps outside the drawn picture, such as on the bars beside a fitted
							// image, are not reported.
							if (rect != null && rect.contains(e.getX(), e.getY())) {
								// Normalises to the drawn picture: with the picture spanning x 40
								// to 440, a tap at 240 gives (240 - 40) / 400 = 0.5.
								float x = (e.getX() - rect.left) / rect.width();
								float y = (e.getY() - rect.top) / rect.height();
								mPhotoTapListener.onPhotoTap(mImageView, x, y);
								return true;
							}
						}
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						// Below 2x a double tap zooms in to 2x; at 2x or more, including 3x after
						// a pinch, it returns to the fit.
						float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
						mImageView.post(new AnimatedZoom(scale, target, e.getX(), e.getY()));
						return true;
					}
				});

		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public void onGlobalLayout() {
		int width = mImageView.getWidth();
		int height = mImageView.getHeight();
		// update also resets the zoom, so it runs only when the size really changes; running it on
		// every layout pass would discard the user's zoom.
		if (width != mLastWidth || height != mLastHeight) {
			mLastWidth = width;
			mLastHeight = height;
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no drawable the touch is not consumed.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Keep a parent pager from stealing the gesture while the photo is handled.
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				mLastTouchX = event.getX();
				mLastTouchY = event.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// No panning during a pinch or with several fingers; the scale detector is fed
				// only after this switch, so its state comes from earlier events.
				if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
					float dx = event.getX() - mLastTouchX;
					float dy = event.getY() - mLastTouchY;
					if (mDragging || Math.hypot(dx, dy) > 4) {
						mDragging = true;
						// Moves by the finger's change since the last event; checkAndDisplayMatrix
						// then takes back any part that would open a gap at an edge.
						mSuppMatrix.postTranslate(dx, dy);
						checkAndDisplayMatrix();
						// At scale 1 (or at an edge) a parent may take the swipe.
						if (parent != null && getScale() <= MIN_SCALE) {
							parent.requestDisallowInterceptTouchEvent(false);
						}
					}
				}
				mLastTouchX = event.getX();
				mLastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Restart the drag from the remaining finger.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				if (index < event.getPointerCount()) {
					mLastTouchX = event.getX(index);
					mLastTouchY = event.getY(index);
				}
				break;
			default:
				break;
		}
		// Both detectors see every event, including those handled above; returning true keeps the
		// rest of the gesture coming to this listener.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Zoom is always uniform, so the horizontal scale of the supplementary matrix stands for both
	 * axes.
	 */
	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Rebuilds the base matrix for the current drawable and view size and resets the zoom.
	 */
	private void update() {
		Drawable d = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft()
				- mImageView.getPaddingRight();
		int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop()
				- mImageView.getPaddingBottom();
		// The reset means a view with no size, or a drawable with no intrinsic size, is drawn with
		// the identity matrix rather than an old fit.
		mBaseMatrix.reset();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// Fits the whole picture and centres it: a 2000 by 1000 drawable in a 1000 by 1000
			// view is scaled by 0.5 to 1000 by 500 and placed 250 px down.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		// Any zoom or pan made against the old fit is dropped.
		mSuppMatrix.reset();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Applies the base matrix first and the supplementary one after it, so zoom and pan work in
	 * view coordinates on the already fitted picture.
	 */
	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * Maps the drawable's bounds through the current matrix into view coordinates; the shared
	 * mDisplayRect is refilled and returned on each call.
	 */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * Keeps the picture from leaving gaps: centred when smaller than the view, edges held to the
	 * view's edges when larger.
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft()
				- mImageView.getPaddingRight();
		int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop()
				- mImageView.getPaddingBottom();
		float deltaX = 0;
		float deltaY = 0;
		// A picture no taller than the view is centred: with a view 1000 high and a picture 600
		// high whose top is at 250, (1000 - 600) / 2 - 250 = -50 moves it to 200. A taller picture
		// is moved only as far as needed to close a gap at the top or bottom; the same rules
		// follow horizontally.
		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		// The correction is folded into the supplementary matrix, so later gestures start from the
		// corrected position.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Zooms step by step from one scale to another around a focus point.
	 */
	private class AnimatedZoom implements Runnable {

		private final float mFocalX;
		private final float mFocalY;
		private final long mStartTime;
		private final float mZoomStart;
		private final float mZoomEnd;

		AnimatedZoom(float currentZoom, float targetZoom, float focalX, float focalY) {
			mFocalX = focalX;
			mFocalY = focalY;
			mStartTime = System.currentTimeMillis();
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
		}

		@Override
		public void run() {
			// Progress runs from 0 to 1 over ZOOM_DURATION; the clamp makes a late frame land
			// exactly on the target.
			float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
			// Turns the wanted absolute scale into a step from the current one: going from 1 to 2,
			// at 100 ms the wanted scale is 1.5, and if the view is at 1.2 the step is 1.25.
			float deltaScale = scale / getScale();
			mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
			checkAndDisplayMatrix();
			// Posts another frame until progress reaches 1: on API 16 and later through
			// SDK16.postOnAnimation, earlier after 16 ms.
			if (t < 1f) {
				if (Build.VERSION.SDK_INT >= 16) {
					SDK16.postOnAnimation(mImageView, this);
				} else {
					mImageView.postDelayed(this, 16);
				}
			}
		}
	}
}
