/*
 * Shows a list of shops that match a search text near the user's position, with three filter tabs
 * that narrow the request. `actionActivity` opens it with the search text and an optional shop
 * name. `init` wires the views and list adapter, and `start` calls `getLoctionOrData`, which
 * settles `mLat`/`mLng` from stored preferences, the last known fix or a fresh location fix before
 * `getShopList` sends the request. Each tab opens a popup whose choice comes back through
 * `onSelected`. The chosen id is stored in `mMapIDs` under the popup's tag and shown as a
 * removable chip kept in `mMapViews`. `getSearchShopListParam` turns those ids into request
 * fields, so adding or removing a chip and searching again changes the results.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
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
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult.Brand;
import com.talvelio.bproject.client.bean.apiResultBean.product.CategoryTreeResult;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.customview.auto.AutoWrapLayout;
import com.talvelio.bproject.client.customview.auto.SelectedLayout;
import com.talvelio.bproject.client.customview.auto.TextImageView;
import com.talvelio.bproject.client.customview.popupwindow.CategoryTreePopupWindow;
import com.talvelio.bproject.client.customview.popupwindow.ComPopupWindow;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.map.BaiduLocationUtil.BaiduCallBack2;
import com.talvelio.bproject.client.map.LocationBaiduMapActivity;
import com.talvelio.bproject.client.myinterface.onSelectedListener;
import com.talvelio.bproject.client.pref.AppPreferences;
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

/**
 * Acts as its own click listener for every header button and filter tab, and as the
 * `onSelectedListener` for the popups and chips, so all filter changes meet in `onSelected`,
 * `onRemove` and `onClear`.
 */
public class ShopListActivity extends BaseActivity implements OnClickListener, onSelectedListener {

    private static final String TAG = LogUtil.makeLogTag("BProject.client", ShopListActivity.class);

    @ViewInject(value = R.id.shopList_back_layout)
    private FrameLayout shopList_back_layout;
    @ViewInject(value = R.id.shopList_imageView)
    private ImageView shopList_imageView;
    @ViewInject(value = R.id.shopListView)
    private PullToRefreshListView shopListView;
    @ViewInject(value = R.id.shop_list_top_map_ib)
    private ImageButton shop_list_top_map_ib;
    @ViewInject(value = R.id.pop_show_lv_bg)
    private View popShowLvBg;

    /**
     * Colour used to highlight the part of each shop name that matches the search text.
     */
    public static final String SEARCH_TEXT_COLOR = "#0000ff";

    /************* 搜索相关widget ****************/
    @ViewInject(value = R.id.shop_list_search_static_tv)
    private TextView search_result_static_tv;

    /********************* 筛选部分 ************************/
    private LinearLayout filterTabLy;
    /**
     * Holds the chips for the chosen filter conditions. `mSelectedLayout` is the row that wraps it
     * and is hidden when no chip is recorded.
     */
    private AutoWrapLayout mSelectedAddLayout;
    private LinearLayout mSelectedLayout;
    /** 全部商品 */
    private TextImageView mAllShop;
    /** 综合排序 */
    private TextImageView mRank;
    /** 更多筛选 */
    private TextImageView mfiltrate;

    /**
     * Tab views in index order 0, 1, 2, matching the numbers passed to `changeState` from
     * `onClick`.
     */
    private List<TextImageView> mImageViews;

    /**
     * Maps a filter tag to the id chosen for it. A tag that is missing means the filter is unset,
     * and `getSearchShopListParam` then uses its default.
     */
    private Map<String, String> mMapIDs;
    /**
     * Maps a filter tag to the chip view shown for it, so a new choice for the same tag can
     * replace the old chip and `onRemove` can find it.
     */
    private Map<String, View> mMapViews;
    /**
     * Label for the next chip, set by whichever tab was clicked last, so a chip's label comes from
     * the tab that was open when it was chosen.
     */
    private String mCurrentValues;
    /**
     * Index of the tab whose underline is shown. It starts at 0 and is read by `changeState` to
     * hide the previous underline.
     */
    private int mState;

    /********************* 筛选部分 end ************************/

    public static final String SHOP_LIST = "SHOP_LIST";

    private FrameLayout shopList_emtpy_layout;

