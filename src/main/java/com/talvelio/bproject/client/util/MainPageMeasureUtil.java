/*
 * Computes home page image cell sizes in pixels once, in the constructor, from the display width
 * of the given activity; the getters only return the stored values.
 */
package com.talvelio.bproject.client.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 首页广告图的尺寸，按屏幕宽度计算，与首页（HomeMainFragment）布局所用的算法一致，
 * 这样预先加载的图片地址（?w=&h=）与首页请求的相同。
 *
 * 以 1080 像素宽、density 3 的屏幕为例：两列格子宽 496，短格高 190，长格高 294；三列格子宽 360、高 382。
 */
public class MainPageMeasureUtil {

	private final int mGridViewWidth;
	private final int mGridViewHeight;
	private final int mGridViewLongWidth;
	private final int mGridViewLongHeight;
	private final int mColumn3Width;
	private final int mColumn3Height;

	public MainPageMeasureUtil(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;

		// Half of what remains after 13dp of padding on each side and a 3dp gap between columns.
		int cellWidth = (screenWidth - AppUtil.dip2px(activity, 13) * 2 - AppUtil.dip2px(activity, 3)) / 2;
		mGridViewWidth = cellWidth;
		// Each height is the width times a fixed ratio, cut to int rather than rounded. For the
		// 1080-pixel example, if 13dp and 3dp convert to 39 and 9 pixels, the width is (1080 - 78
		// - 9) / 2 = 496 by integer division, and 496 × 0.3832… = 190.08 gives 190.
		mGridViewHeight = (int) (mGridViewWidth * 0.38323353293413176);
		mGridViewLongWidth = cellWidth;
		mGridViewLongHeight = (int) (mGridViewLongWidth * 0.592814371257485);

		// Three columns of equal width.
		mColumn3Width = screenWidth / 3;
		// Example: 1080 / 3 = 360, and 360 × 1.0622… = 382.4 gives 382.
		mColumn3Height = (int) (mColumn3Width * 1.062240663900415);
	}

	/** 两列短格的宽 */
	public int getmGridViewWidth() {
		return mGridViewWidth;
	}

	/** 两列短格的高 */
	public int getmGridViewHeight() {
		return mGridViewHeight;
	}

	/** 两列长格的宽 */
	public int getmGridViewLongWidth() {
		return mGridViewLongWidth;
	}

	/** 两列长格的高 */
	public int getmGridViewLongHeight() {
		return mGridViewLongHeight;
	}

	/** 三列格子的宽 */
	public int getmColumn3Width() {
		return mColumn3Width;
	}

	/** 三列格子的高 */
	public int getmColumn3Height() {
		return mColumn3Height;
	}
}
