/*
 * ListView that takes the full height of its rows, so the enclosing scroll view does the
 * scrolling.
 */
package com.talvelio.bproject.client.customview.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed in a {@link MyScrollView}: it takes the full height of its rows and leaves the
 * scrolling to the scroll view.
 */
public class Relistview extends ListView {

	public Relistview(Context context) {
		super(context);
	}

	public Relistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size clear of a MeasureSpec's two mode bits; AT_MOST then lets
		// ListView grow to the sum of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
