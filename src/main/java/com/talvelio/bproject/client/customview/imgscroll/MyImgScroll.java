/*
 * Drives a ViewPager carousel over a list of ready-made views. start stores the views and dot
 * settings, builds the dots, installs the looping adapter, jumps to a page that shows the first
 * slide and starts the timer; setmListViews swaps the list later. A main-thread Handler runs
 * mScrollRunnable, which turns one page and always reschedules itself, while touch, attach and
 * detach cancel or restart it. Each page change maps the pager position back to a slide index to
 * move the focused dot.
 */
package com.talvelio.bproject.client.customview.imgscroll;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel: a ViewPager over a list of views that turns to the next one every few seconds and
 * wraps around endlessly, with one indicator dot per view. Touching it pauses the turning.
 */
public class MyImgScroll extends ViewPager {

	/** Pages on each side of the start, so the carousel can go round "endlessly". */
	private static final int LOOP_PAGES = 10000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private List<View> mListViews = new ArrayList<View>();

	private Activity mActivity;

	private int mScrollTime;

	private LinearLayout mOvalLayout;

	private int mOvalLayoutId;

	private int mOvalLayoutItemId;

	private int mFocusedId;

	private int mNormalId;

	private int mOldIndex;

	private boolean mStarted;

	private final ImgPagerAdapter mAdapter = new ImgPagerAdapter();

	/**
	 * Keeps at most one pending post, because scheduleNext removes any earlier post first; with
	 * fewer than two slides it keeps rescheduling but does not turn.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mStarted && mListViews.size() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			scheduleNext();
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the views and starts turning.
	 *
	 * @param activity         activity of the views
	 * @param imgList          the slides
	 * @param scrollTime       time each slide shows, in ms (0 or less: no automatic turning)
	 * @param ovalLayout       layout that receives one dot per slide, may be null
	 * @param ovalLayoutId     layout resource of one dot
	 * @param ovalLayoutItemId id of the view inside the dot layout whose background changes
	 * @param focusedId        drawable of the current slide's dot
	 * @param normalId         drawable of the other dots
	 */
	public void start(Activity activity, List<View> imgList, int scrollTime, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
		mActivity = activity;
		// The list is kept, not copied; the adapter reads it live.
		mListViews = imgList == null ? new ArrayList<View>() : imgList;
		mScrollTime = scrollTime;
		mOvalLayout = ovalLayout;
		mOvalLayoutId = ovalLayoutId;
		mOvalLayoutItemId = ovalLayoutItemId;
		mFocusedId = focusedId;
		mNormalId = normalId;

		initOvalLayout();
		setAdapter(mAdapter);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(toIndex(position));
			}
		});
		// The page listener is already set here, so the dot follows this jump.
		setCurrentItem(startPosition(), false);

		// Set before scheduleNext, which posts only once started.
		mStarted = true;
		scheduleNext();
	}

	/**
	 * Replaces the slides (and their dots) without restarting.
	 */
	public void setmListViews(List<View> listViews) {
		mListViews = listViews == null ? new ArrayList<View>() : listViews;
		initOvalLayout();
		// With POSITION_NONE in the adapter, this makes the pager rebuild every page from the new
		// list.
		mAdapter.notifyDataSetChanged();
		if (getAdapter() != null) {
			setCurrentItem(startPosition(), false);
		}
	}

	/**
	 * With two or more slides, the start is the largest multiple of the size not above LOOP_PAGES:
	 * size 3 gives 9999, which toIndex maps to slide 0, leaving about LOOP_PAGES pages to swipe
	 * either way.
	 */
	private int startPosition() {
		int size = mListViews.size();
		if (size <= 1) {
			return 0;
		}
		// A multiple of size, so the first slide shows first.
		return (LOOP_PAGES / size) * size;
	}

	private int toIndex(int position) {
		int size = mListViews.size();
		// Maps a pager position to a slide by remainder; an empty list maps every position to 0.
		return size == 0 ? 0 : position % size;
	}

	private void initOvalLayout() {
		mOldIndex = 0;
		// With no dot layout or no activity, no dots are built; with one slide or none, the layout
		// is cleared and stays empty.
		if (mOvalLayout == null || mActivity == null) {
			return;
		}
		mOvalLayout.removeAllViews();
		if (mListViews.size() <= 1) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (int i = 0; i < mListViews.size(); i++) {
			View dot = inflater.inflate(mOvalLayoutId, mOvalLayout, false);
			mOvalLayout.addView(dot);
			View item = dot.findViewById(mOvalLayoutItemId);
			if (item != null) {
				// The first dot starts focused, matching mOldIndex = 0 and the slide that
				// startPosition shows.
				item.setBackgroundResource(i == 0 ? mFocusedId : mNormalId);
			}
		}
	}

	private void selectDot(int index) {
		if (mOvalLayout == null || mOvalLayout.getChildCount() == 0) {
			return;
		}
		// Only the old and new dots are touched, so mOldIndex must track the last focused dot.
		setDot(mOldIndex, mNormalId);
		setDot(index, mFocusedId);
		mOldIndex = index;
	}

	private void setDot(int index, int resId) {
		// Ignores indexes outside the current dots, such as an old index after the list shrank.
		if (index < 0 || index >= mOvalLayout.getChildCount()) {
			return;
		}
		View item = mOvalLayout.getChildAt(index).findViewById(mOvalLayoutItemId);
		if (item != null) {
			item.setBackgroundResource(resId);
		}
	}

	private void scheduleNext() {
		mHandler.removeCallbacks(mScrollRunnable);
		if (mStarted && mScrollTime > 0) {
			mHandler.postDelayed(mScrollRunnable, mScrollTime);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// pause while the user holds the carousel
				mHandler.removeCallbacks(mScrollRunnable);
				// Also keeps a scrolling parent from taking the swipe away from the pager.
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting the finger restarts the full interval rather than resuming the old
				// countdown.
				scheduleNext();
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts turning when the carousel is attached to a window again; before start nothing
		// is posted.
		scheduleNext();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending turn first, so nothing is posted to a detached pager.
		mHandler.removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}

	private class ImgPagerAdapter extends PagerAdapter {

		/** Pages currently instantiated, by position. */
		private final SparseArray<View> mLive = new SparseArray<View>();

		@Override
		public int getCount() {
			int size = mListViews.size();
			// Two or more slides get a fixed large count that allows wrap-around; with zero or one
			// slide the count equals the size, so a single slide cannot be swiped.
			return size <= 1 ? size : 2 * LOOP_PAGES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mListViews.get(toIndex(position));
			// With few slides the same view can be asked for twice; it moves to the new page.
			ViewParent parent = view.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
			container.addView(view);
			// Records which position shows which view, so destroyItem can tell whether the view is
			// still shown by another page.
			mLive.put(position, view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// With two slides, positions 9999 and 10001 both map to slide 1; destroying one of
			// them leaves the view attached for the other.
			View view = (View) object;
			mLive.remove(position);
			// Keep the view if another live page shows it now.
			if (mLive.indexOfValue(view) < 0 && view.getParent() == container) {
				container.removeView(view);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is reported as gone, so notifyDataSetChanged destroys and recreates all
			// live pages.
			return POSITION_NONE;
		}
	}
}
