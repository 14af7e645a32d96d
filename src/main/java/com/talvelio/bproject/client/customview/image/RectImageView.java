/*
 * One routine serves both onDraw and getRectDrawable. drawRounded centre-crops the drawable's
 * bitmap into the padded content area and fills a rounded rectangle with it through a bitmap
 * shader. It returns false when there is nothing to draw, and each caller then falls back to the
 * plain drawable or ImageView's own drawing. The corner radius is fixed at construction.
 */
package com.talvelio.bproject.client.customview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView that shows its image centre-cropped into a rectangle with rounded corners.
 * {@link #getRectDrawable()} returns that picture as a drawable (e.g. for an add-to-cart
 * animation).
 */
public class RectImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Matrix mShaderMatrix = new Matrix();

	private final RectF mRect = new RectF();

	private float mRadius;

	public RectImageView(Context context) {
		super(context);
		init();
	}

	public RectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 4 dp in pixels, for example 12 px at density 3; used for both corner radii.
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!drawRounded(canvas, getDrawable(), getWidth(), getHeight())) {
			super.onDraw(canvas);
		}
	}

	/**
	 * @return what this view shows, as a drawable of the view's size; the plain drawable when the
	 *         view has not been laid out yet (or null when it shows nothing)
	 */
	public Drawable getRectDrawable() {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width <= 0 || height <= 0) {
			return drawable;
		}
		// The bitmap covers the whole view, padding included, but only the rounded content area is
		// painted, so the padding stays transparent.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (!drawRounded(canvas, drawable, width, height)) {
			return drawable;
		}
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * viewWidth and viewHeight are passed in so the same code can draw into an off-screen canvas;
	 * nothing is drawn when there is no picture or the padding leaves no room.
	 */
	private boolean drawRounded(Canvas canvas, Drawable drawable, int viewWidth, int viewHeight) {
		Bitmap bitmap = CircleImageView.getBitmapFromDrawable(drawable);
		int width = viewWidth - getPaddingLeft() - getPaddingRight();
		int height = viewHeight - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || width <= 0 || height <= 0) {
			return false;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio covers the content area: a 600 by 600 bitmap in 300 by 200 gives
		// max(0.5, 0.33) = 0.5, so 300 by 300, shifted up by (200 - 300) / 2 = -50 to cut the
		// excess evenly from top and bottom.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
				getPaddingTop() + height);
		canvas.drawRoundRect(mRect, mRadius, mRadius, mBitmapPaint);
		return true;
	}
}
