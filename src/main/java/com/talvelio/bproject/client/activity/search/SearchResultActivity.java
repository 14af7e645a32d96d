/*
 * Shows the goods search results and lets the user narrow and re-sort them. The static
 * actionActivity overloads start it with a search text, a barcode, a shop or an end category, and
 * init reads these extras, builds the filter tabs, then calls getLocationOrData. getLocationOrData
 * makes sure mLat/mLng hold coordinates before getSearchResultList sends the request; results land
 * in sgrList and are shown through listAdapter. Rank and feature choices made in popups come back
 * through onSelected/onRemove, which edit mMapIDs, mMapViews and targetCondition and then search
 * again. The side filter popup writes endCategoryId, brandId and skuValueMap directly, and
 * pull-to-refresh either reloads or pages through the same request path.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.Dict;
import com.talvelio.bproject.client.bean.apiParamBean.search.SearchGoodsParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchGoodsResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchResult;
import com.talvelio.bproject.client.bean.listViewItemBean.SearchCondition;
import com.talvelio.bproject.client.customview.auto.AutoWrapLayout;
import com.talvelio.bproject.client.customview.auto.SelectedLayout;
import com.talvelio.bproject.client.customview.auto.TextImageView;
import com.talvelio.bproject.client.customview.popupwindow.ComPopupWindow;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.customview.screenview.ExpandTabView;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.myinterface.onSelectedListener;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.ListUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, onSelectedListener{
	public static final String END_CATEGORY_ID = "END_CATEGORY_ID";
	public static final String END_CATEGORY_STRING ="END_CATEGORY_STRING" ;
	public static final String SEARCH_TEXT = "SEARCH_TEXT";
	public static final String SEARCH_BARCODE = "SEARCH_BARCODE";
	public static final String SEARCH_TEXT_COLOR = "#0000ff";
	private static final String TAG = LogUtil.makeLogTag("BProject.client", SearchResultActivity.class);
	/**
	 * Pull-to-refresh list showing sgrList; its refresh type decides between reload and paging in
	 * mOnRefreshListener.
	 */
	@ViewInject(R.id.search_result_listView) private PullToRefreshListView mSearchResultListView;
	@ViewInject(R.id.search_result_back_layout) private FrameLayout search_result_back_layout;
	@ViewInject(R.id.screen_btn) private ImageView mScreenBtn;
	@ViewInject(R.id.pop_show_lv_bg) private View popShowLvBg;
	@ViewInject(R.id.search_result_linearlayout) private ViewGroup rootView;
	@ViewInject(R.id.search_result_static_tv) private TextView search_result_static_tv;
	@ViewInject(R.id.search_result_emtpy_layout) private FrameLayout search_result_emtpy_layout;
	private ImageView head_mic_iv;
	private BaseActivity mActivity;
	private String searchText = "";
	private String shopName = "";
	private String barCode = "";
	private static String SHOP_NAME = "shopName";
	private String shopId;
	private static String SHOP_ID = "shopId";
	private AutoWrapLayout mSelectedAddLayout;
	private LinearLayout mSelectedLayout;
	private TextImageView mRank;
	private TextImageView mFeatures;
	private TextImageView mFiltrate;
	private ISearchApi mSearchApi;
	private AppPreferences pref;
	private GlobalVal gv;
 
	/**
	 * Filter tag (RANK, FEATURES, FEATURES2, FEATURES3, ...) mapped to the selected option id; the
	 * presence of the FEATURES keys turns the matching request flags on.
	 */
	private Map<String, String> mMapIDs;
	/**
	 * Filter tag mapped to the chip view shown for it in mSelectedAddLayout, so there is at most
	 * one chip per tag.
	 */
	private Map<String, View> mMapViews;
	/**
	 * Tabs in display order; changeState indexes this list, with mState as the currently
	 * underlined position.
	 */
	private List<TextImageView> mImageViews;
	/**
	 * Label prefix given to the next chip created by addSelectedCondition, set by onClick before
	 * the popup opens.
	 */
	private String mCurrentValues;
	private int mState;
	private EndCategotyInfoResult mEndCategotyInfoResults;
	private int viewWidth;
	private int view2Width;
	private int width;
	private String barcodeResult;
	List<String> conditionList = new ArrayList<String>();
	List<SearchCondition> conditions = new ArrayList<SearchCondition>();
	
	/**
	 * Current sort choice: id is the rank option index as a string ("" means none), and asc comes
	 * from allAscValues for that index.
	 */
	private SearchCondition targetCondition;
	List<SearchResult> searchResultList = new ArrayList<SearchResult>();
    private static final String FILTRATE = "Filtrate";
    private static final String RANK = "Rank";
    private static final String FEATURES = "features";
    private static final String FEATURES2 = "features2";
    private static final String FEATURES3 = "features3";
    private static final String FILTRATE2 = "Filtrate2";
	private static final String FILTRATE3 = "Filtrate3";
	/**
	 * Parallel arrays indexed by the rank option id: showComPopupWindow uses the index as the
	 * option id, getSearchResultList maps it to sortFielValues, and addSelectedCondition maps it
	 * to allAscValues.
	 */
	private static final String[] sortFielName ={"价格最低","价格最高","送货最快","距离最近","起送价最低"};
	private static final String[] sortFielValues = {"2","2","3","5","4"};
	private static final boolean[] allAscValues = {false,true,false,false,false,true};
	/**
	 * Feature option names and values; each option's id is taken from featuresValues, not from its
	 * index.
	 */
	private static final String[] featuresName = {"支持开票","支持红包","促销商品"};
	private static final String[] featuresValues = {"1","1","1"};
	
	private String endCategoryId = "0";
	private String endCategoryName = "";
	private String brandId = "0";
	private List<String> skuValueIdList =  new ArrayList<String>();
	private Map<String , Dict> skuValueMap = new HashMap<String, Dict>();
	private BaiduLocationUtil mBaiduLocationutil;
	private BaseQuickAdapter listAdapter;
	private BaseQuickAdapter conditionAdapter;
	/**
	 * Coordinates as strings; the literal "0" means none has been obtained yet, and
	 * getSearchResultList refuses to search until both differ from "0" and "0.0".
	 */
	String mLng = "0";
    String mLat = "0";;
	/**
	 * Current result rows; replaced on a fresh search, appended to on paging.
	 */
	private List<SearchGoodsResult> sgrList = new ArrayList<SearchGoodsResult>();
	private PopupWindow mPopupWindow;
	/**
	 * True while a search request is in flight; set in the callback's onStart and cleared in
	 * onFinal, so overlapping calls are dropped.
	 */
	boolean isSearch = false;
	private boolean isClick = false;
	
	/**
	 * Display mode for each row's third column: 0 minimum order price, 1 delivery time, 2
	 * distance; set from the rank id on every search.
	 */
	private int type = 0;
	/** 定时刷新定位 */
	LightTimer lt = new LightTimer() {

		@Override
		public void run(LightTimer timer) {
			getResultList(false);
		}
	};
	
	/** 跳转到搜索结果Activity */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, SearchResultActivity.class);
		// Every entry point uses FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the back
		// stack is brought forward and the activities above it are cleared.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
		
	}
	/**
	 * 跳转到搜索结果Activity
	 */
	public static void actionActivity(Activity fromActivity,String searchText) {
		Intent i = new Intent(fromActivity, SearchResultActivity.class);
		i.putExtra(SEARCH_TEXT, searchText);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
		
	}
	
	public static void actionActivityForBarcode(Activity fromActivity,String barcode) {
		Intent i = new Intent(fromActivity, SearchResultActivity.class);
		i.putExtra(SEARCH_BARCODE, barcode);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
		
	}
	
	
	/**
	 * Passing a shop name makes start() show it as a fixed chip; shopId, when not null, is parsed
	 * with Integer.parseInt into the request, so it must be numeric.
	 */
	public  static void actionActivity(String shopName,Activity fromActivity,String searchText,
			String shopId) {
		Intent i = new Intent(fromActivity, SearchResultActivity.class);
		i.putExtra(SEARCH_TEXT, searchText);
		i.putExtra(SHOP_ID, shopId);
		i.putExtra(SHOP_NAME, shopName);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
		
	}
	
	
	/**
	 * 跳转到搜索结果Activity
	 */
	public static void actionActivity(Activity fromActivity,String searchText,
			String shopId) {
		// Delegates with an empty shop name, so the search is limited to the shop but no shop chip
		// is shown.
		actionActivity("", fromActivity, searchText, shopId);
	}
	
	/**
	 * 跳转到搜索结果Activity
	 */
	public  static void actionActivity(Activity fromActivity,String searchText,String endCategoryId,String endCategoryName) {
		Intent i = new Intent(fromActivity, SearchResultActivity.class);
		i.putExtra(END_CATEGORY_ID, endCategoryId);
		i.putExtra(END_CATEGORY_STRING, endCategoryName);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_search_result);
	}

	@Override
	public void init() {
		// targetCondition must exist before any search, because getSearchResultList reads its id
		// unconditionally; an empty id sends sort field "0".
		targetCondition = new SearchCondition("", "", true);
		mActivity = this;
		// Injects the @ViewInject fields; every view access below depends on this running first.
		ViewUtils.inject(this);
		mSearchApi = ApiFactory.getSearchInstance(mActivity);
		gv = GlobalVal.getGlobalVal(mActivity);
		searchText =getIntent().getStringExtra(SEARCH_TEXT);
		shopId =getIntent().getStringExtra(SHOP_ID);
		shopName =getIntent().getStringExtra(SHOP_NAME);
		barcodeResult = getIntent().getStringExtra(SEARCH_BARCODE);
		pref = new AppPreferences(mActivity);
		if(!StringUtil.isEmpty(searchText)){
			search_result_static_tv.setText(searchText);
		}
		// The barcode is set after the search text, so when both extras are present the barcode is
		// what the header shows.
		if(!StringUtil.isEmpty(barcodeResult)){
			search_result_static_tv.setText(barcodeResult);
		}
		String tempHint=pref.getSearchHotWord();
		if(!StringUtil.isEmpty(tempHint)){
			search_result_static_tv.setHint(tempHint);
		}
		endCategoryId = getIntent().getStringExtra(END_CATEGORY_ID);
		endCategoryName=getIntent().getStringExtra(END_CATEGORY_STRING);
	
		Log.i(TAG, "endcategoryid"+endCategoryId);
		mSearchResultListView.getRefreshableView().setDivider(null);
		mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
		mSearchResultListView.setOnRefreshListener(mOnRefreshListener);
		head_mic_iv = (ImageView) rootView.findViewById(R.id.head_mic_iv);
		// initFiltersTab must run before getLocationOrData, because the search reads mMapIDs,
		// which is created there.
		initFiltersTab();
		getLocationOrData();
		
	}
	/**
	 * Picks where coordinates come from before searching. With isLocation true, stored coordinates
	 * are used and a fresh location fix (with a loading dialog) is requested only if they are
	 * empty or "0.0"; otherwise TimeUtil.toGetData supplies them, and when usable the search runs
	 * at once while getResultList(false) refreshes them quietly.
	 */
	public void getLocationOrData(){
		if (AppApplication.isLocation(mActivity)) {
			String[] lat = pref.getLocationLngOrLat();
			mLat = lat[0];
			mLng = lat[1];
			if(mLng.equals("") || mLat.equals("")|| mLat.equals("0.0") || mLng.equals("0.0")){
				getResultList(true);
			}else{
				getSearchResultList(searchText, 0, 10,false,true);
			}
		} else {
			String[] lat = TimeUtil.toGetData(mActivity);
	        mLat = lat[0];
	        mLng = lat[1];
	    if (mLng!="0"&&mLat!="0") {
		getSearchResultList(searchText, 0, 10, false, true);
		getResultList(false);
	} else {
		getResultList(true);
	}
		}
	}
	
	/**
	 * 清除搜索条件的选中状态
	 */
	private void clearSearchConditionCheck() {
		// Resets the check flag on every entry in the conditions list.
		for (SearchCondition condition : conditions) {
			condition.setCheck(false);
		}
	}
	/**
	 * 开始定时更新定位
	 */
	private void startTimer() {
		lt.startTimerDelay(20000, 60000);
	}
	
	/**
	 * Requests a location fix and converts the integer microdegree values to decimal strings, e.g.
	 * lat 39904200 becomes "39.9042". A zero value gives "0.0", which counts as a failure; only
	 * when isGet is true does the callback show the failure toast or start the first search.
	 */
	private void getResultList(final boolean isGet){
		 if(isGet){
			 showLoading();
		 }
		 mBaiduLocationutil.startBaiduListener( new BaiduLocationUtil.BaiduCallBack() {
				
				@Override
				public void updateBaidu(int type, int lat, int lng, String address,
						String simpleAddress) {
					if(isGet){
						closeLoading();
					}
					mLng = (lng/1E6)+"";
					mLat = (lat/1E6)+"";
					if(mLng.equals("0.0")||mLat.equals("0.0")){
						if(isGet)
							alertToast(rString(R.string.location_failure));
					}else{
						if(isGet){
							getSearchResultList(searchText, 0, 10, false, true);
						}
					}
					
				}
			},0);
		 
	 }

	@Override
	public void onStart() {
		super.onStart();
		// The periodic location refresh runs only in the branch where getLocationOrData takes
		// coordinates from TimeUtil rather than from stored preferences.
		if (!AppApplication.isLocation(mActivity)) {
			startTimer();
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases the location helper and stops the timer when the activity leaves the screen,
		// then syncs the local shopping cart.
		if(mBaiduLocationutil!=null){
			mBaiduLocationutil.delInstance();
		}
		
		if(lt!=null){
			lt.stop();
		}
		LoginHomeActivity.syncShoppingCartByLocal(mActivity, 0);
	}
	/**
	 * Builds and sends one search request from the current filter state; index and size page the
	 * results. With add true the new rows are appended and de-duplicated, otherwise they replace
	 * sgrList. With first true the adapter is created, otherwise the existing one is refilled.
	 * Nothing is sent while another search is in flight, and a toast is shown if coordinates are
	 * missing.
	 */
	private void getSearchResultList(String content,int index,int size,final boolean add,final boolean first){
		  if(mLng != "0" && mLat != "0" && !mLng.equals("0.0") && !mLat.equals("0.0")){
			  if(!isSearch){
				   SearchGoodsParam sgp  = new SearchGoodsParam(); 
				   SearchGoodsParam.SearchGoodsRequest  sgr = sgp.new  SearchGoodsRequest();
				   sgr.setUserId(gv.getUserId());
				   sgr.setSearchText(searchText);
				   sgr.setSize(size);
				   sgr.setIndex(index);
				   sgr.setBrandId(brandId);
				   sgr.setBarcode(barcodeResult);
				   sgr.setLat(mLat);
				   sgr.setLng(mLng);
				   if(shopId!=null){
					   sgr.setShopId(Integer.parseInt(shopId));
				   }
				   // Each feature flag is true when its tag is present in mMapIDs and null
				   // otherwise; the selected id value itself is not used.
				   sgr.setHasInvoice(mMapIDs.get(FEATURES)==null?null:true);
				   sgr.setAllowBonus(mMapIDs.get(FEATURES2)==null?null:true);
				   sgr.setHasPromotion(mMapIDs.get(FEATURES3)==null?null:true);
				   // Example: rank option "1" sends sortFielValues[1] = "2", and allAscValues[1] =
				   // true gives sort type "DESC"; option "3" sends "5" and sets type 2, so rows
				   // show distance.
				   sgr.setSortField(targetCondition.getId().equals("")?"0":sortFielValues[Integer.valueOf(targetCondition.getId())]);
				   if(targetCondition.getId().equals("2")){
					   type = 1;
				   }else if(targetCondition.getId().equals("3")){
					   type = 2;
				   }else{
					   type = 0;
				   }
				   sgr.setSortType(targetCondition.isAsc()?"DESC":"ASC");
				   sgr.setEndCategoryId(StringUtil.isEmpty(endCategoryId)?"0":endCategoryId);
				   // Rebuilt on every request; map entries whose key or Dict key is "0" are
				   // skipped, so a "0" choice adds no SKU value to the filter.
				   skuValueIdList = new ArrayList<String>();
				   if(!skuValueMap.isEmpty()){
					   for(Map.Entry<String, Dict> entry:skuValueMap.entrySet()){
						   if(entry!=null && !entry.getKey().equals("0") && !entry.getValue().getKey().equals("0")){
							   skuValueIdList.add(entry.getValue().getKey());
						   }
					   }
				   }
				   sgr.setSkuValueIdList(skuValueIdList);
					sgp.setRequest(sgr);
					mSearchApi.searchGoods(sgp,SearchGoodsResult.class, new BaseCallBack(){
						@Override
						public void onFinal() {
							// Runs after both success and error, so the in-flight flag, the
							// loading dialog and the pull-to-refresh indicator are always reset.
							super.onFinal();
							isSearch = false;
							closeLoading();
							if(mSearchResultListView != null)
								mSearchResultListView.onRefreshComplete();
						}
						@Override
						public void onError(HttpException error, String msg) {
							alertToast(msg);
						}

						@Override
						public void onComplete(Object obj) {
						    List<SearchGoodsResult> tempList =  (List<SearchGoodsResult>)obj;
							if(add){
								sgrList.addAll(tempList);
								// Paging can return rows already shown; removeDuplicateWithOrder
								// drops the repeats and keeps the first occurrence's position.
								sgrList =  ListUtil.removeDuplicateWithOrder(sgrList);
							}else{
								sgrList =  tempList;
							}
							if(sgrList == null || sgrList.size()==0){
								search_result_emtpy_layout.setVisibility(View.VISIBLE);
							}else{
								search_result_emtpy_layout.setVisibility(View.GONE);
							}
							if(first){
								if(sgrList == null || sgrList.size()==0){
									alertToast(rString(R.string.no_have_corresponding_products));
								}
								// Only the first search builds the adapter; later searches with
								// first false do nothing to the list if no adapter exists yet.
								setResultList();
							}else{
								if(listAdapter != null){
									if(sgrList == null || sgrList.size()==0){
										alertToast(rString(R.string.no_have_corresponding_products));
									}
									// replaceAll is needed because sgrList may be a new list
									// object, which the adapter would not otherwise see.
									listAdapter.replaceAll(sgrList);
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
		  }else{
			  alertToast(rString(R.string.location_failure));
		  }  
	 }
	/**
	 * 设置商品列表
	 */
	private void setResultList(){
		// Clicks read the item from the tag set in convert, then open one of two detail screens
		// chosen by the item's application system code.
		mSearchResultListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> listView, View view,int position, long id) {
					SearchGoodsResult goodsResult = (SearchGoodsResult) view.getTag(R.id.tag_id);
						if(!StringUtil.isEmpty(goodsResult.getGoodsId()))
							if(goodsResult.getApplicationSystem()==100003001){
								// 商品详情
								DrugGoodsDetailActivity.actionActivity(mActivity,goodsResult.getGoodsId());
							}else{
								GetGoodsDetailActivity.actionActivity(mActivity, goodsResult.getGoodsId());
							}
					}
			
		});
	
	
	// The adapter starts with the current sgrList; later updates reach it through replaceAll in
	// getSearchResultList.
	mSearchResultListView.getRefreshableView().setAdapter(listAdapter = new QuickAdapter<SearchGoodsResult>(mActivity,R.layout.search_result_item,sgrList) {
		@Override
		protected void convert(BaseAdapterHelper helper, final SearchGoodsResult item) {
			helper.setImageUrl(R.id.search_result_goods_logo_iv,"http://images.example/"+item.getTinyPicture()+"?w="+168+"&h="+168);
			helper.getView().setTag(R.id.tag_id, item);
			helper.setText(R.id.search_result_goods_name_tv,StringUtil.getSearchString(searchText, item.getGoodsName(),SEARCH_TEXT_COLOR));
			// The promotion icon is hidden for promotion type 0; two specific type codes pick its
			// image, and any other non-zero code keeps the view's current image.
			if(item.getPromotionType()==0){
				helper.setVisible(R.id.search_result_ico_discount_imageView, false);
			}else{
				helper.setVisible(R.id.search_result_ico_discount_imageView, true);
			}
			if(item.getPromotionType()==100001501){
				helper.setImageResource(R.id.search_result_ico_discount_imageView, R.drawable.list_ico_discount);
			}else if(item.getPromotionType()==100001502){
				helper.setImageResource(R.id.search_result_ico_discount_imageView, R.drawable.list_ico_special);
			}
		    // type is read when each row is bound, so rows redrawn after a rank change use the new
		    // column mode even before results arrive.
		    if(type==0){
			helper.setText(R.id.search_result_min_deliver_price_tv,StringUtil.formatDouble(item.getMinDeliverPrice(), 2)+"元");
			helper.setText(R.id.search_result_min_deliver_price, "起送");
		    }else if(type==1){
		    // For delivery-time mode, a fixed delivery window is shown as begin-end; otherwise the
		    // commit time is shown in minutes.
		    helper.setText(R.id.search_result_min_deliver_price_tv, item.isIsDeliverTimeOrSpan()?item.getDeliverBeginTime()+"-"+item.getDeliverEndTime():item.getCommitTime()+rString(R.string.minute));
			helper.setText(R.id.search_result_min_deliver_price,item.isIsDeliverTimeOrSpan()?"配送":"送达");
		    }else{
			helper.setText(R.id.search_result_min_deliver_price_tv, StringUtil.formatMertre(item.getDistance())+rString(R.string.meter));
		    helper.setText(R.id.search_result_min_deliver_price,"距离");
		    }
			helper.setText(R.id.search_result_price_tv, "¥"+StringUtil.formatDoubleMinDigit(item.getPrice()));
			helper.setText(R.id.search_result_sales_volume_tv,rString(R.string.has_been_sold)+item.getSalesVolume());
			helper.setVisible(R.id.search_result_bonus_able_tv, item.isAllowBonus());
			helper.setVisible(R.id.search_result_invoice_able_tv, item.isHasInvoice());
			helper.setText(R.id.search_result_shop_name_tv, item.getShopName());
			helper.setOnClickListener(R.id.search_result_shop_name_tv,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
			 ShopDetailActivitiy.actionActivity(mActivity, item.getShopId());
				}
				
			});
		}
  });
	}

	@Override
	public void initListeners() {
		mScreenBtn.setOnClickListener(this);
		search_result_static_tv.setOnClickListener(this);
		head_mic_iv.setOnClickListener(this);
		search_result_back_layout.setOnClickListener(this);
		// The three tab views are created in initFiltersTab, which init calls, so init must have
		// run before this method.
		mRank.setOnClickListener(this);
		mFeatures.setOnClickListener(this);
		mFiltrate.setOnClickListener(this);
	}

	@Override
	public void start() {
		// A shop chip is added with no listener and a hidden image, so it stays on screen and
		// keeps the selected panel visible.
		if(shopName!=null && !shopName.equals("")){
			mSelectedLayout.setVisibility(View.VISIBLE);
			SelectedLayout layout = new SelectedLayout(mActivity);
			layout.setText(shopName);
	    	layout.setLabel("");
	    	layout.setTag(SHOP_NAME);
			layout.setImageVisible(false);
			layout.setListener(null);
			mSelectedAddLayout.addView(layout);
		}else{
			showOrHideLayout();
		}
	}
	
	/**
     * 初始化筛选Tab
     */
	public void initFiltersTab(){
		mSelectedAddLayout =  (AutoWrapLayout) findViewById(R.id.goods_selected);
		mSelectedLayout = (LinearLayout) findViewById(R.id.goods_selected_layout);
    	mRank = (TextImageView) findViewById(R.id.goods_comprehensive_rank);
    	mFeatures = (TextImageView) findViewById(R.id.goods_commodity_features);
    	mFiltrate = (TextImageView) findViewById(R.id.goods_more_filtrate);
    	
    	
    	mRank.setText(R.string.drug_rank);
    	mFeatures.setText(R.string.drug_features);
    	mFiltrate.setText(R.string.drug_more_filtrate);
    	
    	mRank.setTextColor(getResources().getColor(R.color.m_999999));
    	mFeatures.setTextColor(getResources().getColor(R.color.m_999999));
    	mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));
    	
    	mMapIDs = new LinkedHashMap<String, String>();
    	mMapViews =new LinkedHashMap<String, View>();
   	 	mImageViews = new ArrayList<TextImageView>();
		mImageViews.add(mRank);
		mImageViews.add(mFeatures);
		mImageViews.add(mFiltrate);
	}

	@Override
	public void onSelected(String id, String text, String tag ,boolean isGet) {
		addSelectedCondition(id,text, tag);
		showOrHideLayout();    
		getLocationOrData();
	}

	@Override
	public void onClear() {
		
	}
	
	@Override
	public void onRemove(String tag) {
		mMapIDs.remove(tag);
		if(tag.equals(RANK)){
			targetCondition.setName("");
    		targetCondition.setId("");
    		targetCondition.setAsc(true);
		}
		mSelectedAddLayout.removeView(mMapViews.get(tag));
		mMapViews.remove(tag);
		getLocationOrData();
		showOrHideLayout();
	}

	@Override
	public void onHideLine() {
		
	}

	/**
	 * The panel shows while any chip exists; with no chips it hides only when there is no shop
	 * name, so a shop search keeps it visible.
	 */
	private void showOrHideLayout(){
		if(mMapViews!=null && mMapViews.size()>0){
			mSelectedLayout.setVisibility(View.VISIBLE);
		}else if(shopName==null ||shopName.equals("")){
			mSelectedLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps one chip per tag: a new choice for the same tag replaces the old chip's view and map
	 * entry. For RANK the id must be a numeric index into allAscValues, e.g. "4" sets asc to
	 * allAscValues[4] = false.
	 */
	private void addSelectedCondition(String id,String text,String tag) {
    	mMapIDs.put(tag,id);
    	if(tag.equals(RANK)){
    		targetCondition.setId(id);
    		targetCondition.setName(tag);
    		targetCondition.setAsc(allAscValues[Integer.valueOf(id)]);
    	}
    	if(mMapViews.containsKey(tag)){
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
	
	/**
	 * 切换选中Tab的下划线
	 * @param state
	 */
	private void changeState(int state) {
		// An out-of-range state clears every underline and leaves mState unchanged; otherwise the
		// underline moves from mState to state.
		if (state < 0 || state >= mImageViews.size()) {
			for (TextImageView view : mImageViews) {
				view.hideLine();
			}
			return;
		}
		// mState starts at 0, so the first call hides the first tab's line before showing the new
		// one.
		mImageViews.get(mState).hideLine();
		mImageViews.get(state).showLine();
		mState = state;
	}
	
	/**
	 * Fills the shared popup with either the rank options (ids "0" to "4", taken from their
	 * positions) or the feature options (ids from featuresValues), anchors it under the matching
	 * tab, and dims the list behind it until dismissal.
	 */
	private void showComPopupWindow(final String tag,boolean isSgSelection) {
		List<EndCategotyInfoResult.Brand> list = new ArrayList<EndCategotyInfoResult.Brand>();
		mEndCategotyInfoResults = new EndCategotyInfoResult();
		if(tag.equals(RANK)){
			for (int i = 0; i < sortFielName.length; i++) {
				EndCategotyInfoResult.Brand brand = mEndCategotyInfoResults.new Brand();
				brand.setBrandId(String.valueOf(i));
				brand.setBrandName(sortFielName[i]);
				list.add(brand);
			}
		}else{
			for (int i = 0; i < featuresName.length; i++) {
				EndCategotyInfoResult.Brand brand = mEndCategotyInfoResults.new Brand();
				brand.setBrandId(featuresValues[i]);
				brand.setBrandName(featuresName[i]);
				list.add(brand);
			}
		}
		ComPopupWindow ctpw = new ComPopupWindow(mActivity, list, tag,isSgSelection);
		ctpw.setOnSelectedListener(this);
		ctpw.showAsDropDown(tag.equals(RANK)?mRank:mFeatures);
		popShowLvBg.setVisibility(View.VISIBLE);
		ctpw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the tab that opened this popup to its idle color and arrow, then hides
				// the dimming overlay.
				if(tag.equals(RANK)){
					mRank.setTextColor(getResources().getColor(R.color.m_999999));
					mRank.setImage(R.drawable.arrow_x);
				}else{
					mFeatures.setTextColor(getResources().getColor(R.color.m_999999));
					mFeatures.setImage(R.drawable.arrow_x);
				}
				popShowLvBg.setVisibility(View.GONE);
			}
		});
	}
	
	private void showPop(View v) {

	      // The side filter popup is built once and reused, so the ExpandTabView keeps its
	      // selections between openings; the initial end category is applied only at build time.
	      if (mPopupWindow == null) {  
	         LayoutInflater inflater = LayoutInflater.from(mActivity);  
	         View view = inflater.inflate(R.layout.pop_screen_category, rootView,false);  
	         final ExpandTabView expandTabView =  (ExpandTabView) view.findViewById(R.id.ExpandTabView);
	         expandTabView.setBackOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 if (mPopupWindow.isShowing()) {
					   mPopupWindow.dismiss();
					 }
					 mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));
	        		 mFiltrate.setImage(R.drawable.arrow_x);
				}
			});
	         expandTabView.setConfirmClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mPopupWindow.isShowing()) {
					 mPopupWindow.dismiss();
					}  
					// Confirming copies the panel's category, brand and SKU choices into the
					// fields the search reads, then searches from index 0 with first false so the
					// existing adapter is refilled.
					endCategoryId = expandTabView.getEndCategoryId();
					brandId = expandTabView.getBrandId();
					skuValueMap = expandTabView.getSkuValueMap();
					mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));
	        		mFiltrate.setImage(R.drawable.arrow_x);
					getSearchResultList(searchText, 0, 10, false,false);
				}
			});
	         if(endCategoryId!=null && !endCategoryId.equals("0")){
	         expandTabView.setEndCategoryId(new Dict(endCategoryId,endCategoryName));
	         expandTabView.setTargetEndCategoryId(new Dict(endCategoryId,endCategoryName));
	         }
	         // Width is three quarters of the screen, and height is the screen height minus the
	         // status bar; focusable so outside touches and back dismiss it.
	         mPopupWindow = new PopupWindow(view, (int)(mScreenWidth*0.75), mScreenHeight-getStatusBarHeight(),true);  
	         mPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
	         mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);  
	         mPopupWindow.setOutsideTouchable(true);  
	         mPopupWindow.setFocusable(true);
	         mPopupWindow.setOnDismissListener(this);
	         
	      }  
	      if (mPopupWindow.isShowing()) {  
	         mPopupWindow.dismiss();  
	      } else {  
	         // 显示窗口  
	         mPopupWindow.showAtLocation(rootView, Gravity.RIGHT|Gravity.BOTTOM,  
	               0, 0); // 设置layout在PopupWindow中显示的位置 
	         // Dims the whole activity window while the popup shows; onDismiss restores alpha 1.
	         backgroundAlpha(0.5f);
	      }  
	  }
	
	public int getStatusBarHeight() { 
        int result = 0;
        // Looks up the platform's status bar height dimension by name; returns 0 if that resource
        // is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	
	public void backgroundAlpha(float bgAlpha)  
	{  
	    WindowManager.LayoutParams lp = getWindow().getAttributes();  
	    lp.alpha = bgAlpha; //0.0-1.0  
	    getWindow().setAttributes(lp);  
	}  
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.goods_comprehensive_rank:
			mRank.setTextColor(Color.RED);
			mRank.setImage(R.drawable.arrow_x_hot);
			mCurrentValues = "排序:";
			// The rank popup is opened in single-selection mode and its chips get the "排序:" label;
			// the features popup uses multiple selection and an empty label.
			showComPopupWindow(RANK,true);
			break;
		case R.id.goods_commodity_features:
			mFeatures.setTextColor(Color.RED);
    		mFeatures.setImage(R.drawable.arrow_x_hot);
			mCurrentValues = "";
			showComPopupWindow(FEATURES,false);
			break;
		case R.id.goods_more_filtrate:
			mFiltrate.setTextColor(Color.RED);
    		mFiltrate.setImage(R.drawable.arrow_x_hot);
			showPop(v);
			break;
		case R.id.search_result_back_layout:
			finish();
			break;
		case R.id.search_result_static_tv:
			// With a shop name the search-input screen is opened scoped to that shop, otherwise
			// with shopId alone, which may be null.
			if(!StringUtil.isEmpty(shopName))
			SearchCompleteActivity.actionActivity(mActivity,0,searchText,shopId,shopName);
			else
			SearchCompleteActivity.actionActivity(mActivity, searchText, 0,shopId); 
			break;
		case R.id.head_mic_iv:
			VoiceRecognitionActivity.actionActivity(mActivity, 0);
			break;
		case R.id.screen_btn:
			//筛选按钮的点击事件
			if(isClick){
			  	 isClick = false;
			     mScreenBtn.setBackgroundResource(R.drawable.list_1);
			  }else{
				 isClick = true;
				 mScreenBtn.setBackgroundResource(R.drawable.list_2);
			  }
			break;
	
		default:
			break;
		}
	
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
		mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));
		mFiltrate.setImage(R.drawable.arrow_x);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatUtil.onPause(this);
	}
	

	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener(){

		@Override
		public void onRefresh() {
			// Ignored while a search is in flight, though the refresh indicator is then left for
			// the running request's onFinal to close.
			if(!isSearch){
				// 1: 下拉刷新, 2: 上拉加载更多
				if(mSearchResultListView.getRefreshType()==1){
					// Pull-down reloads from index 0 with at least 10 rows, or as many as are
					// loaded, e.g. 25 loaded rows are requested again as size 25 so the list keeps
					// its length.
					getSearchResultList(searchText, 0,sgrList.size()<10?10:sgrList.size(),false,false);
				}
				if(mSearchResultListView.getRefreshType()==2){
					// Pull-up pages from the current row count, e.g. with 20 rows it asks for
					// index 20 and size 10, and appends the new rows to sgrList.
					getSearchResultList(searchText, sgrList.size(),10,true,false);
	         }
			}
	}};
}
