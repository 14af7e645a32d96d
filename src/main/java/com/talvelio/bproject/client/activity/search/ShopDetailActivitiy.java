/*
 * Shows one shop's detail screen. It has a header with the shop's name, rating, hours, delivery
 * terms, announcement and picture, a three-page pager (products, comments, introduction) under an
 * indicator line, and a cart summary bar. init reads the shop id from the intent and builds the
 * fragments, and initListeners builds the pager adapter, which start attaches, so initListeners
 * must run before start. start obtains coordinates from preferences, stored data or a fresh
 * location fix; setSearchShopDetail then fetches the shop and fills the header and fragments,
 * while setBroadCast fetches the announcement. Touch and scroll callbacks slide the header away or
 * back on worker threads that post margin updates to mHandler, sharing isMoveLy, isHideTop and the
 * gesture coordinates.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseFragmentActivity;
import com.talvelio.bproject.client.activity.cartAndOrder.ShoppingCartActivity;
import com.talvelio.bproject.client.activity.common.ViewPagerActivity;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetShopBroadcastParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.SearchShopDetailParam;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginShopInfo;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetShopBroadcastResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchShopDetailResult;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.customview.MarqueeTextView;
import com.talvelio.bproject.client.customview.image.CircleImageView;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.customview.viewpager.ScrollViewPager;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.shop.ProductClassificationFragment;
import com.talvelio.bproject.client.fragment.shop.ShopCommentListFragment;
import com.talvelio.bproject.client.fragment.shop.ShopIntroduceFragment;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.map.LocationBaiduMapOneShopActivity;
import com.talvelio.bproject.client.myinterface.ViewPagerOnTouchCallBack;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.ImageHandlerUtil;
import com.talvelio.bproject.client.util.LightTimer;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopDetailActivitiy extends BaseFragmentActivity implements OnClickListener, HttpCallBack, ViewPagerOnTouchCallBack, OnScrollListener {
    private static final String TAG = LogUtil.makeLogTag("BProject.client", ShopDetailActivitiy.class);
    /**
     * Intent extra keys. Both actionActivity overloads that take a shop id write them, and init
     * reads them back into shopId and shopName.
     */
    public static final String SHOP_ID = "SHOP_ID";
    public static final String SHOP_NAME = "SHOP_NAME";
    /**
     * Type tag passed to ViewPagerActivity when the loaded header picture is tapped.
     */
    private static final String TYPES = "PRODUCT";
    /**
     * 顶部ImageView
     */
    @ViewInject(R.id.shop_net_img)
    private CircleImageView shop_net_img;
    /**
     * 店铺营业情况TextView
     */
    @ViewInject(R.id.tvShopOpen_home)
    private TextView tvShopOpen_home;
    /**
     * 店铺状态
     */
    @ViewInject(R.id.imShopState)
    private ImageView imShopState;
    /**
     * 商铺名称 TextView
     */
    @ViewInject(R.id.shop_name_text)
    private TextView shop_name_text;
    /**
     * 地址 TextView
     */
    @ViewInject(R.id.shop_address_text)
    private TextView shop_address_text;
    /**
     * 营业时间 TextView
     */
    @ViewInject(R.id.shop_time_text)
    private TextView shop_time_text;
    /**
     * 送达时间 TextView
     */
    @ViewInject(R.id.shop_commit_time_text)
    private TextView shop_commit_time_text;
    /**
     * 送达 TextView
     */
    @ViewInject(R.id.shop_commit_time)
    private TextView shop_commit_time;
    /**
     * 最小送餐费 TextView
     */
    @ViewInject(R.id.shop_min_deliver_price_text)
    private TextView shop_min_deliver_price_text;
    /**
     * 送达范围 TextView
     */
    @ViewInject(R.id.shop_service_area_text)
    private TextView shop_service_area_text;
    /**
     * 购物车部分
     */
    @ViewInject(R.id.cart_total_price_textView)
    private TextView cart_total_price_textView;
    /**
     * Injected here and looked up again in init. start reads its position on screen and posts it
     * as a ViewLocationEvent.
     */
    @ViewInject(R.id.goto_cart_detail_textView)
    private TextView goto_cart_detail_textView;
    /**
     * 电话 TextView
     */
    @ViewInject(R.id.shop_phone)
    private TextView shop_phone;
    /**
     * 分类 TextView
     */
    @ViewInject(R.id.shop_category_tv)
    private TextView shop_category_tv;
    /**
     * 优惠 TextView
     */
    @ViewInject(R.id.shop_promotion_tv)
    private TextView shop_promotion_tv;
    /**
     * init gives this header block a fixed background colour, overriding whatever the layout sets.
     */
    @ViewInject(R.id.shop_detail_top_layout)
    private LinearLayout shop_detail_top_layout;
    /**
     * 商铺 星级 RatingBar
     */
    @ViewInject(R.id.serviceRatingBar)
    private RatingBar serviceRatingBar;
    /**
     * Shows the score as text, capped at 5.0, while serviceRatingBar receives the uncapped value.
     */
    @ViewInject(R.id.score_text)
    private TextView score_text;
    /**
     * Tapping opens SearchCompleteActivity limited to this shop's id and name.
     */
    @ViewInject(R.id.shop_detail_search_static_tv)
    private TextView shop_detail_search_static_tv;
    /**
     * Tapping opens voice recognition for this shop's id.
     */
    @ViewInject(R.id.shop_detail_mic_iv)
    private ImageView head_mic_iv;
    /**
     * Filled by setBroadCast with the announcement text. Its current text is also passed to
     * showGoodsDetailDialog as the title argument.
     */
    @ViewInject(R.id.shop_broad)
    private MarqueeTextView shop_broad;
    /**
     * setBroadCast makes this visible only when the shop reports an announcement with non-empty
     * content. Tapping it opens the full text in a dialog.
     */
    @ViewInject(R.id.broad_layout)
    private LinearLayout broad_layout;
    /**
     * Hidden at the same moment the announcement row is shown.
     */
    @ViewInject(R.id.line_ly)
    private LinearLayout line_ly;
    /**
     * Tapping the frame flips the checkbox. Once a listener is attached, that flip reaches
     * setConcernCheckChange like a direct tap.
     */
    @ViewInject(R.id.checkbox_connect_layout)
    private FrameLayout checkbox_connect_layout;
    @ViewInject(R.id.checkbox_connect_shop)
    private CheckBox checkbox_connect_shop;
    @ViewInject(R.id.shop_detail_instruction_im)
    private ImageView shop_detail_instruction_im;
    @ViewInject(R.id.shop_detail_line)
    private ImageView shop_detail_line;
    /**
     * Last shop-detail result. It stays null until the request completes, and the phone, address
     * and picture click handlers read it when they are clicked, not when they are attached.
     */
    private SearchShopDetailResult data;
    private ISearchApi mSearchApi;
    /**
     * Category count copied from the detail result.
     */
    private String categorNum;
    /**
     * init overwrites both defaults with the intent extras. After the no-argument actionActivity
     * these become null, because no extras were put.
     */
    private String shopId = "";
    private String shopName = "";
    private Activity mActivity;
    private LayoutInflater mInflater;
    private AppPreferences pref;
    /**
     * Announcement result. It stays null until setBroadCast completes, and the announcement row's
     * click handler reads it.
     */
    private GetShopBroadcastResult shopBroadcastResult;
    /**
     * Follow state. It is seeded from the detail result, then set by every checkbox change, and
     * onPause sends it.
     */
    private boolean IsConcern = false;
    /**
     * Set once a logged-in user changes the follow checkbox. onPause only contacts the server when
     * this is set.
     */
    private boolean IsConcernChange = false;
    /**
     * Set by a flagged ChangeShopCartEvent. onStop syncs the local cart when it is set.
     */
    private boolean isShopCartChange = false;
    private GlobalVal gv;
    private BaiduLocationUtil mBaiduLocationutil;
    private Dialog mDialog;
    private ShoppingCart shoppingCart;
    private UnLoginShopInfo unLoginShopInfo;
    private Dialog mGoodsDetailDialog;
    /**
     * Pager pages in order: 0 products, 1 comments, 2 introduction. The tab indices in
     * resetTextView, onClick, onPageSelected and onTouchCallBack all rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private LinearLayout mShopDetailLy;
    private TextView tvProduct;
    private TextView tvComment;
    private TextView tvShop;
    /**
     * Indicator under the tabs. initTabLine sizes it to a third of the screen, and onPageScrolled
     * moves it by changing its left margin.
     */
    private ImageView mTabLine;
    private ScrollViewPager mShopPager;
    private FragmentPagerAdapter mAdapter;
    private LinearLayout mLayout;
    private BitmapUtils utils;
    private ProductClassificationFragment productClassificationFragment;
    private ShopCommentListFragment shopCommentListFragment;
    private ShopIntroduceFragment shopIntroduceFragment;
    /**
     * Exposed through the getter and setter below so the fragments can share the selected
     * category.
     */
    private String categoryId = "";
    /**
     * Last scroll state reported by either the product list or the comment list. Both scroll paths
     * read it to spot a fling that reaches the first row.
     */
    private int scrollState = 0;
    /**
     * True while a header slide is running. showOrHideLy sets it, and mHandler clears it 500 ms
     * later. While it is set, the touch handlers, onScroll and ShopComScroll ignore input, so one
     * gesture cannot start overlapping slides.
     */
    boolean isMoveLy = false;
    /**
     * Whether the header is currently slid away. A downward drag restores the header only when
     * this is true.
     */
    boolean isHideTop = false;
    /**
     * Coordinates of the current gesture. All touch handlers share them, so whichever handler sees
     * the move or up events measures from the last down point recorded.
     */
    float oldX = 0.0f;
    float moveX = 0.0f;
    float oldY = 0.0f;
    float moveY = 0.0f;
    float distanceX = 0.0f;
    float distanceY = 0.0f;
    boolean isScrollVertical = false;

    int pagerCurrent = 0;// 当前Pager位置
    int topMainHeight = 0;
    /**
     * Message codes. SHOW_LAYOUT and HIDE_LAYOUT are both the argument to showOrHideLy and the
     * delayed message that resets the flags afterwards. UPDATE_TOP carries a new top margin in
     * msg.obj.
     */
    private static final int SHOW_LAYOUT = 1000;
    private static final int HIDE_LAYOUT = 1001;
    private static final int UPDATE_TOP = 10002;
    private String promotionNum;
    /**
     * Index of the last selected page. onPageScrolled uses it as the base slot for the indicator
     * line.
     */
    private int currentIndex;
    private int screenWidth;
    /**
     * Header part whose height sets how far a hide slides mShopDetailLy upward.
     */
    private LinearLayout mHideTopLy;
    /**
     * Coordinates kept as decimal strings. They start at "0", which start and setSearchShopDetail
     * treat as no location yet.
     */
    private String mLng = "0";
    private String mLat = "0";

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Opens the screen without a shop id or name.
     */
    public static void actionActivity(final Activity fromActivity) {
        Intent i = new Intent(fromActivity, ShopDetailActivitiy.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * 添加商铺ID、商铺名参数
     * @param fromActivity
     */
    public static void actionActivity(final Activity fromActivity, String shopId,
                                      String shopName) {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing instance of
        // this screen in the task.
        Intent i = new Intent(fromActivity, ShopDetailActivitiy.class);
        i.putExtra(SHOP_ID, shopId);
        i.putExtra(SHOP_NAME, shopName);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    public static void actionActivity(final Activity fromActivity, String shopId) {
        // Passes an empty name, so shopName becomes "" rather than null.
        actionActivity(fromActivity, shopId, "");
    }

    /**
     * Wires the views, shared helpers and the three fragments. The product and comment fragments
     * get the shop id as arguments. The introduction fragment gets its content later, in
     * setSearchShopDetail.
     */
    @Override
    public void init() {
        // Fills every @ViewInject field. It must run before any of them is touched, starting with
        // cart_total_price_textView a few lines below.
        ViewUtils.inject(this);
        // 初始化对象
        mActivity = this;
        gv = GlobalVal.getGlobalVal(ShopDetailActivitiy.this);
        utils = new BitmapUtils(this);
        shoppingCart = ShoppingCart.getInstance(this);
        mSearchApi = ApiFactory.getSearchInstance(this);
        mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
        pref = new AppPreferences(mActivity);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // First cart summary: item count, unit label and total price. refreshQtyText rewrites it
        // on every onResume.
        cart_total_price_textView.setText(shoppingCart.getTotalGoodsCount() + rString(R.string.part) + "¥"
                + StringUtil.formatDoubleMinDigit(shoppingCart.getTotalPrice()));
        shopId = getIntent().getStringExtra(SHOP_ID);
        shopName = getIntent().getStringExtra(SHOP_NAME);

        cart_total_price_textView = (TextView) findViewById(R.id.cart_total_price_textView);
        tvProduct = (TextView) findViewById(R.id.shop_detail_product);
        tvComment = (TextView) findViewById(R.id.shop_detail_comment);
        tvShop = (TextView) findViewById(R.id.shop_detail);
        mTabLine = (ImageView) findViewById(R.id.shop_tab_line);
        mShopPager = (ScrollViewPager) findViewById(R.id.shop_detail_viewpager);
        mShopPager.setOnTouchListener(this);

        goto_cart_detail_textView = (TextView) findViewById(R.id.goto_cart_detail_textView);
        mLayout = (LinearLayout) findViewById(R.id.shopping_cart);
        mShopDetailLy = (LinearLayout) findViewById(R.id.shop_detail_all_layout);
        mHideTopLy = (LinearLayout) findViewById(R.id.hide_top_ly);

        shop_detail_top_layout.setBackgroundColor(Color.parseColor("#df3d3e"));
        // 初始化指示条
        initTabLine();
        // One bundle carrying the shop id is shared by the product and comment fragments.
        Bundle bundle = new Bundle();
        bundle.putString(SHOP_ID, shopId);
        productClassificationFragment = new ProductClassificationFragment();
        productClassificationFragment.setArguments(bundle);
        shopCommentListFragment = new ShopCommentListFragment();
        shopCommentListFragment.setArguments(bundle);
        shopIntroduceFragment = new ShopIntroduceFragment();

        // 初始化数据
        fragments.add(productClassificationFragment);
        fragments.add(shopCommentListFragment);
        fragments.add(shopIntroduceFragment);

        mHandler.sendMessageDelayed(new Message(), 1000);

    }

    /**
     * 初始化指示条
     */
    private void initTabLine() {
        // Splits the screen width into one slot per tab. For example, a 1080 px wide screen gives
        // a 360 px indicator line.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabLine.getLayoutParams();
        lp.width = screenWidth / 3;
        mTabLine.setLayoutParams(lp);
    }

    /**
     * Created on the UI thread, so the slide threads in showOrHideLy apply layout changes through
     * it. SHOW_LAYOUT and HIDE_LAYOUT end a slide by clearing isMoveLy and recording whether the
     * header is now hidden.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_LAYOUT:
                    isScrollVertical = false;
                    isHideTop = false;
                    isMoveLy = false;
                    break;
                case HIDE_LAYOUT:
                    isScrollVertical = false;
                    isHideTop = true;
                    isMoveLy = false;
                    break;
                case UPDATE_TOP:
                    ViewGroup.MarginLayoutParams topParmas = (MarginLayoutParams) mShopDetailLy.getLayoutParams();
                    // A negative margin pulls the whole detail layout up over the header. 0 shows
                    // it fully.
                    topParmas.topMargin = (Integer) msg.obj;
                    mShopDetailLy.setLayoutParams(topParmas);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Sets the tab and button listeners and builds the pager adapter. The adapter is only attached
     * to the pager in start.
     */
    @Override
    public void initListeners() {
        head_mic_iv.setOnClickListener(this);
        findViewById(R.id.shop_detail_product_ly).setOnClickListener(this);
        findViewById(R.id.shop_detail_comment_ly).setOnClickListener(this);
        findViewById(R.id.shop_detail_ly).setOnClickListener(this);
        checkbox_connect_layout.setOnClickListener(this);
        // Pages come straight from the fragments list, so its order and size define the pager.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }
        };

        mShopPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The cart bar appears only on the products page (position 0). The comments and
                // introduction pages hide it.
                resetTextView(position);
                currentIndex = position;
                if (position > 0) {
                    mLayout.setVisibility(View.GONE);
                } else {
                    mLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging toward the next page, the reported position equals currentIndex.
                if (currentIndex - position == 0) {// 右移
                    FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabLine.getLayoutParams();
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));
                    mTabLine.setLayoutParams(lp);
                } else {// 左移
                    FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabLine.getLayoutParams();
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex
                            * (screenWidth / 3));
                    mTabLine.setLayoutParams(lp);

                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mShopPager.setCurrentItem(0);
        // A limit of 2 keeps all three pages alive. The cached list references in the touch
        // handlers therefore keep pointing at live lists.
        mShopPager.setOffscreenPageLimit(2);
        findViewById(R.id.shop_detail_back_layout).setOnClickListener(this);
        findViewById(R.id.goto_cart_detail_textView).setOnClickListener(this);
        findViewById(R.id.shop_detail_search_static_tv).setOnClickListener(this);
        broad_layout.setOnClickListener(this);
    }

    /**
     * Greys all three tabs, then highlights the one at the given index. Any index other than 0–2
     * leaves all three grey.
     */
    public void resetTextView(int id) {
        tvProduct.setTextColor(getResources().getColor(R.color.m_323232));
        tvComment.setTextColor(getResources().getColor(R.color.m_323232));
        tvShop.setTextColor(getResources().getColor(R.color.m_323232));
        switch (id) {
            case 0:
                tvProduct.setTextColor(getResources().getColor(R.color.m_f15353));
                break;
            case 1:
                tvComment.setTextColor(getResources().getColor(R.color.m_f15353));
                break;
            case 2:
                tvShop.setTextColor(getResources().getColor(R.color.m_f15353));
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shop_detail);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onResume(this);
        if (productClassificationFragment != null)
            productClassificationFragment.reflashProductListAdapter();
        refreshQtyText();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.shop_detail_back_layout:
                finish();
                break;
            case R.id.shop_detail_search_static_tv:
                SearchCompleteActivity.actionActivity(mActivity, 0, shopId, shopName);
                break;
            case R.id.checkbox_connect_layout:
                // Flipping the checkbox fires its change listener. That listener only exists after
                // the detail result has loaded.
                checkbox_connect_shop.setChecked(checkbox_connect_shop.isChecked() ? false : true);
                break;
            case R.id.broad_layout:
                // Opens the full announcement. The row is only made visible after
                // shopBroadcastResult has been set.
                showGoodsDetailDialog(shopBroadcastResult.getOriBroadcastContent(), shop_broad.getText().toString());
                break;
            case R.id.shop_detail_mic_iv:
                VoiceRecognitionActivity.actionActivity(mActivity, 0, shopId);
                break;
            case R.id.shop_detail_product_ly:
                // onPageSelected also recolours the tabs. The direct resetTextView call covers
                // tapping the page already shown, where no selection event fires.
                mShopPager.setCurrentItem(0);
                resetTextView(0);
                break;
            case R.id.shop_detail_comment_ly:
                mShopPager.setCurrentItem(1);
                resetTextView(1);
                break;
            case R.id.shop_detail_ly:
                mShopPager.setCurrentItem(2);
                resetTextView(2);
                break;
            case R.id.goto_cart_detail_textView:
                ShoppingCartActivity.actionActivity(mActivity);
                break;
            default:
                break;
        }

    }

    /**
     * 通过百度定位获取经纬度
     */
    private void getResultList(boolean isGet) {
        if (isGet) {
            showLoading();
        }
        mBaiduLocationutil
                .startBaiduListener(new BaiduLocationUtil.BaiduCallBack() {

                    @Override
                    public void updateBaidu(int type, int lat, int lng,
                                            String address, String simpleAddress) {
                        if (isGet) {
                            closeLoading();
                        }
                        // For example, lng 121473701 becomes "121.473701". A zero value becomes
                        // "0.0", which the next check treats as a failed fix.
                        mLng = lng / 1000000.0 + "";
                        mLat = lat / 1000000.0 + "";
                        if (mLng.equals("0.0") || mLat.equals("0.0")) {
                            if (isGet)
                                alertToast(rString(R.string.location_failure));
                        } else {
                            if (isGet) setSearchShopDetail();
                        }
                    }

                }, 0);
    }

    /**
     * Needs coordinates and shopId already set. The user id is sent as stored, and may be empty
     * for a guest. The loading indicator is tied to the request's start and final callbacks.
     */
    private void setSearchShopDetail() {
        if (mLng == "0" || mLat == "0") {
            alertToast(rString(R.string.location_failure));
        } else {
            SearchShopDetailParam searchShopDetailParam = new SearchShopDetailParam();
            searchShopDetailParam.setLat(mLat);
            searchShopDetailParam.setLng(mLng);
            searchShopDetailParam.setShopId(shopId);
            searchShopDetailParam.setUserId(gv.getUserId());
            mSearchApi.searchShopDetail(searchShopDetailParam, SearchShopDetailResult.class, new BaseCallBack() {

                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onFinal() {
                    super.onFinal();
                    closeLoading();
                }

                @Override
                public void onError(HttpException error, String msg) {
                    alertToast(msg);
                }

                @Override
                public void onComplete(Object obj) {
                    // Fills the introduction and product fragments first, then the guest shop
                    // info, then the header views, all from the one result.
                    data = (SearchShopDetailResult) obj;
                    shopIntroduceFragment.setIntroduce(data.getRemark());
                    shopIntroduceFragment.setAllowBonus(data.isAllowBonus(), data.isHasInvoice(), data.getQualifications());
                    // A missing promotion count is passed as "0".
                    productClassificationFragment.setPromotionCount(data.getPromotionCount() != null ? data.getPromotionCount() : "0");
                    // With no user id, the shop's delivery terms are published as an
                    // UnLoginShopInfoEvent for subscribers.
                    if (StringUtil.isEmpty(gv.getUserId())) {
                        unLoginShopInfo = new UnLoginShopInfo();
                        unLoginShopInfo.setShopId(data.getShopId());
                        unLoginShopInfo.setShopName(data.getShopName());
                        unLoginShopInfo.setCommitTime(StringUtil.getIntValueOf(data
                                .getCommitTime()));
                        unLoginShopInfo
                                .setMinDeliverPrice(data.getMinDeliverPrice());
                        unLoginShopInfo.setDistance(data.getDistance() + "");
                        unLoginShopInfo.setDeliverFee(data.getDeliverFee());
                        unLoginShopInfo.setDeliverBeginTime(data
                                .getDeliverBeginTime());
                        unLoginShopInfo.setDeliverEndTime(data
                                .getDeliverEndTime());
                        unLoginShopInfo.setIsDeliverTimeOrSpan(data
                                .isIsDeliverTimeOrSpan());
                        EventBus.getInstatnce().post(
                                new Event.UnLoginShopInfoEvent(unLoginShopInfo));
                    }
                    double d = Double.valueOf(data.getScore());
                    shop_name_text.setText(data.getShopName());
                    serviceRatingBar.setRating((float) d);
                    // Only the text is capped. A score of 6.2 is shown as the formatted 5.0, while
                    // the bar still gets 6.2.
                    score_text.setText(StringUtil.formatDoubleMinDigit(
                            (d > 5.0) ? 5.0 : d, 1));
                    shop_time_text.setText(data.getShopTime());
                    shop_phone.setText(data.getPhone());
                    shop_phone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Reads the phone string when tapped. A comma-separated string becomes
                            // one row per number in the dialog.
                            showPhoneDialog(data.getPhone());
                        }
                    });
                    shop_address_text.setText((data.getAddress() == null) ? ""
                            : data.getAddress());
                    shop_address_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Shows a toast instead of the map when either coordinate's string
                            // form is empty. Otherwise the whole result goes to the map screen.
                            if ((StringUtil.isEmpty(data.getLat() + ""))
                                    || (StringUtil.isEmpty(data.getLng() + ""))) {
                                Toast.makeText(
                                        ShopDetailActivitiy.this,
                                        getString(R.string.the_shop_temporary_has_not_latlng),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                LocationBaiduMapOneShopActivity.launch(
                                        mActivity, data);
                            }
                        }
                    });
                    // By operator precedence, the minute label is appended only in the non-window
                    // branch. A window gives begin + "-" + end, such as "10:00-14:00". Otherwise
                    // it gives the commit time plus the minute string, such as "30" followed by
                    // the label.
                    shop_commit_time_text.setText(data
                            .isIsDeliverTimeOrSpan() ? (data
                            .getDeliverBeginTime() + "-" + data
                            .getDeliverEndTime()) : data.getCommitTime()
                            + getString(R.string.minute));
                    shop_commit_time
                            .setText(data.isIsDeliverTimeOrSpan() ? "配送"
                                    : "送达");
                    shop_min_deliver_price_text.setText(StringUtil.formatDouble(
                            data.getMinDeliverPrice(), 0)
                            + getString(R.string.unit));
                    shop_service_area_text.setText(StringUtil
                            .formatMertre(data.getServiceArea())
                            + getString(R.string.meter));
                    promotionNum = data.getPromotionCount();
                    categorNum = data.getCategoryCount();
                    // The product tab count can later be replaced by a ProductCountEvent.
                    tvProduct.setText(getString(R.string.txt_foot_product) + "(" + data.getCategoryCount() + ")");
                    tvComment.setText(getString(R.string.shop_detail_comment) + "(" + data.getCommentCount() + ")");
                    IsConcern = data.isIsConcern();

                    // The listener is detached while the server's follow state is applied. Seeding
                    // the checkbox therefore doesn't count as a user change, which would set
                    // IsConcernChange, show a toast or send a guest to login.
                    checkbox_connect_shop.setOnCheckedChangeListener(null);
                    checkbox_connect_shop.setChecked(IsConcern);

                    checkbox_connect_shop
                            .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(
                                        CompoundButton arg0, boolean isChecked) {
                                    setConcernCheckChange(isChecked);
                                }
                            });
                    // A state equal to this fixed code shows the open label, a green icon and a
                    // full-colour picture. Any other state shows the closing label, a grey icon
                    // and a greyscale picture.
                    if (data.getState().equals("100000102")) {
                        tvShopOpen_home.setText(getString(R.string.business_open));
                        imShopState.setImageResource(R.drawable.home_open_green);
                        // The picture is loaded at width 640. The tap-to-enlarge listener is
                        // attached only after a successful load.
                        utils.display(shop_net_img,
                                "http://image.store-images.example/" + data.getHeadPicture() + "?w=640",
                                new BitmapLoadCallBack<ImageView>() {

                                    @Override
                                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                        container.setImageBitmap(bitmap);
                                        final ArrayList<String> pic = new ArrayList<String>();
                                        pic.add(data.getHeadPicture());
                                        container.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                ViewPagerActivity.actionActivityForPosition(mActivity, pic, data.getHeadPicture(), TYPES, false, false, true);
                                            }
                                        });
                                    }

                                    // A failed load shows a fallback drawable and leaves the
                                    // picture without a click action.
                                    @Override
                                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                                        container
                                                .setImageResource(R.drawable.shop_phone_open);
                                    }
                                });
                    } else {
                        tvShopOpen_home
                                .setText(getString(R.string.business_closing));
                        imShopState.setImageResource(R.drawable.home_close_gray);
                        utils.display(
                                shop_net_img,
                                "http://image.store-images.example/"
                                        + data.getHeadPicture() + "?w=640",
                                new BitmapLoadCallBack<ImageView>() {

                                    @Override
                                    public void onLoadCompleted(
                                            ImageView container, String uri,
                                            Bitmap bitmap,
                                            BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                                        // The decoded bitmap is converted to greyscale before
                                        // display, marking the shop as not open.
                                        Bitmap bitmap1 = ImageHandlerUtil
                                                .toGrayscale(bitmap);
                                        container.setImageBitmap(bitmap1);
                                        final ArrayList<String> pic = new ArrayList<String>();
                                        pic.add(data.getHeadPicture());
                                        container
                                                .setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View view) {
                                                        ViewPagerActivity
                                                                .actionActivityForPosition(
                                                                        mActivity,
                                                                        pic,
                                                                        data
                                                                                .getHeadPicture(),
                                                                        TYPES,
                                                                        false,
                                                                        false,
                                                                        true);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onLoadFailed(
                                            ImageView container, String uri,
                                            Drawable drawable) {
                                        container
                                                .setImageResource(R.drawable.shop_phone_open);
                                    }
                                });
                    }
                    if (!CommonFunction.isEmptyOrNullStr(promotionNum)) {
                        promotionNum.equals("0");
                    }
                    if (!CommonFunction.isEmptyOrNullStr(categorNum)) {
                        categorNum.equals("0");
                    }
                }
            });
        }
    }

    /**
     * Requests the announcement. Errors are ignored, and the row stays as the layout defines it
     * unless content arrives with the broadcast flag set.
     */
    private void setBroadCast() {
        GetShopBroadcastParam param = new GetShopBroadcastParam();
        param.setShopId(shopId);
        mSearchApi.getShopBroadcast(param, GetShopBroadcastResult.class, new BaseCallBack() {

            @Override
            public void onError(HttpException error, String msg) {
            }

            @Override
            public void onComplete(Object obj) {
                shopBroadcastResult = (GetShopBroadcastResult) obj;
                if (shopBroadcastResult != null) {
                    String title = shopBroadcastResult.getOriBroadcastContent();
                    boolean flag = shopBroadcastResult.isHasBroadcast();
                    if (!StringUtil.isEmpty(title) && flag) {
                        broad_layout.setVisibility(View.VISIBLE);
                        line_ly.setVisibility(View.GONE);
                        shop_broad.setText(title);
                    }
                }
            }
        });
    }

    /**
     * IsConcern takes the new value first. For a guest, this opens the login screen and forces the
     * checkbox back to unchecked with the listener detached, so the reset doesn't recurse. For a
     * logged-in user, it records the change and shows a toast. The request waits for onPause,
     * which sends the latest IsConcern.
     */
    private void setConcernCheckChange(boolean isChecked) {
        IsConcern = isChecked;
        // Fetched again so the login check uses the current user id, not the one read in init.
        gv = GlobalVal.getGlobalVal(ShopDetailActivitiy.this);
        if (StringUtil.isEmpty(gv.getUserId())
                || !AppApplication.isLogin(mActivity)) {
            LoginHomeActivity.actionActivity(mActivity, true);
            checkbox_connect_shop.setOnCheckedChangeListener(null);
            checkbox_connect_shop.setChecked(false);
            checkbox_connect_shop
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton arg0,
                                                     boolean isChecked) {
                            setConcernCheckChange(isChecked);
                        }
                    });
        } else {
            IsConcernChange = true;
            if (isChecked) {
                CommonFunction.Toast(ShopDetailActivitiy.this,
                        getString(R.string.attention_success));
            } else {
                CommonFunction.Toast(ShopDetailActivitiy.this,
                        getString(R.string.cancel_attention));
            }
        }
    }

    @Override
    protected void onPause() {
        // Sends the follow state with shopId parsed as an int, so it only works with a numeric id.
        // The reply goes to onGeneralSuccess or onGeneralError, which do nothing.
        if (IsConcernChange) {
            MineHttpProtocol.ConcernShop(ShopDetailActivitiy.this, 0, this,
                    GlobalVal.getGlobalVal(ShopDetailActivitiy.this)
                            .getUserId(), IsConcern, Integer.parseInt(shopId));
        }
        super.onPause();
        StatUtil.onPause(this);
    }

    /**
     * 商家备注
     * @param remark
     */
    @SuppressWarnings("unused")
    private void showShopRemark(String remark) {
        View view = mInflater.inflate(R.layout.dialog_shop_remark, null);
        mDialog = new Dialog(mActivity, R.style.dialog);
        mDialog.setContentView(view);
        TextView tView = (TextView) view.findViewById(R.id.shop_detail_remark_tv);
        tView.setText(remark);
        view.findViewById(R.id.shop_phone_cancel_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * 拨打商家电话弹窗
     * @param phoneString
     */
    private void showPhoneDialog(String phoneString) {
        if (!StringUtil.isEmpty(phoneString)) {
            String[] s = phoneString.split(",");
            List<String> tempStrings = Arrays.asList(s);
            View view = mInflater.inflate(R.layout.dialog_shop_phone, null);
            mDialog = new Dialog(mActivity, R.style.dialog);
            mDialog.setContentView(view);
            ListView l = (ListView) view.findViewById(R.id.shop_phone_listview);
            l.setAdapter(new QuickAdapter<String>(mActivity, R.layout.item_shop_phone, tempStrings) {

                @Override
                protected void convert(BaseAdapterHelper helper, final String item) {
                    helper.setText(R.id.shop_phone_tv, item);
                    helper.setOnClickListener(R.id.shop_phone_tv,
                            new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // ACTION_CALL dials immediately rather than opening the
                                    // dialer, and needs the CALL_PHONE permission.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item));
                                    startActivity(intent);
                                    mDialog.dismiss();
                                }
                            });
                }
            });
            view.findViewById(R.id.shop_phone_cancel_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mDialog.dismiss();
                }
            });

            mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in start, ending the onEventUI deliveries.
        EventBus.getInstatnce().unregister(this);
    }

    @Override
    public void start() {
        EventBus.getInstatnce().register(this);
        if (AppApplication.isLocation(mActivity)) {//如果登录时定位了直接获取当前定位位置，如果位置信息为空则手动定位获取一次
            String[] lat = pref.getLocationLngOrLat();
            mLat = lat[0];
            mLng = lat[1];
            if (mLng.equals("") || mLat.equals("")
                    || mLat.equals("0.0") || mLng.equals("0.0")) {
                getResultList(true);
            }else{
                setSearchShopDetail();
            }
        } else {
            // Without a login-time location, coordinates come from previously stored data instead.
            String[] lat = TimeUtil.toGetData(mActivity);
            mLat = lat[0];
            mLng = lat[1];
            if (mLng == "0" || mLat == "0") {// 默认传递的经度纬度为0，需要重新获取位置，然后才请求接口
                getResultList(true);
            } else {//都不为0，直接请求接口，后台偷偷定位
                setSearchShopDetail();
                getResultList(false);
            }
        }

        setBroadCast();
        // The adapter built in initListeners is attached here, so the pages only appear from this
        // point.
        mShopPager.setAdapter(mAdapter);
        // The cart button's position on screen is broadcast as a ViewLocationEvent for
        // subscribers.
        int[] end_location = new int[2];
        goto_cart_detail_textView.getLocationOnScreen(end_location);
        LogUtil.i("======", end_location[0] + "============" + end_location[1]);
        EventBus.getInstatnce().post(
                new Event.ViewLocationEvent(end_location[0], end_location[1]));

    }

    @Override
    public void onStop() {
        super.onStop();
        if (isShopCartChange) {
            LoginHomeActivity
                    .syncShoppingCartByLocal(mActivity, 0);
        }
        if (mBaiduLocationutil != null) mBaiduLocationutil.delInstance();
        if(lt!=null) lt.stop();
    }

    @SuppressWarnings("unused")
    public void onEventUI(Event.ChangeShopCartEvent item) {
        if (item.isFlag()) {
            isShopCartChange = true;
            refreshQtyText();
        }

    }

    /**
     * 更新产品数量
     * @param item
     */
    @SuppressWarnings("unused")
    public void onEventUI(Event.ProductCountEvent item) {
        // Replaces the product tab's count with the one the event carries.
        tvProduct.setText(getString(R.string.txt_foot_product) + "(" + item.getCount() + ")");

    }

    /**
     * Rewrites the cart summary and posts a ShopCartCountEvent so listeners can refresh their own
     * counts.
     */
    private void refreshQtyText() {
        cart_total_price_textView.setText(shoppingCart.getTotalGoodsCount()
                + rString(R.string.piece_total)
                + "¥"
                + StringUtil.formatDoubleMinDigit(shoppingCart.getTotalPrice()));
        EventBus.getInstatnce().post(new Event.ShopCartCountEvent());
    }

    @Override
    public void onGeneralSuccess(String result, long flag) {
    }

    @Override
    public void onGeneralError(String e, long flag) {
    }

    @Override
    public void onTouchCallBack(View view, MotionEvent event) {
        int pagerIndex = mShopPager.getCurrentItem();
        switch (pagerIndex) {
            case 0:
                productFmTouch(view, event);
                break;
            case 1:
                shopComFmOnTouch(view, event);
                break;
            case 2:
                productFmTouch(view, event);
                break;
            default:
                break;
        }
    }

    /**
     * Each of these getters returns null until init has created the fragment. After that, the
     * fragment's own getter decides the result.
     */
    public PullToRefreshListView getLvProduct() {
        return productClassificationFragment == null ? null : productClassificationFragment
                .getLvProduct();
    }

    public PullToRefreshListView getLvShopCom() {
        return shopCommentListFragment == null ? null : shopCommentListFragment
                .getLvShopCom();
    }

    public ScrollView getShopIntroductSv() {
        return shopIntroduceFragment == null ? null : shopIntroduceFragment
                .getShopIntroductSv();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mShopPager.getCurrentItem() == 1 || isMoveLy) {
            return;
        }
        productFmScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int state) {
        scrollState = state;
    }

    /**
     * Timer whose run quietly refreshes the coordinates. onStop stops it.
     */
    LightTimer lt=	new LightTimer() {

        @Override
        public void run(LightTimer timer) {
            getResultList(false);
        }
    };
    /**
     * List references are cached on first touch, and the scroll listener is attached at that
     * moment.
     */
    private PullToRefreshListView lvShopProduct;
    private PullToRefreshListView lvShopCom;

    /**
     * Turns a drag into a header slide. For example, a down at y 500 then a move to 530 with less
     * horizontal travel is vertical, and 30 ≥ 20, so a hidden header is shown when the product
     * list is at its first row. A release after moving from 500 to 470 hides the header.
     */
    private void productFmTouch(View view, MotionEvent event) {
        if (isMoveLy) {
            return;
        }

            if (lvShopProduct == null) {
                lvShopProduct = getLvProduct();
                if (lvShopProduct == null) {
                    return;
                }
                lvShopProduct.setOnScrollListener(this);
            }
                // Only page 2 reaches this handler with an index of 1 or more, and then the
                // product list is jumped back to its first row.
                if (mShopPager.getCurrentItem() >= 1) {
                    lvShopProduct.getRefreshableView().setSelection(0);
                }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oldX = event.getX();
                    oldY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    distanceX = Math.abs(moveX - oldX);
                    distanceY = Math.abs(moveY - oldY);
                    if (distanceY > distanceX) {
                        isScrollVertical = true;
                        if ((moveY - oldY >= 20) && isHideTop) {
                            if (lvShopProduct.getRefreshableView().getFirstVisiblePosition() <= 0) {
                                showOrHideLy(SHOW_LAYOUT);
                            }
                        }
                    } else {
                        isScrollVertical = false;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (distanceY > distanceX) {
                        isScrollVertical = true;
                        // An upward swipe of at least 20 px on release hides the header even if it
                        // is already hidden. In that case the slide thread sends only the final
                        // clamp.
                        if ((oldY - moveY >= 20)) {
                            showOrHideLy(HIDE_LAYOUT);
                        }
                    } else {
                        isScrollVertical = false;
                    }
                    break;
                default:
                    break;
            }
        }

    /**
     * Same gesture rules as productFmTouch, but it checks the comment list's first row and
     * attaches ShopComScroll as that list's listener.
     */
    public void shopComFmOnTouch(View view, MotionEvent event) {
        if (isMoveLy) {
            return;
        }
            if (lvShopCom == null) {
                lvShopCom = getLvShopCom();
                if (lvShopCom == null) {
                    return;
                }
                lvShopCom.setOnScrollListener(new ShopComScroll());
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oldX = event.getX();
                    oldY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    distanceX = Math.abs(moveX - oldX);
                    distanceY = Math.abs(moveY - oldY);

                    if (distanceY > distanceX) {
                        isScrollVertical = true;
                        if ((moveY - oldY >= 20) && isHideTop) {
                            if (lvShopCom.getRefreshableView().getFirstVisiblePosition() <= 0)
                                showOrHideLy(SHOW_LAYOUT);

                        }
                    } else {
                        isScrollVertical = false;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (distanceY > distanceX) {
                        isScrollVertical = true;
                        if ((oldY - moveY >= 20)) {
                            isMoveLy = true;
                            showOrHideLy(HIDE_LAYOUT);
                        }
                    } else {
                        isScrollVertical = false;
                    }
                    break;
                default:
                    break;
            }

    }

    /**
     * Scroll listener for the comment list. It shares scrollState with the product list, and shows
     * the header when a fling reaches the first row while the comments page is shown and no slide
     * is running.
     */
    class ShopComScroll implements OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if ((mShopPager.getCurrentItem() == 1) && !isMoveLy) {
                if ((firstVisibleItem == 0) && (scrollState == OnScrollListener.SCROLL_STATE_FLING)) {
                    showOrHideLy(SHOW_LAYOUT);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int state) {

            scrollState = state;
        }

    }

    /**
     * Same drag rules as the list handlers, but without any first-row check, so any downward drag
     * of 20 px or more restores a hidden header.
     */
    public void shopIntroductFmOnTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getX();
                oldY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                distanceX = Math.abs(moveX - oldX);
                distanceY = Math.abs(moveY - oldY);
                if (distanceY > distanceX) {
                    isScrollVertical = true;
                    if ((moveY - oldY >= 20) && isHideTop) {
                        showOrHideLy(SHOW_LAYOUT);
                    }
                } else {
                    isScrollVertical = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (distanceY > distanceX) {
                    isScrollVertical = true;
                    if ((oldY - moveY >= 20)) {
                        showOrHideLy(HIDE_LAYOUT);
                    }
                } else {
                    isScrollVertical = false;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the announcement text centred in a dialog with the title row hidden. Both the button
     * and its surrounding layout close it.
     */
    public void showGoodsDetailDialog(String broadContent, String title) {
        View view = mInflater.inflate(R.layout.dialog_shop_detail, null);
        mGoodsDetailDialog = new Dialog(this, R.style.dialog);
        mGoodsDetailDialog.setContentView(view);
        TextView titleTextView = (TextView) view
                .findViewById(R.id.shop_dialog_titles);
        TextView detailText = (TextView) view
                .findViewById(R.id.shop_dialog_content);
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) detailText
                .getLayoutParams();
        titleTextView.setVisibility(View.GONE);
        // Layout margins are in pixels. setTextSize with one argument uses scaled pixels.
        params.topMargin = 40;
        detailText.setLayoutParams(params);
        detailText.setTextSize(15);
        detailText.setGravity(Gravity.CENTER);
        detailText.setText(broadContent);

        View backButton = view.findViewById(R.id.shop_dialog_btn);
        View backLay = view.findViewById(R.id.shop_dialog_btn_lay);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mGoodsDetailDialog.dismiss();
            }
        });

        backLay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mGoodsDetailDialog.dismiss();
            }
        });

        mGoodsDetailDialog.show();
    }

    /**
     * Shows the header when the product list is flung to its first row.
     */
    public void productFmScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((firstVisibleItem == 0) && (scrollState == OnScrollListener.SCROLL_STATE_FLING)) {
            showOrHideLy(SHOW_LAYOUT);
        }
    }

    /**
     * Sets isMoveLy, then starts a thread that steps the top margin by 15 px every 5 ms through
     * UPDATE_TOP messages. Hiding with a 100 px header sends −15, −30 … −105, then clamps to −100.
     * Showing from −100 sends −85 … −10, 5, then 0.
     */
    private void showOrHideLy(final int showOrHide) {
        isMoveLy = true;

        if (showOrHide == SHOW_LAYOUT) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams topParmas = (MarginLayoutParams) mShopDetailLy.getLayoutParams();

                    int marginTop = topParmas.topMargin;
                    while (marginTop < 0) {
                        // Integer division, so each step is exactly 15 px.
                        marginTop += (60 / 4);
                        try {
                            Thread.sleep(5);
                            Message msg = Message.obtain(mHandler, UPDATE_TOP, marginTop);
                            msg.sendToTarget();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Message msg = Message.obtain(mHandler, UPDATE_TOP, 0);
                    msg.sendToTarget();
                }
            }).start();
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams topParmas = (MarginLayoutParams) mShopDetailLy.getLayoutParams();
                    int marginTop = topParmas.topMargin;
                    int hlyTop = -mHideTopLy.getHeight();

                    while (marginTop > hlyTop) {
                        marginTop -= (60 / 4);
                        try {
                            Message msg = Message.obtain(mHandler, UPDATE_TOP, marginTop);
                            msg.sendToTarget();
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Always true once the loop ends, so the final margin lands exactly on the
                    // header height even when the last step overshot it.
                    if (marginTop <= hlyTop) {
                        marginTop = hlyTop;
                        Message msg = Message.obtain(mHandler, UPDATE_TOP, marginTop);
                        msg.sendToTarget();
                    }
                }
            }).start();
        }
        // The flags flip after a fixed 500 ms, not when the thread finishes. Until then, isMoveLy
        // blocks new gestures.
        Message msg = new Message();
        msg.what = showOrHide;
        mHandler.sendMessageDelayed(msg, 500);
    }
}
