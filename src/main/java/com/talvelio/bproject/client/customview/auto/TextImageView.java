/*
 * Builds a vertical tab in code: a centred horizontal row holding a single-line label and an icon,
 * then an underline below it. The setters only forward to the label and the icon. showLine and
 * hideLine switch the underline between VISIBLE and INVISIBLE, so the tab keeps the same height
 * whether it is selected or not.
 */
package com.talvelio.bproject.client.customview.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Filter tab: a label followed by a small icon (usually an arrow), with an underline below that
 * marks the selected tab.
 */
public class TextImageView extends LinearLayout {

	/**
	 * Underline colour as ARGB; the leading ff byte makes it fully opaque.
	 */
	private static final int LINE_COLOR = 0xffdf3d3e;

	private TextView mText;

	private ImageView mImage;

	private View mLine;

	public TextImageView(Context context) {
		super(context);
		init(context);
	}

	public TextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Converts dp to pixels and truncates the result: at density 1.5, dp(4) gives 6 and dp(2)
	 * gives 3, while at 2.75 dp(2) gives 5.5, cut to 5.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);

		mText = new TextView(context);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mText.setSingleLine(true);
		mText.setGravity(Gravity.CENTER);
		row.addView(mText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLp.leftMargin = dp(4);
		row.addView(mImage, imageLp);

		// Height 0 with weight 1 lets the row take what is left after the 2 dp underline and the
		// two 8 dp margins when the tab has a set height, which keeps the line at the bottom.
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 1);
		rowLp.topMargin = dp(8);
		rowLp.bottomMargin = dp(8);
		addView(row, rowLp);

		mLine = new View(context);
		mLine.setBackgroundColor(LINE_COLOR);
		// A new tab starts unselected; INVISIBLE rather than GONE keeps the line's 2 dp in the
		// measure.
		mLine.setVisibility(View.INVISIBLE);
		addView(mLine, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(2)));
	}

	public void setText(int resId) {
		mText.setText(resId);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	/**
	 * @param resId drawable shown after the label
	 */
	public void setImage(int resId) {
		mImage.setImageResource(resId);
	}

	/**
	 * Shows the underline (selected tab).
	 */
	public void showLine() {
		mLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the underline, keeping its room.
	 */
	public void hideLine() {
		mLine.setVisibility(View.INVISIBLE);
	}
}
