/*
 * Shows a grid of promoted goods near the user's location, with an optional sort order and feature
 * filters. init wires the views and pull-to-refresh, then getData resolves a latitude/longitude
 * pair from stored preferences, TimeUtil or a Baidu location callback before calling
 * getLimitBuyProduct. Popups opened from the two header buttons report choices through onSelected,
 * which stores the chosen id per tag in mMapIDs and a removable chip per tag in mMapViews, then
 * reloads. getLimitBuyProduct builds the request from those maps, targetCondition and the
 * coordinates, and isSearch keeps requests from overlapping.
 */
package com.talvelio.bproject.client.activity.limit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.GridViewAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.apiParamBean.customer.GetLimitBuyParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchGoodsResult;
import com.talvelio.bproject.client.bean.listViewItemBean.SearchCondition;
import com.talvelio.bproject.client.customview.auto.AutoWrapLayout;
import com.talvelio.bproject.client.customview.auto.SelectedLayout;
import com.talvelio.bproject.client.customview.auto.TextImageView;
import com.talvelio.bproject.client.customview.popupwindow.ComPopupWindow;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.myinterface.onSelectedListener;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.ListUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlashSaleActivity extends BaseActivity implements
		onSelectedListener, View.OnClickListener {
	/**
	 * Parallel arrays indexed by the popup item id: sortFielName[i] is shown, sortFielValues[i] is
	 * sent as the sort field, and allAscValues[i] goes into targetCondition's asc flag. Two labels
	 * share field "2" and differ only by that flag.
	 */
	private static final String[] sortFielName = { "剩余时间", "价格最低", "价格最高",
			"送货最快", "距离最近", "起送价最低" };
	private static final String[] sortFielValues = { "8", "2", "2", "3", "5", "4" };
	// 只有"价格最高"为降序
	private static final boolean[] allAscValues = { false, false, true, false,
			false, false };

	/**
	 * The feature popup uses featuresValues[i] as the item id, so every feature entry carries id
	 * "1".
	 */
	private static final String[] featuresName = { "支持开票", "支持红包" };
	private static final String[] featuresValues = { "1", "1" };

	/**
	 * Keys of mMapIDs and mMapViews; getLimitBuyProduct only checks whether the FEATURES and
	 * FEATURES2 keys are present.
	 */
	private static final String RANK = "Rank";
	private static final String FEATURES = "features";
	private static final String FEATURES2 = "features2";

	/**
	 * Sent as the category filter; the request falls back to "0" when this is empty.
	 */
	private String endCategoryId = "0";
	private String endCategoryName = "";

	/**
	 * LinkedHashMap per tag: the last chosen popup id and the chip view shown for it.
	 */
	private Map<String, String> mMapIDs;
	private Map<String, View> mMapViews;
	private AutoWrapLayout mSelectedAddLayout;

	private EndCategotyInfoResult mEndCategotyInfoResults;
	private TextImageView mRank;
	private TextImageView mFeatures;

	private List<TextImageView> mImageViews;

	private BaseActivity mActivity;
	private List<SearchGoodsResult> sgrList = new ArrayList<SearchGoodsResult>();
	private List<SearchGoodsResult> sgrList2 = new ArrayList<SearchGoodsResult>();
	/**
	 * True from a request's onStart until its onFinal; pull gestures and getLimitBuyProduct skip
	 * work while it is set.
	 */
	boolean isSearch = false;
	private BaiduLocationUtil mBaiduLocationutil;
	private ISearchApi mSearchApi;
	private String brandId = "0";
	private String shopId;
	private String selectTxt = "";
	private int sortType = 0;
	/**
	 * Coordinates as strings; "0" or "0.0" means no usable location, and getLimitBuyProduct
	 * refuses to search in that state.
	 */
	private String mLng = "0";
	private String mLat = "0";
	private FrameLayout emptyLayout;
	private String searchText = "";
	/**
	 * Prefix placed on the next chip, set in onClick before a popup opens.
	 */
	private String mCurrentValues;// 已选条件的标签前缀
	private GridViewAdapter adapter;
	@ViewInject(R.id.limit_grid)
	private PullToRefreshGridView gridView;
	@ViewInject(R.id.pop_show_lv_bg)
	private View popShowLvBg;
	private SearchCondition targetCondition;
	private LinearLayout mSelectedLayout;
	private AppPreferences preferences;
	private TextView tvTitle;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing instance in the task and finish the
	 * activities above it.
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent goodsShopActivity = new Intent(fromActivity,
				FlashSaleActivity.class);
		goodsShopActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(goodsShopActivity);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_flash_sale);
	}

	@Override
	public void init() {
		// Must run first: it fills the @ViewInject fields gridView and popShowLvBg that the
		// refresh setup below uses.
		ViewUtils.inject(this);
		mActivity = this;
		mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
		mSearchApi = ApiFactory.getSearchInstance(this);
		targetCondition = new SearchCondition("", "", false);
		tvTitle = (TextView) findViewById(R.id.title_name);
		tvTitle.setText("限时抢购");
		mSelectedAddLayout = (AutoWrapLayout) findViewById(R.id.limit_selected);
		mSelectedLayout = (LinearLayout) findViewById(R.id.limit_selected_layout);
		emptyLayout = (FrameLayout) findViewById(R.id.search_flashing_result_emtpy_layout);
		preferences = new AppPreferences(mActivity);
		mRank = (TextImageView) findViewById(R.id.limit_comprehensive_rank);
		mFeatures = (TextImageView) findViewById(R.id.limit_commodity_features);
		mRank.setText(R.string.drug_rank);
		mFeatures.setText(R.string.drug_features);
		mRank.setTextColor(getResources().getColor(R.color.m_999999));
		mFeatures.setTextColor(getResources().getColor(R.color.m_999999));
		mMapIDs = new LinkedHashMap<String, String>();
		mMapViews = new LinkedHashMap<String, View>();
		mImageViews = new ArrayList<TextImageView>();
		mImageViews.add(mRank);
		mImageViews.add(mFeatures);
		gridView.getLoadingLayoutProxy().setPullLabel(
				rString(R.string.pull_to_refresh_pull_up_label));
		gridView.getLoadingLayoutProxy().setRefreshingLabel(
				rString(R.string.pull_to_refresh_refreshing_label));
		gridView.getLoadingLayoutProxy().setReleaseLabel(
				rString(R.string.pull_to_refresh_pull_up_release_label));
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull down reloads the first 10 items and replaces the list; pull up requests 10
				// more starting at the current count, e.g. index 20 after two pages, and appends.
				if (!isSearch) {
					getLimitBuyProduct(10, 0, false, true);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (!isSearch) {
					getLimitBuyProduct(10, sgrList.size(), true, false);
				}

			}
		});
		getData();

	}

	/**
	 * Reloads from the first page using the best known coordinates. With location enabled it reads
	 * the stored pair (index 0 lat, 1 lng) and falls back to a Baidu fix with a loading dialog
	 * when either is empty or "0.0". Otherwise it reads TimeUtil's pair; a valid pair loads at
	 * once and also starts a silent location update.
	 */
	public void getData() {

		if (AppApplication.isLocation(mActivity)) {

			String[] location = preferences.getLocationLngOrLat();
			mLat = location[0];
			mLng = location[1];
			if (mLat.equals("") || mLng.equals("") || mLat.equals("0.0")
					|| mLng.equals("0.0")) {
				getResultList(true);
			} else {
				getLimitBuyProduct(10, 0, false, true);
			}
			return;
		}
		String[] lat = TimeUtil.toGetData(mActivity);
		mLat = lat[0];
		mLng = lat[1];
		if (mLng == "0" || mLat == "0") {
			getResultList(true);

		} else {
			getLimitBuyProduct(10, 0, false, true);
			getResultList(false);

		}

	}

	@Override
	public void onStop() {

		super.onStop();
		// Releases the Baidu location helper and stops the timer when the screen leaves the
		// foreground.
		if (mBaiduLocationutil != null) {
			mBaiduLocationutil.delInstance();
		}
		if (lt != null) {
			lt.stop();
		}
	}

	/**
	 * Each tick only updates the stored coordinates; it never reloads the grid.
	 */
	LightTimer lt = new LightTimer() {
		@Override
		public void run(LightTimer timer) {
			getResultList(false);
		}
	};

	/**
	 * Starts a Baidu location request. With isGet true a loading dialog spans the wait, a failed
	 * fix shows a toast and a good fix loads the first page. With isGet false the callback only
	 * updates mLat and mLng.
	 */
	private void getResultList(final boolean isGet) {

		if (isGet) {
			showLoading();
		}

		mBaiduLocationutil
				.startBaiduListener(new BaiduLocationUtil.BaiduCallBack() {

					@Override
					public void updateBaidu(int having, int x, int y,
							String province, String city) {
						if (isGet) {
							closeLoading();

						}

						// The callback gives microdegrees, so x = 31230416 becomes mLat
						// "31.230416"; y is the longitude. A zero value turns into "0.0" and
						// counts as a failure.
						mLng = y / 1E6 + "";
						mLat = x / 1E6 + "";
						if (mLng.equals("0.0") || mLat.equals("0.0")) {
							if (isGet) {
								alertToast(rString(R.string.location_failure));
							}
						} else {
							if (isGet) {
								getLimitBuyProduct(10, 0, false, true);
							}

						}

					}
				}, 0);

	}

	@Override
	public void initListeners() {
		mRank.setOnClickListener(this);
		mFeatures.setOnClickListener(this);
		findViewById(R.id.title_back_layout).setOnClickListener(this);
	}

	@Override
	public void start() {
		showOrHideLayout();
	}

	/**
	 * The chip strip is visible only while at least one condition is selected.
	 */
	private void showOrHideLayout() {
		if (mMapViews != null && mMapViews.size() > 0) {
			mSelectedLayout.setVisibility(View.VISIBLE);
		} else {
			mSelectedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds popup items on the fly: rank items get ids "0".."5" matching the array index, and
	 * feature items get their featuresValues entry. The popup drops down under the matching header
	 * button and dims the list behind it until dismissed.
	 */
	private void showComPopupWindow(final String tag, final boolean isSgSelection) {
		List<EndCategotyInfoResult.Brand> list = new ArrayList<EndCategotyInfoResult.Brand>();
		mEndCategotyInfoResults = new EndCategotyInfoResult();
		EndCategotyInfoResult.Brand brand;
		if (tag.equals(RANK)) {
			for (int i = 0; i < sortFielName.length; i++) {
				brand = mEndCategotyInfoResults.new Brand();
				brand.setBrandId(String.valueOf(i));
				brand.setBrandName(sortFielName[i]);
				list.add(brand);
			}
		} else {
			for (int i = 0; i < featuresName.length; i++) {
				brand = mEndCategotyInfoResults.new Brand();
				brand.setBrandId(featuresValues[i]);
				brand.setBrandName(featuresName[i]);
				list.add(brand);
			}
		}

		ComPopupWindow ctpw = new ComPopupWindow(mActivity, list, tag,
				isSgSelection);
		ctpw.setOnSelectedListener(FlashSaleActivity.this);
		ctpw.showAsDropDown(tag.equals(RANK) ? mRank : mFeatures);
		popShowLvBg.setVisibility(View.VISIBLE);
		ctpw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal restores the grey text and plain arrow that onClick turned red.
				if (tag.equals(RANK)) {
					mRank.setTextColor(getResources().getColor(
							R.color.m_999999));
					mRank.setImage(R.drawable.arrow_x);
				} else {
					mFeatures.setTextColor(getResources().getColor(
							R.color.m_999999));
					mFeatures.setImage(R.drawable.arrow_x);
				}

				popShowLvBg.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onSelected(String id, String text, String tag, boolean isGet) {
		addSelectedCondition(id, text, tag);
		showOrHideLayout();
		getData();

	}

	/**
	 * Keeps one chip per tag: a second choice for the same tag replaces both the stored id and the
	 * old chip view. For the rank tag the id is the popup index, so "2" sets sortField "2" with
	 * the flag true.
	 */
	private void addSelectedCondition(String id, String text, String tag) {
		mMapIDs.put(tag, id);
		if (tag.equals(RANK)) {// 排序
			targetCondition.setId(id);
			targetCondition.setName(tag);
			targetCondition.setAsc(allAscValues[Integer.valueOf(id)]);
		}
		if (mMapViews.containsKey(tag)) {
			mSelectedAddLayout.removeView(mMapViews.get(tag));
		}
		SelectedLayout layout = new SelectedLayout(mActivity);
		layout.setText(text);
		layout.setLabel(mCurrentValues);
		layout.setListener(this);
		layout.setTag(tag);
		mSelectedAddLayout.addView(layout);
		mMapViews.put(tag, layout);

	}

	@Override
	public void onClear() {

	}

	@Override
	public void onRemove(String tag) {
		mMapIDs.remove(tag);
		if (tag.equals(RANK)) {
			targetCondition.setName("");
			targetCondition.setId("");
			targetCondition.setAsc(false);
		}
		mSelectedAddLayout.removeView(mMapViews.get(tag));
		mMapViews.remove(tag);
		getData();
		showOrHideLayout();
	}

	@Override
	public void onHideLine() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.limit_comprehensive_rank: // 综合排序
			mRank.setTextColor(Color.RED);
			mRank.setImage(R.drawable.arrow_x_hot);
			// The rank chip label gets a prefix; feature chips show only their text.
			mCurrentValues = "排序:";
			showComPopupWindow(RANK, true);
			break;
		case R.id.limit_commodity_features: // 商品特色
			mFeatures.setTextColor(Color.RED);
			mFeatures.setImage(R.drawable.arrow_x_hot);
			mCurrentValues = "";
			showComPopupWindow(FEATURES, false);
			break;
		case R.id.title_back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one page request. A page is size items starting at item index. With add the result is
	 * appended to sgrList and duplicates removed, keeping order; otherwise it replaces sgrList.
	 * With first, or when no adapter exists yet, the grid gets a new adapter; otherwise the
	 * existing adapter is notified.
	 */
	public void getLimitBuyProduct(int size, int index, final boolean add,
			final boolean first) {
		if (mLng == "0" || mLat == "0" || mLng.equals("0.0") || mLat.equals("0.0")) {
			alertToast(rString(R.string.location_failure));
			return;
		}
		if (isSearch) {
			return;
		}
		GetLimitBuyParam sgp = new GetLimitBuyParam();
		GetLimitBuyParam.LimitBuyParam sgr = sgp.new LimitBuyParam();
		sgr.setSearchText(searchText);
		sgr.setSize(size);
		sgr.setIndex(index);
		sgr.setBrandId(brandId);
		sgr.setLat(mLat);
		sgr.setLng(mLng);
		// shopId is parsed as an int, so it must hold digits when set.
		if (shopId != null) {
			sgr.setShopId(Integer.parseInt(shopId));
		}

		// A filter is sent as true only when its tag has a chosen id, and as null otherwise.
		sgr.setHasInvoice(mMapIDs.get(FEATURES) == null ? null : true);
		sgr.setAllowBonus(mMapIDs.get(FEATURES2) == null ? null : true);
		sgr.setHasPromotion(true);

		// No rank chosen gives sort field "8", the first entry's value. A true asc flag becomes
		// "DESC", so the high-price entry (index 2) sends field "2" DESC and the low-price entry
		// sends "2" ASC.
		sgr.setSortField(targetCondition.getId().equals("") ? "8"
				: sortFielValues[Integer.valueOf(targetCondition.getId())]);
		sgr.setSortType(targetCondition.isAsc() ? "DESC" : "ASC");
		sgr.setEndCategoryId(StringUtil.isEmpty(endCategoryId) ? "0"
				: endCategoryId);

		sgp.setRequest(sgr);
		mSearchApi.searchGoods(sgp, SearchGoodsResult.class,
				new BaseCallBack() {

					@Override
					public void onFinal() {
						super.onFinal();
						// Runs after success or error, clearing the busy flag and ending the pull
						// animation so the next gesture can load.
						isSearch = false;
						closeLoading();
						if (gridView != null) {
							gridView.onRefreshComplete();
						}

					}

					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);

					}

					@Override
					public void onComplete(Object obj) {
						List<SearchGoodsResult> tempList = (List<SearchGoodsResult>) obj;
						if (add) {
							sgrList.addAll(tempList);
							sgrList = ListUtil.removeDuplicateWithOrder(sgrList);
						} else {
							sgrList = tempList;
						}
						// The empty-state panel tracks the combined list, so an appended empty
						// page does not hide items already shown.
						if (sgrList == null || sgrList.size() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
						} else {
							emptyLayout.setVisibility(View.GONE);
						}
						if (first) {
							if (sgrList == null || sgrList.size() == 0) {
								alertToast(rString(R.string.no_have_corresponding_products));
							}
							setResultList();
						} else {
							if (adapter != null) {
								if (sgrList == null || sgrList.size() == 0) {
									alertToast(rString(R.string.no_have_corresponding_products));
								}
								adapter.notifyDataSetChanged();
							} else {
								setResultList();
							}
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						isSearch = true;
						showLoading();
					}
				});
	}

	/**
	 * Replaces the adapter over the current sgrList, which returns the grid to its first item.
	 */
	private void setResultList() {
		adapter = new GridViewAdapter(FlashSaleActivity.this, sgrList);
		gridView.getRefreshableView().setAdapter(adapter);
	}
}
