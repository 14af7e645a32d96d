/*
 * Shows the detail page for one medicine. It reads a goods id from the launching intent, obtains a
 * latitude and longitude, requests the detail from the search API, and fills images, prices, shop
 * data, expandable text sections and comments from that single result. Location comes either from
 * stored values or from a fresh fix in getResultList, and setDrugGoodsDetail only queries once it
 * holds a non-zero pair. The plus, minus and quantity-dialog controls edit the shared ShoppingCart
 * instance and set isShopCartChange, which onStop uses to decide whether to sync the cart. Follow
 * toggles are only kept in fields until onPause sends them, and users without an id get shop and
 * goods snapshots stored before each cart edit.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Layout;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.cartAndOrder.ShoppingCartActivity;
import com.talvelio.bproject.client.activity.common.ViewPagerActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.Dict;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.search.MedicineDetailParam;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginGoodsInfo;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginShopInfo;
import com.talvelio.bproject.client.bean.apiResultBean.product.MedicinalGoodsDetailResult;
import com.talvelio.bproject.client.bean.apiResultBean.product.MedicinalGoodsDetailResult.Comments;
import com.talvelio.bproject.client.bean.apiResultBean.product.MedicinalGoodsDetailResult.ExtendCategoryInfos;
import com.talvelio.bproject.client.bean.apiResultBean.product.MedicinalGoodsDetailResult.SkuInfo;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.constants.Common;
import com.talvelio.bproject.client.customview.auto.DrugsAttributeLayout;
import com.talvelio.bproject.client.customview.auto.DrugsAttributeLayout.OnShowMoreTextListener;
import com.talvelio.bproject.client.customview.auto.DrugsAttributeLayout.OnShowPopListener;
import com.talvelio.bproject.client.customview.image.CircleImageView;
import com.talvelio.bproject.client.customview.listview.ScrollViewWithListView;
import com.talvelio.bproject.client.customview.viewpager.WrapContentHeightViewPager;
import com.talvelio.bproject.client.event.Event.ShopCartCountEvent;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.map.BaiduLocationUtil.BaiduCallBack;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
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
import java.util.List;

/**
 * Serves as its own click listener for the back, cart, quantity and comment controls. It is also
 * the listener that DrugsAttributeLayout rows call to expand or collapse their text.
 */
