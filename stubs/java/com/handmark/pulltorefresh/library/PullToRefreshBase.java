/* Stand-in for the handmark pull-to-refresh library (not served here): a vertical LinearLayout
   holding a header TextView, the refreshable view (created by the subclass, with the XML attributes)
   and a footer TextView. Dragging down when the refreshable view is at its top (or up when at its
   bottom) shows the header (footer) with the pull label, then the release label once the pull is far
   enough; letting go there starts refreshing: the refreshing label shows and the OnRefreshListener2
   gets onPullDownToRefresh (onPullUpToRefresh). onRefreshComplete() hides it again. Children declared
   inside the tag in XML go into the refreshable view. The mode comes from setMode or an XML attribute
   named ptrMode (disabled / pullFromStart / pullFromEnd / both, or the flags 0-3); by default both
   directions are on, as every caller handles both. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final float FRICTION = 2.0f;
	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final Labels headerLabels = new Labels("下拉刷新", "松开刷新", "正在刷新…");
	private final Labels footerLabels = new Labels("上拉加载更多", "松开加载", "正在加载…");
	private final ILoadingLayout proxy = new ILoadingLayout() {
		@Override
		public void setPullLabel(CharSequence label) {
			headerLabels.pull = label;
			footerLabels.pull = label;
			refreshLabels();
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			headerLabels.refreshing = label;
			footerLabels.refreshing = label;
			refreshLabels();
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			headerLabels.release = label;
			footerLabels.release = label;
			refreshLabels();
		}
	};

	/**
	 * The handmark library defaults to PULL_FROM_START; this stub starts with BOTH.
	 */
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> onRefreshListener2;
	private int state = STATE_RESET;
	/** Which end the current pull or refresh is at: true = start (top). */
	private boolean atStart = true;

	private final int touchSlop;
	private final int refreshDistance;
	private float initialY;
	private boolean beingDragged;
	private boolean internalAdd;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = Math.round(64 * context.getResources().getDisplayMetrics().density);
		Mode xmlMode = modeFromAttributes(attrs);
		if (xmlMode != null) {
			mode = xmlMode;
		}

		int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
		headerView = newLabelView(context, padding);
		footerView = newLabelView(context, padding);
		refreshableView = createRefreshableView(context, attrs);
		if (getId() != View.NO_ID && refreshableView.getId() == getId()) {
			refreshableView.setId(View.generateViewId());
		}

		internalAdd = true;
		addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		internalAdd = false;
	}

	/** Creates the view that scrolls and refreshes, given the tag's XML attributes (may be null). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView newLabelView(Context context, int padding) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		view.setVisibility(View.GONE);
		return view;
	}

	private static Mode modeFromAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return null;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (!"ptrMode".equals(attrs.getAttributeName(i))) {
				continue;
			}
			String value = attrs.getAttributeValue(i);
			if (value == null) {
				return null;
			}
			value = value.trim();
			if (value.equals("disabled")) {
				return Mode.DISABLED;
			} else if (value.equals("pullFromStart") || value.equals("pullDownFromTop")) {
				return Mode.PULL_FROM_START;
			} else if (value.equals("pullFromEnd") || value.equals("pullUpFromBottom")) {
				return Mode.PULL_FROM_END;
			} else if (value.equals("both")) {
				return Mode.BOTH;
			}
			try {
				int flags = Integer.decode(value);
				boolean start = (flags & 0x1) != 0;
				boolean end = (flags & 0x2) != 0;
				// Flag 4 (manualOnly in the library, a mode that refreshes only from code) has
				// neither of the two low bits set, so it gives DISABLED here.
				return start && end ? Mode.BOTH : start ? Mode.PULL_FROM_START : end ? Mode.PULL_FROM_END : Mode.DISABLED;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** Views declared inside this tag go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (internalAdd) {
			super.addView(child, index, params);
		} else if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** Sets the texts of both the header and the footer. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return proxy;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		if (mode != null) {
			this.mode = mode;
		}
	}

	/** Starts a pull-down refresh as if the user had pulled: header shown, onPullDownToRefresh called. */
	public void setRefreshing() {
		setRefreshing(true);
	}

	/** As setRefreshing(); the stand-in does not animate, so doScroll changes nothing. */
	public void setRefreshing(boolean doScroll) {
		if (state == STATE_REFRESHING) {
			return;
		}
		atStart = true;
		startRefreshing();
	}

	/** Ends the refresh (or pull) and hides the header and footer. */
	public void onRefreshComplete() {
		// This resets whatever the state, even mid-pull, and hides both labels; the library's
		// onRefreshComplete does nothing unless it is refreshing.
		state = STATE_RESET;
		beingDragged = false;
		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	private void startRefreshing() {
		state = STATE_REFRESHING;
		refreshLabels();
		OnRefreshListener2<T> listener = onRefreshListener2;
		if (listener != null) {
			if (atStart) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	private void refreshLabels() {
		TextView view = atStart ? headerView : footerView;
		TextView other = atStart ? footerView : headerView;
		Labels labels = atStart ? headerLabels : footerLabels;
		other.setVisibility(View.GONE);
		switch (state) {
		case STATE_PULLING:
			view.setText(labels.pull);
			view.setVisibility(View.VISIBLE);
			break;
		case STATE_RELEASE_TO_REFRESH:
			view.setText(labels.release);
			view.setVisibility(View.VISIBLE);
			break;
		case STATE_REFRESHING:
			view.setText(labels.refreshing);
			view.setVisibility(View.VISIBLE);
			break;
		default:
			view.setVisibility(View.GONE);
			break;
		}
	}

	private boolean isReadyForPullStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	private boolean isReadyForPullEnd() {
		return !refreshableView.canScrollVertically(1);
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches pass through to the refreshable view, so it keeps scrolling;
		// by default the library eats move events while refreshing unless scrolling while
		// refreshing has been enabled.
		if (mode == Mode.DISABLED || state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			beingDragged = startDragIfPulled(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		default:
			break;
		}
		return beingDragged;
	}

	private boolean startDragIfPulled(float y) {
		float dy = y - initialY;
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			atStart = true;
			return true;
		}
		if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			atStart = false;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			return isReadyForPullStart() || isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE: {
			if (!beingDragged) {
				beingDragged = startDragIfPulled(event.getY());
			}
			if (beingDragged) {
				float distance = Math.abs(event.getY() - initialY) / FRICTION;
				state = distance >= refreshDistance ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
				refreshLabels();
				return true;
			}
			return false;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				if (state == STATE_RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefreshing();
				} else {
					onRefreshComplete();
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private static final class Labels {
		CharSequence pull;
		CharSequence release;
		CharSequence refreshing;

		Labels(CharSequence pull, CharSequence release, CharSequence refreshing) {
			this.pull = pull;
			this.release = release;
			this.refreshing = refreshing;
		}
	}

	/** Which ends may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Told when a pull from either end starts a refresh. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
