/*
 * Adds a pull-down header in front of this layout's own children. The header opens when a downward
 * drag starts while the optional scroll view and list are both at their top. The move handler sets
 * the header height to half the finger's travel and switches between pulling and
 * release-to-refresh at 60dp. Releasing past that point shows the spinner and calls the listener.
 * finishRefreshing stores the current time under a key built from the screen id and closes the
 * header, and the next drag shows how long ago that was.
 */
package com.talvelio.bproject.client.customview.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvelio.bproject.client.customview.scrollview.MyScrollView;

/**
 * Vertical layout that puts a pull-down header above its content (set in XML). A downward drag
 * while the content is scrolled to its top opens the header; releasing past its height calls
 * {@link PullToRefreshListener#onRefresh()} and keeps it open until {@link #finishRefreshing()}.
 * The header tells how long ago the last refresh of this id finished.
 */
public class RefreshableView extends LinearLayout {

	/**
	 * 下拉刷新监听
	 */
	public interface PullToRefreshListener {
		/**
		 * Called on the main thread; end with finishRefreshing().
		 */
		void onRefresh();
	}

	/**
	 * Preferences file and key prefix; the id is appended, so id 3 stores under updated_at3 and an
	 * unset id under updated_at-1.
	 */
	private static final String PREF_NAME = "refreshable_view";
	private static final String UPDATED_AT = "updated_at";

	private static final float FRICTION = 2.0f;

	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PULLING = 1;
	private static final int STATUS_RELEASE_TO_REFRESH = 2;
	private static final int STATUS_REFRESHING = 3;

	private final LinearLayout mHeader;
	private final ProgressBar mProgress;
	private final TextView mDescription;
	private final TextView mUpdatedAt;

	private final SharedPreferences mPreferences;
	private final int mTouchSlop;
	/**
	 * 60dp in pixels: both the pull distance that arms a refresh and the header height while
	 * refreshing.
	 */
	private final int mHeaderHeight;

	private PullToRefreshListener mListener;
	private int mId = -1;

	private MyScrollView mScrollView;
	private ListView mListView;

	private int mStatus = STATUS_IDLE;
	private boolean mIsBeingDragged;
	private float mInitialX;
	private float mInitialY;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		mHeader.addView(mProgress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mDescription = new TextView(context);
		mDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mDescription.setTextColor(0xff999999);
		mDescription.setGravity(Gravity.CENTER);
		mUpdatedAt = new TextView(context);
		mUpdatedAt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		mUpdatedAt.setTextColor(0xff999999);
		mUpdatedAt.setGravity(Gravity.CENTER);
		texts.addView(mDescription);
		texts.addView(mUpdatedAt);
		LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsLp.leftMargin = mHeaderHeight / 6;
		mHeader.addView(texts, textsLp);
		// Added before the XML children, so it stays the first child.
		addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Views whose position decides whether a pull may start: a pull starts only while the scroll
	 * view is at its top and the list shows its first row at its top. Either may be null.
	 */
	public void setOnToPullView(MyScrollView scrollView, ListView listView) {
		mScrollView = scrollView;
		mListView = listView;
	}

	/**
	 * @param listener called when a pull is released past the header
	 * @param id       distinguishes the "last updated" time of different screens
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/**
	 * Ends the refresh: records the time and closes the header. May be called from any thread.
	 */
	public void finishRefreshing() {
		// Off the main thread, the call reposts itself to this view's queue, so all view and state
		// changes happen on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				@Override
				public void run() {
					finishRefreshing();
				}
			});
			return;
		}
		if (mStatus == STATUS_REFRESHING) {
			// The time is stored only when a refresh was running, so a call while idle just closes
			// the header; commit writes synchronously.
			mPreferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
		}
		mStatus = STATUS_IDLE;
		mIsBeingDragged = false;
		mProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	private boolean canPull() {
		// With both views null a pull may always start, and a list with no children counts as
		// being at its top.
		if (mScrollView != null && mScrollView.getScrollY() > 0) {
			return false;
		}
		if (mListView != null && mListView.getChildCount() > 0) {
			if (mListView.getFirstVisiblePosition() > 0) {
				return false;
			}
			// A first row partly scrolled above the top padding blocks the pull.
			if (mListView.getChildAt(0).getTop() < mListView.getPaddingTop()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = event.getX();
				mInitialY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	private void checkStartDrag(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		// Only a downward move counts: it must pass the slop and exceed the horizontal move, e.g.
		// slop 16, dy 30 and dx 10 start a drag if canPull allows.
		if (dy > mTouchSlop && dy > Math.abs(dx) && canPull()) {
			mIsBeingDragged = true;
			// Distance is measured from here, and the last-updated label is refreshed once per
			// drag so it matches the current time.
			mInitialY = event.getY();
			mUpdatedAt.setText(getUpdatedAtText());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = event.getX();
				mInitialY = event.getY();
				// Claiming the down event only when a pull could start keeps the later move events
				// coming here.
				return canPull();
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				}
				if (mIsBeingDragged) {
					// Example at density 2 (threshold 120px): a 300px drag gives 150 and arms
					// release-to-refresh, while moving above the start clamps to 0.
					int distance = Math.round(Math.max(0, event.getY() - mInitialY) / FRICTION);
					setHeaderHeight(distance);
					if (distance >= mHeaderHeight) {
						mStatus = STATUS_RELEASE_TO_REFRESH;
						mDescription.setText("释放立即刷新");
					} else {
						mStatus = STATUS_PULLING;
						mDescription.setText("下拉可以刷新");
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			// A cancel ends the drag like a lift and can also start a refresh.
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mStatus == STATUS_RELEASE_TO_REFRESH) {
						startRefreshing();
					} else {
						mStatus = STATUS_IDLE;
						setHeaderHeight(0);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void startRefreshing() {
		mStatus = STATUS_REFRESHING;
		setHeaderHeight(mHeaderHeight);
		mProgress.setVisibility(View.VISIBLE);
		mDescription.setText("正在刷新…");
		if (mListener != null) {
			mListener.onRefresh();
		} else {
			// With no listener the refresh ends at once, which still records the time.
			finishRefreshing();
		}
	}

	private String getUpdatedAtText() {
		long last = mPreferences.getLong(UPDATED_AT + mId, -1);
		// -1 means no time has been stored for this id.
		if (last == -1) {
			return "暂未更新过";
		}
		// Whole seconds since the stored time, grouped by unit: under 60 gives a fixed text, then
		// minutes, hours and days by integer division, e.g. 7500s gives 2 hours.
		long passed = (System.currentTimeMillis() - last) / 1000;
		if (passed < 60) {
			return "上次更新于刚刚";
		} else if (passed < 3600) {
			return "上次更新于" + (passed / 60) + "分钟前";
		} else if (passed < 24 * 3600) {
			return "上次更新于" + (passed / 3600) + "小时前";
		}
		return "上次更新于" + (passed / (24 * 3600)) + "天前";
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		// Skipping equal heights avoids a layout request on every move event.
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}
}
