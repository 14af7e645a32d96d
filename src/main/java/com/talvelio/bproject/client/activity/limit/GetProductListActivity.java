/*
 * Lets the user pick one product from a paged, searchable goods list and hands it back to the
 * calling activity as the activity result. init wires the views and builds the adapter around the
 * goods passed in the intent. start loads the first page and refreshes the cached category tree.
 * Every filter pick, filter removal, search or pull goes through searchBySelected, which builds a
 * request from mIndex, mSearchText and the ids in mMapIDs. The isReset flag, set just before each
 * request, decides when the reply arrives whether the page is appended or replaces the list;
 * category and brand data are cached as JSON in AppPreferences and reused on later taps.
 */
package com.talvelio.bproject.client.activity.limit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.PublicGoodsAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.app.api.user.IUserApi;
import com.talvelio.bproject.client.bean.apiParamBean.common.EndCategotyInfoParam;
import com.talvelio.bproject.client.bean.apiParamBean.customer.PublicGoodsListParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.bean.apiResultBean.customer.PublicGoodsResult;
import com.talvelio.bproject.client.bean.apiResultBean.product.CategoryTreeResult;
import com.talvelio.bproject.client.customview.auto.AutoWrapLayout;
import com.talvelio.bproject.client.customview.auto.SelectedLayout;
import com.talvelio.bproject.client.customview.auto.TextImageView;
import com.talvelio.bproject.client.customview.popupwindow.BrandPopupWindow;
import com.talvelio.bproject.client.customview.popupwindow.CategoryTreePopup;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.myinterface.onSelectedListener;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.ListUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener and as the onSelectedListener that the category popup, the
 * brand popup and each SelectedLayout chip report back to.
 */
public class GetProductListActivity extends BaseActivity implements View.OnClickListener, onSelectedListener{

	private PublicGoodsAdapter mAdapter;
	
	private PullToRefreshListView mListView;
	
	private ImageView ivSearch;
	
	private RelativeLayout searchLay;
	
	private TextView tvSearch;
	
	private EditText edtContent;
	
	private ImageView ivDelete;
	
	private TextView search;
	
	private View pop_show_lv_bg;
	
	private TextImageView mKind,mBrand;
	
	private TextView tvTitle;
	
	private LinearLayout mSelectedLayout;
	
	private AutoWrapLayout mSelectedAddLayout;
	
	private Button btnConfirm;

	private List<TextImageView> mImageViews;
	
	/**
	 * Sort and order are sent with every request but are never reassigned in this class, so each
	 * list request uses the empty sort and ascending order.
	 */
	private String mSortType = "";
	
	private String mOrderType = "asc";
	
	private String mSearchText = "";
	
	/**
	 * Holds the last end-category info, read from the preference cache or the network; mBrands
	 * from it feeds the brand popup.
	 */
	private EndCategotyInfoResult mEndCategotyInfoResults = new EndCategotyInfoResult();
	
	private  List<EndCategotyInfoResult.Brand> mBrands = new ArrayList<EndCategotyInfoResult.Brand>();
	
	private List<EndCategotyInfoResult.Sku> mSKUs = new ArrayList<EndCategotyInfoResult.Sku>();
	
	private List<PublicGoodsResult> mResults = new ArrayList<PublicGoodsResult>();
	
	private ICommonApi mICommonApi;
	
	private IUserApi mIUserApi;
	
	/**
	 * Maps a filter tag (KINDS, KINDS2 or BRAND) to the selected id as a string. searchBySelected
	 * parses these with Integer.valueOf, so a non-numeric id would throw there.
	 */
	private Map<String,String> mMapIDs;
	
	/**
	 * Maps the same tags to the chip view shown in mSelectedAddLayout; its size alone decides
	 * whether the chip row is visible.
	 */
	private Map<String,View> mMapViews;
	
	private AppPreferences pref;
	
	/**
	 * When true, the next non-empty reply is appended to the list instead of replacing it. Only a
	 * pull from the bottom sets it to true.
	 */
	private boolean isReset = false;
	
	private int mLimit;
	
	/**
	 * Label prefix given to the next chip that addSelectedCondition creates; it is set by
	 * whichever tab was tapped last.
	 */
	private String mCurrentValues;
	
	private boolean isClick = false;
	
	/**
	 * Preference key under which the whole category tree is cached as JSON.
	 */
	private String CategoryId = "Category";
	
	private final static String KINDS = "Kinds";
	
