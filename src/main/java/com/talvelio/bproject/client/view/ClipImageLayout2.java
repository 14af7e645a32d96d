/*
 * A crop view: the picture sits in a child ImageView drawn through mMatrix, and a BorderView on
 * top shades everything outside mFrame. computeFrame derives mFrame from the current size and the
 * padding or frame-size settings. fitPicture resets the matrix so the picture just covers that
 * frame. Setters and setPicture call requestFit, which fits at once when the view is laid out, or
 * else leaves mNeedsFit set for the layout listener. Drags and pinches only post changes to the
 * same matrix, each followed by checkBounds so the frame stays covered. clip renders the ImageView
 * and cuts out the frame.
 */
package com.talvelio.bproject.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Crop view: a picture the user can move and pinch-zoom under a fixed crop frame (the area
 * outside it is darkened). The picture always covers the frame; {@link #clip()} returns the part
 * inside the frame.
 * <p>
 * The frame is setWidthHeight's size (clamped to the view) centred in the view, or, without it,
 * the view less the horizontal padding on each side, square, centred vertically (then at least the
 * vertical padding from the top and bottom).
 */
public class ClipImageLayout2 extends RelativeLayout {

	/**
	 * Pinch zoom stops at four times the covering scale.
	 */
	private static final float MAX_SCALE_FACTOR = 4.0f;

	private final ImageView mImageView;

	private final BorderView mBorderView;

	private final Matrix mMatrix = new Matrix();

	/**
	 * Scratch array reused by getScale.
	 */
	private final float[] mMatrixValues = new float[9];

	private final RectF mFrame = new RectF();

	private final ScaleGestureDetector mScaleDetector;

	private int mHorizontalPadding;

	private int mVerticalPadding;

	private int mFrameWidth;

	private int mFrameHeight;

	/** Scale at which the picture just covers the frame. */
	private float mInitScale = 1.0f;

	/**
	 * Stays true until a fit succeeds, and the layout listener keeps retrying while it is set.
	 */
	private boolean mNeedsFit = true;

	/**
	 * The last touch centre and pointer count, compared on each event to work out drag offsets.
	 */
	private float mLastX;

	private float mLastY;

	private int mLastPointerCount;

	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	public ClipImageLayout2(Context context) {
		this(context, null);
	}

	public ClipImageLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBorderView = new BorderView(context);
		addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						if (Float.isNaN(factor) || Float.isInfinite(factor)
								|| mImageView.getDrawable() == null) {
							return false;
						}
						float scale = getScale();
						// The target is clamped between mInitScale and four times it, then turned
						// into a relative factor. With mInitScale 0.5, current scale 1.8 and
						// factor 1.2, the target 2.16 is cut to 2.0, and the matrix is scaled by
						// 2.0/1.8 ≈ 1.11 about the fingers' focus.
						float target = Math.max(mInitScale,
								Math.min(mInitScale * MAX_SCALE_FACTOR, scale * factor));
						float applied = target / scale;
						mMatrix.postScale(applied, applied, detector.getFocusX(),
								detector.getFocusY());
						// Scaling about the focus can pull an edge inside the frame, so
						// checkBounds shifts it back before the matrix is shown.
						checkBounds();
						mImageView.setImageMatrix(mMatrix);
						return true;
					}
				});

		mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass but only does work until a fit succeeds, for example
				// when the picture arrived before the view had a size.
				if (mNeedsFit) {
					fitPicture();
				}
			}
		};
		getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
	}

	/**
	 * Gap, in pixels, between the frame and the left/right edges (when no size is set).
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
		requestFit();
	}

	/**
	 * Least gap, in pixels, between the frame and the top/bottom edges (when no size is set).
	 */
	public void setVerticalPadding(int verticalPadding) {
		mVerticalPadding = verticalPadding;
		requestFit();
	}

	/**
	 * Size of the crop frame in pixels.
	 */
	public void setWidthHeight(int width, int height) {
		mFrameWidth = width;
		mFrameHeight = height;
		requestFit();
	}

	/**
	 * Loads the picture: an http(s) URL, a file path, or a file: / content: URI.
	 */
	public void init(String url) {
		if (url == null) {
			return;
		}
		BitmapUtils utils = new BitmapUtils(getContext());
		View target = mImageView;
		utils.display(target, url, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				setPicture(bitmap);
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}
		});
	}

	/**
	 * @return the part of the picture inside the frame, at screen resolution
	 */
	public Bitmap clip() {
		int width = getWidth();
		int height = getHeight();
		// At least 1x1, so createBitmap never gets a zero size before layout.
		Bitmap whole = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(whole);
		// Draws the ImageView with its current matrix, so the result is what the screen shows, not
		// the full-resolution picture.
		mImageView.draw(canvas);
		// Recomputed here in case the size changed since the last fit.
		computeFrame();
		Rect frame = new Rect();
		mFrame.round(frame);
		// Keeps the cut inside the bitmap; if nothing remains, the whole render is returned.
		frame.intersect(0, 0, whole.getWidth(), whole.getHeight());
		if (frame.width() <= 0 || frame.height() <= 0) {
			return whole;
		}
		Bitmap clipped = Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(),
				frame.height());
		// createBitmap may return the same bitmap when the cut covers all of it, and recycling
		// would then destroy the result.
		if (clipped != whole) {
			whole.recycle();
		}
		return clipped;
	}

	/**
	 * Drops the layout listener and the touch handling (call when the page goes away).
	 */
	public void clearListener() {
		if (mLayoutListener != null) {
			ViewTreeObserver observer = getViewTreeObserver();
			if (observer.isAlive()) {
				// Removing a listener from an observer that is no longer alive throws, so that is
				// checked first.
				observer.removeGlobalOnLayoutListener(mLayoutListener);
			}
			mLayoutListener = null;
		}
		// Once disabled, the layout stops intercepting touches and onTouchEvent ignores them.
		setEnabled(false);
	}

	private void setPicture(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
		requestFit();
	}

	private void requestFit() {
		mNeedsFit = true;
		// Before the first layout the size is 0, so the fit is left to the global layout listener,
		// because mNeedsFit stays true.
		if (getWidth() > 0 && getHeight() > 0) {
			fitPicture();
		}
		// The frame may change with the settings, so the shading is redrawn.
		mBorderView.invalidate();
	}

	/**
	 * Scales the picture to just cover the frame and centres it on the frame.
	 */
	private void fitPicture() {
		computeFrame();
		Drawable d = mImageView.getDrawable();
		if (d == null || getWidth() <= 0 || mFrame.width() <= 0 || mFrame.height() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// The larger ratio makes both sides cover the frame. A 1200x800 picture in a 600x600 frame
		// gets max(0.5, 0.75) = 0.75, i.e. 900x600, and is then shifted so its centre meets the
		// frame's centre.
		mInitScale = Math.max(mFrame.width() / dw, mFrame.height() / dh);
		mMatrix.reset();
		mMatrix.postScale(mInitScale, mInitScale);
		mMatrix.postTranslate(mFrame.centerX() - dw * mInitScale / 2f,
				mFrame.centerY() - dh * mInitScale / 2f);
		mImageView.setImageMatrix(mMatrix);
		// Cleared only here, after a fit that had a picture, a size and a non-empty frame.
		mNeedsFit = false;
	}

	private void computeFrame() {
		int width = getWidth();
		int height = getHeight();
		float frameWidth;
		float frameHeight;
		if (mFrameWidth > 0 && mFrameHeight > 0) {
			// An explicit size is only capped by the view, so 800x800 in a 720-wide view gives a
			// 720x800 frame.
			frameWidth = Math.min(mFrameWidth, width);
			frameHeight = Math.min(mFrameHeight, height);
		} else {
			// For example, a 1080x1920 view with horizontal padding 40 gives a width of 1000. The
			// height is min(1000, 1920 minus twice the vertical padding), so the frame is square
			// unless the view is short. With vertical padding 0 the frame is centred at top =
			// (1920 - 1000) / 2 = 460.
			frameWidth = Math.max(0, width - 2 * mHorizontalPadding);
			frameHeight = Math.min(frameWidth, Math.max(0, height - 2 * mVerticalPadding));
		}
		float left = (width - frameWidth) / 2f;
		float top = (height - frameHeight) / 2f;
		mFrame.set(left, top, left + frameWidth, top + frameHeight);
	}

	private float getScale() {
		mMatrix.getValues(mMatrixValues);
		// Only uniform scales are ever posted, so the x scale stands for both axes.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Moves the picture so that it covers the frame.
	 */
	private void checkBounds() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The picture's bounds in view coordinates under the current matrix.
		mMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// Only one side per axis can fall short. The scale never drops below mInitScale, so the
		// picture is at least as large as the frame, and a single shift restores coverage.
		if (rect.left > mFrame.left) {
			dx = mFrame.left - rect.left;
		} else if (rect.right < mFrame.right) {
			dx = mFrame.right - rect.right;
		}
		if (rect.top > mFrame.top) {
			dy = mFrame.top - rect.top;
		} else if (rect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting everything while enabled sends every gesture to this layout instead of the
		// child views.
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mImageView.getDrawable() == null) {
			return false;
		}
		// The detector sees every event and calls onScale during a pinch.
		mScaleDetector.onTouchEvent(event);

		// Drag with the centre of all fingers.
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Adding or lifting a finger moves the centre abruptly, so a new reference point is taken
		// to keep the picture from jumping.
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// During a pinch only the scale listener moves the picture. The reference point is
				// still updated, so dragging resumes smoothly afterwards.
				if (!mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(x - mLastX, y - mLastY);
					checkBounds();
					mImageView.setImageMatrix(mMatrix);
				}
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Makes the first event of the next gesture set a fresh reference point.
				mLastPointerCount = 0;
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Darkens everything outside the frame and draws its border.
	 */
	private class BorderView extends View {

		private final Paint mShadePaint = new Paint();

		private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BorderView(Context context) {
			super(context);
			mShadePaint.setColor(Color.parseColor("#aa000000"));
			mBorderPaint.setColor(Color.WHITE);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			// A stroke one density-independent pixel wide, never thinner than 1 px.
			mBorderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Recomputed on every draw, so the shading follows size and setting changes.
			computeFrame();
			int width = getWidth();
			int height = getHeight();
			// Four rectangles surround the frame. Top and bottom span the full width, while left
			// and right span only the frame's height, so no area is shaded twice.
			canvas.drawRect(0, 0, width, mFrame.top, mShadePaint);
			canvas.drawRect(0, mFrame.bottom, width, height, mShadePaint);
			canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
			canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mShadePaint);
			canvas.drawRect(mFrame, mBorderPaint);
		}
	}
}
