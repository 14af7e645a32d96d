/*
 * Gives list rows a common fill path: getView asks the subclass for a helper through
 * getAdapterHelper, looks up the item, passes both to convert and returns the helper's row. In
 * multi-type mode getViewTypeCount, getItemViewType and getLayoutId all defer to the
 * MultiItemTypeSupport, while layoutResId stays -1. data is a private copy owned by the adapter,
 * and replaceAll is the way to change it.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the "quick adapter": rows are inflated from one layout (or from the layout a
 * MultiItemTypeSupport chooses per item) and filled in {@link #convert}. The adapter keeps its
 * own copy of the list, so callers pass a changed list back through {@link #replaceAll}.
 *
 * @param <T> item type
 * @param <H> helper type handed to convert
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter {

	protected final Context context;

	protected final int layoutResId;

	protected final List<T> data;

	protected MultiItemTypeSupport<T> mMultiItemSupport;

	/**
	 * @param context     context used to inflate the rows
	 * @param layoutResId layout of every row
	 * @param data        initial items, may be null
	 */
	public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// A copy, so later edits to the caller's list show only after replaceAll; null starts
		// empty.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	/**
	 * Rows whose layout depends on the item.
	 */
	public BaseQuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
		this.context = context;
		// -1 marks no fixed layout; getLayoutId doesn't return it while the support is set.
		this.layoutResId = -1;
		this.mMultiItemSupport = multiItemSupport;
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		if (position < 0 || position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		if (mMultiItemSupport != null) {
			// ListView needs at least one view type, so a support reporting 0 still gives 1; its
			// getItemViewType values must stay below this count.
			return Math.max(1, mMultiItemSupport.getViewTypeCount());
		}
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (mMultiItemSupport != null) {
			return mMultiItemSupport.getItemViewType(position, data.get(position));
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final H helper = getAdapterHelper(position, convertView, parent);
		// getItem returns null for an out-of-range position, so convert must accept a null item.
		T item = getItem(position);
		convert(helper, item);
		return helper.getView();
	}

	/**
	 * Fills one row.
	 */
	protected abstract void convert(H helper, T item);

	/**
	 * Returns the helper of a (possibly recycled) row.
	 */
	protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);

	/**
	 * Layout of the row at position: the fixed layout, or the one the MultiItemTypeSupport picks.
	 */
	protected int getLayoutId(int position) {
		if (mMultiItemSupport != null) {
			return mMultiItemSupport.getLayoutId(position, data.get(position));
		}
		return layoutResId;
	}

	/**
	 * Replaces every item with those of elem (copied, so elem may be the caller's own list or even
	 * the list this adapter was built from) and redraws.
	 */
	public void replaceAll(List<T> elem) {
		// Copies before clearing: if elem is data itself, clearing first would empty the source
		// and leave the adapter empty.
		List<T> copy = elem == null ? new ArrayList<T>() : new ArrayList<T>(elem);
		data.clear();
		data.addAll(copy);
		notifyDataSetChanged();
	}
}
