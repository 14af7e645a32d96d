/*
 * Supplies a plain ListView to the pull-to-refresh container and reports when the list sits at its
 * first or last row, which decides whether a downward or upward drag may open the header or
 * footer.
 */
package com.talvelio.bproject.client.customview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down refresh and pull-up load-more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	/**
	 * Sets the scroll listener of the wrapped ListView.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		// An empty or not yet laid out list counts as ready in both directions, so the direction
		// of the first drag decides between refresh and load more.
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		return first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		int count = list.getCount();
		if (count == 0 || list.getChildCount() == 0) {
			return true;
		}
		if (list.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// Mirror of the top check: the last row's bottom must lie within the height minus the
		// bottom padding.
		return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