public class DrugGoodsDetailActivity extends BaseActivity implements
		OnClickListener, OnShowPopListener, OnShowMoreTextListener {
	/**
	 * Shared by the shop icon and every page of the image pager; created in init.
	 */
	BitmapUtils utils;
	private LayoutInflater mInflater;
	/**
	 * Quantity dialog, built on the first call to showSetQtyDialog and reused for every later
	 * call.
	 */
	private Dialog mDialog;
	/**
	 * Intent extra key under which actionActivity passes the goods id that init reads back.
	 */
	public static final String GOODS_ID = "GOODS_ID"; // 药品的ID
	private BaseActivity mActivity;
	/**
	 * Type tag handed to ViewPagerActivity when a pager image is opened full screen.
	 */
	private static final String TYPES = "PRODUCT";
	private static final String TAG = LogUtil.makeLogTag("BProject.client",
			DrugGoodsDetailActivity.class);
	private ISearchApi mSearchApi;
	private ShoppingCart shoppingCart;
	/**
	 * Unit price taken from the detail result. It stays null until the request completes, and the
	 * plus and minus handlers ignore taps while it is null.
	 */
	private Double goodsPrice;
	private String goodsId = "";
	/**
	 * Filled from the detail result; the comment-layout click does nothing while this is empty.
	 */
	private String shopId = "";
	private BaiduLocationUtil mBaiduLocationutil;
	/**
	 * Set by every cart edit made on this screen; onStop syncs the local cart only when this is
	 * true.
	 */
	private boolean isShopCartChange = false; // 是否用户改变了购物车
	/**
	 * Set only when a logged-in user toggles the follow checkbox; onPause sends isConcern only
	 * when this is true.
	 */
	private boolean isConcernChange = false; // 是否用户改变了关注状态
	private boolean isConcern;
	private AppPreferences pref;
	private ImageView mIvRecipe;
	/**
	 * Coordinates held as decimal-degree strings. The value "0" means no location yet, and
	 * setDrugGoodsDetail refuses to query while either one holds it.
	 */
	private String mLng = "0"; // 经度
	private String mLat = "0"; // 纬度
	// 是否展开
	private boolean isFunction = false;
	/**
	 * Expanded flags for the function, contraindication, usage and side-effect sections, together
	 * with isFunction above. Each flag flips only through its section layout click, not through
	 * the arrow icons.
	 */
	private boolean isForbidden = false;
	private boolean isMethod = false;
	private boolean isUn = false;

	private GlobalVal gv;

	private TextView detailText;

	/**
	 * Snapshots of the shop and goods, built only when no user id is present. They are handed to
	 * CartDataResult.setUnLoginCartData before each cart edit so that a guest cart can carry shop
	 * and goods data.
	 */
	private UnLoginShopInfo unLoginShopInfo;
	private UnLoginGoodsInfo unLoginGoodsInfo;
	@ViewInject(R.id.drug_average_bill)
	private TextView drug_average_bill;
	@ViewInject(R.id.drug_expand_iv)
	private ImageView drug_expand_iv;
	@ViewInject(R.id.drug_expand_iv2)
	private ImageView drug_expand_iv2;
	// 用药指导
	@ViewInject(R.id.drug_use_method_lay)
	private LinearLayout drug_use_method_lay;
	@ViewInject(R.id.drug_use_use_method)
	private TextView drug_use_use_method;
	@ViewInject(R.id.drug_use_iv)
	private ImageView drug_use_iv;
	@ViewInject(R.id.drug_use_iv2)
	private ImageView drug_use_iv2;

	@ViewInject(R.id.drug_image_text_lay)
	private RelativeLayout drug_image_text_lay;

	// 副作用
	@ViewInject(R.id.drug_untoward_effect_lay)
	private LinearLayout drug_untoward_effect_lay;
	@ViewInject(R.id.drug_untoward_effect)
	private TextView drug_untoward_effect;
	@ViewInject(R.id.drug_untoward_effect_iv)
	private ImageView drug_untoward_effect_iv;
	@ViewInject(R.id.drug_untoward_effect_iv2)
	private ImageView drug_untoward_effect_iv2;
	// 自动列表
	@ViewInject(R.id.drug_healthy_auto)
	private LinearLayout drug_healthy_auto;

	// 禁忌
	@ViewInject(R.id.drug_use_to_forbiden)
	private TextView drug_use_to_forbiden;
	@ViewInject(R.id.drug_use_to_forbiden_iv)
	private ImageView drug_use_to_forbiden_iv;
	@ViewInject(R.id.drug_use_to_forbiden_iv2)
	private ImageView drug_use_to_forbiden_iv2;

	// 支持红包 促销 发票
	@ViewInject(R.id.drug_support_bouns)
	private TextView drug_support_bouns;
	@ViewInject(R.id.drug_support_hasPromotion)
	private TextView drug_support_hasPromotion;
	@ViewInject(R.id.drug_support_invoice)
	private TextView drug_support_invoice;

	@ViewInject(R.id.drugs_price)
	private TextView drugs_price;
	@ViewInject(R.id.drugs_concern)
	private CheckBox drugs_concern;
	// 商品名
	@ViewInject(R.id.drugs_name)
	private TextView drugs_name_text;
	// 促销信息
	@ViewInject(R.id.drug_promotion_info_text)
	private TextView drug_promotion_info_txt;
	// 原价标签
	@ViewInject(R.id.drug_old_price_text)
	private TextView drug_old_price_txt;
	// 现价
	@ViewInject(R.id.drug_price_text)
	private TextView drug_price_tv;
	// 老价格
	@ViewInject(R.id.drug_old_price_textView)
	private TextView drug_old_price_tv;
	// 商品详情里面的异步滚动图
	@ViewInject(R.id.drugs_detail_viewpager)
	private WrapContentHeightViewPager drugs_detail_viewpager;
	@ViewInject(R.id.drugs_indicater_layout)
	private LinearLayout drugs_indicater_layout;
	@ViewInject(R.id.drugs_shop_icon)
	private CircleImageView drugs_shop_icon;
	// 好评
	@ViewInject(R.id.drugs_score_tv)
	private TextView drugs_score_tv;
	// 详情页滚动视图
	@ViewInject(R.id.drugs_detail_scrollView)
	private ScrollView drugs_detail_scrollView;
	// 药品特点/主要功效
	@ViewInject(R.id.drugs_function_text)
	private TextView drugs_function_text;
	// 规格
	@ViewInject(R.id.drugs_specs_text)
	private TextView drugs_specs;
	// 使用天数
	@ViewInject(R.id.drugs_use_day)
	private TextView drugs_use_day;
	// 有效期
	@ViewInject(R.id.drugs_expiration_date)
	private TextView drugs_expiration_date;
	// ratingBar
	@ViewInject(R.id.roomRatingBar_drugs_detail)
	private RatingBar roomRatingBar_drugs_detail;
	// 店铺时间
	@ViewInject(R.id.drugs_shop_time)
	private TextView drugs_shop_time;
	// 送达时间
	@ViewInject(R.id.drugs_commit_time)
	private TextView drugs_commit_time;
	@ViewInject(R.id.drugs_commit_time_text)
	private TextView drugs_commit_time_text;
	// 商店店名
	@ViewInject(R.id.drugs_shop_name_text)
	private TextView drugs_shop_name_text;
	// 起送价
	@ViewInject(R.id.drugs_min_deliver_price_text)
	private TextView drugs_min_deliver_price_text;
	// 距离
	@ViewInject(R.id.drugs_distance_text)
	private TextView drugs_distance_text;
	// 药品评论ListView
	@ViewInject(R.id.drugs_comment_listview)
	private ScrollViewWithListView comment_listview;
	// 商店地址
	@ViewInject(R.id.drugs_address)
	private TextView drugs_address;

	// 生产厂商
	@ViewInject(R.id.drugs_producter)
	private TextView drugs_producter;

	// 返回
	private FrameLayout drugs_back_layout;
	// 查看店铺详情
	@ViewInject(R.id.drugs_shop_detail_layout)
	private LinearLayout drugs_shop_detail_layout;
	// 查看评论
	@ViewInject(R.id.drugs_comment_layout)
	private LinearLayout drugs_comment_layout;
	// 是否是处方药
	@ViewInject(R.id.drugs_checkbox)
	private ImageView drugs_iv;
	// 药品特点/主要功效
	@ViewInject(R.id.drugs_main_function_lay)
	private LinearLayout drugs_main_function_lay;
	// 药品禁忌
	@ViewInject(R.id.drugs_forbiden_lay)
	private LinearLayout drugs_forbiden_lay;

	// 购物车数量和总价
	@ViewInject(R.id.drugs_cart_qty_text)
	private TextView drugs_cart_qty_text;
	@ViewInject(R.id.cart_total_price_textView)
	private TextView cart_total_price_textView;
	@ViewInject(R.id.goto_cart_detail_textView)
	private TextView goto_cart_detail_textView;

	@ViewInject(R.id.minus_drugs_button)
	private Button minus_drugs_button;

	@ViewInject(R.id.minus_drugs_layout)
	private View minus_drugs_layout;

	@ViewInject(R.id.add_drugs_button)
	private Button add_drugs_button;

	@ViewInject(R.id.add_drugs_layout)
	private View add_drugs_layout;

	/**
	 * Quantity field of the dialog; it is looked up once, when the dialog is first built.
	 */
	private EditText qtyEditText;

	/**
	 * Starts the screen without a goods id, so init reads a null id. CLEAR_TOP reuses an instance
	 * already in the task by closing the activities above it.
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, DrugGoodsDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	/**
	 * Usual entry point; it passes the goods id under GOODS_ID.
	 */
	public static void actionActivity(Activity fromActivity, String goodsId) {
		Intent i = new Intent(fromActivity, DrugGoodsDetailActivity.class);
		i.putExtra(GOODS_ID, goodsId);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.drug_detail_back_layout:
			finish();
			break;
		case R.id.drug_detail_back_ib:
			finish();
			break;
		// The larger layouts around the buttons call onClick again with the button view, so both
		// touch areas share one code path.
		case R.id.minus_drugs_layout:
			onClick(minus_drugs_button);
			break;
		case R.id.minus_drugs_button:
			// Cart edits are ignored until the detail has loaded and set goodsPrice.
			if (goodsPrice != null) {
				isShopCartChange = true;
				// A guest has no user id, so the shop and goods snapshots are stored before the
				// cart changes.
				if (StringUtil.isEmpty(gv.getUserId())) {
					CartDataResult.setUnLoginCartData(mActivity,
							unLoginShopInfo, unLoginGoodsInfo);
				}
				// minusGoods receives the current count and the unit price. refreshQtyText then
				// redraws the count and totals and posts the cart event.
				shoppingCart.minusGoods(goodsId, new CartGoodsInfo(goodsId,
						shoppingCart.getGoodsCount(goodsId), goodsPrice));
				refreshQtyText();
			}
			break;
		case R.id.add_drugs_layout:
			onClick(add_drugs_button);
			break;
		case R.id.add_drugs_button:
			if (goodsPrice != null) {
				isShopCartChange = true;
				if (StringUtil.isEmpty(gv.getUserId())) {
					CartDataResult.setUnLoginCartData(mActivity,
							unLoginShopInfo, unLoginGoodsInfo);
				}
				// The current count is read first; the CartGoodsInfo passed to addGoods carries a
				// count derived from it, together with the unit price.
				int count = shoppingCart.getGoodsCount(goodsId);
				shoppingCart.addGoods(goodsId, new CartGoodsInfo(goodsId,
						count > Common.PRODUCT_COUNT_MAX ? 998 : count, goodsPrice));
				refreshQtyText();
			}
			break;
		case R.id.drugs_comment_layout:
			if (!StringUtil.isEmpty(shopId)) {
				ShopCommentListActivity.actionActivity(mActivity, shopId);
			}
			break;
		case R.id.goto_cart_detail_textView:
			ShoppingCartActivity.actionActivity(mActivity);
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_drug_goods_detail);
	}

	@Override
	public void init() {
		// Kept as an alias so that anonymous listeners and callbacks can pass the activity.
		this.mActivity = this;
		// Fills every @ViewInject field. It must run before any of those fields is touched,
		// including in initListeners.
		ViewUtils.inject(this);

		mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
		pref = new AppPreferences(mActivity);
		gv = GlobalVal.getGlobalVal(mActivity);
		// This is null when the screen was started through the overload without an id.
		goodsId = getIntent().getStringExtra(GOODS_ID);
		mSearchApi = ApiFactory.getSearchInstance(mActivity);
		shoppingCart = ShoppingCart.getInstance(mActivity);

		utils = new BitmapUtils(this);
		mInflater = this.getLayoutInflater();

		// These two views carry no @ViewInject annotation, so they are looked up by hand.
		drugs_back_layout = (FrameLayout) findViewById(R.id.drug_detail_back_layout);

		mIvRecipe = (ImageView) findViewById(R.id.drugs_checkbox);
	}

	@Override
	public void initListeners() {
		// Uses the injected fields, so it depends on init having run first.
		drugs_back_layout.setOnClickListener(this);

		findViewById(R.id.drug_detail_back_ib).setOnClickListener(this);

		drugs_comment_layout.setOnClickListener(this);
		minus_drugs_button.setOnClickListener(this);
		add_drugs_button.setOnClickListener(this);
		goto_cart_detail_textView.setOnClickListener(this);
		minus_drugs_layout.setOnClickListener(this);
		add_drugs_layout.setOnClickListener(this);
	}

	/**
	 * Timer task that refreshes the location without a loading indicator or a detail reload;
	 * onStop stops it.
	 */
	LightTimer lt = new LightTimer() {

		@Override
		public void run(LightTimer timer) {
			getResultList(false);
		}
	};

	/**
	 * With isGet true, it shows loading and, once a fix arrives, either toasts a location failure
	 * or loads the detail. With isGet false, it only updates mLat and mLng.
	 */
	private void getResultList(final boolean isGet) {
		if (isGet) {
			showLoading();
		}
		mBaiduLocationutil.startBaiduListener(new BaiduCallBack() {
			@Override
			public void updateBaidu(int type, int lat, int lng, String address,
					String simpleAddress) {
				if (isGet) {
					closeLoading();
				}
				// The callback gives integer degrees scaled by one million. For example, a lat of
				// 31230400 becomes "31.2304". A zero becomes "0.0", which is treated as a failed
				// fix.
				mLng = lng / 1E6 + "";
				mLat = lat / 1E6 + "";
				if (mLng.equals("0.0") || mLat.equals("0.0")) {
					if (isGet) {
						alertToast(rString(R.string.location_failure));
					}
				} else {
					if (isGet) {
						setDrugGoodsDetail();
					}
				}
			}
		}, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 提交商品关注状态
		if (isConcernChange) {
			// Concern state is sent when the screen is left. A missing goods id is sent as -1.
			int i = Integer.parseInt(goodsId == null ? "-1" : goodsId);
			MineHttpProtocol.ConcernGoods(this, 0, null, GlobalVal
					.getGlobalVal(this).getUserId(), isConcern, i);
		}

		StatUtil.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pushes the local cart to the server only if this screen changed it.
		if (isShopCartChange) {
			// do sync shopping cart Api
			LoginHomeActivity.syncShoppingCartByLocal(mActivity, 0);
		}

		if (mBaiduLocationutil != null) {
			// Releases the location helper and stops the timer, so no location callback keeps
			// running while the screen is stopped.
			mBaiduLocationutil.delInstance();
		}

		if (lt != null) {
			lt.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		StatUtil.onResume(this);

		// The cart is a shared instance, so resuming redraws the count and totals to pick up edits
		// made on other screens.
		refreshQtyText();
	}

	@Override
	public void start() {
		// When the location flag is set, the stored preference pair is used. A blank or "0.0"
		// value forces a fresh fix with loading shown, and the detail loads after that fix.
		// Otherwise the detail loads at once.
		if (AppApplication.isLocation(mActivity)) {

			// Index 0 holds the latitude and index 1 the longitude.
			String[] location = pref.getLocationLngOrLat();

			mLat = location[0];
			mLng = location[1];
			if (mLat.equals("") || mLng.equals("") || mLat.equals("0.0")
					|| mLng.equals("0.0")) {
				getResultList(true);
			} else {
				setDrugGoodsDetail();
			}

		} else {
			// Without the location flag, the pair comes from TimeUtil. If a usable pair is found,
			// the detail loads right away and a silent fix then refreshes mLat and mLng for later
			// use.
			String[] lat = TimeUtil.toGetData(mActivity);
			mLat = lat[0];
			mLng = lat[1];
			if (mLng == "0" || mLat == "0") {
				getResultList(true);
			} else {
				setDrugGoodsDetail();
				getResultList(false);
			}

		}
	}

	private void setDrugGoodsDetail() {
		// Guards against querying without a location. This toasts the same failure message that
		// getResultList shows.
		if (mLng == "0" || mLat == "0") {
			alertToast(rString(R.string.location_failure));
			return;
		}
		showLoading();

		MedicineDetailParam param = new MedicineDetailParam();
		param.setLat(mLat);
		param.setLng(mLng);
		// The goods id travels as a string in this class, but the request takes an integer.
		param.setGoodsId(StringUtil.getIntValueOf(goodsId));

		mSearchApi.getMedicinalGoodsDetail(param,
				MedicinalGoodsDetailResult.class, new BaseCallBack() {
					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);
						closeLoading();
					}

					@Override
					public void onComplete(Object result) {
						closeLoading();
						final MedicinalGoodsDetailResult data = (MedicinalGoodsDetailResult) result;
						// shopId is kept for the comment-list click, which ignores taps until this
						// is set.
						shopId = data.getShopId() + "";
						// Only guests get these snapshots. A logged-in user's cart edits skip
						// setUnLoginCartData.
						if (StringUtil.isEmpty(gv.getUserId())) {
							unLoginShopInfo = new UnLoginShopInfo();
							unLoginShopInfo.setShopId(data.getShopId() + "");
							unLoginShopInfo.setShopName(data.getShopName());
							unLoginShopInfo.setCommitTime(StringUtil
									.getIntValueOf(data.getCommitTime()));
							unLoginShopInfo.setMinDeliverPrice(data
									.getMinDeliverPrice());
							unLoginShopInfo.setDistance(data.getDistance());
							unLoginShopInfo.setDeliverFee(data.getDeliverFee());
							unLoginShopInfo.setDeliverBeginTime(data
									.getDeliverBeginTime());
							unLoginShopInfo.setDeliverEndTime(data
									.getDeliverEndTime());
							unLoginShopInfo
									.setIsDeliverTimeOrSpan(data
											.isIsDeliverTimeOrSpan());
							unLoginGoodsInfo = new UnLoginGoodsInfo();
							unLoginGoodsInfo
									.setGoodsId(data.getGoodsId() + "");
							unLoginGoodsInfo
									.setGoodsName(data.getGoodsName());
							unLoginGoodsInfo.setPrice(data.getPrice());
							unLoginGoodsInfo.setSalesVolume(data.getSaleVolumn()
									+ "");
							// The first picture, or an empty string when there are none, is used
							// as the small cart picture.
							String pic = "";
							if (data.getPictures() != null
									&& data.getPictures().size() != 0) {
								pic = data.getPictures().get(0);
							}
							unLoginGoodsInfo.setTinyPicture(pic);

							unLoginGoodsInfo.setApplicationSystem(data
									.getApplicationSystem());
						}
						if (data.getPictures() != null
								&& data.getPictures().size() > 0) {
							// The URLs are copied into a new list that both the pager adapter and
							// the full-screen viewer read.
							ArrayList<String> tempList = new ArrayList<String>();
							for (String pictureUrl : data.getPictures()) {
								tempList.add(pictureUrl);
							}
							drugs_detail_viewpager
									.setAdapter(new GoodsDetailViewPager(
											tempList));
							int count = drugs_detail_viewpager.getAdapter()
									.getCount();
							if (count > 0) {
								LayoutInflater inflater = LayoutInflater
										.from(mActivity);
								// One indicator dot is added per page, so the number of dots
								// equals the picture count.
								for (int i = 0; i < count; i++) {
									drugs_indicater_layout.addView(inflater
											.inflate(R.layout.drug_bottom_item,
													null));
								}
								// The first page shows first, so its dot starts blue.
								drugs_indicater_layout.getChildAt(0)
										.findViewById(R.id.drug_item_v)
										.setBackgroundResource(R.drawable.dot_blue);

								drugs_detail_viewpager
										.setOnPageChangeListener(new OnPageChangeListener() {
											@Override
											public void onPageScrollStateChanged(
													int i) {
											}

											@Override
											public void onPageScrolled(int i,
													float v, int i2) {
											}

											@Override
											public void onPageSelected(int i) {
												// The pager stores the current and previous index.
												// Each selection greys the previous dot, turns the
												// new one blue, then records the new index as the
												// previous one. For example, moving from page 0 to
												// page 2 greys dot 0, turns dot 2 blue and stores 2.
												drugs_detail_viewpager
														.setCurIndex(i);
												drugs_indicater_layout
														.getChildAt(
																drugs_detail_viewpager
																		.getOldIndex())
														.findViewById(
																R.id.drug_item_v)
														.setBackgroundResource(
																R.drawable.dot_gray);
												drugs_indicater_layout
														.getChildAt(
																drugs_detail_viewpager
																		.getCurIndex())
														.findViewById(
																R.id.drug_item_v)
														.setBackgroundResource(
																R.drawable.dot_blue);
												drugs_detail_viewpager
														.setOldIndex(drugs_detail_viewpager
																.getCurIndex());
											}
										});
							}
						} else {
							// With no pictures, a default background replaces the pager content.
							drugs_detail_viewpager
									.setBackgroundResource(R.drawable.goods_detail_default);
						}

						mIvRecipe
								.setImageResource(data.isIsPrescription() ? R.drawable.chufang_2_green
										: R.drawable.feichufang_2_red);

						drug_image_text_lay
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The instructions text from this result is passed to the
										// image-and-text detail screen.
										DrugImageTextDetailActivity
												.actionActivity(mActivity,
														data.getInstructions());
									}
								});

						// The listener is detached while the server state is applied. Otherwise
						// setChecked would run setConcernCheckChange, marking a change or sending
						// a guest to login.
						drugs_concern
								.setOnCheckedChangeListener(null);
						drugs_concern.setChecked(data.isIsConcern());
						drugs_concern
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										setConcernCheckChange(isChecked);
									}
								});

						drugs_shop_time.setText(data.getShopTime());
						// 商品名称
						drugs_name_text.setText(data.getGoodsName());
						// The promotion label is shown with a trailing colon before the prices.
						drug_promotion_info_txt.setText(data
								.getPromotionInfo() + ":");
						drug_price_tv.setText("¥"
								+ StringUtil.formatDoubleMinDigit(data
										.getPrice()));
						drug_old_price_tv.setText("¥"
								+ StringUtil.formatDoubleMinDigit(data
										.getOriPrice()));
						drug_old_price_tv.getPaint().setAntiAlias(true); // 设置
																			// 抗锯齿
						drug_old_price_tv.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG
										| Paint.ANTI_ALIAS_FLAG); // 设置中划线

						// A promotion type of 0 hides the promotion label and both original-price
						// views; any other value shows them.
						if (data.getPromotionType() == 0) {
							drug_promotion_info_txt.setVisibility(View.GONE);
							drug_old_price_txt.setVisibility(View.GONE);
							drug_old_price_tv.setVisibility(View.GONE);

						} else {
							drug_promotion_info_txt
									.setVisibility(View.VISIBLE);
							drug_old_price_txt.setVisibility(View.VISIBLE);
							drug_old_price_tv.setVisibility(View.VISIBLE);
						}

						// Setting the price here is what enables the plus and minus buttons.
						goodsPrice = data.getPrice();
						refreshQtyText();
						// Tapping the count opens the quantity dialog filled with the current cart
						// count.
						drugs_cart_qty_text
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										showSetQtyDialog(goodsId);
									}
								});
						drugs_cart_qty_text.setText(shoppingCart
								.getGoodsCount(goodsId) + "");

						if (data.getPromotionType() != 100001501) {
							data.getPromotionType();
						}
						drugs_score_tv.setText(data.getScore() + "");
						// The shop picture path is appended to the image host with a width
						// parameter. A failed load shows the no-photo placeholder instead.
						utils.display(drugs_shop_icon, "http://image.example/"
								+ data.getShopPicture() + "?w=640",
								new BitmapLoadCallBack<CircleImageView>() {
									@Override
									public void onLoadCompleted(
											CircleImageView circleImageView,
											String s, Bitmap bitmap,
											BitmapDisplayConfig bitmapDisplayConfig,
											BitmapLoadFrom bitmapLoadFrom) {
										drugs_shop_icon.getScaleType();
										circleImageView.setImageBitmap(bitmap);
									}

									@Override
									public void onLoadFailed(
											CircleImageView circleImageView,
											String s, Drawable drawable) {
										circleImageView
												.setImageResource(R.drawable.khd_shop_nophoto_);
									}
								});

						roomRatingBar_drugs_detail.setRating(data.getScore());
						drugs_address.setText(data.getShopAddress());

						// 店铺名称
						drugs_shop_name_text.setText(data.getShopName());
						drugs_shop_detail_layout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										ShopDetailActivitiy.actionActivity(
												mActivity, data.getShopId()
														+ "");
									}
								});

						// Shops with a delivery window show "begin-end", for example "9:00" and
						// "21:00" give "9:00-21:00". Other shops show the commit time followed by
						// the minute string, for example "30" plus that string.
						drugs_commit_time_text.setText(data
								.isIsDeliverTimeOrSpan() ? (data
								.getDeliverBeginTime()
								+ "-" + data.getDeliverEndTime()) : (data
								.getCommitTime() + rString(R.string.minute)));
						drugs_commit_time
								.setText(data.isIsDeliverTimeOrSpan() ? "配送"
										: "送达");
						// The minimum order price and the distance are formatted by StringUtil,
						// with their unit strings appended.
						drugs_min_deliver_price_text.setText(StringUtil
								.formatDouble(data.getMinDeliverPrice(), 0)
								+ rString(R.string.unit));
						drugs_distance_text.setText(StringUtil
								.formatMertre(data.getDistance())
								+ rString(R.string.meter));
						drugs_function_text.setText(data.getIndications());

						// getTextLine reads the current layout of the text view. If the view has
						// no layout yet, it returns false and the arrow stays hidden.
						drug_expand_iv
								.setVisibility(getTextLine(drugs_function_text) ? View.VISIBLE
										: View.GONE);

						if (getTextLine(drugs_function_text)) {
							// Tapping the section layout toggles between full text and two lines
							// ending in an ellipsis, tracked by isFunction.
							drugs_main_function_lay
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!isFunction) {
												// 展开
												drugs_function_text
														.setMaxLines(Integer.MAX_VALUE);
												drugs_function_text
														.setEllipsize(null);
												drug_expand_iv
														.setVisibility(View.GONE);
												drug_expand_iv2
														.setVisibility(View.VISIBLE);

												isFunction = true;
											} else {
												// 合并
												drugs_function_text
														.setMaxLines(2);
												drugs_function_text
														.setEllipsize(TruncateAt.END);
												drug_expand_iv
														.setVisibility(View.VISIBLE);
												drug_expand_iv2
														.setVisibility(View.GONE);

												isFunction = false;
											}
										}
									});
						}

						// The arrow icons expand or collapse the text directly, without changing
						// isFunction.
						drug_expand_iv2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 合并
								drugs_function_text.setMaxLines(2);
								drugs_function_text.setEllipsize(TruncateAt.END);
								drug_expand_iv.setVisibility(View.VISIBLE);
								drug_expand_iv2.setVisibility(View.GONE);
							}

						});

						drug_expand_iv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 展开
								drugs_function_text
										.setMaxLines(Integer.MAX_VALUE);
								drugs_function_text.setEllipsize(null);
								drug_expand_iv.setVisibility(View.GONE);
								drug_expand_iv2.setVisibility(View.VISIBLE);

							}
						});

						drugs_specs.setText(data.getPackingSpecifications());
						// 使用天数 有效期
						drugs_use_day.setText(data.getMinDurableDays() + "~"
								+ data.getMaxDurableDays() + " 天");
						drugs_expiration_date.setText(data
								.getAvailablePeriod() + " 个月");
						drugs_producter.setText(data.getManufacturer());

						// Cost per day for each end of the range, with zero days giving 0. For
						// example, price 30 with 10 and 15 days gives 3 and 2. The dividing by
						// more days yields the smaller value, so min and max order the pair as 2
						// then 3.
						double priceMin = (data.getMinDurableDays() > 0 ? (data
								.getPrice() / data.getMinDurableDays()) : 0);
						double priceMax = (data.getMaxDurableDays() > 0 ? (data
								.getPrice() / data.getMaxDurableDays()) : 0);
						drug_average_bill.setText("¥"
								+ StringUtil.formatDoubleMinDigit(Math.min(
										priceMin, priceMax))
								+ "~"
								+ StringUtil.formatDoubleMinDigit(Math.max(
										priceMin, priceMax)));

						// The contraindication section uses the same collapse, flag and arrow
						// pattern as the function text.
						drug_use_to_forbiden.setText(data
								.getContraindication());
						drug_use_to_forbiden_iv
								.setVisibility(getTextLine(drug_use_to_forbiden) ? View.VISIBLE
										: View.GONE);

						if (getTextLine(drug_use_to_forbiden)) {

							drugs_forbiden_lay
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!isForbidden) {
												// 展开
												drug_use_to_forbiden
														.setMaxLines(Integer.MAX_VALUE);
												drug_use_to_forbiden
														.setEllipsize(null);
												drug_use_to_forbiden_iv
														.setVisibility(View.GONE);
												drug_use_to_forbiden_iv2
														.setVisibility(View.VISIBLE);

												isForbidden = true;
											} else {
												// 合并
												drug_use_to_forbiden
														.setMaxLines(2);
												drug_use_to_forbiden
														.setEllipsize(TruncateAt.END);
												drug_use_to_forbiden_iv2
														.setVisibility(View.GONE);
												drug_use_to_forbiden_iv
														.setVisibility(View.VISIBLE);

												isForbidden = false;
											}
										}
									});
						}

						drug_use_to_forbiden_iv
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 展开
										drug_use_to_forbiden
												.setMaxLines(Integer.MAX_VALUE);
										drug_use_to_forbiden.setEllipsize(null);
										drug_use_to_forbiden_iv
												.setVisibility(View.GONE);
										drug_use_to_forbiden_iv2
												.setVisibility(View.VISIBLE);

									}

								});

						drug_use_to_forbiden_iv2
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 合并
										drug_use_to_forbiden.setMaxLines(2);
										drug_use_to_forbiden
												.setEllipsize(TruncateAt.END);
										drug_use_to_forbiden_iv2
												.setVisibility(View.GONE);
										drug_use_to_forbiden_iv
												.setVisibility(View.VISIBLE);

									}
								});

						// Each badge appears only when its matching flag in the result is true.
						drug_support_bouns
								.setVisibility(data.isAllowBonus() ? View.VISIBLE
										: View.GONE);
						drug_support_hasPromotion
								.setVisibility(data.isHasPromotion() ? View.VISIBLE
										: View.GONE);
						drug_support_invoice
								.setVisibility(data.isHasInvoice() ? View.VISIBLE
										: View.GONE);

						// The dosage section uses the same collapse pattern, tracked by isMethod.
						drug_use_use_method.setText(data.getDosage());
						drug_use_iv
								.setVisibility(getTextLine(drug_use_use_method) ? View.VISIBLE
										: View.GONE);
						if (getTextLine(drug_use_use_method)) {
							drug_use_method_lay
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!isMethod) {
												// 展开
												drug_use_use_method
														.setMaxLines(Integer.MAX_VALUE);
												drug_use_use_method
														.setEllipsize(null);
												drug_use_iv
														.setVisibility(View.GONE);
												drug_use_iv2
														.setVisibility(View.VISIBLE);

												isMethod = true;
											} else {
												// 合并
												drug_use_use_method
														.setMaxLines(2);
												drug_use_use_method
														.setEllipsize(TruncateAt.END);
												drug_use_iv2
														.setVisibility(View.GONE);
												drug_use_iv
														.setVisibility(View.VISIBLE);

												isMethod = false;
											}
										}
									});
						}

						drug_use_iv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 展开
								drug_use_use_method
										.setMaxLines(Integer.MAX_VALUE);
								drug_use_use_method.setEllipsize(null);
								drug_use_iv.setVisibility(View.GONE);
								drug_use_iv2.setVisibility(View.VISIBLE);

							}
						});

						drug_use_iv2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 合并
								drug_use_use_method.setMaxLines(2);
								drug_use_use_method.setEllipsize(TruncateAt.END);
								drug_use_iv2.setVisibility(View.GONE);
								drug_use_iv.setVisibility(View.VISIBLE);
							}
						});

						// The side-effect section uses the same collapse pattern, tracked by isUn.
						drug_untoward_effect.setText(data
								.getUntowardReaction());
						drug_untoward_effect_iv
								.setVisibility(getTextLine(drug_untoward_effect) ? View.VISIBLE
										: View.GONE);
						if (getTextLine(drug_untoward_effect)) {

							drug_untoward_effect_lay
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!isUn) {
												// 展开
												drug_untoward_effect
														.setMaxLines(Integer.MAX_VALUE);
												drug_untoward_effect
														.setEllipsize(null);
												drug_untoward_effect_iv
														.setVisibility(View.GONE);
												drug_untoward_effect_iv2
														.setVisibility(View.VISIBLE);

												isUn = true;
											} else {
												// 合并
												drug_untoward_effect
														.setMaxLines(2);
												drug_untoward_effect
														.setEllipsize(TruncateAt.END);
												drug_untoward_effect_iv2
														.setVisibility(View.GONE);
												drug_untoward_effect_iv
														.setVisibility(View.VISIBLE);

												isUn = false;
											}
										}
									});
						}

						drug_untoward_effect_iv
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 展开
										drug_untoward_effect
												.setMaxLines(Integer.MAX_VALUE);
										drug_untoward_effect.setEllipsize(null);
										drug_untoward_effect_iv
												.setVisibility(View.GONE);
										drug_untoward_effect_iv2
												.setVisibility(View.VISIBLE);

									}
								});

						drug_untoward_effect_iv2
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 合并
										drug_untoward_effect.setMaxLines(2);
										drug_untoward_effect
												.setEllipsize(TruncateAt.END);
										drug_untoward_effect_iv2
												.setVisibility(View.GONE);
										drug_untoward_effect_iv
												.setVisibility(View.VISIBLE);
									}
								});

						// Extension categories go in first, then SKU name and value pairs. Each
						// row is inserted at index i, so the list order is the order on screen.
						List<Dict> list = new ArrayList<Dict>();
						List<ExtendCategoryInfos> categoryInfos = data
								.getExtendCategoryInfos();
						if (categoryInfos != null && categoryInfos.size() > 0) {
							for (ExtendCategoryInfos ei : categoryInfos) {
								Dict dict = new Dict(ei.getEndCategoryName(),
										ei.getExtendCategoryNames());
								list.add(dict);
							}
						}
						// 注意顺序

						List<SkuInfo> skuInfos = data.getSkuInfoList();
						if (skuInfos != null && skuInfos.size() > 0) {
							for (SkuInfo si : skuInfos) {
								Dict dict = new Dict(si.getName(), si
										.getValue());
								list.add(dict);
							}
						}
						if (list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								final DrugsAttributeLayout mAttributeLayout = new DrugsAttributeLayout(
										mActivity);
								// Each row holds a label with the key and a describe text with the
								// value.
								final TextView mTv = mAttributeLayout.getText();
								mAttributeLayout.setLabel(list.get(i).getKey()
										+ ":  ");
								mAttributeLayout.setText(list.get(i).getValue());

								// 获取TextView控件的测量完成的监听
								ViewTreeObserver vto = mTv
										.getViewTreeObserver();
								vto
										.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
											@Override
											public void onGlobalLayout() {
												mAttributeLayout
														.setImageVisible(
																getTextLine((TextView) mAttributeLayout
																		.findViewById(R.id.drugs_attribute_describe)));
												// The row is told whether its text overflows, and
												// this activity's showPop and showText become its
												// expand and collapse actions.
												mAttributeLayout
														.setListener(
																DrugGoodsDetailActivity.this,
																mTv,
																getTextLine((TextView) mAttributeLayout
																		.findViewById(R.id.drugs_attribute_describe)));
												mAttributeLayout
														.setShowTextListener(
																DrugGoodsDetailActivity.this,
																mTv);
												// 移除监听
												mTv.getViewTreeObserver()
														.removeGlobalOnLayoutListener(
																this);
											}
										});
								drug_healthy_auto.addView(mAttributeLayout, i);
							}
						}

						// Comments are filled last; setCommentList then scrolls the page back to
						// the top.
						setCommentList(data.getComments());
					}

				});
	}

	/**
	 * @Description::判断TextView是否超出2行
	 * @param tv
	 *            TextView控件
	 * @return true超出两行，false不超出两行
	 */
	public boolean getTextLine(TextView tv) {
		// Returns true only when a layout exists, it has at least two lines, and its last line
		// carries ellipsized characters. For example, three lines of text capped at two gives an
		// ellipsis count above 0 on the second line, so the result is true. One line of text, or
		// no layout yet, gives false.
		boolean result = false;
		Layout layout = tv.getLayout();
		if (layout != null) {
			int lines = layout.getLineCount();
			if (lines >= 2) {
				int ellipsisCount = layout.getEllipsisCount(lines - 1);
				if (ellipsisCount > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	private void setCommentList(List<Comments> commentList) {
		// Binds each comment's content, person and time. Empty content is replaced by a
		// placeholder string saying the customer left no comment.
		comment_listview.setAdapter(new QuickAdapter<Comments>(mActivity,
				R.layout.item_comment, commentList) {
			@Override
			protected void convert(BaseAdapterHelper helper, Comments item) {
				helper
						.setText(
								R.id.comment_content_textView,
								StringUtil
										.isEmpty(item.getContent()) ? rString(R.string.the_customer_not_have_comment)
										: item.getContent());
				helper.setText(R.id.comment_person_textView, item
						.getCommentPerson());
				helper.setText(R.id.comment_time_textView, item.getCommentTime());
			}
		});
		// Filling the embedded list can move the scroll position, so the page is returned to the
		// top.
		drugs_detail_scrollView.smoothScrollTo(0, 0);
	}

	private void showSetQtyDialog(final String goodsId) {
		// The dialog and its listeners are created once. The confirm listener keeps the goodsId
		// passed on that first call.
		if (mDialog == null) {
			View view = mInflater.inflate(R.layout.dialog_good_set_qty, null);
			mDialog = new Dialog(mActivity, R.style.dialog);
			mDialog.setContentView(view);

			qtyEditText = (EditText) view.findViewById(R.id.goods_cart_qty_text);

			View cancelButton = view.findViewById(R.id.dialog_btn_left);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

			View confirmButton = view.findViewById(R.id.dialog_btn_right);
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm marks the cart as changed and stores guest snapshots when needed. It
					// then writes the typed quantity with the unit price.
					isShopCartChange = true;
					if (StringUtil.isEmpty(gv.getUserId())) {
						CartDataResult.setUnLoginCartData(mActivity,
								unLoginShopInfo, unLoginGoodsInfo);
					}
					shoppingCart.setGoodsCount(goodsId, StringUtil
							.getIntValueOf(qtyEditText.getText().toString()),
							goodsPrice);
					refreshQtyText();
					mDialog.dismiss();
				}
			});

			View viewMinus = view.findViewById(R.id.minus_goods_button);
			viewMinus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Minus lowers the typed count by one and stops at 0, so "0" stays "0".
					int count = StringUtil.getIntValueOf(qtyEditText.getText()
							.toString());
					if (--count < 0) {
						count = 0;
					}
					qtyEditText.setText(count + "");
				}
			});

			View viewAdd = view.findViewById(R.id.add_goods_button);
			viewAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plus raises the typed count by one and stops at Common.PRODUCT_COUNT_MAX.
					int count = StringUtil.getIntValueOf(qtyEditText.getText()
							.toString());
					if (++count > Common.PRODUCT_COUNT_MAX) {
						count = Common.PRODUCT_COUNT_MAX;
					}
					qtyEditText.setText(count + "");
				}
			});
		}
		// Every show refills the field with the cart's current count and puts the cursor at the
		// end.
		qtyEditText.setText(shoppingCart.getGoodsCount(goodsId) + "");
		qtyEditText.setSelection(qtyEditText.getText().length());
		mDialog.show();
	}

	private void refreshQtyText() {
		// Writes this goods' count and then the cart-wide line, made of total pieces, the piece
		// string and the total price.
		if (drugs_cart_qty_text != null)
			drugs_cart_qty_text.setText(shoppingCart.getGoodsCount(goodsId)
					+ "");

		if (cart_total_price_textView != null)
			cart_total_price_textView.setText(shoppingCart
					.getTotalGoodsCount()
					+ rString(R.string.piece_total)
					+ "¥"
					+ StringUtil.formatDoubleMinDigit(shoppingCart
							.getTotalPrice()));
		// Posts a count event so other listeners can redraw their cart badges after every refresh.
		EventBus.getInstatnce().post(new ShopCartCountEvent());
	}

	@Override
	public void showPop(TextView tv) {
		// Called by an attribute row to show its full text.
		tv.setMaxLines(Integer.MAX_VALUE);
		tv.setEllipsize(null);
	}

	@Override
	public void showText(TextView tv) {
		// Called by an attribute row to collapse its text back to two lines ending in an ellipsis.
		tv.setMaxLines(2);
		tv.setEllipsize(TruncateAt.END);
	}

	/**
	 * The checkbox state is always saved to isConcern. It counts as a change only for a logged-in
	 * user, and the change is sent in onPause.
	 */
	private void setConcernCheckChange(boolean isChecked) {
		isConcern = isChecked;

		if (StringUtil.isEmpty(gv.getUserId())
				|| !AppApplication.isLogin(mActivity)) {
			// Guests are sent to login, and the box is reset to unchecked. The listener is
			// detached during the reset so this method does not run again, then it is reattached.
			LoginHomeActivity.actionActivity(mActivity, true);
			drugs_concern
			.setOnCheckedChangeListener(null);
			drugs_concern.setChecked(false);
			drugs_concern
			.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked) {
					setConcernCheckChange(isChecked);
				}
			});
		} else {
			// Only the flag and a toast are handled here; the server call is made in onPause.
			isConcernChange = true;

			if (isChecked) {
				CommonFunction.Toast(this, getString(R.string.attention_success));
			} else {
				CommonFunction.Toast(this, getString(R.string.cancel_attention));
			}
		}
	}

	/**
	 * Pager adapter over picture paths. Each page is an ImageView loaded through the shared
	 * BitmapUtils.
	 */
	class GoodsDetailViewPager extends PagerAdapter {

		private ArrayList<String> list = new ArrayList<String>();

		public GoodsDetailViewPager(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return list == null ? 0 : list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			ImageView photoView = new ImageView(container.getContext());
			// Each page URL is built the same way as the shop icon: host, path, then a width
			// parameter.
			utils.display(photoView, "http://image.example/" + list.get(position)
					+ "?w=640", new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView imageView, String uri,
						Bitmap bitmap,
						BitmapDisplayConfig bitmapDisplayConfig,
						BitmapLoadFrom bitmapLoadFrom) {
					imageView.setImageBitmap(bitmap);
					// The full-screen click is attached only after a successful load, so a failed
					// page does not open the viewer.
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the viewer with the whole list and the tapped path, tagged
							// with TYPES.
							ViewPagerActivity.actionActivityForPosition(
									mActivity, list, list.get(position),
									TYPES, true, false, false);
						}
					});
				}

				@Override
				public void onLoadFailed(ImageView imageView, String s,
						Drawable drawable) {
					imageView
							.setImageResource(R.drawable.goods_detail_default);
				}
			});
			photoView.setScaleType(ScaleType.FIT_CENTER);
			photoView
					.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));

			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages created in instantiateItem are removed from the container when the pager drops
			// them.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}
	}
}
