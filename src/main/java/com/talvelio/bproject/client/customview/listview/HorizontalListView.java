/*
 * A horizontal AdapterView laid out by hand. Scrolling is a requested offset, mNextX, that touch,
 * fling and setSelection change before asking for a layout. onLayout clamps it, works out how far
 * the rows move since mCurrentX, moves rows that left the view into per-type recycle bins, adds
 * rows from the adapter on either side, places them edge to edge and stores the new offset. Touch
 * tells a drag from a tap and hands a release to a Scroller, whose progress later layouts read.
 * The far scroll limit, mMaxX, is known only after the last row has been added.
 */
package com.talvelio.bproject.client.customview.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List that lays its rows out side by side and scrolls horizontally (drag and fling). Rows are
 * recycled per view type; a tap on a row that does not handle it itself is reported to the
 * OnItemClickListener. Without an exact height it is as tall as its first row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	/** Adapter position of the first row shown, minus one. */
	private int mLeftViewIndex = -1;

	/** Adapter position after the last row shown. */
	private int mRightViewIndex = 0;

	/**
	 * Scroll offset, in pixels, at which the rows were last laid out.
	 */
	private int mCurrentX;

	/**
	 * Scroll offset wanted at the next layout; onLayout clamps it and copies it to mCurrentX.
	 */
	private int mNextX;

	/**
	 * Integer.MAX_VALUE means the last row has not been reached yet, so there is no right-hand
	 * limit.
	 */
	private int mMaxX = Integer.MAX_VALUE;

	/** Left of the first row shown, relative to this view. */
	private int mDisplayOffset = 0;

	/**
	 * Set by the adapter observer; the next layout then rebuilds all rows but keeps the scroll
	 * offset.
	 */
	private boolean mDataChanged = false;

	private final Scroller mScroller;

	/**
	 * Spare row views, one queue per adapter view type, indexed by that type.
	 */
	private final List<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();

	private final int mTouchSlop;

	private final int mMinFlingVelocity;

	private final int mMaxFlingVelocity;

	private VelocityTracker mVelocityTracker;

	private float mDownX;

	private float mDownY;

	private float mLastX;

	private boolean mIsDragging;

	private final Rect mTouchRect = new Rect();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data starts over at offset 0, unlike onChanged, which keeps the
			// position.
			reset();
			invalidate();
			requestLayout();
		}
	};

	/**
	 * Posted from onLayout while the Scroller runs, giving one more layout, and so one more fling
	 * step, per frame.
	 */
	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the row at position is the first one shown (as far as the end allows).
	 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		// Row widths are known only once laid out: walk from the start with the shown rows.
		int x = 0;
		// Works only while every row before position is a current child, that is while the first
		// row is shown; otherwise it returns without scrolling. Rows 100 and 120 px wide give x =
		// 220 for position 2, and onLayout then clamps that to mMaxX.
		for (int i = 0; i < position; i++) {
			View child = getChildForPosition(i);
			if (child == null) {
				return;
			}
			x += child.getMeasuredWidth();
		}
		mScroller.forceFinished(true);
		mNextX = x;
		requestLayout();
	}

	private View getChildForPosition(int position) {
		int index = position - (mLeftViewIndex + 1);
		if (index >= 0 && index < getChildCount()) {
			return getChildAt(index);
		}
		return null;
	}

	/**
	 * Synchronized like onLayout and the touch updates of mNextX; the bins are cleared too, so no
	 * view from an old adapter is reused.
	 */
	private synchronized void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		mRecycled.clear();
		removeAllViewsInLayout();
	}

	private LinkedList<View> recycleBin(int viewType) {
		// Negative types, such as Adapter.IGNORE_ITEM_VIEW_TYPE, get no bin, and their views are
		// never reused.
		if (viewType < 0) {
			return null;
		}
		while (mRecycled.size() <= viewType) {
			mRecycled.add(new LinkedList<View>());
		}
		return mRecycled.get(viewType);
	}

	private View obtainView(int position) {
		LinkedList<View> bin = recycleBin(mAdapter.getItemViewType(position));
		View convertView = bin == null ? null : bin.poll();
		return mAdapter.getView(position, convertView, this);
	}

	private void recycle(int position, View view) {
		// Rows whose position is no longer in the adapter are dropped rather than kept.
		if (mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
			LinkedList<View> bin = recycleBin(mAdapter.getItemViewType(position));
			if (bin != null) {
				bin.offer(view);
			}
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// A row without layout params gets its natural width and the full height of this view.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		measureRow(child, params, getHeight());
	}

	private void measureRow(View child, ViewGroup.LayoutParams params, int height) {
		// A fixed pixel width is exact; WRAP_CONTENT and MATCH_PARENT both get an unbounded width,
		// so rows take their natural width.
		int widthSpec = params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (height <= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// As tall as the first row.
			View first = getChildCount() > 0 && mLeftViewIndex == -1 ? getChildAt(0) : null;
			boolean temporary = first == null;
			if (temporary) {
				first = obtainView(0);
			}
			ViewGroup.LayoutParams params = first.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			measureRow(first, params, 0);
			if (temporary) {
				recycle(0, first);
			}
			// For example, a 90 px row with 5 px of padding above and below gives 100, cut to 80
			// under an AT_MOST of 80.
			int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// After a data change all rows are rebuilt at the old offset, since positions and row
		// widths may all differ.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamping at either end also stops a running fling.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far the existing rows move right, so scrolling forward by 30 px gives -30.
		// Rows are removed before new ones are added, so their views sit in the bins for reuse;
		// positionItems applies dx to all rows last.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		int count = mAdapter.getCount();
		// Adds rows while the shifted right edge of the last one still falls short of the width.
		while (rightEdge + dx < getWidth() && mRightViewIndex < count) {
			View child = obtainView(mRightViewIndex);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == count - 1) {
				// Once the last row is in, mMaxX is its right edge in content coordinates minus
				// the width: rows totalling 700 px in a 500 px view at offset 0 give 200, and a
				// list narrower than the view gives 0.
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
		if (count == 0) {
			mMaxX = 0;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Adds earlier rows while the shifted left edge leaves a gap; mDisplayOffset moves left by
		// each row's width, so positionItems starts from the new first row.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = obtainView(mLeftViewIndex);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A row whose shifted right edge is at or before the left edge is gone. The offset grows
		// by its width, and mLeftViewIndex moves up to its position, which recycle needs.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mLeftViewIndex++;
			recycle(mLeftViewIndex, child);
			removeViewInLayout(child);
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// Rows starting at or beyond the right edge are removed from the end, and mRightViewIndex
		// steps back to their position.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRightViewIndex--;
			recycle(mRightViewIndex, child);
			removeViewInLayout(child);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Applies the move to the first row's left edge, then lays the rows edge to edge at
			// the top padding using their measured sizes.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void startDragIfNeeded(float x, float y) {
		// A drag needs movement past the touch slop that is more horizontal than vertical, so
		// vertical swipes stay with the parent.
		if (!mIsDragging && Math.abs(x - mDownX) > mTouchSlop
				&& Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
			mIsDragging = true;
			// Panning is measured from here, so the slop distance does not make the content jump.
			mLastX = x;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (mVelocityTracker != null) {
					mVelocityTracker.clear();
				}
				trackVelocity(ev);
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				// A touch during a fling stops it and starts a drag.
				mIsDragging = !mScroller.isFinished();
				mScroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				trackVelocity(ev);
				startDragIfNeeded(ev.getX(), ev.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsDragging = false;
				break;
			default:
				break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				mScroller.forceFinished(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				startDragIfNeeded(ev.getX(), ev.getY());
				if (mIsDragging) {
					float x = ev.getX();
					synchronized (this) {
						// A finger moving left by 30 px raises the offset by 30, which moves the
						// content left.
						mNextX += (int) (mLastX - x);
					}
					mLastX = x;
					requestLayout();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mIsDragging) {
					// Velocity in pixels per second, capped at the system maximum.
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					float velocity = mVelocityTracker.getXVelocity();
					if (Math.abs(velocity) > mMinFlingVelocity) {
						synchronized (this) {
							// The velocity is negated because a leftward swipe scrolls to higher
							// offsets; while mMaxX is unknown the bound is half of
							// Integer.MAX_VALUE, and onLayout clamps once the real limit is found.
							mScroller.fling(mNextX, 0, (int) -velocity, 0, 0,
									mMaxX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : mMaxX, 0, 0);
						}
						requestLayout();
					}
				} else {
					performTap(ev.getX(), ev.getY());
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				endTouch();
				return true;
			default:
				return true;
		}
	}

	/**
	 * The next touch obtains a new tracker in trackVelocity.
	 */
	private void endTouch() {
		mIsDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void performTap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(mTouchRect);
			if (mTouchRect.contains((int) x, (int) y)) {
				// Child i shows adapter position mLeftViewIndex + 1 + i.
				int position = mLeftViewIndex + 1 + i;
				OnItemClickListener listener = getOnItemClickListener();
				if (listener != null && mAdapter != null) {
					playSoundEffect(android.view.SoundEffectConstants.CLICK);
					listener.onItemClick(this, child, position, mAdapter.getItemId(position));
				}
				break;
			}
		}
	}
}