    /**
     * Tag keys used in `mMapIDs` and `mMapViews`. `ALLSHOP`/`ALLSHOP2` are the category and its
     * sub-level, `RANK` is the sort choice, and the `FILTRATE` tags are the extra filters read in
     * `getSearchShopListParam`.
     */
    private static final String ALLSHOP = "Allshops";
    private static final String ALLSHOP2 = "Allshops2";
    private static final String RANK = "Rank";
    private static final String FILTRATE = "Filtrate";
    private static final String FILTRATE2 = "Filtrate2";
    private static final String FILTRATE3 = "Filtrate3";
    private static final String FILTRATE4 = "Filtrate4";

    private BaseActivity mActivity;
    private AppPreferences pref;

    /**
     * Backing data for the adapter. It is replaced on a reload and appended to on load-more.
     */
    private List<ShopInfo> shopList = new ArrayList<ShopInfo>();

    public static final String LAT = "LAT";
    public static final String LNG = "LNG";

    /**
     * Coordinates in degrees. Zero in either one is treated as "no position" by `getLoctionOrData`
     * and `newGetList`.
     */
    private double mLat = 0;
    private double mLng = 0;
    private static final String SEARCH_TEXT = "searchText";
    private String searchText = "";

    private static final String SHOP_NAME = "shopName";
    private String shopName = "";
    private BaiduLocationUtil mBaiduLocationutil;
    /**
     * 门店列表
     */
    private BaseQuickAdapter adapter;

