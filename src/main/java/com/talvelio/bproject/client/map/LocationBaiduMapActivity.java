/*
 * Shows a Baidu map in one of two modes, picked by the LOAD_TYPE extra: a nearby-shop map with
 * category, filter and distance tabs, or a bonus radar. init binds the views for the chosen mode,
 * and initView and initMap set the camera, register the map, marker and location listeners, and
 * start the LocationClient. The first location fix recentres the camera. Each finished camera move
 * then either searches shops through SearchApiImpl or sends bonus requests through
 * MapHttpProtocol. Shop results are grouped into ClusterShop blocks and drawn as markers, mostly
 * on the singleThread executor, with loadingMarker used to avoid starting a second redraw.
 * onGeneralSuccess and onGeneralError route HTTP replies by the flag each request returned, and
 * most of these handlers share mCenterPoint, oldCenter, isFirstLoad and the marker maps.
 */
package com.talvelio.bproject.client.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.search.SearchCompleteActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.common.ICommonApi;
import com.talvelio.bproject.client.app.api.search.SearchApiImpl;
import com.talvelio.bproject.client.bean.AddressInfo;
import com.talvelio.bproject.client.bean.Bonus;
import com.talvelio.bproject.client.bean.Dict;
import com.talvelio.bproject.client.bean.GeoData;
import com.talvelio.bproject.client.bean.ShopInfo;
import com.talvelio.bproject.client.bean.apiParamBean.search.SearchShopForMapParam;
import com.talvelio.bproject.client.bean.apiResultBean.common.EndCategotyInfoResult;
import com.talvelio.bproject.client.bean.apiResultBean.product.CategoryTreeResult;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MapHttpProtocol;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.customview.auto.AutoWrapLayout;
import com.talvelio.bproject.client.customview.auto.SelectedLayout;
import com.talvelio.bproject.client.customview.auto.TextImageView;
import com.talvelio.bproject.client.customview.image.CircleImageView;
import com.talvelio.bproject.client.customview.popupwindow.CategoryTreePopupWindow;
import com.talvelio.bproject.client.customview.popupwindow.ComPopupWindow;
import com.talvelio.bproject.client.myinterface.onSelectedListener;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.JsonUtil;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each interface has one job here. HttpCallBack receives the MapHttpProtocol replies.
 * OnClickListener serves every button and tab. onSelectedListener receives choices from the filter
 * popups. OnPreDrawListener repositions the category popup once the filter tab has been laid out
 * again.
 */
public class LocationBaiduMapActivity extends BaseActivity implements HttpCallBack, View.OnClickListener, onSelectedListener, ViewTreeObserver.OnPreDrawListener {
	private String TAG = "LocationBaiduMapActivity";

	private Activity mContext = null;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageView title_back, title_right;
	private LinearLayout mView, bonus_desc_ly, mFilterTabLy, mTxtImgLy, mSelectedLayout, BonusBar, bonusDesc_spinner_layout, bonusDesc_layout;
	private RelativeLayout bonus_walling, bonus_bar;
	private View pop_show_lv_bg;
	private ImageView bonusDesc_button;
	private Button location_bt;
	private ListView bonusDesc_listview;

	// 关键字搜索
	private TextView searchkey, bonusDesc, bonusDesc_tv;
	private ImageView head_mic_iv;

	private BitmapUtils utils;
	private AppPreferences pref;
	private AddressInfo addressInfo;
	/**
	 * MyHandler handles this message after posLocation's callback has filled currentGeo.
	 */
	private static final int GEO_SUCCESS = 3001;
	/** 设置到中心位置 */
	private static final int POSITIONING_SUCCESS = 3002;
	/** 搜索地点 */
	private static final int SERARCHADDRESS = 3003;

	private LinearLayout arpsearch_bar = null;

	// 关键字
	public static final String SEARCH_TEXT = "SEARCH_TEXT";

	/**
	 * Index into mImageViews of the tab whose underline changeState last showed.
	 */
	private int mState;
	// 系统所有筛选条件
	public static final String MAP_ALLSHOP = "mapAllShop";
	/**
	 * These are the tag keys shared by mMapIDs, mMapViews and the popups. getSearchShopMapParam
	 * turns each key that is present into one search parameter.
	 */
	public static final String MAP_ALLSHOP2 = "mapAllShop2";
	public static final String MAP_DISTANCE = "mapDistance";
	public static final String MAP_FILTRATE = "mapFiltrate";
	public static final String MAP_FILTRATE2 = "mapFiltrate2";
	public static final String MAP_FILTRATE3 = "mapFiltrate3";
	public static final String MAP_FILTRATE4 = "mapFiltrate4";
	private EndCategotyInfoResult mEndCategotyInfoResults;
	private AutoWrapLayout mSelectedAddLayout;
	private List<TextImageView> mImageViews;
	private TextImageView mAllShop, mFiltrate, mDistance;
	/**
	 * Maps a filter tag to the id chosen for it. Insertion order is kept, and the map is read when
	 * every shop search request is built.
	 */
	private Map<String, String> mMapIDs;
	/**
	 * Maps a filter tag to the chip view shown for it in mSelectedAddLayout. The number of entries
	 * decides whether showOrHideLayout shows the chip row.
	 */
	private Map<String, View> mMapViews;
	private CategoryTreePopupWindow shopPwm;// 商铺对话框
	private ICommonApi mICommonApi;
	private String mCurrentValues;
	/**
	 * These are parallel arrays, and the distance popup uses the index as the item id. For
	 * example, choosing "1000m" stores id "2", which getSearchShopMapParam turns into distance[2]
	 * = 1000d.
	 */
	public static final String[] selMapDistance = { "100m", "500m", "1000m", "2000m", "5000m" };
	public static final double[] distance = { 100d, 500d, 1000d, 2000d, 5000d };
	private List<CategoryTreeResult> mCategoryTreeBeans = new ArrayList<CategoryTreeResult>();
	private int mIndex = 0;
	private boolean isReset = false;
	/**
	 * Screen position of the filter tab, filled in onSelected and read in onPreDraw to place the
	 * category popup.
	 */
	private int[] mFiltPoint = new int[2];

	/**
	 * 地图事件处理
	 * 
	 */
	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Set only by MyHandler when a GEO_SUCCESS message arrives.
	 */
	private boolean mIsGetLocation = false; // 是否获取到有效定位点
	/**
	 * Lat and lng are stored as integer microdegrees, that is degrees × 1E6 truncated.
	 */
	private GeoData currentGeo; // 当前的GeoData，保存了当前的定位信息
	private Dialog dialog;

	// 获取服务器返回附近商铺扎标
	private ArrayList<ShopInfo> shoplistSource = new ArrayList<ShopInfo>(); // 附近全部商家信息
	private ArrayList<ShopInfo> shopInfoList = new ArrayList<ShopInfo>(); // 附近商家信息
	/**
	 * Every shop marker added by drawShop is kept here so that clearScreenOverlay and clearOverlay
	 * can remove it from the map.
	 */
	private List<Marker> allMarker = new ArrayList<Marker>();
	/**
	 * Clusters already drawn on screen, keyed by index string. drawMoveShopList uses containsValue
	 * to skip clusters that are already drawn.
	 */
	private Map<String, ArrayList<ShopInfo>> screenMap = new HashMap<String, ArrayList<ShopInfo>>();

	// 获取服务器返回附近红包扎标
	private String BonusDistance = "1000";
	private List<Bonus> bonusList;
	/**
	 * Guards the bonus dialog so it is not built twice while a build is in progress. It is cleared
	 * once the dialog is shown or a verify reply arrives.
	 */
	private boolean isRobBonus = false;
	private boolean textboolean = true;
	// 红包雷达请求参数
	private List<Dict> bonusChooseList = new ArrayList<>();

	private TextView bonus_situation_text;

	/**
	 * Most recent location fix. It is sent with shop searches and saved as a string by the
	 * title_right button.
	 */
	private double userLng = 0; // 用户位置
	private double userLat = 0;

	/**
	 * Comes from the lat and lng launch extras. Only when both are non-zero do they replace the
	 * real fix as the displayed position and first centre.
	 */
	private double targetLat = 0; // 目的地位置
	private double targetLng = 0;

	private String searchText = ""; // 关键字
	private DrawThread drawThread = null;
	/**
	 * One worker thread, so queued marker redraws run one after another instead of at the same
	 * time.
	 */
	private ExecutorService singleThread = Executors.newSingleThreadExecutor();

	/**
	 * True while drawShop is building markers. Callers check it and skip scheduling another redraw
	 * while it is set.
	 */
	private boolean loadingMarker = false;

	/**
	 * 覆盖物
	 */
	private BitmapDescriptor mIconLocation;
	private float mCurrentX;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mBD;

	// 地图工具
	private BaiduLocationUtil blUtil;
	// 地图Marker集合
	private WeakHashMap<Bonus, Marker> bonusMarkerMap;
	/**
	 * Links each shop marker to the shops in its cluster. onMarkerClick reads it, and
	 * clearScreenOverlay empties it.
	 */
	private Map<Marker, ArrayList<ShopInfo>> shopMarKerMap;

	/**
	 * robbingBonus is the bonus marker last tapped, and it is removed after a verify success or a
	 * rob error. rangeMarker is the highlighted shop icon from drawRange.
	 */
	private Marker robbingBonus, rangeMarker, mMarkerCircle;

	private int BonusAmount, BonusQty;
	private LatLng myPoint;
	private Point p = new Point(0, 0);

