/*
 * Measures each page with an unlimited height. Unless the pager's height spec is EXACTLY, it
 * replaces that spec with an exact one equal to the tallest page plus vertical padding, then lets
 * ViewPager measure. curIndex and oldIndex are plain fields the caller writes and reads; the pager
 * never changes them.
 */
package com.talvelio.bproject.client.customview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that, unless given an exact height, is as tall as its tallest page. It also keeps the
 * current and previous page index for its caller (e.g. to move an indicator).
 */
public class WrapContentHeightViewPager extends ViewPager {

	private int curIndex;

	private int oldIndex;

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			// A height of 0 (no pages, or all empty) keeps the incoming spec. Example: pages 120
			// and 300 px tall with 8 px top and bottom padding give an exact 316.
			if (height > 0) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	public int getOldIndex() {
		return oldIndex;
	}

	public void setOldIndex(int oldIndex) {
		this.oldIndex = oldIndex;
	}
}
