/*
 * Adds one flag to ViewPager: while it is false, both touch hooks return false without calling
 * super, so the pager never starts a drag and touches pass on to the page views. The flag is read
 * on each event, so changing it takes effect from the next touch.
 */
package com.talvelio.bproject.client.customview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, so pages change only through setCurrentItem.
 */
public class IndexViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param isCanScroll false stops the user from swiping between pages
	 */
	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
