/*
 * Runs the picture viewer in steps: the static starters pack the pictures and flags into the
 * intent, setContentView builds the pager, indicator and delete button in code, init reads the
 * intent and attaches the adapter, and initListeners wires the page and delete callbacks. mUrls is
 * the one list shared by the adapter, the indicator and deleteCurrent, so every change to it is
 * followed by notifyDataSetChanged and updateIndicator. After the activity is recreated, onRestore
 * puts back the list as it stood after deletions, together with the page, from the saved state.
 */
package com.talvelio.bproject.client.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 查看大图: shows pictures full screen in a swipeable ViewPager, starting at the one tapped, with a
 * "n/total" indicator. A tap on a picture closes the viewer. In delete mode a delete button
 * removes the current picture and posts Event.ImageUrlEvent with the pictures that are left
 * (the order screen rebuilds its thumbnails from it); deleting the last one closes the viewer.
 * <p>
 * Pictures are given as image keys (or full URLs) and loaded from the image host of their type.
 * The views are built in code.
 */
public class ViewPagerActivity extends BaseActivity {

	public static final String TYPE_PRODUCT = "PRODUCT";
	public static final String TYPE_SHOP = "SHOP";

	/**
	 * Hosts a bare image key is appended to; imageUrl picks one by the head flag and the type.
	 */
	private static final String PRODUCT_IMAGE_HOST = "http://image.example/";
	private static final String SHOP_IMAGE_HOST = "http://img.cdn.example/";
	private static final String SHOP_HEAD_IMAGE_HOST = "http://image.store-images.example/";

	/**
	 * Intent extra keys; EXTRA_URLS also serves as the saved-state key for the list, next to
	 * STATE_POSITION.
	 */
	private static final String EXTRA_URLS = "URLS";
	private static final String EXTRA_CURRENT = "CURRENT";
	private static final String EXTRA_TYPE = "TYPE";
	private static final String EXTRA_IS_DRUG = "IS_DRUG";
	private static final String EXTRA_CAN_DELETE = "CAN_DELETE";
	private static final String EXTRA_IS_SHOP_HEAD = "IS_SHOP_HEAD";
	private static final String STATE_POSITION = "POSITION";

	/**
	 * Pictures still shown, in page order; the adapter counts it and deleteCurrent removes from
	 * it.
	 */
	private ArrayList<String> mUrls;
	private String mType;
	private boolean isDrug;
	private boolean canDelete;
	private boolean isShopHead;

	private ViewPager mViewPager;
	private TextView mIndicator;
	private TextView mDeleteButton;
	private ImagePagerAdapter mAdapter;
	private BitmapUtils mBitmapUtils;

	/**
	 * Opens the viewer on the first picture.
	 *
	 * @param pics      image keys
	 * @param type      TYPE_PRODUCT or TYPE_SHOP
	 * @param isDrug    the pictures belong to a drug (carried in the intent)
	 * @param canDelete show the delete button
	 */
	public static void actionActivity(Activity fromActivity, ArrayList<String> pics, String type,
			boolean isDrug, boolean canDelete) {
		// A null or empty list opens with no current picture, which init turns into page 0.
		String current = pics != null && !pics.isEmpty() ? pics.get(0) : null;
		actionActivityForPosition(fromActivity, pics, current, type, isDrug, canDelete, false);
	}

