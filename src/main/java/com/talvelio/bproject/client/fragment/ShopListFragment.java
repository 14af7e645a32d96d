/*
 * Shows a pull-to-refresh list of nearby shops fetched from the search API, using the device
 * position plus the filter conditions the user has picked. Three tab views open popups for
 * category, sort order and extra filters, and each pick comes back through onSelected. A pick
 * stores its id in mMapIDs and a removable chip view in mMapViews under the same tag, then
 * triggers a new fetch. getSearchShopListParam turns mMapIDs into the request. Coordinates come
 * from preferences, a location listener or a stored fallback pair, and getShopList either replaces
 * the list or appends a page.
 */
package com.talvelio.bproject.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.search.SearchCompleteActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.ShopInfo;
import com.talvelio.bproject.client.bean.apiParamBean.search.SearchShopForListParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.bean.apiResultBean.product.CategoryTreeResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchShopResult;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.customview.auto.AutoWrapLayout;
import com.talvelio.bproject.client.customview.auto.SelectedLayout;
import com.talvelio.bproject.client.customview.auto.TextImageView;
import com.talvelio.bproject.client.customview.popupwindow.CategoryTreePopupWindow;
import com.talvelio.bproject.client.customview.popupwindow.ComPopupWindow;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.map.LocationBaiduMapActivity;
import com.talvelio.bproject.client.myinterface.onSelectedListener;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.ListUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopListFragment extends LazyBaseFragment implements View.OnClickListener,onSelectedListener,ViewTreeObserver.OnPreDrawListener  {
    /**
     * Maps a condition tag to the id the user picked. A missing key means that condition is not
     * applied, and getSearchShopListParam reads it on every request.
     */
    private Map<String, String> mMapIDs;
    /**
     * Keyed by the same tags as mMapIDs so a chip can be found and removed again; its size decides
     * whether showOrHideLayout shows the chip bar.
     */
    private Map<String, View> mMapViews;// 存储被选中的View
    private static final String TAG = LogUtil.makeLogTag("BProject.client", ShopListFragment.class);

    @ViewInject(R.id.shopListView)
    private PullToRefreshListView shopListView;
    private FrameLayout shopList_emtpy_layout, shopList_back_layout;

    private View rootView;
    private String allShopName = "";
    @ViewInject(R.id.shop_list_search_static_tv)
    private TextView search_result_static_tv;


    private BaseQuickAdapter adapter;
    private ImageView shopList_imageView;
    private boolean isPrepared;
    private ISearchApi mSearchApi;
    @ViewInject(R.id.shop_list_top_map_ib)
    private ImageButton shop_list_top_map_ib;
    private GlobalVal gv;
    private View popShowLvBg;

    /**
     * Zero stands for no known coordinate: newGetList and the location callback treat either value
     * being 0 as having no fix.
     */
    private double mLat = 0, mLng = 0;
    /**
     * Page size for pull-up loading; first-page requests pass a literal 10 instead.
     */
    private int Size = 10;

    private int mLimit;
    private ICommonApi mICommonApi;

    private boolean isAllSelected;

    private String mCurrentValues;
    private BaiduLocationUtil mBaiduLocationutil;// 百度地图定位
    private boolean isLocationUpdate = true;
    private List<CategoryTreeResult> mCategoryTreeBeans = new ArrayList<>();
    private TextImageView mAllShop, mRank, mfiltrate;
    private List<TextImageView> mImageViews;
    private int mIndex = 0;
    private boolean downSlip = true;
    public static final String LAT = "LAT";
    public static final String LNG = "LNG";
    public static final String SHOP_LIST = "SHOP_LIST";
    private String mSortType = "GoodsName";//商品名称
    private String mOrderType = "asc";//升序
    private String mSearchText = "";
    private boolean isReset = false;
    private AutoWrapLayout mSelectedAddLayout;
    private int mState;
    private FrameLayout mNoDatasLayout;
    private LinearLayout mSelectedLayout;
    private String CategoryId = "Category";
    private String name;
    private EndCategotyInfoResult mEndCategotyInfoResults;//品牌信息     BrandName
    /**
     * getSearchShopListParam maps ALLSHOP to category id, ALLSHOP2 to end category id, RANK to
     * sort field, and FILTRATE to FILTRATE4 to invoice, shop status, bonus and promotion.
     */
    private static final String ALLSHOP = "Allshops", RANK = "Rank", FILTRATE = "Filtrate", ALLSHOP2 = "Allshops2",
            FILTRATE2 = "Filtrate2", FILTRATE3 = "Filtrate3", FILTRATE4 = "Filtrate4";
    /**
     * The three arrays run in parallel: index i pairs a shown name, the sort field number sent to
     * the server, and its direction. For example, picking "6" gives getIndex 2 and "DESC".
     */
    private static final String[] sortFielName = {"送货最快","起送价最低","评分最高"};
    private static final int[] sortFielInt = {3,5,6};
    private static final String[] sortFielAsc = {"ASC","ASC","DESC"};

    private String selectTxt = "";
    private int sortType = 0;
    private AppPreferences pref;
    private Activity mActivity;
    private LinearLayout filterTabLy;
    private View top_network_layout;
    /**
     * Pull-up (type 2) asks for the next page at offset shopList.size(). With 20 shops loaded it
     * requests index 20, size 10 and appends. Pull-down (type 1) restarts from the first page
     * through newGetList.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 2：上拉加载更多，1：下拉刷新
            if (shopListView.getRefreshType() == 2) {
                getShopList(true,Size,shopList.size());
            }
            if (shopListView.getRefreshType() == 1) {

                newGetList();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_shop_list, container, false);

        // init must run before initListener, which attaches listeners to the views init looks up.
        // isPrepared is set only afterwards, so a lazyLoad call made before the views exist
        // returns early.
        init();
        initListener();
        isPrepared = true;
        // Loads right away if the fragment is already visible; otherwise nothing happens here and
        // loading waits until the fragment becomes visible.
        lazyLoad();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        newGetList();
        showNetwork();
    }

    @Override
    protected void unVisiable() {
        if (mBaiduLocationutil != null) {
            mBaiduLocationutil.delInstance();
        }
    }

    private void init() {
        mActivity = getActivity();

        gv = GlobalVal.getGlobalVal(mActivity);

        top_network_layout = rootView.findViewById(R.id.top_network_layout);
        ViewUtils.inject(mActivity);
        mBaiduLocationutil = BaiduLocationUtil.getInstance(mActivity);
        getArguments();
        pref = new AppPreferences(mActivity);
        mSearchApi = ApiFactory.getSearchInstance(mActivity);
        mICommonApi = ApiFactory.getCommonInstance(mActivity);
        shopListView = (PullToRefreshListView) rootView.findViewById(R.id.shopListView);
        shopList_emtpy_layout = (FrameLayout) rootView.findViewById(R.id.shopList_emtpy_layout);
        shopList_back_layout = (FrameLayout) rootView.findViewById(R.id.shopList_back_layout);
        shopList_imageView = (ImageView) rootView.findViewById(R.id.shopList_imageView);
        search_result_static_tv = (TextView) rootView.findViewById(R.id.shop_list_search_static_tv);
        shop_list_top_map_ib = (ImageButton) rootView.findViewById(R.id.shop_list_top_map_ib);
        popShowLvBg = rootView.findViewById(R.id.pop_show_lv_bg);
        // The adapter starts on shopList. getShopList later reassigns that field, so new data
        // reaches the adapter only through adapter.replaceAll.
        shopListView.getRefreshableView().setAdapter(
         adapter = new QuickAdapter<ShopInfo>(mActivity, R.layout.mine_connern_shop_item, shopList) {
            @Override
            protected void convert(BaseAdapterHelper helper,
                                   final ShopInfo item) {
                // Shops whose state equals the same id the filter popup gives its business-shop
                // option get a normal icon; all others get a grayscale one.
                if (item.getState().equals("100000102")) {
                    helper.setImageUrl(R.id.shop_icon, "http://image.shopcdn.example/" + item.getHeadPicture() + "?w=110");
                } else {
                    helper.setImageUrlWithGray(R.id.shop_icon, "http://image.shopcdn.example/" + item.getHeadPicture() + "?w=110");
                }
                helper.setVisible(R.id.support_bouns, item.isAllowBonus() ? true : false);
                helper.setVisible(R.id.support_hasPromotion,item.isHasPromotion()? true : false);
                helper.setVisible(R.id.support_invoice, item.isHasInvoice() ? true : false);
                helper.setText(R.id.shop_name, item.getShopName());
                helper.setText(R.id.address,item.getAddress());
                helper.setText(R.id.accept_time, item.getShopTime());
                // A score above 5 is shown as "5.0" with no suffix; other scores get the suffix,
                // e.g. 4.5 becomes "4.5分".
                helper.setText(R.id.score, item.getScore() > 5 ? "5.0" : item.getScore() + "分");
                // When the shop uses a delivery time span, this shows "begin-end" and the next
                // line labels it as delivery. Otherwise it shows the commit time plus the minute
                // string.
                helper.setText(R.id.commit_time, item.isIsDeliverTimeOrSpan() ? item.getDeliverBeginTime() + "-" + item.getDeliverEndTime() : item.getCommitTime() + rString(R.string.minute));
                helper.setText(R.id.commit_time_text, item.isIsDeliverTimeOrSpan() ? "配送" : "送达");
                helper.setText(R.id.min_deliver_price, StringUtil.formatDouble(item.getMinDeliverPrice(), 0) + rString(R.string.unit));
                helper.setText(R.id.distance, StringUtil.formatMertre(item.getDistance()) + rString(R.string.meter));
                helper.setText(R.id.distance_text, rString(R.string.the_distance));
                // The click listener is set again each time a row is bound, so recycled rows
                // always open the shop now bound to them.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopDetailActivitiy.actionActivity(mActivity, item.getShopId() + "",item.getShopName());
                    }
                });
            }
        });

        initFiltersTab();

        String tempHint = pref.getSearchHotWord();

        // The hot word from preferences replaces the search box hint only when it is non-empty.
        if(!StringUtil.isEmpty(tempHint))
        {
            search_result_static_tv.setHint(tempHint);
        }
    }

    /**
     * Besides the tab views, this creates both condition maps. It must run before any onClick or
     * onSelected call, because those use the maps.
     */
    public void initFiltersTab() {
        filterTabLy = (LinearLayout) rootView.findViewById(R.id.shop_list_filter_tab);
        filterTabLy.setVisibility(View.VISIBLE);

        mSelectedAddLayout = (AutoWrapLayout) rootView.findViewById(R.id.selected);
        mSelectedLayout = (LinearLayout) rootView.findViewById(R.id.selected_layout);

        // 初始化数据
        mAllShop = (TextImageView) rootView
                .findViewById(R.id.all_shop);

        mRank = (TextImageView) rootView
                .findViewById(R.id.comprehensive_rank);

        mfiltrate = (TextImageView) rootView
                .findViewById(R.id.more_filtrate);
        mAllShop.setText(R.string.shop_commodity_allshop);
        mRank.setText(R.string.shop_commodity_rank);
        mfiltrate.setText(R.string.shop_commodity_filtrate);

        mMapIDs = new LinkedHashMap<>();
        mMapViews = new LinkedHashMap<>();
        // 初始化的时候将三个加入集合
        mImageViews = new ArrayList<>();
        mImageViews.add(mAllShop);
        mImageViews.add(mRank);
        mImageViews.add(mfiltrate);
    }

    private void initListener() {
        search_result_static_tv.setOnClickListener(this);
        shopListView.setOnRefreshListener(mOnRefreshListener);
        shop_list_top_map_ib.setOnClickListener(this);
        shopList_imageView.setOnClickListener(this);

        mAllShop.setOnClickListener(this);
        mRank.setOnClickListener(this);
        mfiltrate.setOnClickListener(this);

    }

    public void showNetwork() {
        if(top_network_layout==null)
        {
            return;
        }
        top_network_layout.setVisibility(AppApplication.isConnect(mActivity) ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the home page to tab 1, looks up this fragment in the message_fragment container,
     * and applies the promotion filter with id "1", fetching at once. If the fragment is not
     * found, only the tab switch happens.
     */
    public static void gotoHasPromotion(HomePageActivity mActivity){
        mActivity.swichCheck(1);
        ShopListFragment shopListFragment =   ((ShopListFragment)mActivity.getFragmentManager().findFragmentById(R.id.message_fragment));
        if(shopListFragment != null) {
            shopListFragment.onSelected("1", shopListFragment.rString(R.string.support_haspromotion), FILTRATE4, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case turns its tab red with the hot arrow, records the state and label prefix,
        // then opens a popup whose dismiss listener restores the grey colour and plain arrow.
        switch (v.getId()) {
            case R.id.shopList_imageView:
                SearchCompleteActivity.actionActivity(mActivity,1);

                break;
            case R.id.shop_list_search_static_tv:
                SearchCompleteActivity.actionActivity(mActivity,1);
                break;
            /**
             * 地图
             */
            case R.id.shop_list_top_map_ib:
                LocationBaiduMapActivity.launch(mActivity, 0, MessageID.SHOPMAP,
                        mLat, mLng);
                break;
            case R.id.all_shop:
                mAllShop.setTextColor(0xffff0000);
                mAllShop.setImage(R.drawable.arrow_x_hot);
                changeState(0);
                mCurrentValues = "种类:";
                // The category tree is cached in preferences as JSON. The text "[]" counts as no
                // cache and causes a server fetch; any other text is parsed and shown directly.
                String obj = pref.getCategoryTreeString();
                if (obj.equals("[]")) {
                    getCategoryTree(ALLSHOP);
                } else {
                    mCategoryTreeBeans = (List<CategoryTreeResult>) GsonUtil.fromGson(obj, new TypeToken<List<CategoryTreeResult>>() {
                    }.getType());
                    showPopupWindow(ALLSHOP);
                }
                break;
            case R.id.comprehensive_rank:
                mRank.setTextColor(0xffff0000);
                mRank.setImage(R.drawable.arrow_x_hot);
                changeState(1);
                mCurrentValues = "排序:";
                isReset = true;
                showRankPopupWindow(RANK);
                break;
            case R.id.more_filtrate:
                mfiltrate.setTextColor(0xffff0000);
                mfiltrate.setImage(R.drawable.arrow_x_hot);
                changeState(2);
                mCurrentValues = "筛选:";
                isReset = true;
                showFiratePopupWindow(FILTRATE);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the spinner, then settles coordinates before fetching. With location enabled it reads
     * the stored pair, and any parse failure turns both to 0. With location disabled it keeps the
     * current mLat and mLng.
     */
    private void newGetList() {
        showLoading();
        if (AppApplication.isLocation(mActivity)) {
            String[] location = pref.getLocationLngOrLat();
            try {
                mLat = Double.parseDouble(location[0]);
                mLng = Double.parseDouble(location[1]);
            } catch (Exception e) {
                mLat = 0;
                mLng = 0;
            }
            // Without a usable fix, the fetch is deferred to the location callback, which itself
            // calls getShopList; with one, the first 10 shops are requested directly.
            if (mLng == 0 || mLat == 0) {
                mBaiduLocationutil.startBaiduListener(mbaiduCallBack, 0);
            } else {
                getShopList(false,10,0);
            }
        } else {
            if (mLng == 0 || mLat == 0) {
                mBaiduLocationutil.startBaiduListener(mbaiduCallBack, 0);
            } else {
                getShopList(false,10,0);
            }
        }
    }

    /**
     * Receives integer coordinates scaled by one million, e.g. 31230416 becomes 31.230416. If
     * either is 0 it falls back to the stored old pair. If that is also 0 it shows a toast but
     * still fetches with zero coordinates.
     */
    BaiduLocationUtil.BaiduCallBack mbaiduCallBack = new BaiduLocationUtil.BaiduCallBack() {

        @Override
        public void updateBaidu(int type, int lat, int lng, String address,
                                String addressDesc) {
            Log.i("shopListFragment updatBaidu", "result");
            // Ends the spinner and refresh animation here as well, because newGetList started the
            // spinner before waiting for location.
            closeLoading();
            if(shopListView!=null)
            {
                shopListView.onRefreshComplete();
            }
            mLng = (lng / 1E6);
            mLat = (lat / 1E6);
            if (mLng == 0 || mLat == 0) {
                int[]latLng= BaiduLocationUtil.getOldLatLng(mActivity);
                mLng = latLng[1] / 1E6;
                mLat = latLng[0] / 1E6;
                if(mLng==0||mLat==0)
                {
                    alertToast(rString(R.string.location_failure));
                }
            }
           getShopList(false,10,0);
        }

    };

    private List<ShopInfo> shopList = new ArrayList<>();
    private List<SearchShopResult> searchShopResults = new ArrayList<>();

    /**
     * add selects between appending a page and replacing the list, and index and size form the
     * page window. When location is disabled, a stored pair overrides mLat and mLng only if both
     * parts are non-zero.
     */
    private void getShopList(final boolean add,int size,int index) {

        Log.i("shopListFragment","getshoplist");
        if(!AppApplication.isLocation(mActivity)){
            int[] latlng = BaiduLocationUtil.getOldLatLng(mActivity);
            if(latlng[0]!=0&&latlng[1]!=0){
                mLat=latlng[0]/1E6;
                mLng=latlng[1]/1E6;
            }
        }
        SearchShopForListParam sfp = getSearchShopListParam(size,index);
        mSearchApi.searchShopForList(sfp, ShopInfo.class, new BaseCallBack() {

            public void onStart() {
                super.onStart();
                showLoading();
            }

            // Runs after either outcome, so the spinner and pull-to-refresh animation are cleared
            // on errors too.
            public void onFinal() {
                super.onFinal();
                Log.i("shopListFragment","getshoplist onFinal");
                closeLoading();
                if(shopListView!=null)
                {
                    shopListView.onRefreshComplete();
                }

            }

            public void onError(HttpException error, String msg) {
                Log.i("shopListFragment","getshoplist onError");
                alertToast(msg);
            }

            public void onComplete(Object obj) {
                Log.i("shopListFragment","getshoplist onComplete");
                List<ShopInfo> tempList = (List<ShopInfo>) obj;
                // Appending ignores a null or empty page. Replacing ignores only null, so an empty
                // result clears the list and shows the empty layout.
                if (add) {
                    if (tempList != null && tempList.size() > 0) {
                        shopList.addAll(tempList);
                        // Deduplication keeps order and returns a new list, so a shop returned on
                        // two overlapping pages appears once, as far as the helper judges
                        // equality.
                        shopList = ListUtil.removeDuplicateWithOrder(shopList);
                    }

                } else {
                    if (tempList != null) {
                        shopList = tempList;
                    }
                }
                if (shopList.size() > 0) {
                    shopList_emtpy_layout.setVisibility(View.GONE);
                } else {
                    shopList_emtpy_layout.setVisibility(View.VISIBLE);
                }

                adapter.replaceAll(shopList);

            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the chip bar's visibility follows whatever conditions survived
        // while the fragment was stopped.
        showOrHideLayout();
    }

    @Override
    public void onStop() {
        super.onStop();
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
    /**
     * Called by the popups and by gotoHasPromotion. It records the condition and its chip, resets
     * mIndex, updates the chip bar, and fetches only when isGet is true.
     */
    @Override
    public void onSelected(String id, String text, String tag,boolean isGet) {
        if(selectTxt.equals(text)){
            if(selectTxt.equals(text)){
                selectTxt = text;
                sortType = 1;
            } else {
                selectTxt = text;
                sortType = 0;
            }
        }
        addSelectedCondition(id, text, tag);
        mIndex = 0;
        isReset = true;
        showOrHideLayout();
        // Registers a one-shot pre-draw listener on the chip layout; onPreDraw removes it again on
        // the next pass.
        ViewTreeObserver vot = mSelectedAddLayout.getViewTreeObserver();
        vot.addOnPreDrawListener(this);
        if(isGet) {
            searchBySelected();
        }
    }

    @Override
    public void onClear() {
        mMapIDs.remove(ALLSHOP2);
        if(mMapViews.containsKey(ALLSHOP)) {
            mSelectedAddLayout.removeView(mMapViews.get(ALLSHOP));
        }

        if(mMapViews.containsKey(ALLSHOP2)){
            mSelectedAddLayout.removeView(mMapViews.get(ALLSHOP2));
        }
        mMapViews.remove(ALLSHOP);
        mMapViews.remove(ALLSHOP2);
    }

    @Override
    public void onRemove(String tag) {//点击Selected的X时触发此方法
        mMapIDs.remove(tag);
        if (ALLSHOP.equals(tag)||ALLSHOP2.equals(tag)) {
            pref.setShopCategoryOne("");
            pref.setShopCategoryTwo("");
            mSelectedAddLayout.removeView(mMapViews.get(ALLSHOP));
            mMapIDs.remove(ALLSHOP);
            mMapViews.remove(ALLSHOP);
            mSelectedAddLayout.removeView(mMapViews.get(ALLSHOP2));
            mMapIDs.remove(ALLSHOP2);
            mMapViews.remove(ALLSHOP2);
        }
        mSelectedAddLayout.removeView(mMapViews.get(tag));
        mMapViews.remove(tag);
        searchBySelected();
        showOrHideLayout();
    }

    @Override
    public void onHideLine() {
        changeState(-1);
    }

    /**
     * The chip bar is visible only while at least one condition chip exists.
     */
    private void showOrHideLayout() {
        if (mMapViews != null && mMapViews.size() > 0) {
            mSelectedLayout.setVisibility(View.VISIBLE);
        } else {
            mSelectedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 添加选择项，先从集合中将其移除然后再进行添加 option 选项内容
     */
    private void addSelectedCondition(String id, String text, String tag) {
        // Replacing the old chip for the same tag keeps at most one chip per tag; a second sort
        // choice, for example, replaces the first.
        mMapIDs.put(tag, id);
        if (mMapViews.containsKey(tag)) {
            mSelectedAddLayout.removeView(mMapViews.get(tag));
        }
        SelectedLayout layout = new SelectedLayout(mActivity);
        // A second-level category chip is prefixed with the stored first-level name and a dash.
        // The line after builds a first-level chip's text from that stored name as well.
        String s = (ALLSHOP2.equals(tag))?pref.getShopCategoryOne()+"-"+text:text;
        // 选中“所有”时直接取ShopCategoryOne的值
        layout.setText((ALLSHOP.equals(tag))?pref.getShopCategoryOne()+"-所有"+pref.getShopCategoryOne():s);
        // The label comes from mCurrentValues, set by whichever tab was clicked last.
        layout.setLabel(mCurrentValues);
        layout.setListener(this);
        layout.setTag(tag);
        mSelectedAddLayout.addView(layout);
        mMapViews.put(tag, layout);
    }

    /**
     * 记录当前状态：0种类 1排序 2筛选 -1无
     */
    private void changeState(int state) {
        mState = state;
    }

    /*** 显示种类选择列表 ***/
    private void showPopupWindow(String tag) {
        // Shows the category tree under its tab, 2 pixels down, with the dimmed background visible
        // until the popup is dismissed.
        CategoryTreePopupWindow ctpw = new CategoryTreePopupWindow(getActivity(), mCategoryTreeBeans);
        ctpw.setOnSelectedListener(this);
        ctpw.setTag(tag);
        ctpw.showAsDropDown(mAllShop, 0, 2);
        popShowLvBg.setVisibility(View.VISIBLE);
        ctpw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mAllShop.setTextColor(getResources().getColor(R.color.m_999999));
                mAllShop.setImage(R.drawable.arrow_x);
                popShowLvBg.setVisibility(View.GONE);

            }
        });
    }

    private void showFiratePopupWindow(String tag) {
        // Builds the four filter options by reusing the Brand type. Three of them carry id "1",
        // which works as a flag because getSearchShopListParam checks only whether the invoice,
        // bonus and promotion keys are present.
        List<EndCategotyInfoResult.Brand> list = new ArrayList<>();
        mEndCategotyInfoResults = new EndCategotyInfoResult();
        EndCategotyInfoResult.Brand brand = mEndCategotyInfoResults.new Brand();
        brand.setBrandId("1");
        brand.setBrandName(rString(R.string.support_invoice));
        list.add(brand);
        brand = mEndCategotyInfoResults.new Brand();
        brand.setBrandId("100000102");
        brand.setBrandName(rString(R.string.business_shop));
        list.add(brand);
        brand = mEndCategotyInfoResults.new Brand();
        brand.setBrandId("1");
        brand.setBrandName(rString(R.string.support_bouns));
        list.add(brand);
        brand = mEndCategotyInfoResults.new Brand();
        brand.setBrandId("1");
        brand.setBrandName(rString(R.string.support_haspromotion));
        list.add(brand);
    // 显示筛选列表
        ComPopupWindow ctpw = new ComPopupWindow(getActivity(), list,tag,false);
        ctpw.setOnSelectedListener(this);
        ctpw.showAsDropDown(mfiltrate, 0, 2);
        popShowLvBg.setVisibility(View.VISIBLE);
        ctpw.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                mfiltrate.setTextColor(getResources().getColor(R.color.m_999999));
                mfiltrate.setImage(R.drawable.arrow_x);
                popShowLvBg.setVisibility(View.GONE);
            }
        });

    }

    private void showRankPopupWindow(String tag) {
        List<EndCategotyInfoResult.Brand> list = new ArrayList<>();
        mEndCategotyInfoResults = new EndCategotyInfoResult();
        EndCategotyInfoResult.Brand brand = mEndCategotyInfoResults.new Brand();

        // Each option's id is the sort field number as text, so the stored RANK id can be parsed
        // back and matched by getIndex.
        for (int i = 0; i < sortFielName.length; i++) {
            brand = mEndCategotyInfoResults.new Brand();
            brand.setBrandId(sortFielInt[i]+"");
            brand.setBrandName(sortFielName[i]);
            list.add(brand);
        }
        // 显示
         ComPopupWindow ctpw = new ComPopupWindow(getActivity(), list, tag,true);
        ctpw.setOnSelectedListener(this);
        ctpw.showAsDropDown(mRank, 0, 2);
        popShowLvBg.setVisibility(View.VISIBLE);
        ctpw.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                mRank.setTextColor(getResources().getColor(R.color.m_999999));
                mRank.setImage(R.drawable.arrow_x);
                popShowLvBg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取商品类别
     */
    public void getCategoryTree(final String tag) {
        mICommonApi.getCategoryTree(null, CategoryTreeResult.class, new BaseCallBack() {
            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }

            @Override
            public void onComplete(Object obj) {
                mCategoryTreeBeans = (List<CategoryTreeResult>) obj;
                showPopupWindow(tag);

            }
        });
    }

    /**
     * 点击完成之后调用接口
     */
    public void searchBySelected() {
        newGetList();
    }

    /**
     * Builds the request from the current coordinates and mMapIDs. An absent key gives the
     * default: 0 for ids, "ASC" for order and null for flags. For example, RANK "5" sends sort
     * field 5 and, through getIndex giving 1, "ASC".
     */
    public SearchShopForListParam getSearchShopListParam( int size,
                                                          int index) {
        SearchShopForListParam param = new SearchShopForListParam();
        param.setLat(mLat);
        param.setLng(mLng);
        param.setSize(size);
        param.setIndex(index);
        param.setShopTypeId(0);
        param.setName("");
        param.setSortOrder(mMapIDs.get(RANK) == null ? "ASC" : sortFielAsc[getIndex(Integer.valueOf(mMapIDs.get(RANK)))]);

        // Category ids are parsed with Integer.valueOf, so a stored id that is not a number throws
        // here.
        param.setCategoryId(mMapIDs.get(ALLSHOP) == null ? 0 : Integer.valueOf(mMapIDs.get(ALLSHOP)));
        param.setEndCategoryId(mMapIDs.get(ALLSHOP2) == null ? 0 : Integer.valueOf(mMapIDs.get(ALLSHOP2)));
        param.setSortField(mMapIDs.get(RANK) == null ? 0 : Integer.valueOf(mMapIDs.get(RANK)));
        // The invoice, bonus and promotion flags are null when unset and true when their tag is
        // present, whatever id was stored.
        param.setHasInvoice(mMapIDs.get(FILTRATE) == null ? null : true);
        param.setShopStatus(mMapIDs.get(FILTRATE2) == null ? 0 : Integer.valueOf(mMapIDs.get(FILTRATE2)));
        param.setAllowBonus(mMapIDs.get(FILTRATE3) == null ? null : true);
        param.setHasPromotion(mMapIDs.get(FILTRATE4) == null ? null : true);

        return param;

    }

    /**
     * Returns the position of the entry in sortFielInt equal to source, or 0 when none matches, so
     * an unknown sort field falls back to the first direction.
     */
    private int getIndex(int source){
        int index = 0;
        for(int i=0;i<sortFielInt.length;i++){
            if(sortFielInt[i]==source){
                index = i;
            }
        }

        return index;
    }



    @Override
    public boolean onPreDraw() {
        // Unregisters itself so it runs once for each registration made in onSelected. Returning
        // false cancels that drawing pass.
        mSelectedAddLayout.getViewTreeObserver().removeOnPreDrawListener(this);

        mSelectedAddLayout.getMeasuredHeight();
        return false;
    }
}
