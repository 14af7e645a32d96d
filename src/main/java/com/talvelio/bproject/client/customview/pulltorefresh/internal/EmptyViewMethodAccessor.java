package com.talvelio.bproject.client.customview.pulltorefresh.internal;

import android.view.View;

/**
 * Simple interface which allows PullToRefreshBase to make certain calls on {@link android.widget.AdapterView}.
 */
public interface EmptyViewMethodAccessor {
    /**
     * Calls AdapterView.setEmptyView(View). Will call this on the AdapterView
     * even if it is <strong>NOT</strong> the one included in the View.
     * 
     * @param emptyView - View to be set as the Empty View
     */
	public abstract void setEmptyView(View emptyView);

    /**
     * Calls mRefreshableView.setEmptyViewInternal(View). Will call this on the
     * AdapterView even if it is <strong>NOT</strong> the one included in the
     * View.
     * 
     * @param emptyView - View to be set as the Empty View
     */
    public abstract void setEmptyViewInternal(View emptyView);
}
