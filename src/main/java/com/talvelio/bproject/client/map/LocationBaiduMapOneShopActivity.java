/*
 * Shows one shop on a Baidu map and tracks the user's position. The shop record arrives as a
 * serialized intent extra. setContentView turns it into shopPoint, which initMap then marks and
 * pans to, so init must run after setContentView. Tapping the shop marker looks its record up in
 * shopMarkerMap, opens a bottom popup with the details and draws a range marker with a
 * service-area circle; dismissing the popup removes both. A LocationClient feeds fixes to
 * MyLocationListenner, which updates the location dot and mCurrenPoint for the locate button, and
 * onDestroy stops it before releasing the map.
 */
package com.talvelio.bproject.client.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchShopDetailResult;
import com.talvelio.bproject.client.customview.image.CircleImageView;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.WeakHashMap;

/**
 * 地图类
 */
public class LocationBaiduMapOneShopActivity extends BaseActivity
        implements OnClickListener {
    /**
     * Key used both by launch to store the shop and by setContentView to read it back; the value
     * must be a serialized SearchShopDetailResult.
     */
    public static final String SHOP_DETAIL_DATA = "SHOP_DETAIL_DATA";

    /**
     * Set to this in setContentView and handed to BitmapUtils.
     */
    private Activity mContext;
    /**
     * Null until init finds a MapView; every overlay, listener and map-status call goes through
     * it.
     */
    private BaiduMap mBaiduMap;

    /**
     * The view fields from here down to hasInvoice are bound by popShopWindwon, so after several
     * taps they point at the views of the popup opened last.
     */
    private LinearLayout shop_desc_ly;
    private TextView shop_name;
    private TextView tvScore;
    private TextView accept_time;
    private TextView commit_time;
    private TextView commit_time_text;
    private TextView address;
    private TextView service_area;
    private TextView min_deliver_price;
    private TextView distance_text;
    private TextView supportBonus;
    private TextView hasPromotion;
    private TextView hasInvoice;

    private Button location_bt;
    // UI相关
    private UiSettings mUiSettings;

    // 定位相关
    private LocationMode mCurrentMode;
    /**
     * Icon of the current range marker; drawRange replaces it on each call and onDestroy recycles
     * the last one.
     */
    private BitmapDescriptor mBD;
    /**
     * Created and started in initListener and stopped in removeLister.
     */
    private LocationClient mLocClient;
    private Marker mMarkerCircle;
    private boolean isFirstLoc = true;// 首次定位
    /**
     * Set to null in removeLister, so a second call to that method skips unregistering.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private TextView title_back;
    private SearchShopDetailResult oneShopdata;
    private LatLng shopPoint;
    /**
     * Null until the first fix arrives, so before then the locate button does nothing.
     */
    private LatLng mCurrenPoint;// 当前点,用户点
    /**
     * clearClick removes this marker but keeps the reference, so the field is null only before the
     * first marker click.
     */
    private Marker rangeMarker;// 范围标记
    /**
     * Holds the one service-area circle; circleOverlay removes it before adding a new one.
     */
    private Overlay circleMarker;// 范围标记图层
    private BitmapUtils utils;
    private CircleImageView shop_icon;
    /**
     * 所有标注结合
     */
    private WeakHashMap<Marker, SearchShopDetailResult> shopMarkerMap;

    private MapView mMapView;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities that sit above an existing instance of this
     * screen in the task.
     */
    public static void launch(Context context, SearchShopDetailResult data) {
        Intent intent = new Intent(context, LocationBaiduMapOneShopActivity.class);
        intent.putExtra(SHOP_DETAIL_DATA, data);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        mContext = this;
        setContentView(R.layout.map_one_shop);
        title_back = (TextView) findViewById(R.id.title_back);
        location_bt = (Button) findViewById(R.id.location_bt);
        mMapView = (MapView) findViewById(R.id.bmapView);
        utils = new BitmapUtils(mContext);
        // Must exist before initMap runs, because drawOverlay stores the shop marker in it.
        shopMarkerMap = new WeakHashMap<Marker, SearchShopDetailResult>();
        // The intent must carry SHOP_DETAIL_DATA; without it oneShopdata is null and the getLat
        // call on the next line throws.
        oneShopdata = (SearchShopDetailResult) getIntent().getSerializableExtra(SHOP_DETAIL_DATA);
        shopPoint = new LatLng(oneShopdata.getLat(), oneShopdata.getLng());
    }

    @Override
    public void init() {
        // If the layout has no bmapView or getMap returns null, nothing is drawn and no location
        // client is started.
        if (mMapView != null) {
            mMapView.showZoomControls(false);
            mBaiduMap = mMapView.getMap();

            // 定位相关
            if (null != mBaiduMap) {
                initMap();
            }
        }
    }

    @Override
    public void initListeners() {
        title_back.setOnClickListener(this);
        location_bt.setOnClickListener(this);
    }

    @Override
    public void start() {
    }

    private void initMap() {
        // uisestting
        mUiSettings = mBaiduMap.getUiSettings();
        // Compass, tilt and rotation are switched off.
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);

        // 地图状态设置
        LatLng latlng = new LatLng(23.077141, 113.309755);
        // The map first centres on this fixed point at zoom 16; gotoOverlay then animates the
        // centre to the shop and keeps that zoom.
        MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(16).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mCurrentMode = LocationMode.NORMAL;
        // false turns off direction display and null keeps the SDK's default location icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, null));
        // Besides the map listeners, this also creates and starts the location client.
        initListener();

        drawOverlay(shopPoint);

        // 移动到坐标点;
        gotoOverlay(shopPoint);
    }

    private void initListener() {
        mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });

        // 改变地图状态的listener
        mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });

        // 地图覆盖物listener
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mark) {
                SearchShopDetailResult shopInfo = null;
                // Only the shop marker is stored in the map, so taps on the range marker find
                // nothing and do nothing.
                if (shopMarkerMap != null && shopMarkerMap.get(mark) != null) {
                    shopInfo = shopMarkerMap.get(mark);
                }

                if (shopInfo != null) {
                    popShopWindwon popShop = new popShopWindwon(shopInfo);
                }

                if (shopInfo != null) {
                    // serviceArea must hold numeric text; null or non-numeric text makes
                    // Double.parseDouble throw inside this callback.
                    drawRange(mark.getPosition(), Double.parseDouble(shopInfo.getServiceArea()));
                }

                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

        // 定位相关
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix about every 1000 ms; each one reaches onReceiveLocation.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Adds the shop marker at shopPoint with z-index 6, so it draws below the circle (8) and the
     * range marker (9).
     */
    private void drawOverlay(LatLng oPoint) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.shop_address_icon);

        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions oOption = new MarkerOptions().position(shopPoint).icon(bitmap).zIndex(6).draggable(false);

        // 在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(oOption);

        // Links the marker to its shop record so onMarkerClick can find the record again.
        shopMarkerMap.put(marker, oneShopdata);
    }

    /**
     * Moves only the centre and leaves the zoom level unchanged.
     */
    private void gotoOverlay(LatLng point) {
        double latitude = point.latitude;
        double longitude = point.longitude;
        LatLng ll = new LatLng(latitude, longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Draws a range marker at point with z-index 9 and then the service-area circle. rangeMarker
     * is still set after clearClick, so the first click in the activity's life takes the else
     * branch and every later click takes the first branch with the highlighted icon.
     */
    public void drawRange(LatLng point, double distance) {
        // 覆盖物 - Marker
        if (rangeMarker != null) {
            rangeMarker.remove();
            mBD = BitmapDescriptorFactory.fromResource(R.drawable.shop_address_icon_on);
            OverlayOptions oOption = new MarkerOptions().position(point).icon(mBD).zIndex(9).draggable(false);
            rangeMarker = (Marker) mBaiduMap.addOverlay(oOption);
        } else {
            mBD = BitmapDescriptorFactory.fromResource(R.drawable.shop_address_icon);
            OverlayOptions oOption = new MarkerOptions().position(point).icon(mBD).zIndex(9).draggable(false);
            rangeMarker = (Marker) mBaiduMap.addOverlay(oOption);
        }

        // 覆盖物 - 圆
        circleOverlay(point, distance);
    }

    /**
     * The radius is cast to int, so 1500.9 becomes 1500. The fill colour is ARGB: alpha 0x33 (51
     * of 255, about 20% opacity) keeps the map visible under the circle.
     */
    public void circleOverlay(LatLng point, double Distance) {
        // 覆盖物 - 圆
        if (circleMarker != null) circleMarker.remove();
        int distance = (int) Distance;
        OverlayOptions ooCircle = new CircleOptions().fillColor(Color.parseColor("#33448bd5")).zIndex(8).center(point)
                .radius(distance);
        circleMarker = mBaiduMap.addOverlay(ooCircle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must get the activity's resume and pause calls to run its own lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Location updates stop first, so no fix reaches the listener after the map view is
        // destroyed.
        removeLister();

        // 回收bitmap资源，防止内存泄露
        if (mBD != null) {
            mBD.recycle();
            mBD = null;
        }

        // Assumes init created mBaiduMap; otherwise this call throws.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.removeAllViews();
        mMapView.onDestroy();
    }

    /**
     * Unregisters the listener once and stops the client. If mLocClient was never created, the
     * exception is caught and printed, and onDestroy goes on.
     */
    public void removeLister() {
        try {
            if (myListener != null) {
                mLocClient.unRegisterLocationListener(myListener);
                myListener = null;
            }
            mLocClient.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per fix from mLocClient and pushes it into the map's location layer.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) return;

            // The direction is fixed at 100; accuracy comes from the fix radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            mBaiduMap.setMyLocationData(locData);
            // Kept for the locate button in onClick.
            mCurrenPoint = new LatLng(location.getLatitude(), location.getLongitude());
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            // 定位功能
            case R.id.location_bt:
                isFirstLoc = true;
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16.0f);
                // Before the first fix this does nothing. After one, it pans to the user and then
                // zooms to 16 as two separate animations.
                if (mCurrenPoint != null) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCurrenPoint));
                    mBaiduMap.animateMapStatus(u);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Removes the range marker and circle; the popup's dismiss calls this.
     */
    public void clearClick() {
        if (rangeMarker != null) rangeMarker.remove();
        if (circleMarker != null) circleMarker.remove();
    }

    /**
     * Bottom popup with one shop's details. All setup runs in the constructor, so creating an
     * instance already shows it.
     */
    public class popShopWindwon extends PopupWindow {
        public popShopWindwon(SearchShopDetailResult shop) {
            View contentView = LayoutInflater.from(LocationBaiduMapOneShopActivity.this)
                    .inflate(R.layout.mine_connern_shop_item, null);

            setContentView(contentView);

            setHeight(LayoutParams.WRAP_CONTENT);
            setWidth(LayoutParams.FILL_PARENT);
            setFocusable(true);// 可以获得焦点
            setOutsideTouchable(true);
            // A transparent background, together with focusability and outside touch, lets a tap
            // outside the popup close it.
            ColorDrawable dw = new ColorDrawable(0x0);
            setBackgroundDrawable(dw);
            // The popup is shown before its views are filled; the lines below set their contents
            // while it is on screen.
            showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);

            shop_desc_ly = (LinearLayout) contentView.findViewById(R.id.shop_layout);
            shop_name = (TextView) contentView.findViewById(R.id.shop_name);

            tvScore = (TextView) contentView.findViewById(R.id.score);
            accept_time = (TextView) contentView.findViewById(R.id.accept_time);
            commit_time = (TextView) contentView.findViewById(R.id.commit_time);
            commit_time_text = (TextView) contentView.findViewById(R.id.commit_time_text);
            service_area = (TextView) contentView.findViewById(R.id.distance);
            min_deliver_price = (TextView) contentView.findViewById(R.id.min_deliver_price);
            distance_text = (TextView) contentView.findViewById(R.id.distance_text);

            address = (TextView) contentView.findViewById(R.id.address);
            shop_icon = (CircleImageView) contentView.findViewById(R.id.shop_icon);
            distance_text.setText(rString(R.string.distance));

            supportBonus = (TextView) contentView.findViewById(R.id.support_bouns);
            supportBonus.setVisibility(shop.isAllowBonus() ? View.VISIBLE : View.GONE);

            hasPromotion = (TextView) contentView.findViewById(R.id.support_hasPromotion);
            hasPromotion.setVisibility(shop.isHasPromotion() ? View.VISIBLE : View.GONE);

            hasInvoice = (TextView) contentView.findViewById(R.id.support_invoice);
            hasInvoice.setVisibility(shop.isHasInvoice() ? View.VISIBLE : View.GONE);

            // A score above 5 shows as "5.0". Otherwise the score gets the 分 suffix, so 4.3 shows
            // "4.3分" and 6.2 shows "5.0".
            tvScore.setText(shop.getScore() > 5.0 ? "5.0" : shop.getScore() + "分");

            // Loads the shop picture from the image host at width 110; if loading fails, the
            // no-photo drawable is shown.
            utils.display(shop_icon,
                    "http://images.example/" + shop.getHeadPicture() + "?w=110", new BitmapLoadCallBack<View>() {

                        @Override public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                              BitmapDisplayConfig config, BitmapLoadFrom from) {
                            ((ImageView) container).setImageBitmap(bitmap);
                        }

                        @Override public void onLoadFailed(View container, String uri, Drawable drawable) {
                            ((ImageView) container).setImageResource(R.drawable.khd_shop_nophoto_);
                        }
                    });
            shop_name.setText(shop.getShopName() + "");
            accept_time.setText(shop.getShopTime() + "");
            // When isIsDeliverTimeOrSpan is true the text is a begin-end delivery window labelled
            // 配送; otherwise it is commitTime plus the minute string, labelled 送达.
            commit_time.setText(shop.isIsDeliverTimeOrSpan()
                    ? (shop.getDeliverBeginTime() + "-" + shop.getDeliverEndTime())
                    : (shop.getCommitTime() + rString(R.string.minute)));
            commit_time_text.setText(shop.isIsDeliverTimeOrSpan() ? "配送" : "送达");
            service_area.setText(StringUtil.formatMertre(shop.getDistance()) + rString(R.string.meter));
            min_deliver_price.setText(StringUtil.formatDouble(shop.getMinDeliverPrice(),
                    0) + rString(R.string.rmb));
            address.setText(shop.getAddress());

            // The shop id is kept as the tag, and the click handler reads it back to open the
            // detail screen.
            shop_desc_ly.setTag(shop.getShopId());
            shop_desc_ly.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    ShopDetailActivitiy.actionActivity(LocationBaiduMapOneShopActivity.this, v.getTag().toString());
                }
            });
        }

        @Override
        public void dismiss() {
            // Closing the popup also removes the range marker and circle from the map.
            clearClick();
            super.dismiss();
        }
    }
}
