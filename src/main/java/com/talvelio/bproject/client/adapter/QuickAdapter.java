/*
 * Lets a list be shown through BaseQuickAdapter with BaseAdapterHelper as the per-row holder, so
 * subclasses only bind data. Both constructors share the single helper lookup below, which asks
 * for the layout of each position.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Quick adapter whose rows are handled through a {@link BaseAdapterHelper}. Subclasses only
 * implement convert(BaseAdapterHelper, T).
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

	/**
	 * @param context     context
	 * @param layoutResId layout of every row
	 * @param data        items, copied
	 */
	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	/**
	 * Rows whose layout and view type come from multiItemSupport.
	 */
	public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
		super(context, data, multiItemSupport);
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		// getLayoutId(position) picks the row layout per position, which is what makes the
		// multiItemSupport constructor show different layouts in one list.
		return BaseAdapterHelper.get(context, convertView, parent, getLayoutId(position), position);
	}
}
