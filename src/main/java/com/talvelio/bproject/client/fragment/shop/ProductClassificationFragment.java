/*
 * Hosts a shop's product classification screen. init reads the shop id from the arguments and
 * looks up the product list fragment by id, so getLvProduct and reflashProductListAdapter can pass
 * through to it. setPromotionCount posts a ShopIdEvent with the shop id and promotion count, which
 * ProductClassificationTitleFragment receives in onEventUI to load its categories. On teardown the
 * nested title and list fragments are removed and the child fragment manager field is cleared by
 * reflection.
 */
package com.talvelio.bproject.client.fragment.shop;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

import java.lang.reflect.Field;

/**
 * 
 * 店铺商品分类
 * 
 */
public class ProductClassificationFragment extends Fragment {

	@SuppressWarnings("unused")
	private static final String TAG = LogUtil.makeLogTag(
			"BProject.client", ProductClassificationFragment.class);
	public ShopProductListFragment mShopProductListFragment;

	private Activity mActivity;

	/**
	 * Arguments key under which the shop id is passed; init reads it.
	 */
	public static final String SHOP_ID = "SHOP_ID";

	private View rootView;

	private String shopId;

	private String promotionCount;

	public String getPromotionCount() {
		return promotionCount;
	}

	public void setPromotionCount(String promotionCount) {
		this.promotionCount = promotionCount;
		// A missing shopId is sent as "-1"; shopId is read in init, so this should be called after
		// onCreateView.
		Event.ShopIdEvent event = new Event.ShopIdEvent(
				StringUtil.getIntValueOf(shopId != null ? shopId : "-1"),
				this.getPromotionCount());
		EventBus.getInstatnce().post(event);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_product_classification,
				container, false);
		init();
		return rootView;
	}

	private void init() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			shopId = bundle.getString(SHOP_ID);
		}
		// Looked up in getFragmentManager by layout id; it is null when not found, and every
		// caller checks for that.
		mShopProductListFragment = (ShopProductListFragment) getFragmentManager()
				.findFragmentById(R.id.shop_product_list);
	}

	public void reflashProductListAdapter() {
		if (mShopProductListFragment != null) {
			mShopProductListFragment.reflash();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// The activity, not this fragment, is registered, and onDestroy unregisters that same
		// activity.
		EventBus.getInstatnce().register(mActivity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(mActivity);
	}

	/**
	 * 移除嵌套的分类标题和商品列表Fragment
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both nested fragments are removed with commitAllowingStateLoss so removal does not fail
		// after state is saved; any exception here is swallowed.
		try {
			ProductClassificationTitleFragment classTitleFragment = (ProductClassificationTitleFragment) getFragmentManager()
					.findFragmentById(R.id.classification_product_fragment);
			ShopProductListFragment shopProductListFragment = (ShopProductListFragment) getFragmentManager()
					.findFragmentById(R.id.shop_product_list);
			if (classTitleFragment != null) {
				getFragmentManager()
						.beginTransaction()
						.remove(classTitleFragment)
						.commitAllowingStateLoss();
			}
			if (shopProductListFragment != null) {
				getFragmentManager()
						.beginTransaction()
						.remove(shopProductListFragment)
						.commitAllowingStateLoss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 通过反射清除子FragmentManager的引用
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears Fragment's private mChildFragmentManager after detach. A support library
			// without that field (no nested fragments) has nothing to clear.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			// An access failure is rethrown unchecked; a missing field is ignored.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null while the product list fragment is not found.
	 */
	public PullToRefreshListView getLvProduct() {
		return mShopProductListFragment == null ? null
				: mShopProductListFragment.getLvProdut();
	}

}