    /**
     * `FLAG_ACTIVITY_CLEAR_TOP` means that if this screen already exists in the task, the
     * activities above it are removed rather than another copy being stacked.
     */
    public static void actionActivity(Activity fromActivity, String searchText, String shopName) {
        Intent i = new Intent(fromActivity, ShopListActivity.class);
        i.putExtra(SEARCH_TEXT, searchText);
        i.putExtra(SHOP_NAME, shopName);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    public static void actionActivity(Activity fromActivity, String searchText) {
        actionActivity(fromActivity, searchText, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopList_back_layout:
                finish();
                break;
            case R.id.head_mic_iv:
                VoiceRecognitionActivity.actionActivity(mActivity, 1);
                break;
            case R.id.shopList_imageView:
                finish();
                break;
            case R.id.shop_list_search_static_tv:
                SearchCompleteActivity.actionActivity(mActivity, 1);
                break;
            case R.id.shop_list_top_map_ib:
                LocationBaiduMapActivity.launch(mActivity, 0, searchText, MessageID.SHOPMAP);
                break;
            // Turns the category tab red and underlines it, then shows the category tree. The tree
            // comes from the cached JSON in preferences unless that cache is the empty array
            // `"[]"`, in which case it is first fetched from the server.
            case R.id.all_shop:
                mAllShop.setTextColor(Color.RED);
                mAllShop.setImage(R.drawable.arrow_x_hot);
                changeState(0);
                mCurrentValues = "种类:";
                String obj = pref.getCategoryTreeString();
                if (!obj.equals("[]")) {
                    mCategoryTreeBeans = (List<CategoryTreeResult>) GsonUtil.fromGson(obj, new TypeToken<List<CategoryTreeResult>>() {}.getType());
                    showPopupWindow(ALLSHOP);
                } else {
                    getCategoryTree(ALLSHOP);
                }
                break;
            // Opens the sort popup. Its options come from the three parallel `sortFiel*` arrays.
            case R.id.comprehensive_rank:
                mRank.setTextColor(Color.RED);
                mRank.setImage(R.drawable.arrow_x_hot);
                changeState(1);
                mCurrentValues = "综合排序:";
                isReset = true;
                showRankPopupWindow(RANK);
                break;
            // Opens the extra-filter popup with its fixed list of four options.
            case R.id.more_filtrate:
                mfiltrate.setTextColor(Color.RED);
                mfiltrate.setImage(R.drawable.arrow_x_hot);
                changeState(2);
                mCurrentValues = "更多筛选:";
                isReset = true;
                showFiratePopupWindow(FILTRATE);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shop_list);
    }

    @Override
    public void init() {
        mActivity = this;
        // Must run before any `@ViewInject` field is used, because it fills those fields from the
        // inflated layout.
        ViewUtils.inject(mActivity);
        mBaiduLocationutil = BaiduLocationUtil.getInstance(this);

        // The extra may be null. The label then shows empty text, but the null `searchText` is
        // still what is sent as the search name and used for highlighting.
        searchText = getIntent().getStringExtra(SEARCH_TEXT);
        search_result_static_tv.setText(searchText != null ? searchText : "");
        shopName = getIntent().getStringExtra(SHOP_NAME);

        shopList_back_layout.setVisibility(View.VISIBLE);

        pref = new AppPreferences(mActivity);
        mSearchApi = ApiFactory.getSearchInstance(mActivity);
        mICommonApi = ApiFactory.getCommonInstance(mActivity);

        shopList_emtpy_layout = (FrameLayout) findViewById(R.id.shopList_emtpy_layout);
        // Binds one shop per row of the `mine_connern_shop_item` layout. The adapter keeps working
        // on the list handed to `replaceAll`, not only on this initial `shopList`.
        adapter = new QuickAdapter<ShopInfo>(mActivity, R.layout.mine_connern_shop_item, shopList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ShopInfo item) {

                // Shops whose state equals this fixed code get a coloured icon. Every other state
                // gets a grey one. Both load the head picture at width 110.
                if (item.getState().equals("100000102")) {
                    helper.setImageUrl(R.id.shop_icon, "http://image.shop-cdn.example/" + item.getHeadPicture() + "?w=110");
                } else {
                    helper.setImageUrlWithGray(R.id.shop_icon, "http://image.shop-cdn.example/" + item.getHeadPicture() + "?w=110");
                }
                helper.setText(R.id.shop_name, StringUtil.getSearchString(searchText, item.getShopName(), SEARCH_TEXT_COLOR));
                // A score above 5 is shown as plain "5.0". Otherwise the score is followed by the
                // points suffix, for example 4.5 shows as "4.5分".
                helper.setText(R.id.score, item.getScore() > 5 ? "5.0" : item.getScore() + "分");
                helper.setText(R.id.address, item.getAddress());
                helper.setText(R.id.accept_time, item.getShopTime());
                // Shops with a delivery window show "begin-end" labelled 配送. The others show the
                // commit time in minutes labelled 送达.
                helper.setText(R.id.commit_time, item.isIsDeliverTimeOrSpan() ? item.getDeliverBeginTime() + "-" + item.getDeliverEndTime() : item.getCommitTime() + rString(R.string.minute));
                helper.setText(R.id.commit_time_text, item.isIsDeliverTimeOrSpan() ? "配送" : "送达");
                helper.setVisible(R.id.support_bouns, item.isAllowBonus());
                helper.setVisible(R.id.support_hasPromotion, item.isHasPromotion());
                helper.setVisible(R.id.support_invoice, item.isHasInvoice());
                helper.setText(R.id.min_deliver_price, StringUtil.formatDouble(item.getMinDeliverPrice(), 0) + rString(R.string.unit));
                helper.setText(R.id.distance, StringUtil.formatMertre(item.getDistance()) + rString(R.string.meter));
                helper.setText(R.id.distance_text, rString(R.string.the_distance));
                // A click on the row opens the shop detail page, passing the shop id as a string.
                helper.getView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopDetailActivitiy.actionActivity(mActivity, item.getShopId() + "");
                    }
                });

            }
        };
        shopListView.getRefreshableView().setAdapter(adapter);
        initFiltersTab();
    }

    /**
     * Finds the tab bar, chip row and three tabs, and creates the maps and tab list. It must run
     * before `initListeners`, which attaches listeners to these tabs.
     */
    public void initFiltersTab() {
        filterTabLy = (LinearLayout) findViewById(R.id.shop_list_filter_tab);
        filterTabLy.setVisibility(View.VISIBLE);
        mSelectedAddLayout = (AutoWrapLayout) findViewById(R.id.selected);
        mSelectedLayout = (LinearLayout) findViewById(R.id.selected_layout);
        mAllShop = (TextImageView) findViewById(R.id.all_shop);
        mRank = (TextImageView) findViewById(R.id.comprehensive_rank);
        mfiltrate = (TextImageView) findViewById(R.id.more_filtrate);

        mAllShop.setText(R.string.shop_commodity_allshop);
        mRank.setText(R.string.shop_commodity_rank);
        mfiltrate.setText(R.string.shop_commodity_filtrate);

        // Linked maps keep chips and ids in the order they were first added.
        mMapIDs = new LinkedHashMap<String, String>();
        mMapViews = new LinkedHashMap<String, View>();
        mImageViews = new ArrayList<TextImageView>();

        mImageViews.add(mAllShop);
        mImageViews.add(mRank);
        mImageViews.add(mfiltrate);
    }

    @Override
    public void initListeners() {
        shopList_imageView.setOnClickListener(this);
        search_result_static_tv.setOnClickListener(this);
        shopListView.setOnRefreshListener(mOnRefreshListener);
        shop_list_top_map_ib.setOnClickListener(this);
        shopList_back_layout.setOnClickListener(this);
        mAllShop.setOnClickListener(this);
        mRank.setOnClickListener(this);
        mfiltrate.setOnClickListener(this);
    }

    /**
     * The pull list reports the gesture type: 2 appends the next page from the current list size,
     * 1 reloads from the start through the location lookup again.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 2: load more, 1: refresh
            if (shopListView.getRefreshType() == 2) {
                // For example, with 10 shops loaded this requests 10 more starting at index 10,
                // and `getShopList` appends them.
                getShopList(true, Size, shopList.size(), searchText);
            }
            if (shopListView.getRefreshType() == 1) {
                getLoctionOrData();
            }
        }
    };

    @Override
    public void start() {
        getLoctionOrData();
    }

    /**
     * Settles the coordinates and then loads the first page of 10. When the app's location flag is
     * set, the stored "lat,lng" pair is parsed and a value that fails to parse becomes 0. A zero
     * in either coordinate, or the flag being off, hands over to `newGetList`.
     */
    public void getLoctionOrData() {
        if (AppApplication.isLocation(mActivity)) {
            String[] lat = pref.getLocationLngOrLat();
            try {
                mLat = Double.parseDouble(lat[0]);
                mLng = Double.parseDouble(lat[1]);
            } catch (Exception e) {
                mLat = 0;
                mLng = 0;
            }
            if (mLng == 0 || mLat == 0) {
                // With the flag off, `mLat`/`mLng` may still hold values from an earlier request,
                // and `newGetList` then reuses them instead of asking for a new fix.
                newGetList();
            } else {
                getShopList(false, 10, 0, searchText);
            }
        } else {
            newGetList();
        }
    }

    /**
     * Asks for a location fix only when a coordinate is zero, and shows the loading dialog while
     * it waits. With both coordinates already set, it goes straight to the request.
     */
    private void newGetList() {
        if (mLat == 0 || mLng == 0) {
            showLoading();
            mBaiduLocationutil.startBaiduListener2(new BaiduCallBack2() {
                @Override
                public void updateBaidu2(int type, int lat, int lng, String province, String city, String region, String detailAddress, String streetNum) {
                    // Ends the loading dialog and refresh spinner here because `getShopList`
                    // starts its own loading cycle.
                    closeLoading();
                    if (shopListView != null) {
                        shopListView.onRefreshComplete();
                    }

                    // The callback gives coordinates as integers scaled by one million. For
                    // example, 39915000 becomes 39.915.
                    mLng = lng / 1000000d;
                    mLat = lat / 1000000d;

                    // If the live fix has no coordinates, the last stored location is used
                    // instead. In this branch a list request is made only when the stored value
                    // is usable.
                    if (mLng == 0 || mLat == 0) {
                        int[] latLng = BaiduLocationUtil.getOldLatLng(mActivity);
                        mLng = latLng[1] / 1000000d;
                        mLat = latLng[0] / 1000000d;
                        if (mLng == 0 || mLat == 0) {
                            alertToast(rString(R.string.location_failure));
                        } else {
                            getShopList(false, 10, 0, searchText);
                        }
                    } else {
                        getShopList(false, 10, 0, searchText);
                    }
                }
            }, 0);
        } else {
            getShopList(false, 10, 0, searchText);
        }
    }

    /**
     * Page size used for load-more. The first page always asks for 10 through a literal.
     */
    private int Size = 10;
    private ISearchApi mSearchApi;

    /**
     * 商品分类
     */
    private ICommonApi mICommonApi;
    private EndCategotyInfoResult mEndCategotyInfoResults;
    private List<CategoryTreeResult> mCategoryTreeBeans = new ArrayList<CategoryTreeResult>();

    /**
     * Parallel arrays indexed alike: display name, sort field id and sort direction. For example,
     * index 2 pairs 评分最高 with field 6 and `DESC`.
     */
    private static final String[] sortFielName = { "送货最快", "起送价最低", "评分最高" };
    private static final int[] sortFielInt = { 3, 5, 6 };
    private static final String[] sortFielAsc = { "ASC", "ASC", "DESC" };

    /**
     * 获取门店列表信息
     */
    private void getShopList(final boolean add, int size, int index, String keys) {

        // When the app's location flag is off, the last stored fix replaces the current
        // coordinates, but only if both of its values are non-zero.
        if (!AppApplication.isLocation(mActivity)) {
            int[] latlng = BaiduLocationUtil.getOldLatLng(mActivity);
            if (latlng[0] != 0 && latlng[1] != 0) {
                mLat = latlng[0] / 1000000d;
                mLng = latlng[1] / 1000000d;
            }
        }

        // Filters are read from `mMapIDs` at request time, so every caller picks up the current
        // chip state.
        SearchShopForListParam sfp = getSearchShopListParam(size, index, keys);
        mSearchApi.searchShopForList(sfp, ShopInfo.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                // Runs after both success and error, so the loading dialog and pull spinner are
                // always dismissed.
                super.onFinal();
                closeLoading();
                if (shopListView != null) {
                    shopListView.onRefreshComplete();
                }
            }

            @Override
            public void onError(HttpException error, String msg) {
                alertToast(msg);
            }

            @Override
            public void onComplete(Object obj) {
                List<ShopInfo> tempList = (List<ShopInfo>) obj;

                if (add) {
                    if (tempList != null && tempList.size() > 0) {
                        shopList.addAll(tempList);
                        // Reassigns `shopList` to the deduplicated list, so later load-more
                        // offsets use the deduplicated size.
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
                // Hands the current list to the adapter after every response, including an append.
                adapter.replaceAll(shopList);
            }
        });

    }

    /**
     * When a shop name was passed in, it is shown as a chip tagged `SHOP_NAME` with no remove
     * image. It is kept out of `mMapIDs` and `mMapViews`, so it does not feed the request fields
     * or `showOrHideLayout`.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (shopName == null || shopName.equals("")) {
            showOrHideLayout();
        } else {
            mSelectedLayout.setVisibility(View.VISIBLE);
            SelectedLayout layout = new SelectedLayout(mActivity);
            layout.setText(shopName);
            layout.setLabel("");
            layout.setTag(SHOP_NAME);
            layout.setImageVisible(false);
            mSelectedAddLayout.addView(layout);
        }
    }

    /**
     * Releases the location helper when the screen stops. `init` obtains it again only when the
     * activity is created.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mBaiduLocationutil != null) {
            mBaiduLocationutil.delInstance();
        }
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
     * Called by a popup with the chosen id, text and tag. It records the chip and only searches
     * again when `isGet` is true, so a popup can report a choice without reloading.
     */
    @Override
    public void onSelected(String id, String text, String tag, boolean isGet) {
        addSelectedCondition(id, text, tag);
        isReset = true;
        showOrHideLayout();
        if (isGet) {
            searchBySelected();
        }
    }

    /**
     * Drops the subcategory id and removes both category chips. It leaves the `ALLSHOP` id entry
     * in `mMapIDs` untouched.
     */
    @Override
    public void onClear() {
        mMapIDs.remove(ALLSHOP2);
        if (mMapViews.containsKey(ALLSHOP)) {
            mSelectedAddLayout.removeView(mMapViews.get(ALLSHOP));
        }
        if (mMapViews.containsKey(ALLSHOP2)) {
            mSelectedAddLayout.removeView(mMapViews.get(ALLSHOP2));
        }
        mMapViews.remove(ALLSHOP);
        mMapViews.remove(ALLSHOP2);
    }

    /**
     * Called when a chip is removed. Removing the category also removes its subcategory chip and
     * id, because the sub-level depends on it. The list is then reloaded with the remaining
     * filters.
     */
    @Override
    public void onRemove(String tag) {
        mMapIDs.remove(tag);
        if (ALLSHOP.equals(tag) && mMapViews.containsKey(ALLSHOP2)) {
            mSelectedAddLayout.removeView(mMapViews.get(ALLSHOP2));
            mMapIDs.remove(ALLSHOP2);
            mMapViews.remove(ALLSHOP2);
        }
        mSelectedAddLayout.removeView(mMapViews.get(tag));
        mMapViews.remove(tag);
        searchBySelected();
        showOrHideLayout();
    }

    /**
     * Hides every tab underline, since -1 falls into the out-of-range branch of `changeState`.
     */
    @Override
    public void onHideLine() {

        changeState(-1);

    }

    /**
     * Shows the chip row only while at least one condition chip is recorded in `mMapViews`.
     */
    private void showOrHideLayout() {
        if (mMapViews != null && mMapViews.size() > 0) {
            mSelectedLayout.setVisibility(View.VISIBLE);
        } else {
            mSelectedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the id and replaces any earlier chip with the same tag, so each tag has at most one
     * chip. A category chip reads "category-所有category" from the stored first-level name, a
     * subcategory chip reads "category-text", and other tags use the text as given.
     */
    private void addSelectedCondition(String id, String text, String tag) {
        mMapIDs.put(tag, id);

        if (mMapViews.containsKey(tag)) {
            mSelectedAddLayout.removeView(mMapViews.get(tag));
        }

        SelectedLayout layout = new SelectedLayout(mActivity);
        layout.setText(ALLSHOP.equals(tag)
                ? new StringBuilder(String.valueOf(pref.getShopCategoryOne())).append("-所有").append(pref.getShopCategoryOne()).toString()
                : ALLSHOP2.equals(tag) ? new StringBuilder(String.valueOf(pref.getShopCategoryOne())).append("-").append(text).toString() : text);
        layout.setLabel(mCurrentValues);
        layout.setListener(this);
        layout.setTag(tag);
        mSelectedAddLayout.addView(layout);
        mMapViews.put(tag, layout);
    }

    /**
     * Moves the underline from the tab at `mState` to the tab at `state`. Any index outside 0 to 2
     * hides all underlines and leaves `mState` unchanged.
     */
    private void changeState(int state) {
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

    private boolean isReset = false;

    /**
     * Shows the category tree under the category tab and darkens the list with `popShowLvBg`. On
     * dismiss, the tab goes back to grey text and the down arrow, and the overlay is hidden.
     */
    private void showPopupWindow(String tag) {
        CategoryTreePopupWindow ctpw = new CategoryTreePopupWindow(mActivity, mCategoryTreeBeans);
        ctpw.setOnSelectedListener(this);
        ctpw.setTag(tag);
        ctpw.showAsDropDown(mAllShop, 0, 2);
        popShowLvBg.setVisibility(View.VISIBLE);
        ctpw.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                mAllShop.setTextColor(getResources().getColor(R.color.m_999999));
                mAllShop.setImage(R.drawable.arrow_x);
                popShowLvBg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the four extra-filter options in this order: invoice, shop status, bonus, promotion.
     * For invoice, bonus and promotion only the presence of a tag matters in the request. The
     * shop-status option's id is parsed and sent as the status value.
     */
    private void showFiratePopupWindow(String tag) {
        List<Brand> list = new ArrayList<Brand>();
        mEndCategotyInfoResults = new EndCategotyInfoResult();
        Brand brand = mEndCategotyInfoResults.new Brand();
        brand.setBrandId("1");
        brand.setBrandName(rString(R.string.support_invoice));
        list.add(brand);

        Brand brand1 = mEndCategotyInfoResults.new Brand();
        brand1.setBrandId("100000102");
        brand1.setBrandName(rString(R.string.business_shop));
        list.add(brand1);

        Brand brand2 = mEndCategotyInfoResults.new Brand();
        brand2.setBrandId("1");
        brand2.setBrandName(rString(R.string.support_bouns));
        list.add(brand2);

        Brand brand3 = mEndCategotyInfoResults.new Brand();
        brand3.setBrandId("1");
        brand3.setBrandName(rString(R.string.support_haspromotion));
        list.add(brand3);
        ComPopupWindow ctpw = new ComPopupWindow(mActivity, list, tag, false);
        ctpw.setOnSelectedListener(this);
        ctpw.showAsDropDown(mfiltrate, 0, 2);
        popShowLvBg.setVisibility(View.VISIBLE);
        ctpw.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                mfiltrate.setTextColor(getResources().getColor(R.color.m_999999));
                mfiltrate.setImage(R.drawable.arrow_x);
                popShowLvBg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one option per `sortFielName` entry, using the matching `sortFielInt` value as its
     * id. The `true` flag passed to `ComPopupWindow` is the only difference from the extra-filter
     * popup.
     */
    private void showRankPopupWindow(String tag) {
        List<Brand> list = new ArrayList<Brand>();
        mEndCategotyInfoResults = new EndCategotyInfoResult();
        Brand brand = mEndCategotyInfoResults.new Brand();
        for (int i = 0; i < sortFielName.length; i++) {
            brand = mEndCategotyInfoResults.new Brand();
            //配送时间：送货最快 3          起送金额：起送价最低：5         评分：评分最高：6
            brand.setBrandId(sortFielInt[i] + "");
            brand.setBrandName(sortFielName[i]);
            list.add(brand);
        }

        ComPopupWindow ctpw = new ComPopupWindow(mActivity, list, tag, true);
        ctpw.setOnSelectedListener(this);
        ctpw.showAsDropDown(mRank, 0, 2);
        popShowLvBg.setVisibility(View.VISIBLE);
        ctpw.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                mRank.setTextColor(getResources().getColor(R.color.m_999999));
                mRank.setImage(R.drawable.arrow_x);
                popShowLvBg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the category tree from the server and opens the category popup when it arrives. On
     * error it only shows the message, and no popup appears.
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
     * Goes through the same location step as a pull-to-refresh, so a filter change always reloads
     * from the first page.
     */
    public void searchBySelected() {
        //搜索search_shop_for_list
        getLoctionOrData();
    }

    /**
     * Builds the request from the coordinates and `mMapIDs`. An unset sort gives field 0 with
     * `ASC`, an unset category or status gives 0, and an unset boolean filter gives null. The ids
     * for the category, subcategory, sort and status tags must be numeric strings, or
     * `Integer.valueOf` throws.
     */
    public SearchShopForListParam getSearchShopListParam(int size, int index, String keys) {
        SearchShopForListParam param = new SearchShopForListParam();
        param.setLat(mLat);
        param.setLng(mLng);
        param.setSize(size);
        param.setIndex(index);
        param.setShopTypeId(0);
        param.setName(keys);
        // The sort direction is looked up by the position of the chosen field id. For example, "5"
        // gives index 1 and so `ASC`.
        param.setSortOrder(mMapIDs.get(RANK) == null ? "ASC" : sortFielAsc[getIndex(Integer.valueOf(mMapIDs.get(RANK)))]);
        param.setCategoryId(mMapIDs.get(ALLSHOP) == null ? 0 : Integer.valueOf(mMapIDs.get(ALLSHOP)));
        param.setEndCategoryId(mMapIDs.get(ALLSHOP2) == null ? 0 : Integer.valueOf(mMapIDs.get(ALLSHOP2)));
        param.setSortField(mMapIDs.get(RANK) == null ? 0 : Integer.valueOf(mMapIDs.get(RANK)));
        param.setHasInvoice(mMapIDs.get(FILTRATE) == null ? null : true);
        param.setShopStatus(mMapIDs.get(FILTRATE2) == null ? 0 : Integer.valueOf(mMapIDs.get(FILTRATE2)));
        param.setAllowBonus(mMapIDs.get(FILTRATE3) == null ? null : true);
        param.setHasPromotion(mMapIDs.get(FILTRATE4) == null ? null : true);
        return param;
    }

    /**
     * Returns the position of `source` in `sortFielInt`, or 0 when it is absent. Ids 3, 5 and 6
     * map to 0, 1 and 2.
     */
    private int getIndex(int source) {
        int index = 0;
        for (int i = 0; i < sortFielInt.length; i++) {
            if (sortFielInt[i] == source) {
                index = i;
            }
        }
        return index;
    }

}