	/**
	 * Opens the viewer on the picture equal to current (the first one when it is not in pics).
	 *
	 * @param isShopHead the picture is a shop's head picture
	 */
	public static void actionActivityForPosition(Activity fromActivity, ArrayList<String> pics,
			String current, String type, boolean isDrug, boolean canDelete, boolean isShopHead) {
		Intent intent = new Intent(fromActivity, ViewPagerActivity.class);
		// A null list becomes an empty one, so init always finds a list in the intent.
		intent.putStringArrayListExtra(EXTRA_URLS, pics != null ? new ArrayList<String>(pics) : new ArrayList<String>());
		intent.putExtra(EXTRA_CURRENT, current);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_IS_DRUG, isDrug);
		intent.putExtra(EXTRA_CAN_DELETE, canDelete);
		intent.putExtra(EXTRA_IS_SHOP_HEAD, isShopHead);
		fromActivity.startActivity(intent);
	}

	@Override
	public void setContentView() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		mViewPager = new ViewPager(this);
		mViewPager.setId(1); // the pager saves its state under its id
		root.addView(mViewPager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		int padding = dp(12);
		mIndicator = new TextView(this);
		mIndicator.setTextColor(Color.WHITE);
		mIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mIndicator.setPadding(padding, padding, padding, padding);
		root.addView(mIndicator, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		mDeleteButton = new TextView(this);
		mDeleteButton.setText(R.string.delete);
		mDeleteButton.setTextColor(Color.WHITE);
		mDeleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mDeleteButton.setPadding(padding, padding, padding, padding);
		root.addView(mDeleteButton, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));

		setContentView(root);
	}

	@Override
	public void init() {
		// Uses mViewPager and mDeleteButton made in setContentView, so it must run after it.
		Intent intent = getIntent();
		mUrls = intent.getStringArrayListExtra(EXTRA_URLS);
		if (mUrls == null) {
			mUrls = new ArrayList<String>();
		}
		mType = intent.getStringExtra(EXTRA_TYPE);
		isDrug = intent.getBooleanExtra(EXTRA_IS_DRUG, false);
		canDelete = intent.getBooleanExtra(EXTRA_CAN_DELETE, false);
		isShopHead = intent.getBooleanExtra(EXTRA_IS_SHOP_HEAD, false);

		mBitmapUtils = new BitmapUtils(this);
		mAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mAdapter);

		// indexOf gives -1 when the current key isn't in the list, which falls back to the first
		// page; false jumps there without a scroll animation.
		int position = mUrls.indexOf(intent.getStringExtra(EXTRA_CURRENT));
		mViewPager.setCurrentItem(position < 0 ? 0 : position, false);
		mDeleteButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);
		updateIndicator();
	}

	@Override
	public void initListeners() {
		// Keeps the "n/total" text in step with swipes.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrent();
			}
		});
	}

	@Override
	public void onRestore(Bundle savedInstanceState) {
		// Only a saved list replaces the one from the intent; without one the state set up in init
		// stands. It uses mAdapter, so init must have run first.
		if (savedInstanceState == null) {
			return;
		}
		ArrayList<String> urls = savedInstanceState.getStringArrayList(EXTRA_URLS);
		if (urls != null) {
			mUrls = urls;
			// The pager is told the new count before it is moved to the saved page.
			mAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION, 0), false);
			updateIndicator();
		}
	}

	@Override
	public void start() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// pictures deleted here are not in the intent any more
		outState.putStringArrayList(EXTRA_URLS, mUrls);
		outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
	}

	/**
	 * Removes the current picture and tells the subscribers which pictures are left.
	 */
	private void deleteCurrent() {
		// Nothing left to delete, so just close.
		if (mUrls.isEmpty()) {
			finish();
			return;
		}
		int position = mViewPager.getCurrentItem();
		// Keeps remove() within the list if the pager reports an item past its end.
		if (position >= mUrls.size()) {
			position = mUrls.size() - 1;
		}
		mUrls.remove(position);
		// Subscribers get a copy, so later deletions here don't change the list they hold; it is
		// posted even when empty, so they learn every picture is gone before the viewer closes.
		EventBus.getInstatnce().post(new Event.ImageUrlEvent(new LinkedList<String>(mUrls)));
		if (mUrls.isEmpty()) {
			finish();
			return;
		}
		mAdapter.notifyDataSetChanged();
		// Stays on the same index, which now shows the next picture, or steps back when the last
		// one went: with 3 pictures and page 2 deleted, 2 are left and min(2, 1) moves to page 1,
		// shown as "2/2".
		mViewPager.setCurrentItem(Math.min(position, mUrls.size() - 1), false);
		updateIndicator();
	}

	private void updateIndicator() {
		// Pages count from 1 for the reader: item 0 of 4 reads "1/4"; an empty list shows no text.
		if (mUrls.isEmpty()) {
			mIndicator.setText("");
		} else {
			mIndicator.setText((mViewPager.getCurrentItem() + 1) + "/" + mUrls.size());
		}
	}

	/**
	 * Full URL of a picture: a key is put on the image host of the pictures' type.
	 */
	private String imageUrl(String key) {
		// A null key gives "", which instantiateItem treats as nothing to load.
		if (key == null) {
			return "";
		}
		// Full URLs are used as they are.
		if (key.startsWith("http://") || key.startsWith("https://")) {
			return key;
		}
		String host;
		// The shop-head flag wins over the type, and any type other than TYPE_SHOP, null included,
		// uses the product host: key "a.jpg" with TYPE_SHOP and no head flag becomes the shop host
		// followed by "a.jpg".
		if (isShopHead) {
			host = SHOP_HEAD_IMAGE_HOST;
		} else if (TYPE_SHOP.equals(mType)) {
			host = SHOP_IMAGE_HOST;
		} else {
			host = PRODUCT_IMAGE_HOST;
		}
		return host + key;
	}

	/**
	 * Converts dp to whole pixels, truncating: at a density of 1.5, dp(12) is 18.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Builds one new ImageView per page and uses that view as the page's key, so isViewFromObject
	 * compares identity. POSITION_NONE makes every page be destroyed and rebuilt on
	 * notifyDataSetChanged, so no page keeps the picture of a deleted index.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A tap anywhere on the picture closes the viewer.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// mUrls is read when the page is made, so pages rebuilt after a delete show the
			// shifted list.
			String url = imageUrl(mUrls.get(position));
			if (url.length() > 0) {
				mBitmapUtils.display(imageView, url);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page the pager dropped, so the container only holds live pages.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// pages are rebuilt after a delete
			return POSITION_NONE;
		}
	}
}