	/**
	 * Tag for the end category; its id is also the cache key and request parameter for the brand
	 * data.
	 */
	private final static String KINDS2 = "Kinds2";
	
	private final static String BRAND = "Brand";
	
	/**
	 * Row offset sent as the request index: 0 for a fresh first page, or the adapter's current
	 * count when loading more.
	 */
	private int mIndex = 0;
	
	/**
	 * Goods passed in by the caller. It is handed to the adapter on every update and replaced by
	 * the adapter's chosen goods on confirm.
	 */
	private PublicGoodsResult result;

	@Override
	public void setContentView() {
		setContentView(R.layout.get_product_list_activity);
	}

	@Override
	public void init() {
		pref = new AppPreferences(this);
		mICommonApi = ApiFactory.getCommonInstance(this);
		mIUserApi = ApiFactory.getUserInstance(this);
		tvTitle = (TextView)findViewById(R.id.title_name);
		tvTitle.setText("商品库");
		mListView = (PullToRefreshListView)findViewById(R.id.productListView);
		ivSearch = (ImageView)findViewById(R.id.search_button);
		searchLay = (RelativeLayout)findViewById(R.id.search_layout);
		tvSearch = (TextView)findViewById(R.id.search_cancel);
		edtContent = (EditText)findViewById(R.id.search_edit);
		ivDelete = (ImageView) findViewById(R.id.search_text_delete);
		search = (TextView)findViewById(R.id.search);
		pop_show_lv_bg = findViewById(R.id.pop_show_lv_bg);
		mSelectedAddLayout = (AutoWrapLayout)findViewById(R.id.limit_selected);
		mSelectedLayout = (LinearLayout)findViewById(R.id.limit_selected_layout);
		mKind = (TextImageView) findViewById(R.id.limit_comprehensive_rank);
		mBrand = (TextImageView) findViewById(R.id.limit_commodity_features);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		
		// Set by actionActivity under the same key; if the caller omitted it, this is null when
		// the adapter receives it.
		result = (PublicGoodsResult) getIntent().getSerializableExtra("goodsResult");
		
		mKind.setText("种类");
		mBrand.setText("品牌");
		mKind.setTextColor(getResources().getColor(R.color.m_999999));
		mBrand.setTextColor(getResources().getColor(R.color.m_999999));
		mMapIDs = new LinkedHashMap<String,String>();
		mMapViews = new LinkedHashMap<String,View>();
		mImageViews = new ArrayList<TextImageView>();
		mImageViews.add(mKind);
		mImageViews.add(mBrand);
		if(null == mAdapter){
			mAdapter = new PublicGoodsAdapter(this,mResults,result);
		}
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		search.setOnClickListener(this);
		mKind.setOnClickListener(this);
		mBrand.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		edtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtContent.getText().toString().length() > 0) {
					search.setVisibility(View.VISIBLE);
					tvSearch.setVisibility(View.GONE);
					ivDelete.setVisibility(View.VISIBLE);
				}
				else {
					search.setVisibility(View.GONE);
					tvSearch.setVisibility(View.VISIBLE);
					ivDelete.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Example of a bottom pull: with 10 rows shown, the request asks for index 10 and size 10, and
	 * the reply is appended because isReset is true.
	 */
	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// 1: pulled from the top, reload the first page
			if(mListView.getRefreshType() == 1){
				isReset = false;
				mIndex = 0;
				mLimit = getMaxLimit();
				searchBySelected();
			}
			// 2: pulled from the bottom, append the next page
			if(mListView.getRefreshType() == 2){
				isReset = true;
				mIndex = mAdapter.getCount();
				mLimit = getMaxLimit();
				searchBySelected();
			}
		}
	};
	
	/**
	 * Shows the category tree below the kind tab. The dim overlay is shown only when there are
	 * entries, and dismissing the popup restores the tab colour and arrow and hides the overlay.
	 */
	private void showPopupWindow(String tag,List<CategoryTreeResult> categoryTreeResults) {
		CategoryTreePopup categoryPopup = new CategoryTreePopup(this,categoryTreeResults);
		categoryPopup.setOnSelectedListener(this);
		categoryPopup.setTag(KINDS);
		categoryPopup.showAsDropDown(mKind, 0, 2);
		if (null!=categoryTreeResults && categoryTreeResults.size()>0 ) {
			pop_show_lv_bg.setVisibility(View.VISIBLE);
		}
		categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mKind.setTextColor(Color.parseColor("#666666"));
				mKind.setImage(R.drawable.arrow_x);
				pop_show_lv_bg.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Empties the list before requesting page one, so stale rows are not shown while loading. The
	 * category tree is fetched with flag false, which only refreshes the cache and opens no popup.
	 */
	@Override
	public void start() {
		mIndex = 0;
		mResults.clear();
		mAdapter.update(mResults,result);
		isReset = false;
		searchBySelected();
		getCategoryTree(KINDS,false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_button:
				searchLay.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.GONE);
				ivSearch.setVisibility(View.GONE);
				tvSearch.setVisibility(View.VISIBLE);
			
			break;
			case R.id.limit_comprehensive_rank:
				mKind.setTextColor(Color.RED);
				mKind.setImage(R.drawable.arrow_x_hot);
				mCurrentValues = "种类:";
				isReset = false;
				String categoryJson = pref.getCategory(CategoryId);
				// The string "{}" marks that no tree is cached yet. In that case the tree is
				// fetched and the popup opens only when the reply arrives.
				if (!categoryJson.equals("{}")) {
					List<CategoryTreeResult> categoryTreeResults = (List<CategoryTreeResult>) GsonUtil.fromGson(categoryJson, new TypeToken<List<CategoryTreeResult>>() {}.getType());
					showPopupWindow(KINDS,categoryTreeResults);
				}else {
					getCategoryTree(KINDS,true);
				}
			break;
			case R.id.limit_commodity_features:
				// isClick blocks repeated taps until showBrandPopupWindow or a failed fetch clears
				// it.
				if (!isClick) {
					mBrand.setTextColor(Color.RED);
					mBrand.setImage(R.drawable.arrow_x_hot);
					mCurrentValues = "品牌:";
					isReset = false;
					isClick = true;
					// Brand data is cached per end-category id. Cached brands are shown at once,
					// then getBrandList with false refreshes the cache in the background without
					// reopening the popup.
					String brandJson = pref.getCategory(mMapIDs.get(KINDS2));
					if (!brandJson.equals("{}")) {
						mEndCategotyInfoResults = GsonUtil.fromGson(brandJson, EndCategotyInfoResult.class);
						mSKUs = mEndCategotyInfoResults.getSkuList();
						mBrands = mEndCategotyInfoResults.getBrandList();
						showBrandPopupWindow(BRAND);
						getBrandList(BRAND,false);
					}else {
						getBrandList(BRAND,true);
					}
				}
			break;
			case R.id.title_back_layout:
				finish();
			break;
			case R.id.search_text_delete:
				edtContent.setText("");
			break;
			case R.id.search_cancel:
				searchLay.setVisibility(View.GONE);
				search.setVisibility(View.GONE);
				tvSearch.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);
				ivSearch.setVisibility(View.VISIBLE);
				// Cancelling drops the search text and reloads page one with only the chip filters
				// applied.
				mSearchText = "";
				mIndex = 0;
				mResults.clear();
				mAdapter.update(mResults,result);
				isReset = false;
				searchBySelected();
			break;
			case R.id.search:
				String content = edtContent.getText().toString();
				// An empty search box does not reload; it only swaps the search button back for
				// the cancel button.
				if (content != null && content.length() > 0) {
					mIndex = 0;
					mSearchText = content;
					mResults.clear();
					mAdapter.update(mResults,result);
					isReset = false;
					searchBySelected();
				}else {
					mSearchText = "";
					tvSearch.setVisibility(View.VISIBLE);
					search.setVisibility(View.GONE);
				}
			break;
			case R.id.btn_confirm:
				if(null!=mAdapter){
					result = mAdapter.getGoodsResult();
					// An id of -1 means no goods has been picked yet, so a toast is shown and the
					// activity stays open.
					if(-1 == result.getId()){
						alertToast("请选择商品");
						return;
					}
					close(result);
				}
			break;
		}
	}
	
	/**
	 * Requests end-category info for the current KINDS2 id. The JSON is written to preferences
	 * only when it differs from the cached copy. flag chooses whether the brand popup opens on
	 * arrival. An error clears isClick so the brand tab can be tapped again.
	 */
	public void getBrandList(final String tag,final boolean flag) {
		EndCategotyInfoParam param = new EndCategotyInfoParam();
		param.setEndCategoryId(mMapIDs.get(KINDS2));
		mICommonApi.getEndCategoryInfo(param, EndCategotyInfoResult.class, new BaseCallBack() {
			@Override
			public void onError(HttpException error, String msg) {
				isClick = false;
				alertToast(msg);
			}
			@Override
			public void onComplete(Object data) {
				mEndCategotyInfoResults = (EndCategotyInfoResult) data;
				if (!pref.getCategory(mMapIDs.get(KINDS2)).equals(GsonUtil.toGson(mEndCategotyInfoResults))) {
					pref.setCategory(GsonUtil.toGson(mEndCategotyInfoResults), mMapIDs.get(KINDS2));
				}
				mSKUs = mEndCategotyInfoResults.getSkuList();
				mBrands = mEndCategotyInfoResults.getBrandList();
				if (flag) {
					showBrandPopupWindow(tag);
				}
			}
		});
	}
	
	/**
	 * Clears isClick when the popup is about to open, which is what re-enables the brand tab after
	 * a tap. The overlay and dismiss handling mirror the category popup.
	 */
	private void showBrandPopupWindow(String tag) {
		if (null!=mBrands && mBrands.size()>0 ) {
			pop_show_lv_bg.setVisibility(View.VISIBLE);
		}
		isClick = false;
		BrandPopupWindow brandPopup = new BrandPopupWindow(this,mBrands,tag);
		brandPopup.setOnSelectedListener(this);
		brandPopup.showAsDropDown(mBrand, 0, 2);
		brandPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mBrand.setTextColor(Color.parseColor("#666666"));
				mBrand.setImage(R.drawable.arrow_x);
				pop_show_lv_bg.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Fetches the full category tree with no parameters and caches it under CategoryId when it has
	 * changed. With flag true it also opens the category popup.
	 */
	public void getCategoryTree(final String tag,final boolean flag){
		mICommonApi.getCategoryTree(null,CategoryTreeResult.class,new BaseCallBack() {
			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}
			@Override
			public void onComplete(Object data) {
				List<CategoryTreeResult> mCategoryTreeBeans = (List<CategoryTreeResult>) data;
				if (!pref.getCategory(CategoryId).equals(GsonUtil.toGson(mCategoryTreeBeans))) {
					pref.setCategory(GsonUtil.toGson(mCategoryTreeBeans), CategoryId);
				}
				if (flag) {
					showPopupWindow(tag,mCategoryTreeBeans);
				}
			}
		});
	}
	
	/**
	 * Keeps at most one chip per tag: a chip already shown for the tag is removed before the new
	 * one is appended at the end of the row.
	 */
	private void addSelectedCondition(String id,String text,String tag){
		mMapIDs.put(tag, id);
		if(mMapViews.containsKey(tag)){
			mSelectedAddLayout.removeView(mMapViews.get(tag));
		}
		SelectedLayout layout = new SelectedLayout(this);
		layout.setText(text);
		layout.setLabel(mCurrentValues);
		layout.setListener(this);
		layout.setTag(tag);
		mSelectedAddLayout.addView(layout);
		mMapViews.put(tag, layout);
	}

	/**
	 * Each pick from a popup or chip records the filter and reloads from the first page, so the
	 * list replaces rather than appends. The isGet argument is not used here.
	 */
	@Override
	public void onSelected(String id,String text,String tag,boolean isGet) {
		addSelectedCondition(id,text,tag);
		mIndex = 0;
		isReset = false;
		searchBySelected();
	}

	/**
	 * Drops all three filters and their chips. It does not request a new page or update the chip
	 * row's visibility.
	 */
	@Override
	public void onClear() {
		mMapIDs.remove(KINDS);
		mMapIDs.remove(KINDS2);
		mMapIDs.remove(BRAND);
		if(mMapViews.containsKey(KINDS)){
			mSelectedAddLayout.removeView(mMapViews.get(KINDS));
		}
		if(mMapViews.containsKey(KINDS2)){
			mSelectedAddLayout.removeView(mMapViews.get(KINDS2));
		}
		if(mMapViews.containsKey(BRAND)){
			mSelectedAddLayout.removeView(mMapViews.get(BRAND));
		}
		mMapViews.remove(KINDS);
		mMapViews.remove(KINDS2);
		mMapViews.remove(BRAND);
	}
	
	/**
	 * Removes one filter and its chip without reloading the list.
	 */
	public void removeSelectedCondition(String tag){
		mMapIDs.remove(tag);
		mSelectedAddLayout.removeView(mMapViews.get(tag));
		mMapViews.remove(tag);
	}

	/**
	 * Removing the category also removes the end-category chip and id when present, because the
	 * end category is chosen within that category. A brand filter stays. The list then reloads
	 * from page one.
	 */
	@Override
	public void onRemove(String tag) {
		isReset = false;
		mIndex = 0;
		mMapIDs.remove(tag);
		if (KINDS.equals(tag)) {
			if(mMapViews.containsKey(KINDS2)){
				mSelectedAddLayout.removeView(mMapViews.get(KINDS2));
				mMapIDs.remove(KINDS2);
				mMapViews.remove(KINDS2);
			}
		}
		mSelectedAddLayout.removeView(mMapViews.get(tag));
		mMapViews.remove(tag);
		searchBySelected();
	}

	@Override
	public void onHideLine() {
		
	}
	
	/**
	 * Page size is fixed at 10 rows for every request.
	 */
	private int getMaxLimit(){
		return 10;
	}
	
	/**
	 * Zero ids mean that filter is not applied. Example: with mMapIDs {Kinds:"3", Brand:"7"}, the
	 * request carries categoryId 3, endCategoryId 0 and brandId 7. The chip row's visibility is
	 * then synced to mMapViews.
	 */
	private void searchBySelected(){
		PublicGoodsListParam param = new PublicGoodsListParam();
		param.setSize(getMaxLimit());
		param.setBrandId(0);
		param.setCategoryId(0);
		param.setEndCategoryId(0);
		param.setIndex(mIndex);
		param.setOrder(mOrderType);
		param.setSearchText(mSearchText);
		param.setSort(mSortType);
		if(mMapIDs!=null && mMapIDs.size()>0){
			param.setCategoryId(mMapIDs.get(KINDS) == null ? 0 : Integer.valueOf(mMapIDs.get(KINDS)));
			param.setEndCategoryId(mMapIDs.get(KINDS2) == null ? 0 : Integer.valueOf(mMapIDs.get(KINDS2)));
			param.setBrandId(mMapIDs.get(BRAND) != null ? Integer.valueOf(mMapIDs.get(BRAND)):0);
		}
		GetPublicGoodsListForApp(param);
		showOrHideLayout();
	}
	
	private void showOrHideLayout(){
		if(mMapViews!=null && mMapViews.size()>0){
			mSelectedLayout.setVisibility(View.VISIBLE);
		}else{
			mSelectedLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A loading indicator is shown when the call starts. onFinal closes it and ends the
	 * pull-to-refresh animation on every outcome, so a failed call does not leave the list stuck
	 * refreshing.
	 */
	public void GetPublicGoodsListForApp(PublicGoodsListParam param){
		mIUserApi.getPublicGoodsListForCustomer(param, PublicGoodsResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading(false);
			}
			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
				if(mListView!=null){
					mListView.onRefreshComplete();
				}
			}
			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}
			@Override
			public void onComplete(Object data) {
				// An empty or null page empties the shown list unless isReset is true. A non-empty
				// page is appended when isReset is true, otherwise it replaces the whole list.
				List<PublicGoodsResult> results = (List<PublicGoodsResult>) data;
				if(results != null && results.size()>0){
					if(isReset){
						mResults.addAll(results);
						// Removing duplicates guards against rows that show up again when the list
						// shifts between pages; mResults is reassigned to the returned list.
						mResults = ListUtil.removeDuplicateWithOrder(mResults);
					}else{
						mResults = results;
					}
					if(mAdapter!=null){
						mAdapter.update(mResults,result);
					}
					// Reset after each non-empty page so the next reply replaces the list unless
					// another bottom pull sets the flag again.
					isReset = false;
				}else if(!isReset){
					mResults.clear();
					if(mAdapter!=null){
						mAdapter.update(mResults,result);
					}
				}
			}
			
		});
	}
	
	/**
	 * Starts the picker for a result. The current goods travels under "goodsResult", which init
	 * reads back.
	 */
	public static void actionActivity(Activity fromActivity, int requestCode,PublicGoodsResult result) {
		Intent intent = new Intent(fromActivity, GetProductListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("goodsResult", result);
		fromActivity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Returns the chosen goods under the "public" key with RESULT_OK and finishes, which delivers
	 * it to the caller's onActivityResult for the request code used in actionActivity.
	 */
	public void close(PublicGoodsResult result){
		Intent intent = new Intent();
		intent.putExtra("public", result);
		setResult(RESULT_OK, intent);
		finish();
	}

}
