/*
 * Lays children out in rows. onMeasure walks the visible children, adding each margined width plus
 * spacing to the current row and starting a new row when the next child would pass the width
 * inside the padding; it then takes the widest row and the summed row heights. onLayout repeats
 * that walk with the final width and places each child, and GONE children are skipped in both
 * passes.
 */
package com.talvelio.bproject.client.customview.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children are placed left to right and wrap to a new row when the next one does not
 * fit. Child margins are honoured; rows are separated by a small gap, as are the children in a row.
 */
public class AutoWrapLayout extends ViewGroup {

	/** Gap between two children of a row, in pixels. */
	protected int mHorizontalSpacing;

	/** Gap between two rows, in pixels. */
	protected int mVerticalSpacing;

	public AutoWrapLayout(Context context) {
		super(context);
		init(context, 6);
	}

	public AutoWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 6);
	}

	/**
	 * @param spacingDp gap between children and between rows, in dp
	 */
	protected AutoWrapLayout(Context context, AttributeSet attrs, float spacingDp) {
		super(context, attrs);
		init(context, spacingDp);
	}

	private void init(Context context, float spacingDp) {
		// 6 dp becomes 12 px at density 2.0 and 9 px at density 1.5. The int cast truncates, so 6
		// dp at density 0.75 gives 4 px.
		int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
				context.getResources().getDisplayMetrics());
		mHorizontalSpacing = spacing;
		mVerticalSpacing = spacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, nothing wraps and all children share one row.
		int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int maxLineWidth = 0;
		int totalHeight = 0;
		boolean firstLine = true;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// measureChildWithMargins subtracts this group's padding and the child's margins. The
			// zero used widths let every child ask for the full row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// With 300 available, spacing 10 and children 120 wide, the row grows 120, then 120 +
			// 10 + 120 = 250. The next step would be 380 > 300, so the third child opens row two
			// and the widest row is 250.
			int needed = lineWidth == 0 ? childWidth : lineWidth + mHorizontalSpacing + childWidth;
			// A child is never wrapped off an empty row, so a child wider than the row sits alone.
			// A zero-width first child leaves lineWidth at 0, so the next child joins it with no
			// spacing.
			if (lineWidth > 0 && needed > available) {
				// wrap: close the current row
				maxLineWidth = Math.max(maxLineWidth, lineWidth);
				totalHeight += (firstLine ? 0 : mVerticalSpacing) + lineHeight;
				firstLine = false;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth = needed;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// This closes the last row, which the loop leaves open; with no visible children only the
		// padding remains.
		if (lineWidth > 0) {
			maxLineWidth = Math.max(maxLineWidth, lineWidth);
			totalHeight += (firstLine ? 0 : mVerticalSpacing) + lineHeight;
		}

		int width = maxLineWidth + getPaddingLeft() + getPaddingRight();
		int height = totalHeight + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		// resolveSize returns the spec size when the spec is exact, at most the spec size under
		// AT_MOST, and the wanted size when unspecified.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int available = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This follows the same rule as onMeasure, but with the final width: spacing precedes
			// every child except a row's first, and each row advances by its tallest margined
			// child.
			int start = x == 0 ? 0 : x + mHorizontalSpacing;
			if (x > 0 && start + childWidth > available) {
				y += lineHeight + mVerticalSpacing;
				start = 0;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + start + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x = start + childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Other params fail this check, so addView converts them through generateLayoutParams and
		// the MarginLayoutParams casts above succeed.
		return p instanceof MarginLayoutParams;
	}
}
