/*
 * Shows a list of drug search results. Each request sends the current coordinates, search text,
 * category, brand, SKU values, sort and feature filters, and the list supports pull-down refresh
 * and pull-up paging. init reads the intent extras to choose category mode or text-search mode,
 * binds the views, starts a background category-tree load, and then getlocationOrData obtains
 * coordinates before the first getSearchResultList call. Choices from the sort and feature popups
 * arrive through onSelected and are kept in mMapIDs by tag, with their chips in mMapViews. The
 * side filter panel writes the category, brand and SKU fields directly. Every query reads these
 * shared fields, so they must be set before a reload is started.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.Dict;
import com.talvelio.bproject.client.bean.apiParamBean.common.DrugsEndCategotyInfoParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.SearchDrugParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.CategoryTreeBean;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.bean.apiResultBean.product.ExtendEndCategoryResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchCategoryDetailResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchDrugListResult;
import com.talvelio.bproject.client.customview.auto.AutoWrapLayout;
import com.talvelio.bproject.client.customview.auto.SelectedLayout;
import com.talvelio.bproject.client.customview.auto.TextImageView;
import com.talvelio.bproject.client.customview.popupwindow.ComPopupWindow;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.customview.screenview.ExpandTabView;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.map.BaiduLocationUtil.BaiduCallBack;
import com.talvelio.bproject.client.myinterface.onSelectedListener;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.ListUtil;
import com.talvelio.bproject.client.util.LogUtil;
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

public class SearchDrugResultActivity extends BaseActivity implements onSelectedListener, OnClickListener,
		OnDismissListener
{
	// 跳转到当前界面的以下几个参数
	private static final String TAG = LogUtil.makeLogTag("BProject.client",SearchDrugResultActivity.class);
	public static final String END_CATEGORY_ID = "END_CATEGORY_ID"; // 一级类目
	public static final String END_CATEGORY_NAME = "END_CATEGORY_ID"; // 一级类目名称
	public static final String EXTEND_END_CG_ID = "EXTEND_END_CG_ID"; // 二级类目
	public static final String EXTEND_END_CG_NAME = "EXTEND_END_CG_NAME"; // 二级类目名称
	/**
	 * Intent extra key for the search text; launchers write it and init reads it back.
	 */
	public static final String SEARCH_TXT = "SEARCH_TXT";
	/**
	 * Highlight colour that StringUtil.getSearchString applies to occurrences of the search text
	 * inside each result title.
	 */
	public static final String SEARCH_TEXT_COLOR = "#0000ff";
	
	/**
	 * These tags are the keys of mMapIDs and mMapViews, and each selected filter has at most one
	 * entry per tag.
	 */
	private final static String FILTRATE = "Filtrate";
	/**
	 * getSearchResultList turns the presence of FEATURES, FEATURES2 and FEATURES4 in mMapIDs into
	 * true flags, and sends the stored id of FEATURES3 as the shop status.
	 */
	private final static String FEATURES = "features"; // 特色：支持开票
	private final static String FEATURES2 = "features2"; // 特色：支持红包
	private final static String FEATURES3 = "features3"; // 特色：营业店铺
	private final static String FEATURES4 = "features4"; // 特色：促销商品
	private final static String FILTRATE2 = "Filtrate2";
	private final static String FILTRATE3 = "Filtrate3";
	private final static String RANK = "Rank"; // 排序

	/**
	 * Dimming overlay that is visible only while a sort or feature popup is open; the popup's
	 * dismiss listener hides it again.
	 */
	@ViewInject(R.id.pop_show_lv_bg)
	private View popShowLvBg;
	
	@ViewInject(R.id.drug_result_search)
	private ImageView searchImg;
	@ViewInject(R.id.search_drug_et)
	private TextView searchEd;
	
	
	/**
	 * Empty-state layout, shown whenever the latest result list is null or empty.
	 */
	@ViewInject(R.id.search_result_drug_emtpy_layout)
	private FrameLayout search_result_emtpy_layout;
	@ViewInject(R.id.drug_result_back)
	private ImageView backImg;
	
	@ViewInject(R.id.drug_result_rootview)
	private ViewGroup rootView;
	
	@ViewInject(R.id.drug_back_framelayout)
	private FrameLayout drug_result_back_lay;
	
	/**
	 * Search bar, made visible only in text-search mode.
	 */
	@ViewInject(R.id.search_drug_bar)
	private RelativeLayout searchDrugBar;
	// 进入当前页面的值
		private SearchDrugResultActivity mActivity;

		private BaiduLocationUtil mBaiduLocationutil;

		private LinearLayout filterTabLy;

		private int mIndex = 0;
		private boolean isReset = false;

		private ImageView shopList_imageView;

		private String selectTxt = "";
		/**
		 * 0 sends "ASC" and 1 sends "DESC"; onSelected switches to 1 only when the same option
		 * text is chosen twice in a row.
		 */
		private int sortType = 0;
		/**
		 * Coordinates kept as text, where "0" means not located yet; getSearchResultList refuses
		 * to query while either value is "0" or "0.0".
		 */
		private String mLng = "0";
		private String mLat = "0";
		
		@ViewInject(R.id.drug_result_content)
		private TextView topContentTxt;
		private String searchText = ""; //搜索框内容

		/**
		 * Category ids keep the numeric default "0" because getSearchResultList parses
		 * endCategoryId with Integer.valueOf, and a non-numeric value there throws
		 * NumberFormatException.
		 */
		private String endCategoryId = "0"; // 一级类目
		private String endCategoryName = ""; // 一级类目名称
		private String extendEndCgId = "0"; //二级类目
		private String extendEndCgName = ""; //二级类目名称
		private String drugCategoryId = ""; //一级分类

		// 品牌id
		private String brandId = "0";
		// SKU属性值
		private List<String> skuValueIdList = new ArrayList<String>();
		
		/**
		 * Shared with the callbacks in getDrugTreeInfo: loadCount counts finished sub-category
		 * requests, and isLoadOver turns true once it reaches drugCategory.size().
		 */
		public int loadCount = 0; //统计已加载完成的分类个数
		public boolean isLoadOver = false; //全部初始化完毕
		public List<SearchCategoryDetailResult.EndCategory> drugCategory = null;
		
		private AppPreferences apf;
		
		// 保存选择的筛选条件对应的ID
		private Map<String, String> mMapIDs;
		/**
		 * Filled from the side panel when the user confirms. The key of each Dict value is a SKU
		 * value id, and entries whose key is "0" are skipped when the request is built.
		 */
		private Map<String, Dict> skuValueMap = new HashMap<String, Dict>();
		// 保存选择筛选条件的View
		private Map<String, View> mMapViews;

		// 保存筛选头部的View
		private List<TextImageView> mImageViews;
		
		// 包含已选筛选条件的布局

		private AutoWrapLayout mSelectedAddLayout;

		private LinearLayout mSelectedLayout;

		// 综合排序
		private TextImageView mRank;
		// 商品特色
		private TextImageView mFeatures;

		// 更多筛选
		private TextImageView mFiltrate;
		// 当前选择的筛选条件
		private String mCurrentValues;
		// 当前选择的状态
		private int mState;

		private EndCategotyInfoResult mEndCategotyInfoResults; // 筛选分类弹窗信息

		// 排序字段名称值
		private final static String[] sortFielName = { "日费用", "使用天数", "价格",
				"送货时间", "距离", "起送价", "评分", "人气", "月销量",
				"总销量" };
		// 排序字段值
		private final static String[] sortFielValues = { "2", "3", "4", "6",
				"7", "8", "9", "11", "12", "13" };
		// 特色字段名称
		private final static String[] featuresName = { "支持开票", "支持红包", "营业店铺",
				"促销商品" };
		// 特色字段值
		private final static String[] featuresValues = { "1", "1", "100000102",
				"1" };

		// 下拉刷新listView
		@ViewInject(R.id.search_drug_result_listView)
		private PullToRefreshListView mSearchResultListView;
		/**
		 * Side filter panel, built once on the first showPop call and reused afterwards.
		 */
		private PopupWindow mPopupWindow; //条件筛选弹出窗口

		private ISearchApi mSearchApi;
		private ICommonApi mCommonApi;
		
		/**
		 * Results currently shown. A fresh load replaces it and a page load appends to it; its
		 * size gives both the pull-up start index and the pull-down request size.
		 */
		private List<SearchDrugListResult> sdrList = new ArrayList<SearchDrugListResult>(); //保存搜索结果
		
		/**
		 * Launch without extras: extendResult and searchText are both null, so init runs neither
		 * mode branch and the ids keep their "0" defaults.
		 */
		public static void actionActivity(Activity fromActivity){
			Intent i = new Intent(fromActivity, SearchDrugResultActivity.class);
			// 清除Activity栈
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			fromActivity.startActivity(i);
		}
		/**
		 * Text-search launch; init shows the search bar and takes the category id from
		 * preferences.
		 */
		public static void actionActivity(Activity fromActivity,String searchTxt){
			Intent intent = new Intent(fromActivity,SearchDrugResultActivity.class);
			intent.putExtra(SEARCH_TXT, searchTxt);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			fromActivity.startActivity(intent);
		}
		/**
		 * Category launch. The ExtendEndCategoryResult is serialized under "drug", and init gives
		 * it priority over the search text.
		 */
		public static void actionActivity(Activity fromActivity,String searchTxt,ExtendEndCategoryResult result,String drugCategoryId){
			Intent intent = new Intent(fromActivity,SearchDrugResultActivity.class);
			intent.putExtra(SEARCH_TXT, searchTxt);
			intent.putExtra("drug", result);
			intent.putExtra("drugCategoryId", drugCategoryId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			fromActivity.startActivity(intent);
		}

		/**
		 * 描述：设置activity的布局
		 */
		@Override
		public void setContentView() {
			setContentView(R.layout.activity_search_drug_result);
		}

		/**
		 * 描述：初始化布局View
		 */
		@Override
		public void init() {
			mActivity = this;
			// Field injection must run before any @ViewInject field such as topContentTxt is used
			// below.
			ViewUtils.inject(this);
			apf = new AppPreferences(this);
			Intent intent = getIntent();
			searchText = intent.getStringExtra(SEARCH_TXT);
			ExtendEndCategoryResult extendResult = (ExtendEndCategoryResult) intent.getSerializableExtra("drug");
			drugCategoryId =  intent.getStringExtra("drugCategoryId");
			// Category mode: parent and child ids and names come from the passed result, and the
			// title shows both names separated by a space.
			if(extendResult!=null){
				endCategoryId = String.valueOf(extendResult.getParentId());
				endCategoryName = extendResult.getParentName();
				extendEndCgId = extendResult.getId();
				extendEndCgName = extendResult.getName();
				topContentTxt.setText(endCategoryName+" "+extendEndCgName);
			}else if(searchText != null){
				// Text mode: the title is replaced by a read-only search field, and drugCategoryId
				// comes from preferences instead of the intent.
				topContentTxt.setVisibility(View.GONE);
				searchDrugBar.setVisibility(View.VISIBLE);
				searchImg.setVisibility(View.GONE);
				searchEd.setText(searchText);
				drugCategoryId = apf.getDrugOneCategoryId();
			}
			Log.i(TAG, "extendEndCgId"+extendEndCgId);
			mSearchApi = ApiFactory.getSearchInstance(mActivity);
			mCommonApi = ApiFactory.getCommonInstance(mActivity);
			// 去掉多余的线条
			mSearchResultListView.getRefreshableView().setDivider(
					null);

			// The location helper is a shared instance and is released in onStop. initFiltersTab
			// must run before getlocationOrData because the query reads mMapIDs, while
			// LoadDrugCategory starts its own thread from its constructor.
			mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
			// 设置刷新监听事件
			mSearchResultListView.setOnRefreshListener(mOnRefreshListener);
			// 查找筛选
			initFiltersTab();
			// 加载所有一级类目下的分类列表
			new LoadDrugCategory();
			// 定位 或者 获取数据
			getlocationOrData();	
		}

		/**
		 * 描述：定位，或者获取数据
		 */
		public void getlocationOrData() {
			// Two coordinate sources. With location enabled, values stored in preferences are used
			// as [lat, lng]; otherwise TimeUtil.toGetData supplies them. A placeholder value
			// triggers a fresh fix through getResultList(true), which then queries; real values
			// query at once.
			if (AppApplication.isLocation(mActivity)) {
				String[] lat = apf.getLocationLngOrLat();
				mLat = lat[0];
				mLng = lat[1];
				if(mLng=="" || mLat==""||mLat.equals("0.0")||mLng.equals("0.0"))
				{
					getResultList(true);
				}
				else
				{
					// Stored coordinates are valid, so query the first 10 rows immediately and
					// build the adapter (first=true).
					getSearchResultList(searchText, 0, 10,false,true);					
				}
			} else {
				String[] lat =  TimeUtil.toGetData(mActivity);
				mLat = lat[0];
				mLng = lat[1];
				if(mLng=="0" || mLat=="0")
				{
					getResultList(true);
				}
				else
				{
					getSearchResultList(searchText, 0, 10,false,true);
					// Coordinates already exist, so this fix only refreshes mLat and mLng quietly
					// (isGet=false) and sends no second query.
					getResultList(false);
				}
			}
		}
		/**
		 * 描述：点击事件监听
		 */
		@Override
		public void initListeners() {
			// mRank, mFeatures and mFiltrate are assigned in initFiltersTab, which must already
			// have run or these calls fail on null.
			searchImg.setOnClickListener(this);
			searchEd.setOnClickListener(this);
			mRank.setOnClickListener(this);
			mFeatures.setOnClickListener(this);
			mFiltrate.setOnClickListener(this);
			drug_result_back_lay.setOnClickListener(this);
		}

		/**
		 * 描述：开始执行自己的代码
		 */
		@Override
		public void start() {
			// 判断筛选所选条件
			showOrHideLayout();
		}
		
		@Override
		public void onStop() {
			super.onStop();
			// Releases the shared location helper when the screen stops.
			if(mBaiduLocationutil!=null)
			{
				mBaiduLocationutil.delInstance();
			}
		}

		/**
		 * Binds the three header tabs and creates the selection maps. The order of mImageViews (0
		 * rank, 1 features, 2 more filters) is the index that changeState uses.
		 */
		public void initFiltersTab() {

			mSelectedAddLayout = (AutoWrapLayout) findViewById(R.id.drug_selected);
			mSelectedLayout = (LinearLayout) findViewById(R.id.drug_selected_layout);

			mRank = (TextImageView) findViewById(R.id.drug_comprehensive_rank);
			mFeatures = (TextImageView) findViewById(R.id.drug_commodity_features);
			mFiltrate = (TextImageView) findViewById(R.id.drug_more_filtrate);
			mRank.setText(R.string.drug_rank);
			mFeatures.setText(R.string.drug_features);
			mFiltrate.setText(R.string.drug_more_filtrate);
			mRank.setTextColor(getResources().getColor(R.color.m_999999));
			mFeatures.setTextColor(getResources().getColor(R.color.m_999999));
			mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));

			// LinkedHashMap keeps chips and ids in the order they were selected.
			mMapIDs = new LinkedHashMap<String, String>();
			mMapViews = new LinkedHashMap<String, View>();
			mImageViews = new ArrayList<TextImageView>();

			// 综合排序
			// 商品特色
			mImageViews.add(mRank);
			mImageViews.add(mFeatures);
			mImageViews.add(mFiltrate);
		}
		/**
		 * 描述：筛选重新绑定数据,重复选择同一项时sortType=1表示降序
		 */
		@Override
		public void onSelected(String id, String text, String tag, boolean isGet) {
			// selectTxt is shared by both popups. Example: choosing "价格" after "价格" gives sortType
			// 1 (DESC), and then choosing "距离" gives 0 (ASC) again.
			if (selectTxt.equals(text)) {
				selectTxt = text;
				sortType = 1;
			} else {
				selectTxt = text;
				sortType = 0;
			}
			// Records the chip, then shows the chip bar and reloads from the start with the new
			// filter.
			addSelectedCondition(id, text, tag);
			this.mIndex = 0;
			isReset = true;
			// 判断筛选所选条件
			showOrHideLayout();
			// 重置数据
			getlocationOrData();
		}

		@Override
		public void onClear() {
		}

		@Override
		public void onRemove(String tag) {
			// Drops the filter id and its chip, then reloads. selectTxt and sortType are left
			// unchanged, and the chip bar hides once no chips remain.
			mMapIDs.remove(tag);
			mSelectedAddLayout.removeView(mMapViews.get(tag));
			mMapViews.remove(tag);
			getlocationOrData();
			showOrHideLayout();
		}

		@Override
		public void onHideLine() {

		}

		/**
		 * 方法：判断筛选条件的显示
		 */
		private void showOrHideLayout() {
			// The chip bar is visible only while at least one chip is present in mMapViews.
			if (mMapViews != null && mMapViews.size() > 0) {
				mSelectedLayout.setVisibility(View.VISIBLE);
			} else {
				mSelectedLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * 方法：添加筛选条件
		 * 
		 * @param id
		 * @param text
		 * @param tag
		 */
		private void addSelectedCondition(String id, String text, final String tag) {
			// Each tag keeps at most one chip. Choosing a second rank option overwrites its id and
			// removes the old chip view, and the new chip is added at the end of the wrap layout.
			mMapIDs.put(tag, id);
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

		/**
		 * 方法：更改筛选头部的选中状态，超出范围时全部取消
		 * 
		 * @param state
		 */
		private void changeState(int state) {
			// A state outside 0 to 2 clears every underline; otherwise the underline moves from
			// mState to the new tab.
			if (state < 0 || state >= mImageViews.size()) {
				for (TextImageView view : mImageViews) {
					view.hideLine();
				}
				return;
			}
			mImageViews.get(mState).hideLine();
			mImageViews.get(state).showLine();
			mState = state;
		}

		// 弹出综合排序
		private void showComPopupWindow(final String tag,
				final boolean isSgSelection) {
			// Builds popup entries from parallel name/value arrays. RANK uses the 10 sort fields
			// and any other tag uses the 4 feature entries, with each value carried as the Brand
			// id. Each pair of arrays must stay the same length because values are indexed by the
			// name count.
			List<EndCategotyInfoResult.Brand> list = new ArrayList<EndCategotyInfoResult.Brand>();
			mEndCategotyInfoResults = new EndCategotyInfoResult();
			EndCategotyInfoResult.Brand brand;
			if (tag.equals(RANK)) {
				for (int i = 0; i < sortFielName.length; i++) {
					brand = mEndCategotyInfoResults.new Brand();
					brand.setBrandId(sortFielValues[i]);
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

			// The rank popup is single-select and the feature popup is not; a choice returns
			// through onSelected with this tag.
			ComPopupWindow ctpw = new ComPopupWindow(mActivity, list, tag,
					isSgSelection);
			ctpw.setOnSelectedListener(this);
			ctpw.showAsDropDown(tag.equals(RANK) ? mRank : mFeatures);
			// The overlay stays up until the dismiss listener resets the header colour, the arrow
			// and the overlay.
			popShowLvBg.setVisibility(View.VISIBLE);
			// 设置PopupWindow关闭监听
			ctpw.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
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
		
		
		/**
		 * 描述：获取经纬度
		 */
		private void getResultList(final boolean isGet) {
			// isGet=true shows loading, toasts on a failed fix, and queries on success;
			// isGet=false only updates the coordinates. The callback returns degrees scaled by 1e6
			// as ints, for example 39904200 / 1E6 gives "39.9042", while 0 gives "0.0", which
			// counts as failure.
			if(isGet)
			{
				showLoading();
			}
			mBaiduLocationutil.startBaiduListener(new BaiduCallBack() {
				@Override
				public void updateBaidu(int type, int lat, int lon,
						String address1, String address2) {
					if(isGet)
					{
						closeLoading();
					}
					mLng = (lon/1E6)+"";
					mLat= (lat/1E6)+"";
					
					if(mLng.equals("0.0")||mLat.equals("0.0")){
						if(isGet)
						{
							alertToast(rString(R.string.location_failure));
						}
					}else {
						if(isGet)
						{
							getSearchResultList(searchText, 0, 10,false,true);
						}
					}
				}
			},0);
		}
	/**
	 * 描述：获取商品可以递送的列表
	 * @param content
	 * @param index
	 * @param size
	 * @param add
	 */
		private void getSearchResultList(final String  content, int index, final int size, final boolean add,final boolean first) {
			// Stops with a location toast while either coordinate still holds a placeholder.
			if(mLng=="0" || mLat=="0" || mLng.equals("0.0") || mLat.equals("0.0"))
			{
				alertToast(rString(R.string.location_failure));
				return ;
			}
			SearchDrugParam sdp = new SearchDrugParam();
			SearchDrugParam.SearchDrugRequest sdq = sdp.new SearchDrugRequest();
			sdq.setLat(mLat);
			sdq.setLng(mLng);
			sdq.setSearchText(StringUtil.isEmpty(searchText)?"":searchText);
			// Sort field is the id chosen in the rank popup, or "0" when no sort chip exists; the
			// direction comes from sortType.
			sdq.setSortField(mMapIDs.get(RANK)==null?"0":mMapIDs.get(RANK) );
			sdq.setSortType( sortType==0? "ASC":"DESC");
			sdq.setSize(String.valueOf(size));  //每次返回数据的条数
			sdq.setIndex(String.valueOf(index)); //头标
			// endCategoryId and brandId must hold integer text for Integer.valueOf.
			sdq.setEndCategoryId(Integer.valueOf(endCategoryId));
			sdq.setBrandId(Integer.valueOf(brandId));
			List<String> extendCategoryList = new ArrayList<String>();
			extendCategoryList.add(extendEndCgId);
			sdq.setExtendCategoryIds(extendCategoryList);
			// Rebuilt on every call. Example: a map holding {a→Dict("12"), b→Dict("0")} sends
			// ["12"], because entries with a "0" map key or a "0" Dict key are skipped.
			skuValueIdList = new ArrayList<String>();
			if(!skuValueMap.isEmpty()){
				for(Map.Entry<String,Dict> entry : skuValueMap.entrySet()){
					if(entry==null || entry.getKey().equals("0") || entry.getValue().getKey().equals("0"))continue;
					skuValueIdList.add(entry.getValue().getKey());
				}
			}
			sdq.setSkuValueIdList(skuValueIdList);
			sdq.setShopId(0);
			sdq.setBarcode("");
			// Feature flags are true when their tag is selected and null otherwise.
			sdq.setHasInvoice(mMapIDs.get(FEATURES)==null?null:true);
			sdq.setAllowBonus(mMapIDs.get(FEATURES2)==null?null:true);
			sdq.setShopStatus(mMapIDs.get(FEATURES3)==null?"0":mMapIDs.get(FEATURES3));
			sdq.setHasPromotion(mMapIDs.get(FEATURES4)==null?null:true);
			sdp.setRequest(sdq);
			// onStart shows the loading indicator, and onFinal closes it and ends the
			// pull-to-refresh animation.
			mSearchApi.searchDrug(sdp, SearchDrugListResult.class,  new BaseCallBack() {
				@Override
				public void onFinal() {
					closeLoading();
					if(mSearchResultListView !=null)
					mSearchResultListView.onRefreshComplete();
					super.onFinal();
				}
				@Override
				public void onError(HttpException error, String msg) {
					Log.i(TAG, "onError :"+msg);
					alertToast(msg);
				}
				@Override
				public void onComplete(Object obj) {
					List<SearchDrugListResult> tempList =  (List<SearchDrugListResult>)obj;
					Log.i(TAG, GsonUtil.toGson(obj));
					// Paging appends and then removes duplicates while keeping order; any other
					// load replaces the list outright.
					if(add)
					{
						sdrList.addAll(tempList);
						sdrList = ListUtil.removeDuplicateWithOrder(sdrList);
					}else{
						sdrList =tempList;
					}
					
					if(sdrList==null ||sdrList.size()==0 ){
						search_result_emtpy_layout.setVisibility(View.VISIBLE);
					}else{
						search_result_emtpy_layout.setVisibility(View.GONE);
					}
					// The first load builds the adapter around sdrList. Later loads only swap the
					// adapter's data, so until an adapter exists they update sdrList and the empty
					// view but show no rows.
					if(first){
						if(sdrList==null || sdrList.size()==0){
							alertToast(rString(R.string.no_have_corresponding_products));
						}
						setResultList();
					}else{
						if(listAdapter!=null)
						{
							if(sdrList==null || sdrList.size()==0){
								alertToast(rString(R.string.no_have_corresponding_products));
							}
							listAdapter.replaceAll(sdrList);
						}
					}
				}
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}
			});
		}
		
		/**
		 * 描述：初始化结果列表
		 */
		private BaseQuickAdapter listAdapter;
		/**
		 * Builds the result adapter. The item click handler reads the goods id that convert stores
		 * on each row view.
		 */
		private void setResultList() {
			mSearchResultListView.getRefreshableView()
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> listView,
								View view, int position, long id) {
								// An empty id opens nothing.
								String goodsIds = (String) view.getTag(R.id.tag_id);
								if(!StringUtil.isEmpty(goodsIds))
								DrugGoodsDetailActivity.actionActivity(mActivity,goodsIds);
						}
					});
			listAdapter = new QuickAdapter<SearchDrugListResult>(mActivity,R.layout.activity_drug_result_listview_item,sdrList ) {
				@Override
				protected void convert(BaseAdapterHelper helper, SearchDrugListResult item) {
					// Stores the goods id as a string tag on the row, where the click handler
					// reads it.
					helper.getView().setTag(R.id.tag_id,String.valueOf(item.getGoodsId()));
					//商品图片
					helper.setImageUrl(R.id.search_result_lv_drug_logo, "http://image.shop-assets.example/"+item.getTinyPicture()+"?w=168&h=168");
					//商品标题
					helper.setText(R.id.search_result_lv_drug_title, StringUtil.getSearchString(searchText,item.getShortName(), SEARCH_TEXT_COLOR));
					//生成厂商
					helper.setText(R.id.search_result_lv_drug_company_name, item.getManuFactory());
					//价格
					helper.setText(R.id.search_result_lv_drug_price, getResources().getString(R.string.drug_lv_item_price_money)+ StringUtil.formatDoubleMinDigit(item.getPrice()));
					//日费用
					helper.setText(R.id.search_result_lv_drug_every_cost, getResources().getString(R.string.drug_lv_item_price_money)+StringUtil.formatDoubleMinDigit(item.getMinDailyCost())+"~"+StringUtil.formatDoubleMinDigit(item.getMaxDailyCost()));
					//店铺名称
					helper.setText(R.id.search_result_lv_drug_shop_name, item.getShopName());
					
					//起送的价格
					helper.setText(R.id.search_result_lv_drug_min_deliver_price, StringUtil.formatDoubleMinDigit(item.getMinDeliverPrice())+getResources().getString(R.string.to_send));
					// Shows a badge for "RX" or "OTC"; any other category sets no badge image.
					if(item.getDrugCategory().equals("RX"))
					{
						helper.setImageResource(R.id.search_result_lv_drug_drugcategory, R.drawable.chufang_1_green);
					}
					else if(item.getDrugCategory().equals("OTC"))
					{
						helper.setImageResource(R.id.search_result_lv_drug_drugcategory, R.drawable.feichufang_1_red);
					}
				}
			};
			mSearchResultListView.getRefreshableView().setAdapter(listAdapter);
			}
		
		
		/**
		 * 
		 * 描述：刷新监听
		 *
		 */
		OnRefreshListener mOnRefreshListener = new OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Type 1 (pull-down) reloads from index 0 with size max(10, loaded count), so 23
				// rows loaded asks for 23. Type 2 (pull-up) asks for 10 starting at the loaded
				// count, so 20 rows gives index 20, and the page is appended.
				if(mSearchResultListView.getRefreshType()==1){ //下拉刷新
					getSearchResultList(searchText, 0, sdrList.size()<10 ? 10:sdrList.size(), false,false);
				}if(mSearchResultListView.getRefreshType()==2){ //上拉加载
					getSearchResultList(searchText, sdrList.size(), 10, true,false); 
				}
			}
		};
		
		/**
		 * 描述：显示Pop 默认是在右边
		 * @param v
		 */
		private void showPop(final View v)
		{	
			// Static panel settings are pushed on every open, before the lazily built popup is
			// shown.
			ExpandTabView.setCategoryId(drugCategoryId);
			ExpandTabView.setDrugSelect(true);
			if(mPopupWindow==null){
				LayoutInflater inflater = LayoutInflater.from(mActivity);
				View view = inflater.inflate(R.layout.pop_screen_category, rootView,false);
				final ExpandTabView expandTabView = (ExpandTabView) view.findViewById(R.id.ExpandTabView);
				expandTabView.setBackOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//返回
						if(mPopupWindow.isShowing())
						mPopupWindow.dismiss();
						ExpandTabView.setDrugSelect(false);
						mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));
						mFiltrate.setImage(R.drawable.arrow_x);
					}
				});
				// Confirm copies the chosen category, brand and SKU map into the shared fields,
				// then reloads 10 rows from index 0 into the existing adapter.
				expandTabView.setConfirmClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						//确定点击事件，重新查询回调的数据
						if(mPopupWindow.isShowing())
						mPopupWindow.dismiss();
						extendEndCgId = expandTabView.getEndCategoryId();
						ExtendEndCategoryResult extendEndCategoryResult = expandTabView.getDrugSelectCategory();
						endCategoryId = String.valueOf(extendEndCategoryResult.getParentId());
						endCategoryName = extendEndCategoryResult.getParentName();
						extendEndCgId = extendEndCategoryResult.getId();
						extendEndCgName = extendEndCategoryResult.getName();
						brandId = expandTabView.getBrandId();
						skuValueMap = expandTabView.getSkuValueMap();
						ExpandTabView.setDrugSelect(false);
						mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));
						mFiltrate.setImage(R.drawable.arrow_x);
						if(endCategoryName!=null && extendEndCgName!=null){
							topContentTxt.setText(endCategoryName+" "+extendEndCgName);
						}
						getSearchResultList(searchText, 0, 10, false,false);
					}
				});
				//判断由哪个页面跳转过来
				if(extendEndCgId!=null && !extendEndCgId.equals("0")){
					// With a real sub-category (category mode), the panel starts on the current
					// parent and child; these presets apply only when the panel is first built.
					expandTabView.setDrugEndCategoryId(new Dict(endCategoryId, endCategoryName));
					expandTabView.setEndCategoryId(new Dict(extendEndCgId, extendEndCgName));
					expandTabView.setTargetEndCategoryId(new Dict(extendEndCgId, extendEndCgName));
				}else{
					// Without a sub-category, the panel shows "全部" for the current id and has no
					// parent preset.
					expandTabView.setDrugEndCategoryId(null);
					expandTabView.setEndCategoryId(new Dict(extendEndCgId, "全部"));
					expandTabView.setTargetEndCategoryId(new Dict(extendEndCgId, "全部"));
				}
				
				// Width is three quarters of the screen (1080 px gives 810) and height is the
				// screen minus the status bar; the popup is focusable.
				mPopupWindow = new PopupWindow(view,(int)( mScreenWidth*0.75),mScreenHeight - getStatusBarHeight(),true);
				//这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
				//设置是否允许在外点击使其消失，注意这个要在设置背景颜色的下面
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setFocusable(true);
				// Dismissal from any path goes to onDismiss, which restores window alpha and the
				// header tab.
				mPopupWindow.setOnDismissListener(this);
				
			}
			
		    // A second tap while the panel is open closes it instead.
		    if (mPopupWindow.isShowing()) {
		    	mPopupWindow.dismiss();
		    } else {
		    // 在屏幕右下角显示
		    	mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.RIGHT, 0,0);
		    	// Dims the whole window to half opacity until onDismiss sets it back to 1.
		    	backgroundAlpha(0.5f);
		   }
		}
		public int getStatusBarHeight() { 
		      int result = 0;
		      // Reads the platform status-bar dimension and returns 0 when the resource is not
		      // found.
		      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		      if (resourceId > 0) {
		          result = getResources().getDimensionPixelSize(resourceId);
		      } 
		      return result;
		}    
		/**
		 * 设置添加屏幕的背景透明度
		 * @param bgAlpha
		 */
		public void backgroundAlpha(float bgAlpha)
		{
		 // Alpha ranges from 0.0 (fully transparent) to 1.0 (opaque) for the whole window.
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 lp.alpha = bgAlpha; //0.0-1.0
		 getWindow().setAttributes(lp);
		}
		
		@Override
		public void onClick(View view) {
			// Rank and feature taps highlight their tab, set the chip label prefix and open a
			// popup; more-filters opens the side panel. The search icon and the search field open
			// the search page, and the field also passes its current text.
			switch (view.getId()) {
			// 综合排序
			case R.id.drug_comprehensive_rank:
				mRank.setTextColor(Color.RED);
				mRank.setImage(R.drawable.arrow_x_hot);
				mCurrentValues = "排序:";
				isReset = true;
				showComPopupWindow(RANK, true);
				break;
			// 商品特色
			case R.id.drug_commodity_features:
				mFeatures.setTextColor(Color.RED);
				mFeatures.setImage(R.drawable.arrow_x_hot);
				mCurrentValues = "特色:";
				isReset = true;
				showComPopupWindow(FEATURES, false);
				break;
			// 更多筛选
			case R.id.drug_more_filtrate:
				mFiltrate.setTextColor(Color.RED);
				mFiltrate.setImage(R.drawable.arrow_x_hot);
				showPop(view);
				break;
			case R.id.drug_back_framelayout:
				finish();
				break;
			case R.id.drug_result_search:
				SearchCompleteActivity.actionActivity(mActivity,2);//进入搜索中间页
				break;
			case R.id.search_drug_et:
				SearchCompleteActivity.actionActivity(mActivity,searchEd.getText().toString(),2);//进入搜索中间页
				break;
			}
		}
		
		
		/**
		 * 描述：获取寻医问药的各个分类数据（二级），暂作缓存
		 * @return
		 */
		public List<CategoryTreeBean> getDrugTreeInfo(String categoryId) throws Exception {
			// Runs on the LoadDrugCategory thread. It reads the cached category detail for
			// categoryId, filters its end categories by the "100003001" type, and fires one
			// sub-category request per entry, 500 ms apart. The list is returned only if every
			// callback has counted in by the end of the loop; otherwise it returns null.
			isLoadOver = false;
			loadCount = 0;
			List<CategoryTreeBean> categoryTreeBeans  = new ArrayList<CategoryTreeBean>();
			drugCategory = new ArrayList<SearchCategoryDetailResult.EndCategory>();
			String drugInfo = apf.getClassificationDetailString(categoryId);
			
			// With no cached detail, no requests are sent; isLoadOver stays false and the method
			// returns null.
			if(!drugInfo.equals("")){
				drugCategory = GsonUtil.fromGson(drugInfo, SearchCategoryDetailResult.class).getEndCategoryListByType("100003001");
				for (final SearchCategoryDetailResult.EndCategory endCategory : drugCategory) {
					final List<CategoryTreeBean.CategoryChildren> listChildren = new ArrayList<CategoryTreeBean.CategoryChildren>();
					DrugsEndCategotyInfoParam param = new DrugsEndCategotyInfoParam();
					param.setEndCategoryId(endCategory.getEndCategoryId());
					final List<CategoryTreeBean> list = categoryTreeBeans;
					mCommonApi.getExtendCategoryInfo(param, ExtendEndCategoryResult.class, new BaseCallBack(){
						@Override
						public void onError(HttpException error, String msg) {
						}
						@Override
						public void onComplete(Object obj) {
							CategoryTreeBean bean = new CategoryTreeBean();
							bean.setCategoryId(endCategory.getEndCategoryId());
							bean.setCategoryName(endCategory.getEndCategoryName());
							List<ExtendEndCategoryResult> results =  (List<ExtendEndCategoryResult>) obj;
							for (ExtendEndCategoryResult result : results) {
								CategoryTreeBean.CategoryChildren children = bean.new CategoryChildren();
								children.setEndCategoryId(result.getId());
								children.setEndCategoryName(result.getName());
								listChildren.add(children);
							}
							bean.setChildren(listChildren);
							// Callbacks append to the shared list in completion order, and the
							// last one to arrive sets isLoadOver.
							list.add(bean);
							loadCount++;
							if(loadCount == drugCategory.size()){
								isLoadOver = true;
							}
						}
					});
					// Example: with 3 categories the loop waits 1.5 s in total; if only 2
					// callbacks have arrived by then, the method returns null.
					Thread.sleep(500);
				}
			}
			// A partial tree is discarded so that only a complete one is ever cached.
			if(!isLoadOver){ 
				categoryTreeBeans = null;
			}
			return categoryTreeBeans;
		}

		@Override
		public void onDismiss() {
			// Restores full window opacity and the more-filters tab after the side panel closes.
			backgroundAlpha(1f);
			ExpandTabView.setDrugSelect(false);
			mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));
			mFiltrate.setImage(R.drawable.arrow_x);
		}
		
		class LoadDrugCategory implements Runnable
		{

			/**
			 * Constructing this class starts its background thread right away.
			 */
			public LoadDrugCategory() {
				new Thread(this).start();
			}

			@Override
			public void run() {
				List<CategoryTreeBean> datas = null;
				try {
					datas = getDrugTreeInfo(drugCategoryId);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Caches the tree to preferences only when it is complete and non-empty; a
					// null result leaves the earlier cache untouched.
					if(datas!=null && !datas.isEmpty())
					{
						//存储寻医问药分类对象
						AppPreferences apf = new AppPreferences(mActivity);
						apf.setDurgExtendCategoryInfo(GsonUtil.toGson(datas));
					}
				}
			}
		}


	}
