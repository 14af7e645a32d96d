/*
 * Builds a square thumbnail in code: an ImageView with a round mark laid over its top right
 * corner, with taps on each child wired to one of two callback interfaces. The picture is inset
 * from the top and right by half the mark's size, so the mark sits half over the picture and half
 * outside it. Callers load the image through getImageView or setImageResource. Each listener is
 * registered together with the position or key it should report, and registering again replaces
 * the earlier click handler.
 */
package com.talvelio.bproject.client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Picture thumbnail with a small delete mark in its top right corner. A tap on the picture asks
 * the {@link OnCheckBigPicListener} to show it large; a tap on the mark reports the thumbnail to
 * the {@link OnDeleteImageListener}.
 */
public class ProductImageItemLayout extends RelativeLayout {

	/**
	 * 删除图片
	 */
	public interface OnDeleteImageListener {
		/**
		 * @param position position given with the listener
		 * @param view     this thumbnail
		 */
		void closeImage(int position, View view);
	}

	/**
	 * 查看大图
	 */
	public interface OnCheckBigPicListener {
		/**
		 * @param key key given with the listener (the picture's path)
		 */
		void lookPic(String key);
	}

	/**
	 * Fixed at 60 dp square and centre-cropped; its taps go to the large-picture listener.
	 */
	private ImageView mImageView;

	/**
	 * Round mark whose taps go to the delete listener; setImageInVisible removes it from layout
	 * with GONE.
	 */
	private TextView mDeleteView;

	public ProductImageItemLayout(Context context) {
		super(context);
		init(context);
	}

	public ProductImageItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Converts dp to pixels for the current screen and truncates toward zero; for example, 18 dp
	 * at density 1.5 gives 27 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		int size = dp(60);
		int mark = dp(18);

		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(size, size);
		// Half the mark's size: with an 18 dp mark, the picture starts 9 dp below the top and ends
		// 9 dp from the right edge, so the mark overlaps its corner by half.
		imageLp.topMargin = mark / 2;
		imageLp.rightMargin = mark / 2;
		addView(mImageView, imageLp);

		mDeleteView = new TextView(context);
		mDeleteView.setText("×");
		mDeleteView.setTextColor(Color.WHITE);
		mDeleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mDeleteView.setGravity(Gravity.CENTER);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xffdf3d3e);
		mDeleteView.setBackgroundDrawable(circle);
		RelativeLayout.LayoutParams markLp = new RelativeLayout.LayoutParams(mark, mark);
		markLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		markLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added after the picture, so it is drawn on top where the two overlap.
		addView(mDeleteView, markLp);
	}

	/**
	 * @return the picture's ImageView (to load an image into)
	 */
	public ImageView getImageView() {
		return mImageView;
	}

	public void setImageResource(int resId) {
		mImageView.setImageResource(resId);
	}

	/**
	 * Hides the delete mark.
	 */
	public void setImageInVisible() {
		mDeleteView.setVisibility(View.GONE);
	}

	/**
	 * A tap on the delete mark calls listener.closeImage(position, this).
	 */
	public void setOnDeleteImageListener(final OnDeleteImageListener listener, final int position) {
		// The position is captured when the listener is registered, so a thumbnail reused for
		// another item must be registered again to report the new position.
		mDeleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes the tap do nothing instead of throwing.
				if (listener != null) {
					listener.closeImage(position, ProductImageItemLayout.this);
				}
			}
		});
	}

	/**
	 * A tap on the picture calls listener.lookPic(key).
	 */
	public void setOnCheckBigPicListener(final OnCheckBigPicListener listener, final String key) {
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.lookPic(key);
				}
			}
		});
	}
}