	/**
	 * Starts the map with CLEAR_TOP. MapModel selects the mode. type decides whether title_right
	 * finishes (0) or opens the home page (any other value).
	 */
	public static void launch(Context mContext, int type, int MapModel) {
		Intent intent = new Intent(mContext, LocationBaiduMapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(LocationBaiduMapActivity.LOAD_TYPE, MapModel);
		intent.putExtra(LocationBaiduMapActivity.TYPE, type);
		mContext.startActivity(intent);
	}

	/**
	 * Same as the plain launch, but the given point becomes the target position, which takes
	 * effect only if both lat and lng are non-zero.
	 */
	public static void launch(Context mContext, int type, int MapModel, double lat, double lng) {
		Intent intent = new Intent(mContext, LocationBaiduMapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(LocationBaiduMapActivity.LOAD_TYPE, MapModel);
		intent.putExtra(LocationBaiduMapActivity.TYPE, type);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		mContext.startActivity(intent);
	}

	/**
	 * The search text fills the search box and is sent as the name parameter of shop searches.
	 */
	public static void launch(Context mContext, int type, String searchText, int MapModel) {
		Intent intent = new Intent(mContext, LocationBaiduMapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(LocationBaiduMapActivity.SEARCH_TEXT, searchText);
		intent.putExtra(LocationBaiduMapActivity.LOAD_TYPE, MapModel);
		intent.putExtra(LocationBaiduMapActivity.TYPE, type);
		mContext.startActivity(intent);
	}

	/**
	 * init overwrites this with the LOAD_TYPE extra, which defaults to 0 and so matches neither
	 * mode.
	 */
	private int mLoadType = 888887;
	public int LOAD_NEAR_SHOP = MessageID.SHOPMAP;
	public int LOAD_BOUNS = MessageID.BONUSRADAR;
	public int LOAD_CASHCOUPON = MessageID.CASHCOUPONRADAR;
	private static String TYPE = "TYPE";
	private static String LOAD_TYPE = "LOAD_TYPE";

	private int type;

	private RelativeLayout map_rl;
	private RelativeLayout relativeLayout;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.map_home);
	}

	/**
	 * Binds the shared views, reads the extras and then configures one of the two modes. The order
	 * matters: mLoadType must be read before the mode branch, and initView runs last so the map
	 * listeners see the final field values.
	 */
	@Override
	public void init() {
		this.mContext = this;
		mSearchApiImpl = (SearchApiImpl) ApiFactory.getSearchInstance(mContext);
		bonus_bar = (RelativeLayout) this.findViewById(R.id.bonus_bar);
		arpsearch_bar = (LinearLayout) this.findViewById(R.id.arpsearch_bar);
		searchkey = (TextView) this.findViewById(R.id.searchkey);
		bonus_situation_text = (TextView) this.findViewById(R.id.bonus_situation_text);
		title_back = (ImageView) this.findViewById(R.id.title_back);
		title_right = (ImageView) this.findViewById(R.id.title_right);
		head_mic_iv = (ImageView) this.findViewById(R.id.head_mic_iv);
		this.type = getIntent().getIntExtra(TYPE, 0);

		bonus_desc_ly = (LinearLayout) this.findViewById(R.id.bonus_desc_ly);

		BonusBar = (LinearLayout) this.findViewById(R.id.BonusBar);
		bonus_walling = (RelativeLayout) findViewById(R.id.BonusWalling);
		mView = (LinearLayout) this.findViewById(R.id.mapView);
		relativeLayout = (RelativeLayout) findViewById(R.id.mapLayout);
		pop_show_lv_bg = findViewById(R.id.pop_show_lv_bg);
		bonusDesc = (TextView) this.findViewById(R.id.bonusDesc);
		mMapView = (MapView) this.findViewById(R.id.bmapView);
		location_bt = (Button) findViewById(R.id.location_bt);

		// 百度地图

		mCenterPoint = new LatLng(0, 0);
		pref = new AppPreferences(mContext);
		searchText = getIntent().getStringExtra(SEARCH_TEXT);

		// A missing or empty SEARCH_TEXT extra becomes "", so the search parameter is never null.
		if (StringUtil.isEmpty(searchText)) {
			searchText = "";
		}

		mLoadType = getIntent().getIntExtra(LOAD_TYPE, 0);
		targetLat = getIntent().getDoubleExtra("lat", 0);
		targetLng = getIntent().getDoubleExtra("lng", 0);

		String tempHint = pref.getSearchHotWord();
		if (!StringUtil.isEmpty(tempHint)) {
			searchkey.setHint(tempHint);
		}
		searchkey.setText(searchText);

		if (mLoadType == LOAD_NEAR_SHOP) {
			initFiltersTab();
			arpsearch_bar.setVisibility(View.VISIBLE);
			BonusBar.setVisibility(View.GONE);
			bonus_walling.setVisibility(View.GONE);
			bonus_desc_ly.setVisibility(View.GONE);
			// Shop mode gets fresh lists and maps. The bonus-only fields such as bonusMarkerMap
			// stay null in this mode.
			shoplistSource = new ArrayList<ShopInfo>();
			shopInfoList = new ArrayList<ShopInfo>();
			allShopBitmap = new ArrayList<Bitmap>();
			shopMarKerMap = new HashMap<>();

		} else if (mLoadType == LOAD_BOUNS) {
			bonus_bar.setVisibility(View.VISIBLE);
			bonus_walling.setVisibility(View.VISIBLE);
			BonusBar.setVisibility(View.GONE);
			bonus_desc_ly.setVisibility(View.VISIBLE);
			bonusList = new ArrayList<Bonus>();
			bonusMarkerMap = new WeakHashMap<Bonus, Marker>();
			bonusDesc_listview = (ListView) findViewById(R.id.bonusDesc_listview);
			bonusDesc_button = (ImageView) findViewById(R.id.bonusDesc_button);
			bonusDesc_layout = (LinearLayout) findViewById(R.id.bonusDesc_layout);
			bonusDesc_spinner_layout = (LinearLayout) findViewById(R.id.bonusDesc_spinner_layout);
			bonusDesc_tv = (TextView) findViewById(R.id.bonusDesc_tv);
			// Each Dict key is what BonusDistance stores, and it must parse as an integer for the
			// status-change handler. The Dict value is the text shown in the list and in the
			// spinner.
			bonusChooseList.add(new Dict(rString(R.string.two_handred), rString(R.string.two_handred_meter)));
			bonusChooseList.add(new Dict(rString(R.string.five_handred), rString(R.string.five_handred_meter)));
			bonusChooseList.add(new Dict(rString(R.string.thousand), rString(R.string.thousand_meter)));
			bonusChooseList.add(new Dict(rString(R.string.five_thousand), rString(R.string.five_thousand_meter)));
			bonusDesc_listview.setAdapter(new QuickAdapter<Dict>(LocationBaiduMapActivity.this, R.layout.item_bonus_choose, bonusChooseList) {
				@Override
				protected void convert(BaseAdapterHelper helper, final Dict item) {
					helper.setText(R.id.item_bonus_choose_tv, item.getValue());
					View view = helper.getView();
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Picking a radius closes the list, resets the arrow icon, shows the
							// chosen label and sends a new radar request with the new radius.
							BonusDistance = item.getKey();
							bonusDesc_layout.setVisibility(View.GONE);
							bonusDesc_button.setBackgroundResource(R.drawable.bonus_desc_spinner);
							bonusDesc_tv.setText(item.getValue());
							// 红包请求
							BonusReq(0);
						}
					});
				}
			});
			bonusDesc_spinner_layout.setOnClickListener(this);

		}
		// Each tick shows the entry at getRunCount() - 1 of situationList. The timer is stopped
		// once the run count reaches the list size, so every message appears once in turn.
		situationTimer = new LightTimer() {

			@Override
			public void run(LightTimer timer) {
				if (timer.getRunCount() == situationList.size()) {
					timer.stop();
				}
				bonus_situation_text.setText("" + situationList.get(timer.getRunCount() - 1).get(rString(R.string.message)));
			}
		};

		initView();
		utils = new BitmapUtils(mContext);

	}

	/**
	 * Captured once the map reports that it has loaded.
	 */
	private Projection projection;

	/**
	 * Runs only in shop mode. The order of mImageViews fixes the indices changeState uses: 0 for
	 * all shops, 1 for the filter and 2 for distance.
	 */
	public void initFiltersTab() {
		mICommonApi = ApiFactory.getCommonInstance(getApplicationContext());
		mFilterTabLy = (LinearLayout) findViewById(R.id.map_filtrate_tab);
		mTxtImgLy = (LinearLayout) findViewById(R.id.txt_img_ly);
		mTxtImgLy.setVisibility(View.VISIBLE);
		mSelectedAddLayout = (AutoWrapLayout) findViewById(R.id.map_selected);
		mSelectedLayout = (LinearLayout) findViewById(R.id.map_selected_layout);
		mAllShop = (TextImageView) findViewById(R.id.map_all_shop);
		mFiltrate = (TextImageView) findViewById(R.id.map_filtrate);
		mDistance = (TextImageView) findViewById(R.id.map_shop_distance);
		mAllShop.setText(R.string.shop_commodity_allshop);
		mFiltrate.setText(R.string.shop_commodity_map_filtrate);
		mDistance.setText(R.string.shop_commodity_map_distance);
		mMapIDs = new LinkedHashMap<String, String>();
		mMapViews = new LinkedHashMap<String, View>();
		mImageViews = new ArrayList<TextImageView>();
		mImageViews.add(mAllShop);
		mImageViews.add(mFiltrate);
		mImageViews.add(mDistance);
	}

	/**
	 * The three filter tabs get listeners only in shop mode, because initFiltersTab looks them up
	 * only in that mode.
	 */
	@Override
	public void initListeners() {
		findViewById(R.id.bonus_back_layout).setOnClickListener(this);
		findViewById(R.id.title_back_layout).setOnClickListener(this);
		searchkey.setOnClickListener(this);
		title_back.setOnClickListener(this);
		title_right.setOnClickListener(this);
		location_bt.setOnClickListener(this);
		head_mic_iv.setOnClickListener(this);

		if (mLoadType == LOAD_NEAR_SHOP) {
			mAllShop.setOnClickListener(this);
			mFiltrate.setOnClickListener(this);
			mDistance.setOnClickListener(this);
		}
	}

	/**
	 * situationList exists only in bonus mode. setBonusMsg and situationTimer rely on it.
	 */
	@Override
	public void start() {
		if (mLoadType == LOAD_BOUNS) {
			situationList = new ArrayList<>();
		}
		if (mLoadType == LOAD_NEAR_SHOP) {
			showOrHideLayout();
		}
	}

	private LatLng mCenterPoint;

	/**
	 * 初始化地图
	 */
	private void initView() {
		// 获取到地图实例
		if (mMapView != null) {
			// If the map view or its map is missing, initMap is skipped, and with it every map
			// listener and the location client.
			mMapView.showZoomControls(false);
			mBaiduMap = mMapView.getMap();
			if (mBaiduMap != null) {
				initMap();
			}
		}

		runOnUIThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 初始化地图控件显示
	 */
	private void initMap() {
		// 获取百度地图控件Ui设置
		mUiSettings = mBaiduMap.getUiSettings();
		// 设置是否显示指南针
		mUiSettings.setCompassEnabled(true);
		// 设置是否支持俯视功能
		mUiSettings.setOverlookingGesturesEnabled(false);
		// 设置是否支持旋转手势
		mUiSettings.setRotateGesturesEnabled(false);

		// The camera starts here at zoom 16 until the first location fix animates it to the real
		// position.
		LatLng latlng = new LatLng(23.077141, 113.309755);
		// 设置地图为默认位置
		MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(16).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 定位图层
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, null));
		initListener();
	}

	private void initListener() {
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				projection = mBaiduMap.getProjection();
			}
		});

		// Tapping empty map in shop mode removes the highlighted shop icon, its service circle and
		// the info window.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				if (mLoadType == LOAD_NEAR_SHOP) {
					clearClick();
				}
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				// Stays false while the camera moves. drawNearBonus redraws only after a move has
				// finished.
				isChangeFinish = false;
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				textboolean = true;
				isChangeFinish = true;
				// myPoint is set only by posLocation's callback.
				if (myPoint != null) {
					addLocationMarker(myPoint);
				}
				MapStatus ms = mBaiduMap.getMapStatus();
				zoom = ms.zoom;
				mCenterPoint = ms.target;
				// Because currentZoom starts at 16, matching initMap, the first move at zoom 16
				// reports no zoom change.
				if (zoom != currentZoom) {
					zoomChange = true;
				} else {
					zoomChange = false;
				}
				currentZoom = zoom;

				zoomValuse = zoom;

				// In shop mode, a new search starts on the first load or when the centre has moved
				// more than SearchDistance / 2 = 2500 m from oldCenter. For example, a 3000 m pan
				// triggers getMapShop. A 1000 m pan at the same zoom only adds clusters that have
				// newly come on screen. A 1000 m move with a zoom change clears and regroups
				// everything, because the grouping thresholds depend on the visible span.
				if (mLoadType == LOAD_NEAR_SHOP) {
					/** 显示当前地图范围的商铺信息 */
					// 判断当前中心位置移动距离
					displacement = Distance(mCenterPoint, oldCenter);
					if (isFirstLoad || displacement > SearchDistance / 2) {
						oldCenter = mCenterPoint;
						isFirstLoad = false;
						getMapShop();
					} else {
						if (zoomChange) {
							// Returning early here drops this redraw. The next finished move or
							// search result draws again.
							if (loadingMarker) {
								return;
							} else {
								singleThread.submit(new Runnable() {
									@Override
									public void run() {
										try {
											clearScreenOverlay();
											// Waits 100 ms between clearing the old markers and
											// drawing the new ones on the worker thread.
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										drawShop(shoplistSource);
									}
								});
							}
						} else {
							if (displacement < SearchDistance / 2) {// 移动距离小于搜索距离的一半
								if (loadingMarker) {
									return;
								} else {
									singleThread.submit(new Runnable() {
										@Override
										public void run() {
											drawMoveShopList();
										}
									});
								}
							}
						}
					}
				} else if (mLoadType == LOAD_BOUNS) {
					/** 显示当前地图范围的红包信息 */
					// 判断当前中心位置移动距离
					displacement = Distance(mCenterPoint, oldCenter);
					if (displacement > Integer.valueOf(BonusDistance) || isFirstLoad) {
						BonusReq(0);
					}

					// Bonus markers are drawn only at zoom exactly 19. Below that the overlays are
					// cleared and the bonus hint view is shown instead.
					if (zoom == 19.0f) {

						bonus_walling.setVisibility(View.GONE);
						// At zoom 19, new bonus markers are fetched after a move of more than 400
						// m, or on the first load.
						if (displacement > 400 || isFirstLoad) {
							isFirstLoad = false;
							oldCenter = mCenterPoint;
							BonusReq(1);
						}

						// 添加红包覆盖物
						for (Marker m : bonusMarkerMap.values()) {
							m.remove();
						}
						bonusMarkerMap.clear();
						drawBonusList(bonusList);

					} else {
						clearOverlay();
						bonus_walling.setVisibility(View.VISIBLE);
					}

				}

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

				// In bonus mode, shop markers and their bookkeeping are dropped during the move
				// whenever the zoom is not 19.
				if (mLoadType == LOAD_NEAR_SHOP) {

				} else if (mLoadType == LOAD_BOUNS) {
					MapStatus ms = mBaiduMap.getMapStatus();
					zoom = ms.zoom;
					if (zoom != 19.0f) {
						clearScreenOverlay();
					}
				}

			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				if (mLoadType == LOAD_NEAR_SHOP) {

					// Markers that are not in shopMarKerMap, such as the location marker or the
					// range marker, have no shops and are ignored.
					ArrayList<ShopInfo> shopInfo = new ArrayList<ShopInfo>();
					if (shopMarKerMap != null && shopMarKerMap.get(marker) != null) {
						shopInfo = shopMarKerMap.get(marker);
					}
					if (shopInfo == null || shopInfo.size() < 1) {
						return true;
					}

					// The first shop in a cluster represents it: its service area sets the circle
					// radius and its name fills the info window.
					drawRange(marker.getPosition(), shopInfo.get(0).getServiceArea());

					drawInfoWindow(marker, shopInfo.get(0).getShopName());

					/** 显示对应marker商铺信息 */
					if (shopInfo.size() > 1) {// 为多间商铺图标的点
						int[] location = new int[2];
						mFilterTabLy.getLocationOnScreen(location);
						popShowAsViewHeight = location[1] + mFilterTabLy.getHeight();
						if (mpw == null) {
							mpw = new MapPopupWindow(LocationBaiduMapActivity.this, shopInfo, marker);
						} else {
							mpw.setMapPopupWindow(shopInfo, marker);
						}
						mpw.showPopWindown(mMapView);

					} else if (shopInfo.size() == 1) {// 为单间商铺图标点，弹出详细信息框
						// A single shop gets a new popShopWindwon each time, and its constructor
						// shows it at once.
						spw = new popShopWindwon(shopInfo.get(0));
					}

				} else if (mLoadType == LOAD_BOUNS) {
					// bonus is cleared first, then set to the Bonus whose marker equals the tapped
					// one, and only then is the rob request sent. If no entry matches, no request
					// is made.
					Bonus tempBonus;
					robbingBonus = marker;
					Iterator<Map.Entry<Bonus, Marker>> iter = bonusMarkerMap.entrySet().iterator();
					bonus = null;
					mView.setVisibility(View.VISIBLE);
					while (iter.hasNext()) {
						Map.Entry<Bonus, Marker> entry = iter.next();
						if (entry.getValue().equals(marker)) {
							tempBonus = entry.getKey();
							bonus = tempBonus;
							BonusReq(2);
							break;
						}
					}

				}

				// Returning true consumes the click, so the map does not run its own marker
				// behaviour.
				return true;
			}
		});

		// 定位初始化
		mBaiduMap.setMyLocationEnabled(true);

		// 定位服务的客户端
		mLocClient = new LocationClient(this);
		// The client requests a fix every 1000 ms in bd09ll coordinates, and each fix reaches
		// myListener.
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		// 高精度定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 打开GPS
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置扫描间隔，单位是毫秒
		option.setScanSpan(1000);

		// 设置 LocationClientOption
		mLocClient.setLocOption(option);

		// 开始定位
		mLocClient.start();

		// 方向传感器
		myOrientationListener = new MyOrientationListener(getApplicationContext());

		// The latest heading is kept in mCurrentX and used as the direction of the next location
		// data.
		myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
			@Override
			public void onOrientationChanged(float x) {
				mCurrentX = x;
			}
		});

		myOrientationListener.start();
	}

	private boolean isFirstLoad = true;
	private boolean isChangeFinish;
	private double displacement;
	/**
	 * Shop search radius in metres. Half of it is the pan distance that triggers a new search.
	 */
	private int SearchDistance = 5000;

	private boolean zoomChange = false;
	private float currentZoom = 16;
	private float zoomValuse = 0;

	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * location_bt sets this back to true so that the next fix recentres the camera.
	 */
	boolean isFirstLoc = true; // 是否首次定位

	private MyOrientationListener myOrientationListener;

	private float zoom = 16;
	private UiSettings mUiSettings;// 百度地图控件Ui设置
	private LatLng oldCenter;

	/**
	 * Every fix updates the location layer. When a target was given, the dot is drawn at the
	 * target, but userLat and userLng still receive the real fix, except on the first fix, when
	 * they take the target values.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData;
			if (targetLat != 0 && targetLng != 0) {
				locData = new MyLocationData.Builder().direction(mCurrentX).accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.latitude(targetLat).longitude(targetLng).build();
			} else {
				locData = new MyLocationData.Builder().direction(mCurrentX).accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			}

			mBaiduMap.setMyLocationData(locData);
			userLat = location.getLatitude();
			userLng = location.getLongitude();
			/**第一次进入 **/
			if (isFirstLoc) {
				isFirstLoc = false;
				if (currentGeo == null) {
					currentGeo = new GeoData();
				}
				if (targetLat != 0 && targetLng != 0) {
					userLat = targetLat;
					userLng = targetLng;
					currentGeo.setLat((int) (targetLat * 1E6));
					currentGeo.setLng((int) (targetLng * 1E6));
					mCenterPoint = new LatLng(targetLat, targetLng);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCenterPoint);
					mBaiduMap.animateMapStatus(u);
				} else {
					currentGeo.setLat((int) (location.getLatitude() * 1E6));
					currentGeo.setLng((int) (location.getLongitude() * 1E6));
					String address = "," + location.getProvince() + "," + location.getCity() + "," + location.getDistrict() + location.getStreet() + location.getStreetNumber();
					Log.d(TAG, address);
					currentGeo.setAddress(address);
					currentGeo.setSimpleAddress(location.getCity());
					mCenterPoint = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCenterPoint);
					mBaiduMap.animateMapStatus(u);
				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/** 根据中心点和左上角计算外围矩形的角点 */
	public void calculatePoint(LatLng center, LatLng leftTop) {
		/** 分别记录经度差和纬度差 */
		double lngWidth = center.longitude * 1e6 - leftTop.longitude * 1e6;
		double latHeight = leftTop.latitude * 1e6 - center.latitude * 1e6;
		// Mirrors leftTop through the centre to get the other corners, then doubles the extent for
		// rightTop2 and leftBottom2. For example, centre (30, 120) and leftTop (30.01, 119.99)
		// give rightTop (30.01, 120.01), leftBottom (29.99, 119.99), rightTop2 (30.02, 120.02) and
		// leftBottom2 (29.98, 119.98).
		rightTop = new LatLng(((center.latitude * 1e6 + latHeight) * 1.0 / 1e6), ((center.longitude * 1e6 + lngWidth) * 1.0 / 1e6));
		leftBottom = new LatLng(((center.latitude * 1e6 - latHeight) * 1.0 / 1e6), ((center.longitude * 1e6 - lngWidth) * 1.0 / 1e6));
		rightTop2 = new LatLng(((center.latitude * 1e6 + 2 * latHeight) / 1e6), ((center.longitude * 1e6 + 2 * lngWidth) / 1e6));
		leftBottom2 = new LatLng(((center.latitude * 1e6 - 2 * latHeight) / 1e6), ((center.longitude * 1e6 - 2 * lngWidth) / 1e6));
	}

	private LatLng leftTop, rightTop, leftBottom, rightTop2, leftBottom2;
	private Overlay circleMarker;

	// 之前所有图片集合
	private List<Bitmap> allShopBitmap;

	// 聚合后的所有商铺数据
	private List<ClusterShop> infoDatas;

	// 开始聚合
	private void drawShop(ArrayList<ShopInfo> infoList) {
		// Groups the shops into clusters sized from the current view and draws only the clusters
		// whose first shop is on screen. It runs on the singleThread executor or on the thread
		// started by drawNearShop, never on a caller's map callback directly.
		shopInfoList.clear();
		LogUtil.d(TAG, "有" + infoList.size() + "间店铺数据");
		if (mBaiduMap == null) {
			return;
		}
		mCenterPoint = mBaiduMap.getMapStatus().target;

		// An early return above leaves loadingMarker unchanged. From here on it stays true until
		// the end of the method.
		loadingMarker = true;
		// 获取屏幕的宽度高度（像素）
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double Max_X = dm.widthPixels;
		double Max_Y = dm.heightPixels;
		LogUtil.d(TAG, "屏幕宽:" + Max_X + " 高:" + Max_Y);

		Point pt1 = new Point();
		pt1.x = 0;
		pt1.y = 0;
		LatLng zsj = mMapView.getMap().getProjection().fromScreenLocation(pt1);
		LogUtil.d(TAG, "左上角经纬度 x:" + zsj.latitude + " y:" + zsj.longitude);

		Point pt2 = new Point();
		pt2.x = dm.widthPixels;
		pt2.y = dm.heightPixels;
		LatLng yxj = mMapView.getMap().getProjection().fromScreenLocation(pt2);
		LogUtil.d(TAG, "右下角经纬度 x:" + yxj.latitude + " y:" + yxj.longitude);

		// The grouping threshold is 52 px wide and 68 px tall, converted to degrees at the current
		// zoom. For example, a 1080 px wide screen spanning 0.054° of longitude gives 0.00005° per
		// pixel, so a threshold of 0.0026°.
		double dtLongitude = ((yxj.longitude - zsj.longitude) / dm.widthPixels) * 52;
		double dtlaitude = ((zsj.latitude - yxj.latitude) / dm.heightPixels) * 68;

		double[] distance = new double[] { dtLongitude, dtlaitude };

		infoDatas = new ArrayList<>();
		Map<String, ArrayList<ShopInfo>> map = new HashMap<String, ArrayList<ShopInfo>>();
		// Each shop starts as its own cluster, and clusterShopMarker2 then merges neighbours into
		// it.
		for (int i = 0; i < infoList.size(); i++) {
			List<ShopInfo> shopInfos = new ArrayList<ShopInfo>();
			shopInfos.add(infoList.get(i));
			ClusterShop clusterShop = new ClusterShop(shopInfos);
			infoDatas.add(clusterShop);
		}

		infoDatas = clusterShopMarker2(infoDatas, distance);

		// Keys run from "0" to "n-1", which is what lets the loop below read the map by index.
		for (int i = 0; i < infoDatas.size(); i++) {
			map.put(String.valueOf(i), (ArrayList<ShopInfo>) infoDatas.get(i).getClusterShop());
		}

		for (int i = 0; i < map.size(); i++) {

			ShopInfo showS = null;
			int merageCount = 1;
			// The first shop is shown as the marker, and the cluster size becomes the badge
			// number.
			if (map.get(String.valueOf(i)).size() == 1) {
				showS = map.get(String.valueOf(i)).get(0);
				map.get(String.valueOf(i)).get(0).getHeadPicture();
			} else if (map.get(String.valueOf(i)).size() > 1) {
				showS = map.get(String.valueOf(i)).get(0);
				map.get(String.valueOf(i)).get(0).getHeadPicture();
				merageCount = map.get(String.valueOf(i)).size();
			}

			LatLng[] points = getScreenPoint();

			// 判断商铺是否在屏幕内
			if (!isOnScreen(points, map.get(String.valueOf(i)).get(0).getLatLng())) {
				continue;
			}
			screenMap.put(String.valueOf(i), map.get(String.valueOf(i)));
			drawShopList(map.get(String.valueOf(i)), showS, merageCount);
		}

		loadingMarker = false;
	}

	// 拖动聚合方法
	private void drawMoveShopList() {
		// After a pan without a zoom change, the existing clusters are reused and only those newly
		// on screen are drawn. screenMap is keyed by the infoDatas index, while the local map uses
		// a running counter so that its keys stay contiguous for the drawing loop.
		if (infoDatas == null || infoDatas.size() == 0) {
			return;
		}

		LatLng[] points = getScreenPoint();
		Map<String, ArrayList<ShopInfo>> map = new HashMap<String, ArrayList<ShopInfo>>();
		int mapNum = 0;
		for (int i = 0; i < infoDatas.size(); i++) {
			// 判断商铺是否在屏幕内
			if (isOnScreen(points, infoDatas.get(i).getClusterShop().get(0).getLatLng())) {
				if (!screenMap.containsValue(infoDatas.get(i).getClusterShop())) {
					map.put(String.valueOf(mapNum), (ArrayList<ShopInfo>) infoDatas.get(i).getClusterShop());
					screenMap.put(String.valueOf(i), (ArrayList<ShopInfo>) infoDatas.get(i).getClusterShop());
					mapNum++;
				}
			}
		}

		for (int i = 0; i < map.size(); i++) {
			ShopInfo showS = null;
			int merageCount = 1;
			if (map.get(String.valueOf(i)).size() == 1) {
				showS = map.get(String.valueOf(i)).get(0);
				map.get(String.valueOf(i)).get(0).getHeadPicture();
			} else if (map.get(String.valueOf(i)).size() > 1) {
				showS = map.get(String.valueOf(i)).get(0);
				map.get(String.valueOf(i)).get(0).getHeadPicture();
				merageCount = map.get(String.valueOf(i)).size();
			}
			drawShopList(map.get(String.valueOf(i)), showS, merageCount);
		}
		loadingMarker = false;
	}

	/**
	 * Builds the marker view. When more than one shop is merged, a count badge is shown on an
	 * empty pin: 7 shops shows "7", and 150 shows "99+" in 12 sp text.
	 */
	private void drawShopList(ArrayList<ShopInfo> groupinfo, ShopInfo showS, int merageCount) {
		View view = getLayoutInflater().inflate(R.layout.map_icon_popview, null);
		TextView textView = (TextView) view.findViewById(R.id.merage_count);
		if (merageCount > 1) {
			if (merageCount >= 100) {
				textView.setText("99+");
				textView.setTextSize(12);
			} else {
				textView.setText("" + merageCount);
			}
			textView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.icon_ly).setBackgroundResource(R.drawable.shop_address_icon_empty);
		}
		drawShop(groupinfo, showS, view, 1);
	}

	/** 显示对应图标商铺 */
	private void drawShop(ArrayList<ShopInfo> groupinfo, ShopInfo shopInfo, View view, int type) {
		// A null representative shop draws nothing. Otherwise the view is turned into a bitmap,
		// which is kept in allShopBitmap so the clear methods can recycle it. The marker is placed
		// at zIndex 6, below the bonus and range markers at 9, and mapped to its group for click
		// lookup.
		if (shopInfo == null) {
			return;
		}
		LatLng position = shopInfo.getLatLng();

		// Drops any cached drawing so that getDrawableFromView builds a new bitmap from the
		// current content.
		view.destroyDrawingCache();
		Bitmap bitmap = getDrawableFromView(view);
		allShopBitmap.add(bitmap);
		mBD = BitmapDescriptorFactory.fromBitmap(bitmap);

		OverlayOptions oOption = new MarkerOptions().position(position).icon(mBD).zIndex(6) // 设置marker所在层级
				.draggable(false);
		Marker marker = (Marker) mBaiduMap.addOverlay(oOption);
		shopMarKerMap.put(marker, groupinfo);
		allMarker.add(marker);
	}

	// 递归聚合算法（没有关联点也放入聚合块）
	private List<ClusterShop> clusterShopMarker(List<ClusterShop> infoList, double[] distance) {
		// Recursive grouping. It finds the first cluster i that has any neighbours within the
		// threshold, appends all of them to i, swaps the first shop of the group that was larger
		// at the last merge to the front, removes the merged clusters and recurses on a copy. Each
		// round removes at least one cluster, and the recursion ends when a pass merges nothing.
		int listsize = infoList.size();
		boolean mIsBreak = false;
		for (int i = 0; i < infoList.size(); i++) {
			if (mIsBreak) {
				break;
			}
			List<ClusterShop> deleteShop = new ArrayList<ClusterShop>();
			ShopInfo clusterShop = infoList.get(i).getClusterShop().get(0);
			for (int j = 0; j < infoList.size(); j++) {
				if (i == j) {
					continue;
				}

				if (j >= infoList.size() || i >= infoList.size()) {
					continue;
				}

				double longitude = Math.abs(infoList.get(i).getClusterShop().get(0).getLng() - infoList.get(j).getClusterShop().get(0).getLng());
				double laitude = Math.abs(infoList.get(i).getClusterShop().get(0).getLat() - infoList.get(j).getClusterShop().get(0).getLat());

				double[] shopDistance = new double[] { longitude, laitude };
				if (isClusterShop(shopDistance, distance)) {
					deleteShop.add(infoList.get(j));
					if (infoList.get(i).getClusterShop().size() >= infoList.get(j).getClusterShop().size()) {
						clusterShop = infoList.get(i).getClusterShop().get(0);
					} else {
						clusterShop = infoList.get(j).getClusterShop().get(0);
					}

					infoList.get(i).getClusterShop().addAll(infoList.get(j).getClusterShop());
					mIsBreak = true;
				}
				if (j == infoList.size() - 1 && mIsBreak) {
					// 将较大聚合块的代表商铺置于第一
					for (int k = 0; k < infoList.get(i).getClusterShop().size(); k++) {
						if (infoList.get(i).getClusterShop().get(k).equals(clusterShop)) {
							ShopInfo temp = infoList.get(i).getClusterShop().get(0);
							infoList.get(i).getClusterShop().set(0, clusterShop);
							infoList.get(i).getClusterShop().set(k, temp);
							break;
						}
					}
					for (int n = 0; n < deleteShop.size(); n++) {
						infoList.remove(deleteShop.get(n));
					}
					List<ClusterShop> newInfoList = new ArrayList<ClusterShop>(infoList);
					infoList = clusterShopMarker(newInfoList, distance);
					break;
				}
			}
		}
		return infoList;
	}

	/**
	 * Greedy single pass: each cluster i absorbs every later cluster whose first shop lies within
	 * the thresholds of i's first shop. The j-- keeps the scan on the element that moved into the
	 * removed slot. Distances are measured to i's first shop, not to the group, so with thresholds
	 * (0.002, 0.002), A at (0, 0) absorbs B at (0.001, 0.001) but not C at (0.0025, 0.0025), even
	 * though C is close to B.
	 */
	private List<ClusterShop> clusterShopMarker2(List<ClusterShop> infoList, double[] distance) {
		for (int i = 0; i < infoList.size(); i++) {

			for (int j = i + 1; j < infoList.size(); j++) {

				double longitude = Math.abs(infoList.get(i).getClusterShop().get(0).getLng() - infoList.get(j).getClusterShop().get(0).getLng());
				double laitude = Math.abs(infoList.get(i).getClusterShop().get(0).getLat() - infoList.get(j).getClusterShop().get(0).getLat());

				double[] shopDistance = new double[] { longitude, laitude };
				if (isClusterShop(shopDistance, distance)) {
					infoList.get(i).getClusterShop().addAll(infoList.get(j).getClusterShop());
					infoList.remove(infoList.get(j));
					j--;
				}
			}
		}
		return infoList;
	}

	// 判断聚合方法
	public static boolean isClusterShop(double[] shopDistance, double[] distance) {
		// Both axis differences must be strictly below their thresholds. For example, (0.001,
		// 0.003) against (0.002, 0.002) is false because the second difference is too large, and a
		// difference equal to the threshold also does not count.
		if (shopDistance[0] < distance[0] && shopDistance[1] < distance[1]) {
			return true;
		} else {
			return false;
		}
	}

	// 获取屏幕的左上角，右下角的经纬度
	public LatLng[] getScreenPoint() {

		// Returns the top-left and bottom-right corners in that order. It uses the full display
		// size, not the size of the map view.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double Max_X = dm.widthPixels;
		double Max_Y = dm.heightPixels;
		Point pt1 = new Point();
		pt1.x = 0;
		pt1.y = 0;
		LatLng zsj = mMapView.getMap().getProjection().fromScreenLocation(pt1);

		Point pt2 = new Point();
		pt2.x = dm.widthPixels;
		pt2.y = dm.heightPixels;
		LatLng yxj = mMapView.getMap().getProjection().fromScreenLocation(pt2);

		LatLng[] points = new LatLng[] { zsj, yxj };
		return points;
	}

	// 判断点是否在屏幕内
	public boolean isOnScreen(LatLng[] points, LatLng ctPoint) {
		// Bounds are strict, so a point exactly on an edge counts as off screen. The test assumes
		// points[0] is north-west, which holds because rotation is disabled in initMap.
		if (points[0].longitude < ctPoint.longitude && ctPoint.longitude < points[1].longitude && points[1].latitude < ctPoint.latitude && ctPoint.latitude < points[0].latitude) {
			return true;
		} else {
			return false;
		}
	}

	/** 显示当前地图范围的红包信息 */
	private void drawBonusList(List<Bonus> bList) {
		// The size check reads bList, but the loop walks bonusList. Every caller passes bonusList
		// itself.
		if (bList.size() > 0) {
			for (Bonus bonus : bonusList) {
				drawBonus(bonus);
			}
		}

	}

	private void drawBonus(Bonus bonus) {
		// Bonus markers are placed at zIndex 9, above shop markers, and recorded in bonusMarkerMap
		// so a tap can be traced back to its Bonus.
		mBD = BitmapDescriptorFactory.fromResource(R.drawable.bg_imageview_map_bonus_icon);

		OverlayOptions oOption = new MarkerOptions().position(bonus.latlng()).icon(mBD).zIndex(9) // 设置marker所在层级
				.draggable(false);
		if (mMapView != null) {
			if (mBaiduMap == null) {
				mBaiduMap = mMapView.getMap();
			}
			Marker marker = (Marker) mBaiduMap.addOverlay(oOption);
			bonusMarkerMap.put(bonus, marker);
		}
	}

	/** 将要扎标(View变为位图) */
	private Bitmap getDrawableFromView(View view) {
		// Measures the view with no size limits, lays it out at its natural size and returns the
		// bitmap from its drawing cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	private void getNearShop(double userLng, double userLat, LatLng latlng) {
		// Sends the older shop query with the SearchDistance radius. The returned flag lets
		// onGeneralSuccess route the reply to drawNearShop.
		GETNEARSHOPFLAG = MapHttpProtocol.mapNearShop(getApplicationContext(), "", searchText, userLng, userLat, latlng.latitude, latlng.longitude, SearchDistance, this);
	}

	/** 获取服务器返回店铺数据 **/
	private long GETNEARSHOPFLAG;
	private SearchApiImpl mSearchApiImpl;

	private void getMapShop() {
		// The parameters come from the current filters and centre. A result replaces
		// shoplistSource and queues a full redraw unless one is already running, and errors are
		// ignored.
		SearchShopForMapParam param = this.getSearchShopMapParam();
		mSearchApiImpl.searchShop(param, ShopInfo.class, new BaseCallBack() {

			@Override
			public void onError(HttpException error, String msg) {

			}

			@Override
			public void onComplete(Object result) {
				shoplistSource = (ArrayList<ShopInfo>) result;

				if (loadingMarker) {
					return;
				} else {
					singleThread.submit(new Runnable() {
						@Override
						public void run() {
							try {
								clearScreenOverlay();
								Thread.sleep(100);
								drawShop(shoplistSource);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (Exception e) {

							}

						}
					});
				}
			}
		});
	}

	/**
	 * Each flag holds the id MapHttpProtocol returned for its last request. The two callbacks
	 * compare an incoming flag against these to tell the replies apart.
	 */
	private long GETBONUSRADARFLAG;

	private long GETBONUSSEARCHFLAG;

	private long ROBBONUSFLAG;

	private long VERIFYBONUSFLAG;

	/**
	 * The Bonus tapped last. The rob request (type 2) and the verify request (type 3) are sent
	 * only when it is non-null.
	 */
	private Bonus bonus;

	/**
	 * The type selects the request: 0 is the radar summary within BonusDistance, 1 is the bonus
	 * markers around the centre, 2 is the rob of the tapped bonus, and 3 is the verify using
	 * verifyid and answer. Any other value sends nothing.
	 */
	private void BonusReq(int type) {
		switch (type) {

		case 0:
			GETBONUSRADARFLAG = MapHttpProtocol.GetBonusRadar(this, this, BonusDistance, mCenterPoint);
			break;
		case 1:
			GETBONUSSEARCHFLAG = MapHttpProtocol.GetBonusSearch(this, this, mCenterPoint);
			break;
		case 2:
			if (bonus != null) {
				ROBBONUSFLAG = MapHttpProtocol.RobBonus(this, this, bonus.getBonusId(), mCenterPoint);
			}
			break;
		case 3:
			if (bonus != null) {
				VERIFYBONUSFLAG = MapHttpProtocol.VerifyBonus(this, this, bonus.getBonusId(), verifyid, answer, mCenterPoint);
			}
			break;
		}
	}

	/** 获取附近红包数据 **/
	private void getNearBonus(LatLng center) {
		bonusList = TestDataSource.getCentreBonus(center);
	}

	/** 移动地图到指定点 **/
	private void changeCamera(MapStatusUpdate update) {
		// A null update or a missing map is ignored.
		if (update != null && mBaiduMap != null) {
			mBaiduMap.animateMapStatus(update);
		}
	}

	private void setCenter(LatLng position) {
		changeCamera(MapStatusUpdateFactory.newLatLng(position));
	}

	/**
	 * 计算两点位置的距离
	 * 
	 * @return 距离 单位：米
	 */
	public double Distance(LatLng p1, LatLng p2) {

		// A null second point is replaced by the first, which gives 0 m. The initial null
		// oldCenter therefore yields no displacement, and isFirstLoad covers the first load
		// instead.
		double distance = DistanceUtil.getDistance(p1, p2 == null ? p1 : p2);
		return distance;
	}

	/** 定位用户位置 **/
	private void posLocation() {
		// The callback reports microdegrees, which are divided back into degrees; for example,
		// 31234567 becomes 31.234567. The camera move is handed to MyHandler through GEO_SUCCESS.
		blUtil = BaiduLocationUtil.getInstance(getApplicationContext());
		blUtil.startBaiduListener(new BaiduLocationUtil.BaiduCallBack() {
			@Override
			public void updateBaidu(int type, int lat, int lng, String address, String simpleAddress) {
				if (currentGeo == null) {
					currentGeo = new GeoData();
				}
				currentGeo.setLat(lat);
				currentGeo.setLng(lng);
				currentGeo.setAddress(address);
				currentGeo.setCurrentTime(System.currentTimeMillis());
				currentGeo.setSimpleAddress(simpleAddress);
				mCenterPoint = new LatLng(lat * 1.0 / 1e6, lng * 1.0 / 1e6);
				myPoint = new LatLng(lat * 1.0 / 1e6, lng * 1.0 / 1e6);
				mHandler.sendEmptyMessage(GEO_SUCCESS);
			}
		}, 2);
	}

	/** 清除点击商铺后显示的范围覆盖物和信息窗 **/
	public void clearClick() {
		if (rangeMarker != null) {
			rangeMarker.remove();
		}
		if (circleMarker != null) {
			circleMarker.remove();

		}

		if (mBaiduMap != null) {
			mBaiduMap.hideInfoWindow();
		}
	}

	/**
	 * Removes shop markers from the map, empties the marker and cluster bookkeeping and recycles
	 * the marker bitmaps. It does not call mBaiduMap.clear, so the range marker, the circle and
	 * any untracked markers stay. bonusMarkerMap is only emptied here, and its markers are not
	 * removed.
	 */
	public synchronized void clearScreenOverlay() {
		if (shopMarKerMap != null) {
			shopMarKerMap.clear();
		}
		if (screenMap != null) {
			screenMap.clear();
		}
		if (bonusMarkerMap != null) {
			bonusMarkerMap.clear();
		}
		if (allMarker != null) {
			for (Marker marker : allMarker) {
				marker.remove();
			}
			// removeAll on the list itself empties it.
			allMarker.removeAll(allMarker);
		}
		if (infoDatas != null) {
			infoDatas.removeAll(infoDatas);
		}
		if (allShopBitmap != null) {
			for (int i = 0; i < allShopBitmap.size(); i++) {
				if (allShopBitmap.get(i) != null && !allShopBitmap.get(i).isRecycled()) {
					allShopBitmap.get(i).recycle();
				}
			}
			allShopBitmap.removeAll(allShopBitmap);
		}
	}

	/** 清除所有覆盖物 **/
	public synchronized void clearOverlay() {
		// Each step is in its own try block, so a failure in one still lets the following ones
		// run. mBaiduMap.clear also removes every untracked overlay, including the range and
		// circle markers.
		try {
			if (shopMarKerMap != null) {
				shopMarKerMap.clear();
			}
			if (screenMap != null) {
				screenMap.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			/************************ 商家 ********************************/
			if (allMarker != null) {
				for (Marker marker : allMarker) {
					marker.remove();
				}
				allMarker.removeAll(allMarker);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			/************************ 红包 ********************************/
			if (bonusMarkerMap != null) {
				bonusMarkerMap.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			/** 聚合后的商铺数据 **/
			if (infoDatas != null) {
				infoDatas.removeAll(infoDatas);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/*********************** 地图 ********************************/

		try {
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (allShopBitmap != null) {
				for (int i = 0; i < allShopBitmap.size(); i++) {
					if (!allShopBitmap.get(i).isRecycled()) {
						allShopBitmap.get(i).recycle();
					}
				}
				allShopBitmap.removeAll(allShopBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void popupWindow() {
	}

	/** 设置用户地图位置 **/
	private void drawPosMap(LatLng geoPoint) {
		changeCamera(MapStatusUpdateFactory.newLatLng(geoPoint));
		addLocationMarker(geoPoint);
	}

	private void addLocationMarker(LatLng position) {
		// Each call adds a new marker that is not tracked anywhere. Only mBaiduMap.clear in
		// clearOverlay removes it.
		BitmapDescriptor mBD = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher);
		OverlayOptions oOption = new MarkerOptions().position(position).icon(mBD).zIndex(9) // 设置marker所在层级
				.draggable(false);
		mBaiduMap.addOverlay(oOption);
	}

	private void drawOverlay(LatLng latlng) {
		mBD = BitmapDescriptorFactory.fromResource(R.drawable.bg_image_map_icon_coordinate);

		OverlayOptions oOption = new MarkerOptions().position(latlng).icon(mBD).zIndex(9) // 设置marker所在层级
				.draggable(false);
		mBaiduMap.addOverlay(oOption);
	}

	/**
	 * Replaces any earlier circle. The radius is truncated to whole metres, so 1500.7 becomes
	 * 1500. A zIndex of 8 puts it between the shop markers (6) and the range marker (9).
	 */
	public void circleOverlay(LatLng latlng, double distance) {
		if (circleMarker != null) {
			circleMarker.remove();

		}
		int distances = (int) distance;

		OverlayOptions ooCircle = new CircleOptions().fillColor(Color.parseColor("#33448bd5")).zIndex(8).center(latlng).radius(distances);
		circleMarker = mBaiduMap.addOverlay(ooCircle);
	}

	private void drawClickOverlay(LatLng latlng, int id) {
		mBD = BitmapDescriptorFactory.fromResource(id);

		OverlayOptions oOption = new MarkerOptions().position(latlng).icon(mBD).zIndex(9) // 设置marker所在层级
				.draggable(false);
		mBaiduMap.addOverlay(oOption);
	}

	/**
	 * The icon depends on whether rangeMarker has ever been set. The first highlight uses
	 * shop_address_icon, and later highlights use shop_address_icon_on, because clearClick removes
	 * the marker but keeps the reference.
	 */
	public void drawRange(LatLng latlng, double distance) {
		if (rangeMarker != null) {
			rangeMarker.remove();
			mBD = BitmapDescriptorFactory.fromResource(R.drawable.shop_address_icon_on);
			OverlayOptions oOption = new MarkerOptions().position(latlng).icon(mBD).zIndex(9) // 设置marker所在层级
					.draggable(false);
			rangeMarker = (Marker) mBaiduMap.addOverlay(oOption);
		} else {
			mBD = BitmapDescriptorFactory.fromResource(R.drawable.shop_address_icon);
			OverlayOptions oOption = new MarkerOptions().position(latlng).icon(mBD).zIndex(9) // 设置marker所在层级
					.draggable(false);
			rangeMarker = (Marker) mBaiduMap.addOverlay(oOption);
		}
		circleOverlay(latlng, distance);
	}

	// 在主线程执行任务
	private void runOnUIThread(Runnable runnable) {
		// mHandler is created as a field while the activity is being constructed on the main
		// thread, so posted runnables run on the main thread.
		if (runnable == null || mHandler == null) {
			return;
		}
		mHandler.post(runnable);
	}

	public void drawInfoWindow(Marker marker, String shopName) {
		LatLng ll = marker.getPosition();
		View view = LayoutInflater.from(mContext).inflate(R.layout.map_pop_show_shopname, null);
		TextView tv = (TextView) view.findViewById(R.id.map_pop_shopname_txt);
		tv.setText(shopName);
		// The -65 pixel y offset lifts the window above the marker's anchor point.
		InfoWindow mInfoWindow = new InfoWindow(view, ll, -65);
		mBaiduMap.showInfoWindow(mInfoWindow);

	}

	/**
	 * The MapView must follow the activity's resume and pause calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 地图生命周期
		mMapView.onResume();
	}

	@Override
	protected void onPause() {// 地图生命周期
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Overlays are cleared and location updates stopped while the map still exists. Only then is
	 * the location layer switched off and the MapView destroyed and set to null.
	 */
	@Override
	protected void onDestroy() {

		// 清除所有覆盖物
		clearOverlay();

		// 退出时销毁定位
		removeLister();

		if (mBD != null) {
			mBD.recycle();
			mBD = null;
		}

		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.removeAllViews();
		mMapView.onDestroy();
		mMapView = null;

		myOrientationListener.stop();
		super.onDestroy();
	}

	public void removeLister() {
		try {
			if (myListener != null) {
				// Unregistering and stopping are wrapped in try so that a failure cannot interrupt
				// onDestroy.
				mLocClient.unRegisterLocationListener(myListener);
				myListener = null;
			}
			mLocClient.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.map_all_shop:
			mAllShop.setTextColor(Color.RED);
			mAllShop.setImage(R.drawable.arrow_x_hot);
			// -1 is outside the tab range, so changeState hides every tab's underline before the
			// popup opens.
			changeState(-1);
			// The label prefix is kept for the chip that addSelectedCondition creates if an item
			// is chosen.
			mCurrentValues = "种类:";
			String obj = pref.getCategoryTreeString();
			// "[]" means no category tree is stored, so it is fetched first. Otherwise the stored
			// JSON is parsed and the popup opens at once.
			if (!obj.equals("[]")) {
				mCategoryTreeBeans = (List<CategoryTreeResult>) GsonUtil.fromGson(obj, new TypeToken<List<CategoryTreeResult>>() {
				}.getType());
				showPopupWindow(MAP_ALLSHOP);
			} else {
				getCategoryTree(MAP_ALLSHOP);
			}
			break;
		case R.id.map_shop_distance:
			mDistance.setTextColor(Color.RED);
			mDistance.setImage(R.drawable.arrow_x_hot);
			changeState(-1);
			mCurrentValues = "距离:";
			isReset = true;
			showDistancePopupWindow(MAP_DISTANCE);
			break;

		case R.id.map_filtrate:
			mFiltrate.setTextColor(Color.RED);
			mFiltrate.setImage(R.drawable.arrow_x_hot);
			changeState(-1);
			mCurrentValues = "筛选:";
			isReset = true;
			showFirtPopupWindow(MAP_FILTRATE);
			break;
		case R.id.head_mic_iv:
			VoiceRecognitionActivity.actionActivity(mContext, 1);
			break;
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.searchkey:
			// 跳转到搜索页面
			SearchCompleteActivity.actionActivity(mContext, 1);

			break;
		case R.id.title_right:
			// Saves the position rounded to two decimals by format; for example, 31.2367 is stored
			// as "31.24". Then type 0 finishes the activity, and any other type opens the home
			// page.
			pref.putString("LAT", format(userLat));
			pref.putString("LNG", format(userLng));
			if (type == 0) {
				finish();
			} else {
				HomePageActivity.actionActivity(mContext, 1);
			}
			break;
		case R.id.bonus_back_layout:
			finish();
			break;
		case R.id.bonusDesc_spinner_layout:

			if (bonusDesc_layout.isShown()) {
				bonusDesc_layout.setVisibility(View.GONE);
				bonusDesc_button.setBackgroundResource(R.drawable.bonus_desc_spinner);
			} else {
				bonusDesc_button.setBackgroundResource(R.drawable.bonus_asc_spinner);
				bonusDesc_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.location_bt:
			// Setting isFirstLoc makes the next fix recentre the camera, while the zoom animates
			// back to 16.
			isFirstLoc = true;
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16.0f);
			mBaiduMap.animateMapStatus(u);
		default:
			break;
		}
	}

	private String format(double num) {
		NumberFormat formatter = new DecimalFormat("0.##");
		String str = formatter.format(num);
		return str;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by any view close the cluster popup, along with its highlight, and
		// the single-shop popup.
		if (mpw != null && mpw.isShowing()) {

			clearClick();
			mpw.dismiss();
		}
		if (spw != null && spw.isShowing()) {
			spw.dismiss();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		// Open popups are dismissed and released before the activity finishes.
		if (mpw != null && mpw.isShowing()) {
			clearClick();
			mpw.dismiss();
			mpw = null;
		}

		if (spw != null && spw.isShowing()) {
			spw.dismiss();
			spw = null;
		}

		super.finish();
	}

	/** 将string转换成bitmap */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		// Decodes Base64 and then the image bytes. It returns null if either step fails or if the
		// bytes are not an image.
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private EditText editText;
	private String answer;
	private String content;

	private void bonusDialog(String content) {
		// isRobBonus is set and cleared within this same call. The soft keyboard is raised 500 ms
		// later through handler, except on the one device model the check names.
		if (!isRobBonus) {
			isRobBonus = true;
			LogUtil.i("content", content);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mView.setVisibility(View.GONE);
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.map_bonus_verify_view, null);
			ImageView iv = (ImageView) v.findViewById(R.id.ivQuestion);
			iv.setImageBitmap(stringtoBitmap(content));
			editText = (EditText) v.findViewById(R.id.answer);
			Button btn_left = (Button) v.findViewById(R.id.bonus_dialog_btn_left);
			Button btn_right = (Button) v.findViewById(R.id.bonus_dialog_btn_right);
			builder.setView(v);
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AppUtil.hideSoftInput(editText);
					dialog.dismiss();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					answer = editText.getText().toString();
					AppUtil.hideSoftInput(editText);
					BonusReq(3);
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.show();
			LogUtil.i("机型", Build.MODEL);
			isRobBonus = false;
			if (!Build.MODEL.equals("T1-823L")) {
				handler.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	/**
	 * Created once and reused. Later rounds only swap the image and clear the answer field.
	 */
	private BonusDialog bonusDialog = null;

	private void showBonusDialog(String content) {
		if (!isRobBonus) {
			isRobBonus = true;
			LogUtil.i("content", content);
			mView.setVisibility(View.GONE);

			if (bonusDialog == null) {
				bonusDialog = new BonusDialog(mContext, content);
			} else {
				bonusDialog.setBonusImg(content);
			}
			bonusDialog.showDialog();

			LogUtil.i("机型", Build.MODEL);
			isRobBonus = false;
			if (!Build.MODEL.equals("T1-823L")) {
				handler.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	/**
	 * Message 1 raises the keyboard for editText, which the bonus dialog assigned when it was
	 * built.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AppUtil.showSoftInput(editText);
			}
		}
	};

	@Override
	public void onGeneralSuccess(String result, long flag) {
		/**
		 * 红包雷达
		 */
		if (flag == GETBONUSRADARFLAG) {
			// The radar summary updates the text bar and the message ticker.
			Log.i("onGeneralSuccess", result);
			setBonusMsg(result);
		} else if (flag == GETBONUSSEARCHFLAG) {
			/**
			 * 扎红包
			 */
			drawNearBonus(result);
		} else if (flag == ROBBONUSFLAG) {
			/**
			 * 抢红包
			 */
			robBonus(result);
		} else if (flag == VERIFYBONUSFLAG) {
			// After a successful verify, the tapped marker is removed, new bonus markers are
			// requested and the result is shown in a toast.
			isRobBonus = false;
			if (robbingBonus != null) {
				robbingBonus.remove();

				BonusReq(1);
			}
			CommonFunction.Toast(this, rString(R.string.get_red_packet) + result);
		} else if (flag == GETNEARSHOPFLAG) {
			drawNearShop(result);
		}

	}

	@Override
	public void onGeneralError(String e, long flag) {
		// Errors from the marker search are not shown. A rob error removes the tapped marker and
		// refreshes the markers. A verify error clears isRobBonus and refreshes. The view shown on
		// tap is hidden after every error.
		if (flag != GETBONUSSEARCHFLAG) {
			if (flag == ROBBONUSFLAG) {
				if (robbingBonus != null) {
					robbingBonus.remove();
				}
				BonusReq(1);
				CommonFunction.Toast(this, e);
			} else if (flag == VERIFYBONUSFLAG) {
				isRobBonus = false;
				BonusReq(1);
				CommonFunction.Toast(this, e);
			} else {
				CommonFunction.Toast(this, e);
			}
		}
		mView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == RESULT_OK) {
			switch (requestCode) {
			// A picked place recentres the camera and requests nearby shops for it through the
			// older protocol call, whose reply reaches drawNearShop.
			case SERARCHADDRESS:
				mCenterPoint = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
				setCenter(mCenterPoint);
				getNearShop(userLng, userLat, mCenterPoint);
				break;
			default:
				break;
			}
		}
	}

	public void drawNearShop(final String shopStr) {
		// Parses the reply into shoplistSource on a new thread, then clears and redraws. It does
		// not check or wait for loadingMarker.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CommonFunction.ToList(shopStr, shoplistSource, ShopInfo.class);
					for (ShopInfo si : shoplistSource) {
						CommonFunction.log(rString(R.string.shop), si.getShopName() + "  " + si.getLat() + "  " + si.getLng() + "  " + si.getDistance());
					}
					clearScreenOverlay();
					Thread.sleep(100);
					drawShop(shoplistSource);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void setBonusMsg(final String bonusMsg) {
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> bMsgMap = JsonUtil.jsonToMap(bonusMsg);
					// A quantity of zero or less shows the none-found text and, 2000 ms later, the
					// go-elsewhere text. Otherwise the count and amount are shown.
					if ((Integer) bMsgMap.get("BonusQty") <= 0 || bonusMsg.equals("[]")) {
						bonusDesc.setText(rString(R.string.find_no_red_packet));
						new LightTimer() {
							@Override
							public void run(LightTimer timer) {
								bonusDesc.setText(rString(R.string.go_to_other_place));
							}
						}.startTimerDelay(2000);
					} else {
						bonusDesc.setText(rString(R.string.find) + bMsgMap.get("BonusQty") + rString(R.string.red_packet) + bMsgMap.get("BonusAmount").toString() + rString(R.string.rmb));
					}
					BonusBar.setVisibility(View.VISIBLE);
					// The ticker is stopped, the new SituationList entries are appended and the
					// ticker is restarted for the full list size. Entries from earlier replies
					// stay in situationList.
					situationTimer.stop();
					JSONObject jo = new JSONObject(bonusMsg);
					JSONArray jsonSL = jo.getJSONArray("SituationList");
					List<Map<String, Object>> templist = JsonUtil.jsonToList(jsonSL.toString());
					situationList.addAll(templist);
					situationTimer.startTimer(1000, situationList.size());
				} catch (Exception e) {
					LogUtil.d("setBonusMsg", e.toString());
				}
			}
		});
	}

	public void drawNearBonus(final String bonusStr) {
		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Parses the reply into bonusList on the main thread. Markers are redrawn only
				// when the camera has settled at zoom 19, and clearOverlay removes all other
				// overlays first.
				CommonFunction.ToList(bonusStr, bonusList, Bonus.class);
				if (isChangeFinish && zoom == 19.0f) {
					clearOverlay();

					drawBonusList(bonusList);
				}
			}
		});

	}

	private String verifyid;

	public void robBonus(final String verifyStr) {

		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// VerifyId is kept for the verify request. Content is the Base64 image shown in
				// the dialog, which is skipped if the activity is finishing.
				Map<String, Object> bMsgMap = JsonUtil.jsonToMap(verifyStr);
				verifyid = bMsgMap.get("VerifyId").toString();
				content = bMsgMap.get("Content").toString();
				LogUtil.i("数据成功", content);
				if (!isFinishing()) {
					showBonusDialog(content);
				}
			}
		});

	}

	class DrawThread implements Runnable {

		public DrawThread() {
			new Thread(this).start();
		}

		@Override
		public void run() {

		}

	}

	private class MyHandler extends Handler {

		private WeakReference<LocationBaiduMapActivity> mBaiduView;

		public MyHandler(LocationBaiduMapActivity locationBaiduMapView) {
			mBaiduView = new WeakReference<LocationBaiduMapActivity>(locationBaiduMapView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Recentres the camera on currentGeo, converted from microdegrees, and records that a
			// valid location has been received.
			case GEO_SUCCESS: // 处理自动定位获取当前位置后返回的结果
				mCenterPoint = new LatLng(currentGeo.getLat() * 1.0 / 1e6, currentGeo.getLng() * 1.0 / 1e6);
				changeCamera(MapStatusUpdateFactory.newLatLng(mCenterPoint));
				mIsGetLocation = true;
				break;
			default:
				break;
			}
		}
	}

	private List<Map<String, Object>> situationList;
	private LightTimer situationTimer;

	@Override
	public void onSelected(String id, String text, String tag, boolean isGet) {

		// The tab's screen position is recorded before the pre-draw listener is added, so that
		// onPreDraw can place the category popup below the relaid-out tab. The shop search then
		// runs again with the new filter.
		mTxtImgLy.setVisibility(View.VISIBLE);
		mFilterTabLy.getLocationOnScreen(mFiltPoint);
		addSelectedCondition(id, text, tag);
		mIndex = 0;
		isReset = true;
		showOrHideLayout();
		ViewTreeObserver ovt = mFilterTabLy.getViewTreeObserver();
		ovt.addOnPreDrawListener(this);

		getMapShop();
	}

	@Override
	public void onClear() {
		// Drops the category selection, both the id of the second level and both chips.
		mMapIDs.remove(MAP_ALLSHOP2);
		if (mMapViews.containsKey(MAP_ALLSHOP)) {
			mSelectedAddLayout.removeView(mMapViews.get(MAP_ALLSHOP));
		}
		if (mMapViews.containsKey(MAP_ALLSHOP2)) {
			mSelectedAddLayout.removeView(mMapViews.get(MAP_ALLSHOP2));
		}
		mMapViews.remove(MAP_ALLSHOP);
		mMapViews.remove(MAP_ALLSHOP2);
	}

	@Override
	public void onRemove(String tag) {
		mMapIDs.remove(tag);
		// Removing either category level clears both levels, their stored names and their chips.
		// The shop search is then rerun and the chip row updated.
		if (MAP_ALLSHOP.equals(tag) || MAP_ALLSHOP2.equals(tag)) {
			pref.setShopCategoryOne("");
			pref.setShopCategoryTwo("");
			mSelectedAddLayout.removeView(mMapViews.get(MAP_ALLSHOP));
			mMapIDs.remove(MAP_ALLSHOP);
			mMapViews.remove(MAP_ALLSHOP);
			mSelectedAddLayout.removeView(mMapViews.get(MAP_ALLSHOP2));
			mMapIDs.remove(MAP_ALLSHOP2);
			mMapViews.remove(MAP_ALLSHOP2);
		}
		mSelectedAddLayout.removeView(mMapViews.get(tag));
		mMapViews.remove(tag);
		getMapShop();
		showOrHideLayout();
	}

	@Override
	public void onHideLine() {
		changeState(-1);
	}

	/**
	 * 根据已选条件的个数显示或者隐藏
	 */
	private void showOrHideLayout() {
		if (mMapViews != null && mMapViews.size() > 0) {
			mSelectedLayout.setVisibility(View.VISIBLE);
		} else {
			mSelectedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tag keeps one chip, and an existing chip is replaced. For a second-level tag the text
	 * joins the stored first category and the choice; for example, "Food" and "Noodles" give
	 * "Food-Noodles". The label is the prefix set by the last tab tapped.
	 */
	private void addSelectedCondition(String id, String text, String tag) {

		mMapIDs.put(tag, id);

		if (mMapViews.containsKey(tag)) {
			mSelectedAddLayout.removeView(mMapViews.get(tag));
		}

		SelectedLayout layout = new SelectedLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		String s = MAP_ALLSHOP2.equals(tag) ? pref.getShopCategoryOne() + "-" + text : text;
		layout.setText(MAP_ALLSHOP.equals(tag) ? pref.getShopCategoryOne() + "-" + "所有" + pref.getShopCategoryOne() : s);

		layout.setLabel(mCurrentValues);
		layout.setListener(this);
		layout.setTag(tag);
		mSelectedAddLayout.addView(layout);
		mSelectedLayout.postInvalidate();
		mFilterTabLy.postInvalidate();
		mMapViews.put(tag, layout);
	}

	private void changeState(int state) {
		// An out-of-range state hides all underlines. Otherwise the previous tab's line moves to
		// the new tab.
		if (state < 0 || state >= mImageViews.size()) {
			for (TextImageView view : mImageViews) {
				view.hideLine();
			}
		} else {
			mImageViews.get(mState).hideLine();
			mImageViews.get(state).showLine();
			mState = state;
		}
	}

	public void showPopShopNameWindow(String shopName, View anchor) {
		PopupWindow pop = new PopupWindow(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.map_pop_show_shopname, null);
		TextView tv = (TextView) view.findViewById(R.id.map_pop_shopname_txt);
		tv.setText(shopName);
		pop.setContentView(view);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// The popup gets a transparent background, is sized to its content and opens below the
		// anchor.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		pop.showAsDropDown(anchor);
	}

	/** 商铺分类弹窗 */
	private void showPopupWindow(String tag) {
		// Opens below the category tab and shows the dimmed backdrop. On dismiss, the backdrop is
		// hidden and the tab's colour and arrow are restored.
		shopPwm = new CategoryTreePopupWindow(this, mCategoryTreeBeans);
		shopPwm.setOnSelectedListener(this);
		shopPwm.setTag(tag);
		shopPwm.showAsDropDown(mAllShop);
		pop_show_lv_bg.setVisibility(View.VISIBLE);
		shopPwm.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mAllShop.setTextColor(getResources().getColor(R.color.m_999999));
				mAllShop.setImage(R.drawable.arrow_x);
				pop_show_lv_bg.setVisibility(View.GONE);
			}
		});
	}

	/** 筛选条件弹窗 */
	private void showFirtPopupWindow(String tag) {
		// Four fixed options, three of which share id "1". getSearchShopMapParam only checks
		// whether each filter tag is present, except MAP_FILTRATE2, whose id is parsed as the shop
		// status.
		List<EndCategotyInfoResult.Brand> list = new ArrayList<EndCategotyInfoResult.Brand>();
		mEndCategotyInfoResults = new EndCategotyInfoResult();
		EndCategotyInfoResult.Brand brand = mEndCategotyInfoResults.new Brand();
		brand.setBrandId("1");
		brand.setBrandName(rString(R.string.support_invoice));
		list.add(brand);
		EndCategotyInfoResult.Brand brand1 = mEndCategotyInfoResults.new Brand();
		brand1.setBrandId("100000102");
		brand1.setBrandName(rString(R.string.business_shop));
		list.add(brand1);
		EndCategotyInfoResult.Brand brand2 = mEndCategotyInfoResults.new Brand();
		brand2.setBrandId("1");
		brand2.setBrandName(rString(R.string.support_bouns));
		list.add(brand2);
		EndCategotyInfoResult.Brand brand3 = mEndCategotyInfoResults.new Brand();
		brand3.setBrandId("1");
		brand3.setBrandName(rString(R.string.support_haspromotion));
		list.add(brand3);
		ComPopupWindow ctpw = new ComPopupWindow(this, list, tag, false);
		ctpw.setOnSelectedListener(this);
		ctpw.showAsDropDown(mFiltrate);
		pop_show_lv_bg.setVisibility(View.VISIBLE);
		ctpw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mFiltrate.setTextColor(getResources().getColor(R.color.m_999999));
				mFiltrate.setImage(R.drawable.arrow_x);
				pop_show_lv_bg.setVisibility(View.GONE);
			}
		});
	}

	/** 距离选择弹窗 */
	private void showDistancePopupWindow(String tag) {
		List<EndCategotyInfoResult.Brand> list = new ArrayList<EndCategotyInfoResult.Brand>();
		mEndCategotyInfoResults = new EndCategotyInfoResult();
		mEndCategotyInfoResults.new Brand();
		// The item id is the index into selMapDistance and distance; for example, "500m" has id
		// "1", which selects 500d.
		for (int i = 0; i < selMapDistance.length; i++) {
			EndCategotyInfoResult.Brand brand = mEndCategotyInfoResults.new Brand();
			brand.setBrandId(String.valueOf(i));
			brand.setBrandName(selMapDistance[i]);
			list.add(brand);
		}
		ComPopupWindow ctpw = new ComPopupWindow(this, list, tag, true);
		ctpw.setOnSelectedListener(this);
		ctpw.showAsDropDown(mDistance);
		pop_show_lv_bg.setVisibility(View.VISIBLE);
		ctpw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mDistance.setTextColor(getResources().getColor(R.color.m_999999));
				mDistance.setImage(R.drawable.arrow_x);
				pop_show_lv_bg.setVisibility(View.GONE);
			}
		});
	}

	/** 从服务器获取商铺分类后显示分类弹窗 */
	public void getCategoryTree(final String tag) {
		// Fetches the category tree and then opens the popup. An error shows a toast, and no popup
		// opens.
		mICommonApi.getCategoryTree(null, CategoryTreeResult.class, new BaseCallBack() {
			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
				Log.i("ShopListFragment", "onError");
			}

			@Override
			public void onComplete(Object obj) {
				mCategoryTreeBeans = (List<CategoryTreeResult>) obj;
				Log.i("ShopListFragment", mCategoryTreeBeans.toString());
				showPopupWindow(tag);
			}
		});
	}

	/** 根据已选筛选条件组装地图搜索商铺参数 */
	public SearchShopForMapParam getSearchShopMapParam() {
		SearchShopForMapParam param = new SearchShopForMapParam();
		param.setUserLng(userLng);
		param.setUserLat(userLat);
		param.setMapLng(mCenterPoint.longitude);
		param.setMapLat(mCenterPoint.latitude);
		// With no distance chosen, the radius is 5000 m. Absent filters are sent as 0 for ids and
		// null for the Boolean flags. Any id that is present must parse as an integer.
		if (mMapIDs.containsKey(MAP_DISTANCE)) {
			param.setSearchDistance(distance[Integer.valueOf(mMapIDs.get(MAP_DISTANCE))]);
		} else {
			param.setSearchDistance(5000d);
		}
		param.setName(searchText);
		param.setShopTypeld(0);
		param.setShopStatus(mMapIDs.get(MAP_FILTRATE2) == null ? 0 : Integer.valueOf(mMapIDs.get(MAP_FILTRATE2)));
		param.setCategoryId(mMapIDs.get(MAP_ALLSHOP) == null ? 0 : Integer.valueOf(mMapIDs.get(MAP_ALLSHOP)));
		param.setEndCategoryId(mMapIDs.get(MAP_ALLSHOP2) == null ? 0 : Integer.valueOf(mMapIDs.get(MAP_ALLSHOP2)));
		param.setHasInvoice(mMapIDs.get(MAP_FILTRATE) == null ? null : Boolean.TRUE);
		param.setAllowBonus(mMapIDs.get(MAP_FILTRATE3) == null ? null : Boolean.TRUE);
		param.setHasPromotion(mMapIDs.get(MAP_FILTRATE4) == null ? null : Boolean.TRUE);
		return param;
	}

	public class popShopWindwon extends PopupWindow {
		private View contentView;

		/**
		 * 创建popwindow，显示单间商铺信息
		 * 
		 * @param shop
		 */
		public popShopWindwon(ShopInfo shop) {
			// The constructor shows the window at the bottom of the map straight away and then
			// fills it.
			contentView = LayoutInflater.from(LocationBaiduMapActivity.this).inflate(R.layout.mine_connern_shop_item, null);

			setContentView(contentView);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			setBackgroundDrawable(dw);
			showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);

			shop_desc_ly = (LinearLayout) contentView.findViewById(R.id.shop_layout);
			shop_name = (TextView) contentView.findViewById(R.id.shop_name);
			accept_time = (TextView) contentView.findViewById(R.id.accept_time);
			tvScore = (TextView) contentView.findViewById(R.id.score);
			commit_time = (TextView) contentView.findViewById(R.id.commit_time);
			commit_time_text = (TextView) contentView.findViewById(R.id.commit_time_text);
			service_area = (TextView) contentView.findViewById(R.id.distance);
			min_deliver_price = (TextView) contentView.findViewById(R.id.min_deliver_price);
			distance_text = (TextView) contentView.findViewById(R.id.distance_text);
			address = (TextView) contentView.findViewById(R.id.address);
			shop_icon = (CircleImageView) contentView.findViewById(R.id.shop_icon);

			distance_text.setText(rString(R.string.distance));

			supportBouns = (TextView) contentView.findViewById(R.id.support_bouns);
			tvInvoice = (TextView) contentView.findViewById(R.id.support_invoice);
			tvInvoice.setVisibility(shop.isHasInvoice() ? View.VISIBLE : View.GONE);
			if (shop.isAllowBonus()) {
				supportBouns.setVisibility(View.VISIBLE);
			} else {
				supportBouns.setVisibility(View.GONE);
			}
			hasPromotion = (TextView) contentView.findViewById(R.id.support_hasPromotion);
			hasPromotion.setVisibility(shop.isHasPromotion() ? View.VISIBLE : View.GONE);

			// Loads the shop's head picture and falls back to a placeholder image if loading
			// fails.
			utils.display(shop_icon, "http://image.shop.example/" + shop.getHeadPicture() + "?w=110", new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					((ImageView) container).setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					((ImageView) container).setImageResource(R.drawable.khd_shop_nophoto_);
				}
			});
			// Scores above 5.0 are shown as "5.0" with no suffix; otherwise the suffix is added.
			// For example, 4.5 becomes "4.5分" and 6.0 becomes "5.0".
			tvScore.setText(shop.getScore() > 5.0 ? "5.0" : (shop.getScore() + "分"));
			shop_name.setText(shop.getShopName() + "");
			accept_time.setText(shop.getShopTime() + "");
			// A shop with a delivery window shows its begin and end times; otherwise it shows the
			// commit time in minutes.
			commit_time.setText(shop.isIsDeliverTimeOrSpan() ? (shop.getDeliverBeginTime() + "-" + shop.getDeliverEndTime()) : (shop.getCommitTime() + rString(R.string.minute)));
			commit_time_text.setText(shop.isIsDeliverTimeOrSpan() ? "配送" : "送达");
			service_area.setText(StringUtil.formatMertre(shop.getDistance()) + rString(R.string.meter) + "");
			min_deliver_price.setText(StringUtil.formatDouble(shop.getMinDeliverPrice(), 0) + rString(R.string.rmb));
			address.setText(shop.getAddress());
			shop_desc_ly.setTag(shop.getShopId());
			// The shop id is stored as the tag, and a tap opens the detail page for that id.
			shop_desc_ly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ShopDetailActivitiy.actionActivity(LocationBaiduMapActivity.this, arg0.getTag().toString());
				}
			});
		}

		/** 商铺弹出窗 **/

		public void setPopShopWindown(ShopInfo shop) {
			distance_text.setText(rString(R.string.distance));
			utils.display(shop_icon, "http://image.shop.example/" + shop.getHeadPicture() + "?w=110", new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					((ImageView) container).setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					((ImageView) container).setImageResource(R.drawable.khd_shop_nophoto_);
				}
			});
			shop_name.setText(shop.getShopName() + "");
			accept_time.setText(shop.getShopTime() + "");
			commit_time.setText(shop.isIsDeliverTimeOrSpan() ? (shop.getDeliverBeginTime() + "-" + shop.getDeliverEndTime()) : (shop.getCommitTime() + rString(R.string.minute)));
			commit_time_text.setText(shop.isIsDeliverTimeOrSpan() ? "配送" : "送达");
			service_area.setText(StringUtil.formatMertre(shop.getDistance()) + rString(R.string.meter) + "");
			min_deliver_price.setText(StringUtil.formatDouble(shop.getMinDeliverPrice(), 0) + rString(R.string.rmb));
			address.setText(shop.getAddress());
			if (shop.isAllowBonus()) {
				supportBouns.setVisibility(View.VISIBLE);
			} else {
				supportBouns.setVisibility(View.GONE);
			}

			hasPromotion.setVisibility(shop.isHasPromotion() ? View.VISIBLE : View.GONE);

			shop_desc_ly.setTag(shop.getShopId());
			shop_desc_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ShopDetailActivitiy
							.actionActivity(LocationBaiduMapActivity.this, arg0.getTag().toString());
				}
			});
			showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
		}

		@Override
		public void dismiss() {
			// Closing the window also removes the shop highlight. Exceptions from the base dismiss
			// are ignored.
			clearClick();
			try {
				super.dismiss();
			} catch (Exception e) {
			}
		}

	}
	
	private LinearLayout shop_desc_ly;
	private CircleImageView shop_icon;
	private TextView shop_name, accept_time, tvScore, commit_time, commit_time_text, distance_text, service_area, min_deliver_price, address, supportBouns, hasPromotion, tvInvoice;
	private popShopWindwon spw;
	private MapPopupWindow mpw;
	/**
	 * Bottom edge, in screen pixels, of the filter tab, set before the cluster popup opens.
	 */
	public int popShowAsViewHeight = 0;

	/**
	 * A group of shops whose first element supplies the marker position, icon and click details.
	 * Grouping appends to this list in place.
	 */
	class ClusterShop {
		private List<ShopInfo> clusterShop = null;

		public ClusterShop() {
			clusterShop = new ArrayList<ShopInfo>();
		}

		public ClusterShop(List<ShopInfo> mClusterShop) {
			clusterShop = mClusterShop;
		}

		public List<ShopInfo> getClusterShop() {
			return clusterShop;
		}

		public void setClusterShop(List<ShopInfo> clusterShop) {
			this.clusterShop = clusterShop;
		}

	}

	private class CtScreenMark {
		private List<ShopInfo> shopInfos;
		private Marker marker;
		private View view;
	}

	/**
	 * Shows the question image and an answer field. Confirm stores the answer, hides the keyboard
	 * and sends the verify request, while cancel only closes. It shares editText with the
	 * activity's keyboard handler.
	 */
	private class BonusDialog extends Dialog implements View.OnClickListener {

		private View dialogView;

		private ImageView iv;

		public BonusDialog(Context context, String bonusStr) {
			super(context);
			// requestWindowFeature must run before setContentView, which is why initView and
			// setDialogView come after it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			initView(bonusStr);
			setDialogView(dialogView);
		}

		public void initView(String bonusStr) {
			dialogView = LayoutInflater.from(LocationBaiduMapActivity.this).inflate(R.layout.map_bonus_verify_view, null);
			iv = (ImageView) dialogView.findViewById(R.id.ivQuestion);
			iv.setImageBitmap(stringtoBitmap(bonusStr));
			editText = (EditText) dialogView.findViewById(R.id.answer);
			Button btn_left = (Button) dialogView.findViewById(R.id.bonus_dialog_btn_left);
			Button btn_right = (Button) dialogView.findViewById(R.id.bonus_dialog_btn_right);
			btn_left.setOnClickListener(this);
			btn_right.setOnClickListener(this);

		}

		public void setBonusImg(String bonusStr) {
			iv.setImageBitmap(stringtoBitmap(bonusStr));
		}

		public void setDialogView(View v) {
			this.setContentView(v);
		}

		public void showDialog() {
			// Clears the previous answer before each showing.
			editText.setText("");
			this.show();
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bonus_dialog_btn_left:
				AppUtil.hideSoftInput(editText);
				dismiss();
				break;
			case R.id.bonus_dialog_btn_right:
				answer = editText.getText().toString();
				AppUtil.hideSoftInput(editText);
				BonusReq(3);
				dismiss();
				break;
			}
		}
	}

	@Override
	public boolean onPreDraw() {
		// The listener removes itself, so the popup is moved once for each onSelected call.
		// shopPwm is set below the tab, full screen width and half the screen height. Returning
		// false cancels this one frame's drawing.
		mFilterTabLy.getViewTreeObserver().removeOnPreDrawListener(this);

		int height = mFilterTabLy.getMeasuredHeight();

		if (shopPwm != null) {
			shopPwm.update(0, mFiltPoint[1] + height, AppApplication.getInstance(mContext).getScreenWidth(), AppApplication.getInstance(mContext).getScreenHeight() / 2);
		}
		return false;
	}
}
