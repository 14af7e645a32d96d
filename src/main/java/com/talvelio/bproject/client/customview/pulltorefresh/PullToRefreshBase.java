/*
 * Stacks a header, a subclass-supplied view and a footer vertically, and turns a vertical drag
 * into a refresh request. Both touch handlers share the start point and drag flag. checkStartDrag
 * picks a direction from the subclass's readiness checks, and pullEvent then opens the matching
 * panel by half the finger's travel. Lifting past the 60dp threshold calls startRefreshing, which
 * holds the panel open and calls the listener. reset closes both panels, either at once or when
 * onRefreshComplete is called.
 */
package com.talvelio.bproject.client.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container: a header above and a footer below the wrapped view. Dragging down
 * while the wrapped view is at its top (type 1), or up while it is at its end (type 2), opens the
 * header or footer; releasing past its height starts a refresh and calls the listener, which reads
 * {@link #getRefreshType()} and ends with {@link #onRefreshComplete()}.
 *
 * @param <T> the wrapped view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Refresh started by pulling down at the top. */
	static final int REFRESH_PULL_DOWN = 1;

	/** Refresh started by pulling up at the end. */
	static final int REFRESH_PULL_UP = 2;

	/**
	 * Finger travel is divided by this, so a 200px drag opens the panel by 100px.
	 */
	private static final float FRICTION = 2.0f;

	/**
	 * States run from reset through pulling and release-to-refresh, which swap as the distance
	 * crosses the threshold, then to refreshing and back to reset; while refreshing, both touch
	 * handlers return false.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener {
		/**
		 * Called on release past the header/footer height; see getRefreshType for the direction.
		 */
		void onRefresh();
	}

	private T mRefreshableView;

	private LinearLayout mHeaderLayout;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;

	private LinearLayout mFooterLayout;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;

	private OnRefreshListener mOnRefreshListener;

	private int mState = STATE_RESET;
	/**
	 * Copied from mPullDirection when a refresh starts and left alone by reset, so the listener
	 * can still read it after onRefreshComplete.
	 */
	private int mRefreshType;
	/** Direction of the current drag: REFRESH_PULL_DOWN or REFRESH_PULL_UP, 0 when none. */
	private int mPullDirection;

	private boolean mIsBeingDragged;
	private float mInitialX;
	private float mInitialY;
	private final int mTouchSlop;
	/**
	 * 60dp in pixels: both the pull distance that arms a refresh and the panel height held while
	 * refreshing, e.g. 120px at density 2.
	 */
	private final int mLoadingHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		mHeaderLayout = createLoadingLayout(context);
		// The casts rely on createLoadingLayout adding the progress bar at index 0 and the text at
		// index 1.
		mHeaderProgress = (ProgressBar) mHeaderLayout.getChildAt(0);
		mHeaderText = (TextView) mHeaderLayout.getChildAt(1);
		// Zero height keeps the header hidden until setLoadingHeight grows it during a pull.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		// Called from the superclass constructor, so a subclass implementation runs before that
		// subclass's own fields are initialised.
		mRefreshableView = createRefreshableView(context, attrs);
		// Weight 1 gives the wrapped view all the height left over, so it shrinks as the header or
		// footer grows.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		mFooterLayout = createLoadingLayout(context);
		mFooterProgress = (ProgressBar) mFooterLayout.getChildAt(0);
		mFooterText = (TextView) mFooterLayout.getChildAt(1);
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Creates the wrapped view.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @return true when the wrapped view shows its first row at the top
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * @return true when the wrapped view shows its last row at the bottom
	 */
	protected abstract boolean isReadyForPullUp();

	/**
	 * @return the wrapped view
	 */
	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * @return 1 for a pull-down refresh, 2 for a pull-up (load more), 0 before the first one
	 */
	public final int getRefreshType() {
		return mRefreshType;
	}

	/**
	 * Closes the header/footer after a refresh. Harmless when no refresh is running.
	 */
	public final void onRefreshComplete() {
		// Only a running pull or refresh is closed; an idle call does nothing.
		if (mState == STATE_RESET && !mIsBeingDragged) {
			return;
		}
		reset();
	}

	private LinearLayout createLoadingLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		layout.addView(progress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(0xff999999);
		text.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The gap between spinner and text is a sixth of the panel height, 10dp for 60dp.
		lp.leftMargin = mLoadingHeight / 6;
		layout.addView(text, lp);
		return layout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnabled() || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = event.getX();
				mInitialY = event.getY();
				mIsBeingDragged = false;
				mPullDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mIsBeingDragged = false;
				break;
			default:
				break;
		}
		// Returning true takes the rest of the gesture from the child, and onTouchEvent then
		// drives the pull.
		return mIsBeingDragged;
	}

	private void checkStartDrag(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		// A drag starts only after the vertical move passes the touch slop and outweighs the
		// horizontal one, e.g. slop 16, dy 20 and dx 5 qualify; if the matching end is not ready,
		// the check repeats on later moves.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && isReadyForPullDown()) {
				mPullDirection = REFRESH_PULL_DOWN;
				mIsBeingDragged = true;
			} else if (dy < 0 && isReadyForPullUp()) {
				mPullDirection = REFRESH_PULL_UP;
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				// Measure the pull from where it started, not from the first touch.
				mInitialY = event.getY();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = event.getX();
				mInitialY = event.getY();
				mPullDirection = 0;
				// Keep the gesture only if a pull can start from here.
				return isReadyForPullDown() || isReadyForPullUp();
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				}
				if (mIsBeingDragged) {
					pullEvent(event.getY());
					return true;
				}
				break;
			// A cancelled gesture is treated like a lift: past the threshold it still starts a
			// refresh.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == STATE_RELEASE_TO_REFRESH) {
						startRefreshing();
					} else {
						reset();
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void pullEvent(float y) {
		int distance;
		if (mPullDirection == REFRESH_PULL_DOWN) {
			// Math.max clamps to zero, so moving back above the start point closes the header
			// instead of giving a negative height.
			distance = Math.round(Math.max(0, y - mInitialY) / FRICTION);
			setLoadingHeight(mHeaderLayout, distance);
			updateLabel(mHeaderText, distance);
		} else {
			distance = Math.round(Math.max(0, mInitialY - y) / FRICTION);
			setLoadingHeight(mFooterLayout, distance);
			updateLabel(mFooterText, distance);
		}
		// Example at density 2 (threshold 120px): a 200px drag gives 100 and stays pulling; a
		// 240px drag gives 120 and arms release-to-refresh.
		mState = distance >= mLoadingHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
	}

	private void updateLabel(TextView text, int distance) {
		boolean down = mPullDirection == REFRESH_PULL_DOWN;
		if (distance >= mLoadingHeight) {
			text.setText(down ? "松开立即刷新" : "松开加载更多");
		} else {
			text.setText(down ? "下拉刷新" : "上拉加载更多");
		}
	}

	private void startRefreshing() {
		mState = STATE_REFRESHING;
		mRefreshType = mPullDirection;
		if (mPullDirection == REFRESH_PULL_DOWN) {
			setLoadingHeight(mHeaderLayout, mLoadingHeight);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText("正在刷新…");
		} else {
			setLoadingHeight(mFooterLayout, mLoadingHeight);
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText("正在加载…");
		}
		// With no listener the panel is closed at once, so it never stays open waiting for
		// onRefreshComplete.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		} else {
			reset();
		}
	}

	private void reset() {
		mState = STATE_RESET;
		mIsBeingDragged = false;
		mPullDirection = 0;
		setLoadingHeight(mHeaderLayout, 0);
		setLoadingHeight(mFooterLayout, 0);
		mHeaderProgress.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.GONE);
	}

	private void setLoadingHeight(View layout, int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// setLayoutParams requests a new layout, so it is skipped when the height is unchanged, as
		// with repeated move events at the same distance.
		if (lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
	}
}
