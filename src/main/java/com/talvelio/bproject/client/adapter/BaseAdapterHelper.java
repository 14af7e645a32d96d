/*
 * BaseQuickAdapter subclasses call get from getAdapterHelper; it reuses the helper stored in a
 * recycled row's tag when that row came from the same layout, and otherwise inflates a new row.
 * The setters find children through getView(int), which caches them by id, and return this so
 * calls chain. Image loads go through one BitmapUtils per helper; the URL asked for each view is
 * recorded first and checked again in the load callbacks, so a row recycled for another item drops
 * the result of an older request.
 */
package com.talvelio.bproject.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Holder of one adapter row: inflates the row layout once, caches the child views by id and offers
 * setters on them. The helper is stored as the row view's tag and reused with it.
 */
public class BaseAdapterHelper {

	/** Child views found so far, by id. */
	private final SparseArray<View> views;

	/** Image URL last asked for each image view, so a late load for a recycled row is dropped. */
	private final SparseArray<String> pendingUrls;

	/**
	 * Used to inflate the row and to create the BitmapUtils on first image load.
	 */
	private final Context context;

	/**
	 * Updated each time the row is reused for another item.
	 */
	private int position;

	private View convertView;

	private BitmapUtils bitmapUtils;

	/** Layout this row was inflated from (lets multi-type adapters switch on it). */
	public int layoutId;

	/**
	 * Tags the row with this helper right after inflating, which is what lets get find it again.
	 */
	protected BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.position = position;
		this.layoutId = layoutId;
		this.views = new SparseArray<View>();
		this.pendingUrls = new SparseArray<String>();
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/**
	 * Returns the helper of convertView, or inflates a new row when there is none or it was made
	 * from another layout.
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		// A tag of another type, or a helper from another layout, isn't reused; that row is left
		// alone and a new one is inflated.
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
			BaseAdapterHelper existing = (BaseAdapterHelper) convertView.getTag();
			if (existing.layoutId == layoutId) {
				// Only the position changes on reuse; the cached views and pending URLs stay with
				// the row.
				existing.position = position;
				return existing;
			}
		}
		return new BaseAdapterHelper(context, parent, layoutId, position);
	}

	/**
	 * @return the row view itself
	 */
	public View getView() {
		return convertView;
	}

	/**
	 * @return the child view with this id (cached after the first look-up)
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// A missing id caches null, which counts as not cached, so it is searched again on each
		// call. The unchecked cast fails with ClassCastException where the caller assigns the view
		// to the wrong type.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * @return the position of the item this row currently shows
	 */
	public int getPosition() {
		return position;
	}

	public BaseAdapterHelper setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setTextColor(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	/**
	 * @param textSize size in pixels
	 */
	public BaseAdapterHelper setTextSize(int viewId, float textSize) {
		TextView view = getView(viewId);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return this;
	}

	public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
		View view = getView(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	/**
	 * @param backgroundRes drawable resource, 0 removes the background
	 */
	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		View view = getView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		// Forgets the pending URL so a load still running for this view can't overwrite the
		// resource, and clears a grey filter left by setImageUrlWithGray.
		pendingUrls.remove(viewId);
		view.clearColorFilter();
		view.setImageResource(imageResId);
		return this;
	}

	/**
	 * Sets the rating of a RatingBar.
	 */
	public BaseAdapterHelper setRating(int viewId, float rating) {
		RatingBar view = getView(viewId);
		view.setRating(rating);
		return this;
	}

	/**
	 * VISIBLE when true, GONE when false.
	 */
	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setTag(int viewId, int key, Object tag) {
		View view = getView(viewId);
		view.setTag(key, tag);
		return this;
	}

	/**
	 * @param listener null removes the listener (the view stays clickable)
	 */
	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * Sets the adapter of a nested AdapterView (grid, list, horizontal list).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseAdapterHelper setAdapter(int viewId, Adapter adapter) {
		AdapterView view = getView(viewId);
		view.setAdapter(adapter);
		return this;
	}

	/**
	 * Loads the image at url into the ImageView viewId.
	 */
	public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
		return loadImage(viewId, imageUrl, -1, -1, false);
	}

	/**
	 * Loads the image at url; loadingRes is shown meanwhile and failRes if the load fails
	 * (-1 for either keeps what the view shows).
	 */
	public BaseAdapterHelper setImageUrl(int viewId, String imageUrl, int loadingRes, int failRes) {
		return loadImage(viewId, imageUrl, loadingRes, failRes, false);
	}

	/**
	 * Loads the image at url and shows it in grey tones.
	 */
	public BaseAdapterHelper setImageUrlWithGray(int viewId, String imageUrl) {
		return loadImage(viewId, imageUrl, -1, -1, true);
	}

	private BaseAdapterHelper loadImage(final int viewId, final String imageUrl, int loadingRes,
			final int failRes, final boolean gray) {
		ImageView imageView = getView(viewId);
		// The filter is set or cleared on every call because the view may come from a row that was
		// grey.
		if (gray) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
		} else {
			imageView.clearColorFilter();
		}
		// Only positive resource ids are shown; -1 keeps the previous picture on screen until the
		// load ends.
		if (loadingRes > 0) {
			imageView.setImageResource(loadingRes);
		}
		// Recorded before the load starts, so both callbacks compare against the newest request.
		pendingUrls.put(viewId, imageUrl);
		// Created on the first load and kept for the later loads of this row.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		View target = imageView;
		bitmapUtils.display(target, imageUrl, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				// Drops a bitmap whose request is no longer the latest for this view: URL A asked,
				// then B after recycling, so A's completion sees B pending and is ignored.
				if (isCurrent(viewId, imageUrl)) {
					((ImageView) container).setImageBitmap(bitmap);
				}
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				if (!isCurrent(viewId, imageUrl)) {
					return;
				}
				// failRes comes first, then the library's failure drawable; with neither the view
				// keeps what it shows.
				if (failRes > 0) {
					((ImageView) container).setImageResource(failRes);
				} else if (drawable != null) {
					((ImageView) container).setImageDrawable(drawable);
				}
			}
		});
		return this;
	}

	private boolean isCurrent(int viewId, String url) {
		String pending = pendingUrls.get(viewId);
		// A null pending entry matches only a null URL, so after setImageResource removed it,
		// every non-null load for that view is dropped.
		return pending == null ? url == null : pending.equals(url);
	}
}
