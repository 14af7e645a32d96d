/*
 * Shows one shop's detail page with its header, two goods tabs and a bottom cart bar. start
 * requests the shop detail through mSearchApi. Its success callback fills the header, then loads
 * the first page of category goods into an expandable list and of promotion goods into a
 * quick-adapter list, and installs pull-up paging for whichever tab page selects. Cart buttons and
 * the quantity dialog write into the ShoppingCart instance, and reflashQty redraws both lists and
 * the total. init must run before start because start reads shopId, gv and mSearchApi set there;
 * onStop syncs the cart and onPause sends the follow state when they changed.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.cartAndOrder.ShoppingCartActivity;
import com.talvelio.bproject.client.activity.common.ViewPagerActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.CategoryGoodExpanableAdapter;
import com.talvelio.bproject.client.adapter.CategoryGoodsAdapter;
import com.talvelio.bproject.client.adapter.PromotionGoodsAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetCategoryGoodsListParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetPromotionGoodsListParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.SearchShopDetailParam;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginGoodsInfo;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginShopInfo;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetCategoryGoodsListResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetCategoryGoodsListResult.CategoryGoodsList;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetPromotionGoodsListResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchShopDetailResult;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.constants.Common;
import com.talvelio.bproject.client.customview.image.CircleImageView;
import com.talvelio.bproject.client.customview.listview.CustomExpandableListView;
import com.talvelio.bproject.client.customview.listview.ScrollViewWithListView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.map.LocationBaiduMapOneShopActivity;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.ImageHandlerUtil;
import com.talvelio.bproject.client.util.JsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StatUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import java.util.Map;

/**
 * @ClassName: SearchShopDetailActivitiy
 * @Description: 商铺详情
 */
public class SearchShopDetailActivitiy extends BaseActivity implements OnClickListener, HttpCallBack {
	/**
	 * Log tag used by onGeneralError.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = LogUtil.makeLogTag("BProject.client", SearchShopDetailActivitiy.class);
	/**
	 * Intent extra key read in init; the one-argument launcher never sets it, so shopId is then
	 * null.
	 */
	public final static String SHOP_ID = "SHOP_ID";

	/**
	 * Tab identifiers held in page to decide which list pull-up paging extends; PromotionPage is
	 * also handed to SearchCompleteActivity.
	 */
	public final static int CategoryPage = 0;
	public final static int PromotionPage = 1;

	/**
	 * Picture type passed to ViewPagerActivity when the shop's head picture is tapped.
	 */
	private static final String TYPES = "SHOP";

	/**
	 * Compared against the flag in onGeneralSuccess to route an HttpCallBack result to the
	 * category or promotion JSON handler.
	 */
	private long GET_CATEGORY_GOODS_LIST_FLAG;
	private long GET_PROMOTION_GOODS_LISTFLAG;
	/**
	 * Search API instance used for both paged goods requests; the shop detail request goes through
	 * mSearchApi.
	 */
	ISearchApi iSearchApi;
	/**
	 * Source of the user id; an empty id selects the not-logged-in paths for the cart snapshot and
	 * the follow checkbox.
	 */
	private GlobalVal gv;

	private BaseActivity mActivity;
	@ViewInject(R.id.shop_detail_scrollView)
	private PullToRefreshScrollView shop_detail_scrollView;
	@ViewInject(R.id.shop_net_img)
	private CircleImageView shop_net_img;
	@ViewInject(R.id.tvShopOpen_home)
	private TextView tvShopOpen_home;
	@ViewInject(R.id.imShopState)
	private ImageView imShopState;
	@ViewInject(R.id.shop_name_text)
	private TextView shop_name_text;
	@ViewInject(R.id.serviceRatingBar)
	private RatingBar serviceRatingBar;
	@ViewInject(R.id.score_text)
	private TextView score_text;
	@ViewInject(R.id.shop_time_text)
	private TextView shop_time_text;
	@ViewInject(R.id.shop_detail_instruction_im)
	private ImageView shop_detail_instruction_im;
	@ViewInject(R.id.shop_phone)
	private TextView shop_phone;
	@ViewInject(R.id.shop_address_text)
	private TextView shop_address_text;
	@ViewInject(R.id.shop_commit_time_text)
	private TextView shop_commit_time_text;
	@ViewInject(R.id.shop_min_deliver_price_text)
	private TextView shop_min_deliver_price_text;
	@ViewInject(R.id.shop_service_area_text)
	private TextView shop_service_area_text;
	@ViewInject(R.id.shop_detail_expandableListView)
	private CustomExpandableListView shop_detail_expandableListView;

	/**
	 * Rebuilt on every first-page category load and only notified when later pages are appended.
	 */
	private CategoryGoodExpanableAdapter mCategoryGoodExpanableAdapter;

	// tab
	@ViewInject(R.id.shop_promotion_tv)
	private TextView shop_promotion_tv;
	@ViewInject(R.id.shop_category_tv)
	private TextView shop_category_tv;
	@ViewInject(R.id.shop_detail_line)
	private ImageView shop_detail_line;

	// Promotion
	@ViewInject(R.id.promotion_goods_list)
	private ScrollViewWithListView promotion_goods_list;
	/**
	 * Map-based rows for the older promotion ListView; the whole list is replaced each time
	 * GetPromotionGoods parses a JSON result.
	 */
	private List<Map<String, Object>> promotionList;
	/**
	 * Promotion and category counts as strings taken from the shop detail result.
	 */
	private String promotionNum;
	private String categorNum;
	private PromotionGoodsAdapter promotionAdapter;

	@ViewInject(R.id.shop_detail_lisView)
	private ScrollViewWithListView shop_detail_lisView;

	// Category
	@ViewInject(R.id.category_goods_list)
	private ListView category_goods_list;
	private List<Map<String, Object>> categoryList;
	private CategoryGoodsAdapter categoryAdapter;

	@ViewInject(R.id.shop_detail_search_static_tv)
	private TextView shop_detail_search_static_tv;
	private ISearchApi mSearchApi;
	private int screenWidth;

	@ViewInject(R.id.goto_cart_detail_textView)
	private TextView goto_cart_detail_textView;
	@ViewInject(R.id.cart_total_price_textView)
	private TextView cart_total_price_textView;

	/**
	 * Promotion list view that the quick adapter is attached to; assigned in initListeners and
	 * again by ShopDetailPagerAdapter when it inflates its promotion page.
	 */
	private ScrollViewWithListView mScrollViewWithListView;

	/**
	 * Expandable category list; assigned in initListeners, so that must have run before the first
	 * category response arrives, because the callback sets the adapter on it.
	 */
	private CustomExpandableListView mCustomExpandableListView;

	private int currentIndex;
	/**
	 * System inflater used to build the remark, phone and quantity dialogs.
	 */
	private LayoutInflater mInflater;
	/**
	 * Shared by all three dialogs. Each show replaces it, and every dismiss listener reads the
	 * field when clicked, so it dismisses the most recently created dialog.
	 */
	private Dialog mDialog;

	@ViewInject(R.id.checkbox_connect_shop)
	private CheckBox checkbox_connect_shop;
	private AppPreferences pref;

	/**
	 * Per-goods quantity lookups and writes go through this instance; the bottom total reads
	 * shoppingCart. Both come from ShoppingCart.getInstance(mActivity).
	 */
	private ShoppingCart mShoppingCart;

	/**
	 * Loads the shop's head picture, with callbacks that pick colour or grayscale.
	 */
	private BitmapUtils utils;

	// 购物车
	private ShoppingCart shoppingCart;

	/**
	 * Opens the page without a shop id. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the
	 * task and clears the activities above it.
	 */
	public static void actionActivity(Activity fromActivity) {
		Intent i = new Intent(fromActivity, SearchShopDetailActivitiy.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	/**
	 * Opens the page for the given shop id, which init reads back through SHOP_ID.
	 */
	public static void actionActivity(Activity fromActivity, String shopId) {
		Intent i = new Intent(fromActivity, SearchShopDetailActivitiy.class);
		i.putExtra(SHOP_ID, shopId);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_search_shop_detail);
	}

	/**
	 * Defaults to the empty string but is overwritten in init with the extra, or with null if the
	 * extra is absent.
	 */
	private String shopId = "";
	/**
	 * Offset of the first page for both goods lists; Size is the page length sent with every
	 * request.
	 */
	private int Index = 0;
	private final int Size = 20;

	@Override
	public void init() {
		mActivity = this;
		// Must come before any use of an @ViewInject field, since those fields stay null until
		// injection fills them from the layout.
		ViewUtils.inject(this);
		gv = GlobalVal.getGlobalVal(mActivity);
		utils = new BitmapUtils(mActivity);
		shoppingCart = ShoppingCart.getInstance(mActivity);
		iSearchApi = ApiFactory.getSearchInstance(this);
		pref = new AppPreferences(mActivity);
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shopId = getIntent().getStringExtra(SHOP_ID);
		mSearchApi = ApiFactory.getSearchInstance(mActivity);

		promotionList = new ArrayList<Map<String, Object>>();
		categoryList = new ArrayList<Map<String, Object>>();
		promotionAdapter = new PromotionGoodsAdapter(mActivity, promotionList);
		// Both older list adapters start on empty lists; GETCATEGORYGOODS and GetPromotionGoods
		// fill them later.
		categoryAdapter = new CategoryGoodsAdapter(this, getLayoutInflater(), categoryList);

		promotion_goods_list.setAdapter(promotionAdapter);
		category_goods_list.setAdapter(categoryAdapter);

		// Sizes the promotion list from its items once here; GetPromotionGoods repeats this after
		// each reload.
		CommonFunction.setListViewHeightBasedOnChildren(promotion_goods_list, true);

		initTabLine();
		mShoppingCart = ShoppingCart.getInstance(mActivity);

		// Only pull-up labels are set, because the refresh listener installed after the detail
		// loads only acts on pull-up.
		shop_detail_scrollView.getLoadingLayoutProxy().setPullLabel(rString(R.string.pull_to_refresh_pull_up_label));
		shop_detail_scrollView.getLoadingLayoutProxy().setRefreshingLabel(
				rString(R.string.pull_to_refresh_refreshing_label));
		shop_detail_scrollView.getLoadingLayoutProxy().setReleaseLabel(
				rString(R.string.pull_to_refresh_release_label));

		// The saved hot search word replaces the layout hint only when it is non-empty.
		String tempHint = pref.getSearchHotWord();
		if (!StringUtil.isEmpty(tempHint)) {
			shop_detail_search_static_tv.setHint(tempHint);
		}
	}

	/**
	 * Sizes the tab underline to half the screen, so that resetTextView can slide it between two
	 * equal halves. For example, a 1080 px wide screen gives a 540 px line.
	 */
	private void initTabLine() {
		// 屏幕宽度
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		// The cast requires the underline's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shop_detail_line.getLayoutParams();
		lp.width = screenWidth / 2;
		shop_detail_line.setLayoutParams(lp);
	}

	/**
	 * Snapshots used only when no user id is present. The shop snapshot is filled from the detail
	 * before the first category request, so the category adapter receives it already populated.
	 */
	private UnLoginGoodsInfo unLoginGoodsInfo;
	private UnLoginShopInfo unLoginShopInfo;

	@Override
	public void initListeners() {
		findViewById(R.id.shop_detail_back_layout).setOnClickListener(this);
		shop_category_tv.setOnClickListener(this);
		shop_promotion_tv.setOnClickListener(this);
		goto_cart_detail_textView.setOnClickListener(this);
		shop_detail_search_static_tv.setOnClickListener(this);
		// Group
		mCustomExpandableListView = (CustomExpandableListView) findViewById(R.id.shop_detail_expandableListView);
		// PromotionGoods
		mScrollViewWithListView = (ScrollViewWithListView) findViewById(R.id.shop_detail_lisView);
	}

	@Override
	public void start() {
		setSearchShopDetail();
	}

	/**
	 * Requests the shop detail for shopId together with the current user id, showing the loading
	 * indicator from onStart until onFinal.
	 */
	private void setSearchShopDetail() {
		SearchShopDetailParam searchShopDetailParam = new SearchShopDetailParam();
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
			public void onComplete(Object obj) {
				final SearchShopDetailResult data = (SearchShopDetailResult) obj;
				// Without a user id, keeps a local copy of the shop fields the not-logged-in cart
				// needs. Commit time is converted to an int and distance to text.
				if (StringUtil.isEmpty(gv.getUserId())) {
					unLoginShopInfo = new UnLoginShopInfo();
					unLoginShopInfo.setShopId(data.getShopId());
					unLoginShopInfo.setShopName(data.getShopName());
					unLoginShopInfo.setCommitTime(StringUtil.getIntValueOf(data.getCommitTime()));
					unLoginShopInfo.setMinDeliverPrice(data.getMinDeliverPrice());
					unLoginShopInfo.setDistance(data.getDistance() + "");
					unLoginShopInfo.setDeliverFee(data.getDeliverFee());
					unLoginShopInfo.setDeliverBeginTime(data.getDeliverBeginTime());
					unLoginShopInfo.setDeliverEndTime(data.getDeliverEndTime());
					unLoginShopInfo.setIsDeliverTimeOrSpan(data.isIsDeliverTimeOrSpan());
				}
				// The score text is parsed for the star bar and also shown raw. For example, "4.5"
				// gives 4.5 stars and the text "(4.5)".
				double d = Double.valueOf(data.getScore());
				shop_name_text.setText(data.getShopName());
				serviceRatingBar.setRating((float) d);
				score_text.setText("(" + data.getScore() + ")");
				shop_time_text.setText(data.getShopTime());
				// Both the shop name and the instruction icon open the same remark dialog.
				shop_name_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showShopRemark(data.getRemark());
					}
				});
				shop_detail_instruction_im.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showShopRemark(data.getRemark());
					}
				});
				shop_phone.setText(data.getPhone());
				// The phone text may hold several comma-separated numbers; showPhoneDialog splits
				// them into rows.
				shop_phone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showPhoneDialog(data.getPhone());
					}
				});
				shop_address_text.setText(data.getAddress());
				shop_address_text.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Opens the single-shop map only when both coordinates render as non-empty
						// text; otherwise it shows a toast.
						if (StringUtil.isEmpty(String.valueOf(data.getLat()))
								|| StringUtil.isEmpty(String.valueOf(data.getLng()))) {
							Toast.makeText(SearchShopDetailActivitiy.this,
									rString(R.string.the_shop_temporary_has_not_latlng), Toast.LENGTH_SHORT).show();
						} else {
							LocationBaiduMapOneShopActivity.launch(mActivity, data);
						}
					}
				});
				// Each value gets its unit string appended; the minimum delivery price is
				// formatted with zero decimals.
				shop_commit_time_text.setText(data.getCommitTime() + rString(R.string.minute));
				shop_min_deliver_price_text.setText(StringUtil.formatDouble(data.getMinDeliverPrice(), 0)
						+ rString(R.string.unit));
				shop_service_area_text
						.setText(StringUtil.formatMertre(data.getServiceArea()) + rString(R.string.meter));
				promotionNum = data.getPromotionCount();
				categorNum = data.getCategoryCount();
				IsConcern = data.isIsConcern();
				// The listener is detached before restoring the server's follow state, so this
				// setChecked does not reach setConcernCheckChange, which would mark a change or
				// send the user to login.
				checkbox_connect_shop.setOnCheckedChangeListener(null);
				checkbox_connect_shop.setChecked(IsConcern);
				checkbox_connect_shop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						setConcernCheckChange(arg1);
					}

				});

				// When the state equals this literal, the page shows the open label, the green
				// icon and the picture in colour. Any other state shows the closed label, the gray
				// icon and a grayscale copy of the picture.
				if (data.getState().equals("100000102")) {
					tvShopOpen_home.setText(rString(R.string.business_open));
					imShopState.setImageResource(R.drawable.home_open_green);
					utils.display(shop_net_img, "http://img.cdn.example/" + data.getHeadPicture() + "?w=640",
							new BitmapLoadCallBack<ImageView>() {
								@Override
								public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
										BitmapDisplayConfig config, BitmapLoadFrom from) {
									// The tap-to-enlarge listener is attached only after a
									// successful load; on failure the fallback drawable is shown
									// with no listener.
									container.setImageBitmap(bitmap);
									final ArrayList<String> pic = new ArrayList<String>();
									pic.add(data.getHeadPicture());
									container.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											ViewPagerActivity.actionActivity(mActivity, pic, TYPES, false, false);
										}
									});

								}

								@Override
								public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
									container.setImageResource(R.drawable.shop_phone_open);
								}
							});
				} else {
					tvShopOpen_home.setText(rString(R.string.business_closing));
					imShopState.setImageResource(R.drawable.home_close_gray);
					utils.display(shop_net_img, "http://img.cdn.example/" + data.getHeadPicture() + "?w=640",
							new BitmapLoadCallBack<ImageView>() {
								@Override
								public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
										BitmapDisplayConfig config, BitmapLoadFrom from) {
									Bitmap grayscaleBitmap = ImageHandlerUtil.toGrayscale(bitmap);
									container.setImageBitmap(grayscaleBitmap);
									final ArrayList<String> pic = new ArrayList<String>();
									pic.add(data.getHeadPicture());
									container.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											ViewPagerActivity.actionActivity(mActivity, pic, TYPES, false, false);
										}
									});

								}

								@Override
								public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
									container.setImageResource(R.drawable.shop_phone_open);
								}
							});
				}
				// Tab titles carry the counts from the detail, for example the promotion label
				// followed by "(3)".
				shop_promotion_tv.setText(rString(R.string.promotion_product) + "(" + data.getPromotionCount() + ")");
				shop_category_tv.setText(rString(R.string.all_product) + "(" + data.getCategoryCount() + ")");
				if (!CommonFunction.isEmptyOrNullStr(promotionNum) && promotionNum.equals("0")) {
				} else {
				}
				if (!CommonFunction.isEmptyOrNullStr(categorNum) && categorNum.equals("0")) {
				} else {
				}
				// The cart bar is refreshed first. Both lists then request index 0 with add false
				// so they replace any content, and the pull-up listener is installed only after a
				// successful detail, so paging is inactive before that.
				refreshQtyText();
				getCategoryGoodsList(Index, false);
				getPromotionGoodsList(Index, false);
				// 上拉加载更多
				shop_detail_scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The next offset is the number of entries already loaded. For example, 20
						// promotions loaded gives index 20. For categories this counts groups, not
						// goods. While a request is running the pull is ignored here, and that
						// request's onFinal ends the refresh animation.
						if (page == CategoryPage) {
							if (!isCategoryRunning) {
								getCategoryGoodsList(mCategoryGoodsList != null ? mCategoryGoodsList.size() : 0, true);
							}
						} else if (page == PromotionPage) {
							if (!isPromotionRunning) {
								getPromotionGoodsList(mPromotionList != null ? mPromotionList.size() : 0, true);
							}
						} else {
							// Ends the pull animation when no known tab is selected.
							shop_detail_scrollView.onRefreshComplete();
						}
					}
				});
			}

			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}
		});
	}

	/**
	 * Changed only by resetTextView; the running flags are set in onStart and cleared in onFinal
	 * of each goods request.
	 */
	private int page = CategoryPage;
	private boolean isCategoryRunning = false;// 分类商品请求是否在进行
	private boolean isPromotionRunning = false;

	/**
	 * Loads one page of the shop's promotion goods. When add is false the list is replaced and the
	 * adapter rebuilt; when add is true the page is appended to the existing rows.
	 */
	private void getPromotionGoodsList(int index, final boolean add) {
		GetPromotionGoodsListParam gglp = new GetPromotionGoodsListParam();
		gglp.setIndex(index);
		gglp.setSize(Size);
		gglp.setShopId(shopId);

		iSearchApi.getPromotionGoodsList(gglp, GetPromotionGoodsListResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				isPromotionRunning = true;
			}

			@Override
			public void onFinal() {
				super.onFinal();
				isPromotionRunning = false;
				// onFinal ends the pull-to-refresh animation whatever the outcome, including after
				// an error.
				if (shop_detail_scrollView != null) {
					shop_detail_scrollView.onRefreshComplete();
				}
			}

			@Override
			public void onComplete(Object obj) {
				@SuppressWarnings("unchecked")
				List<GetPromotionGoodsListResult> datas = (List<GetPromotionGoodsListResult>) obj;
				if (!add) {
					// A null result becomes an empty list, so a later append still has a list to
					// add to.
					mPromotionList = datas != null ? datas : new ArrayList<GetPromotionGoodsListResult>();
					setPromotionList();
				} else {
					// An empty appended page leaves the list and adapter untouched.
					if (datas != null && datas.size() > 0) {
						mPromotionList.addAll(datas);
						if (adapter != null) {
							adapter.replaceAll(mPromotionList);
						}
					}
				}
			}

			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}
		});
	}

	private List<GetCategoryGoodsListResult> mCategoryGoodsList = new ArrayList<GetCategoryGoodsListResult>();

	/**
	 * Loads one page of category groups; add selects between replacing the groups and appending
	 * them.
	 */
	private void getCategoryGoodsList(int index, final boolean add) {
		GetCategoryGoodsListParam gcgp = new GetCategoryGoodsListParam();
		gcgp.setIndex(index);
		gcgp.setSize(Size);
		gcgp.setShopId(shopId);
		iSearchApi.getCategoryGoodsList(gcgp, GetCategoryGoodsListResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				isCategoryRunning = true;
				super.onStart();
			}

			@Override
			public void onFinal() {
				super.onFinal();
				isCategoryRunning = false;
				if (shop_detail_scrollView != null) {
					shop_detail_scrollView.onRefreshComplete();
				}
			}

			@Override
			public void onComplete(Object obj) {
				@SuppressWarnings("unchecked")
				List<GetCategoryGoodsListResult> datas = (List<GetCategoryGoodsListResult>) obj;
				// Each group holding two or more goods gets a trailing placeholder with goods id
				// "-1". For example, a group of 3 goods becomes 4 entries, while groups of 0 or 1
				// stay as they are. This runs before the add branch, so appended pages get the
				// same padding.
				if (datas != null && datas.size() > 0) {
					for (GetCategoryGoodsListResult temp : datas) {
						List<CategoryGoodsList> tempCategoryGoodsList = temp.getGoodsList();
						if (tempCategoryGoodsList != null && tempCategoryGoodsList.size() >= 2) {
							// 列表最后摆一个空的
							CategoryGoodsList cgl = temp.new CategoryGoodsList();
							cgl.setGoodsId("-1");
							tempCategoryGoodsList.add(cgl);
						}
					}
				}

				if (!add) {
					// This becomes an empty list when the server returns nothing, so later pages
					// can still be appended.
					mCategoryGoodsList = datas != null ? datas : new ArrayList<GetCategoryGoodsListResult>();
					// The adapter receives the handler so it can post message 0 back when it
					// changes the cart, plus shopId and the not-logged-in shop snapshot.
					mCategoryGoodExpanableAdapter = new CategoryGoodExpanableAdapter(mActivity, handler, shopId,
							mCategoryGoodsList, unLoginShopInfo);
					// Removes the default expand arrow from the groups.
					mCustomExpandableListView.setGroupIndicator(null);
					mCustomExpandableListView.setAdapter(mCategoryGoodExpanableAdapter);
					scrollViewToTop();
				} else {
					if (datas != null && datas.size() > 0) {
						// Appends the new groups to mCategoryGoodsList and notifies the existing
						// adapter instead of rebuilding it.
						mCategoryGoodsList.addAll(datas);
						if (mCategoryGoodExpanableAdapter != null) {
							mCategoryGoodExpanableAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onError(HttpException error, String msg) {
				alertToast(msg);
			}
		});

	}

	/**
	 * Posted through the main-thread handler rather than run directly, so the scroll happens after
	 * the current callback has returned.
	 */
	private void scrollViewToTop() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				shop_detail_scrollView.getRefreshableView().fullScroll(View.FOCUS_UP);
			}
		});
	}

	// 促销
	private List<GetPromotionGoodsListResult> mPromotionList = new ArrayList<GetPromotionGoodsListResult>();

	/**
	 * Promotion quick adapter. It stays null until the first promotion page arrives, which is why
	 * reflashQty and the append path check it.
	 */
	private BaseQuickAdapter adapter;

	/**
	 * Attaches a fresh quick adapter over mPromotionList. Its rows read quantities from the cart
	 * on each bind, so a notifyDataSetChanged is enough to show cart edits.
	 */
	private void setPromotionList() {
		mScrollViewWithListView.setAdapter(adapter = new QuickAdapter<GetPromotionGoodsListResult>(mActivity,
				R.layout.item_promotion_, mPromotionList) {
			@Override
			protected void convert(BaseAdapterHelper helper, final GetPromotionGoodsListResult item) {
				helper.setImageUrl(R.id.goods_icon, "http://img.cdn.example/" + item.getTinyPicture() + "?w=168");
				// The picture, name, price and sales text all open the same goods detail screen.
				helper.setOnClickListener(R.id.goods_icon, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						GetGoodsDetailActivity.actionActivity(mActivity, item.getGoodsId());
					}
				});
				helper.setText(R.id.goods_name, item.getGoodsName());
				helper.setOnClickListener(R.id.goods_name, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						GetGoodsDetailActivity.actionActivity(mActivity, item.getGoodsId());
					}
				});
				// The discount badge shows for any non-zero promotion type; the two literal types
				// pick its drawable.
				helper.setVisible(R.id.search_result_ico_discount_imageView, item.getPromotionType() != 0);
				if (item.getPromotionType() == 100001501) {
					helper.setImageResource(R.id.search_result_ico_discount_imageView, R.drawable.list_ico_discount);
				} else if (item.getPromotionType() == 100001502) {
					helper.setImageResource(R.id.search_result_ico_discount_imageView, R.drawable.list_ico_special);
				}
				helper.setText(R.id.price, "¥" + item.getPrice());
				helper.setOnClickListener(R.id.price, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						GetGoodsDetailActivity.actionActivity(mActivity, item.getGoodsId());
					}
				});
				helper.setText(R.id.sales_volume, rString(R.string.has_been_sold) + item.getSalesVolume());
				helper.setOnClickListener(R.id.sales_volume, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						GetGoodsDetailActivity.actionActivity(mActivity, item.getGoodsId());
					}
				});
				// The count shown is the cart's current quantity for this goods id, rebuilt on
				// every bind.
				helper.setText(R.id.shopcart_count_textView,
						mShoppingCart.getGoodsCount(item.getGoodsId()) + "");
				helper.setOnClickListener(R.id.shopcart_detail_minus_button, new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Marks the cart as changed so onStop syncs it. The not-logged-in snapshot
						// is recorded before the quantity changes, and the rows and total are then
						// redrawn.
						isShopCartChange=true;
						setUnloginShopCart(item);
						addOrMinusGoods(false, item.getGoodsId(), item.getPrice());
						reflashQty();
					}
				});
				helper.setOnClickListener(R.id.shopcart_detail_add_button, new OnClickListener() {
					@Override
					public void onClick(View view) {
						isShopCartChange=true;
						setUnloginShopCart(item);
						addOrMinusGoods(true, item.getGoodsId(), item.getPrice());
						reflashQty();
					}
				});
				// Opens the quantity dialog seeded with the number currently shown in the row.
				helper.setOnClickListener(R.id.shopcart_count_textView, new OnClickListener() {
					@Override
					public void onClick(View view) {
						TextView tempView = (TextView) view;
						setUnloginShopCart(item);
						showQtyDialog(item.getGoodsId(), StringUtil.getIntValueOf(tempView.getText().toString())
								, item.getPrice());
					}
				});
			}
		});
		scrollViewToTop();
	}

	/**
	 * Only when no user id is present: copies the goods fields into a snapshot and stores it with
	 * the shop snapshot through CartDataResult.setUnLoginCartData.
	 */
	public void setUnloginShopCart(GetPromotionGoodsListResult cgl) {
		if (StringUtil.isEmpty(gv.getUserId())) {
			unLoginGoodsInfo = new UnLoginGoodsInfo();
			unLoginGoodsInfo.setGoodsId(cgl.getGoodsId());
			unLoginGoodsInfo.setGoodsName(cgl.getGoodsName());
			unLoginGoodsInfo.setPrice(cgl.getPrice());
			unLoginGoodsInfo.setSalesVolume(cgl.getSalesVolume() + "");
			unLoginGoodsInfo.setTinyPicture(cgl.getTinyPicture());
			unLoginGoodsInfo.setApplicationSystem(cgl.getApplicationSystem());
			CartDataResult.setUnLoginCartData(mActivity, unLoginShopInfo, unLoginGoodsInfo);
		}
	}

	/**
	 * Sets an absolute quantity. A goods id not yet in the cart gets a new entry with quantity 0
	 * and the given price before the quantity is applied.
	 */
	private void setGoods(String goodsId, int qty, double price) {
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		if (cgi == null)
			cgi = new CartGoodsInfo(goodsId, 0, price);
		cgi.setQty(qty);
		mShoppingCart.setGoods(cgi);
	}

	/* 商户信息 */
	private void showShopRemark(String remark) {
		View view = mInflater.inflate(R.layout.dialog_shop_remark, null);
		mDialog = new Dialog(mActivity, R.style.dialog);
		mDialog.setContentView(view);

		TextView tView = (TextView) view.findViewById(R.id.shop_detail_remark_tv);
		tView.setText(remark);

		view.findViewById(R.id.shop_phone_cancel_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Lists each comma-separated number. For example, "111,222" gives two rows. Tapping a row
	 * starts ACTION_CALL with a "tel:" URI, which needs the CALL_PHONE permission, and closes the
	 * dialog. An empty string shows nothing.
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
					helper.setOnClickListener(R.id.shop_phone_tv, new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item));
							startActivity(intent);
							mDialog.dismiss();
						}
					});
				}
			});
			view.findViewById(R.id.shop_phone_cancel_layout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	/**
	 * The dialog's minus and add buttons only edit the text, bounded to
	 * 0..Common.PRODUCT_COUNT_MAX. The cart changes only on confirm, through setGoods, followed by
	 * a redraw.
	 */
	private void showQtyDialog(final String goodsId, int qty, final double price) {
		View view = mInflater.inflate(R.layout.dialog_good_set_qty, null);
		mDialog = new Dialog(mActivity, R.style.dialog);
		mDialog.setContentView(view);
		final EditText qtyEditText = (EditText) view.findViewById(R.id.goods_cart_qty_text);
		View cancelButton = view.findViewById(R.id.dialog_btn_left);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});

		View confirmButton = view.findViewById(R.id.dialog_btn_right);
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				isShopCartChange=true;
				setGoods(goodsId, StringUtil.getIntValueOf(qtyEditText.getText().toString()), price);
				reflashQty();
				mDialog.dismiss();
			}
		});
		View viewMinus = view.findViewById(R.id.minus_goods_button);
		viewMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
				// The count is floored at zero; for example, 0 becomes -1 and is reset to 0.
				if (--count < 0) {
					count = 0;
				}
				qtyEditText.setText(count + "");
			}
		});
		View viewAdd = view.findViewById(R.id.add_goods_button);
		viewAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
				// The count is capped; at PRODUCT_COUNT_MAX, pressing add keeps it at
				// PRODUCT_COUNT_MAX.
				if (++count > Common.PRODUCT_COUNT_MAX) {
					count = Common.PRODUCT_COUNT_MAX;
				}
				qtyEditText.setText(count + "");
			}
		});
		// Seeds the field with the row's count and puts the cursor after it.
		qtyEditText.setText(qty + "");
		qtyEditText.setSelection(qtyEditText.getText().length());
		mDialog.show();
	}

	/**
	 * Changes a goods quantity by one, adding it to the cart first if absent. The result is capped
	 * at PRODUCT_COUNT_MAX and floored at 0, so minus on 0 writes 0 again.
	 */
	private void addOrMinusGoods(boolean add, String goodsId, double price) {
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		if (cgi == null)
			cgi = new CartGoodsInfo(goodsId, 0, price);
		int qty;
		if (add) {
			qty = cgi.getQty() + 1;
			if (qty > Common.PRODUCT_COUNT_MAX)
				qty = Common.PRODUCT_COUNT_MAX;
		} else {
			if (cgi.getQty() - 1 < 0)
				qty = 0;
			else
				qty = cgi.getQty() - 1;
		}
		cgi.setQty(qty);
		mShoppingCart.setGoods(cgi);
	}

	/**
	 * Main-thread handler. Message 0, which the category adapter can post, marks the cart as
	 * changed and redraws; any other message is ignored.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 0:
					isShopCartChange=true;
					reflashQty();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 更新商品列表 (手动刷新)
	 */
	public void reflashQty() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (mCategoryGoodExpanableAdapter != null) {
			mCategoryGoodExpanableAdapter.notifyDataSetChanged();
		}
		refreshQtyText();
	}

	@Override
	protected void onPause() {
		// Sends the follow state only after a logged-in user toggled it, using the last value of
		// IsConcern and the shop id parsed as an int.
		if (IsConcernChange) {
			MineHttpProtocol.ConcernShop(this, 0, this, GlobalVal.getGlobalVal(this).getUserId(), IsConcern,
					Integer.parseInt(shopId));
		}
		super.onPause();
		StatUtil.onPause(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.shop_detail_back_layout:// 返回
				finish();
				break;
			case R.id.shop_detail_search_static_tv:// 搜索
				// Opens the search screen scoped to this shop with PromotionPage, then closes this
				// page.
				SearchCompleteActivity.actionActivity(mActivity, SearchShopDetailActivitiy.PromotionPage, shopId);
				mActivity.finish();
				break;
			// 分类
			case R.id.shop_category_tv:
				resetTextView(id);
				break;
			// 促销
			case R.id.shop_promotion_tv:
				resetTextView(id);
				break;
			case R.id.goto_cart_detail_textView:// 购物车详情
				ShoppingCartActivity.actionActivity(mActivity);
				break;
			default:
				break;
		}
	}

	// 切换tab重设所有设置
	public void resetTextView(int id) {
		category_goods_list.setVisibility(View.GONE);
		promotion_goods_list.setVisibility(View.GONE);
		shop_category_tv.setTextColor(getResources().getColor(R.color.m_333333));
		shop_promotion_tv.setTextColor(getResources().getColor(R.color.m_333333));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shop_detail_line.getLayoutParams();
		switch (id) {
		case R.id.shop_category_tv:
			shop_category_tv.setTextColor(getResources().getColor(R.color.m_f15353));
			page = CategoryPage;
			lp.leftMargin = 0;
			shop_detail_line.setLayoutParams(lp);
			mCustomExpandableListView.setVisibility(View.VISIBLE);
			mScrollViewWithListView.setVisibility(View.GONE);
			break;
		case R.id.shop_promotion_tv:
			shop_promotion_tv.setTextColor(getResources().getColor(R.color.m_f15353));
			page = PromotionPage;
			lp.leftMargin = screenWidth / 2;
			shop_detail_line.setLayoutParams(lp);
			mCustomExpandableListView.setVisibility(View.GONE);
			mScrollViewWithListView.setVisibility(View.VISIBLE);
			break;
		}
		scrollViewToTop();
	}

	@Override
	public void onGeneralSuccess(String result, long flag) {
		// Routes the raw JSON result by the request flag; results with any other flag are dropped.
		if (GET_PROMOTION_GOODS_LISTFLAG == flag) {
			GetPromotionGoods(result);
		} else if (GET_CATEGORY_GOODS_LIST_FLAG == flag) {
			GETCATEGORYGOODS(result);
		}

	}

	@Override
	public void onGeneralError(String e, long flag) {
		LogUtil.d(TAG, e);
	}

	public static void update() {
	}

	// 分类商品
	private void GETCATEGORYGOODS(final String result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				categoryList = JsonUtil.jsonToList(result);
				categoryAdapter.notifyData(categoryList);
				CommonFunction.setListViewHeightBasedOnChildren(category_goods_list, true);
			}
		});
	}

	/**
	 * Re-measures the category list from its items, then adds the given extra height when it is
	 * zero or more; a negative value adds nothing.
	 */
	public void setCategoryGoodListHeight(int height) {
		CommonFunction.setListViewHeightBasedOnChildren(category_goods_list, true);
		if (height >= 0) {
			CommonFunction.addHeight(category_goods_list, height);
		}
	}

	// 促销商品
	private void GetPromotionGoods(final String result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				promotionList = JsonUtil.jsonToList(result);
				promotionAdapter.changeList(promotionList);
				promotionAdapter.notifyDataSetChanged();
				CommonFunction.setListViewHeightBasedOnChildren(promotion_goods_list, true);
			}
		});
	}

	// *********************************底部购物车模块*********************************
	private void refreshQtyText() {
		if (cart_total_price_textView != null) {
			cart_total_price_textView.setText((shoppingCart.getTotalGoodsCount() + rString(R.string.piece_total) + "¥" + StringUtil
					.formatDoubleMinDigit(shoppingCart.getTotalPrice())));
		}
		EventBus.getInstatnce().post(new Event.ShopCartCountEvent());
	}
	/**
	 * Set by any cart edit on this page; onStop then syncs the local cart through
	 * LoginHomeActivity.syncShoppingCartByLocal.
	 */
	private boolean isShopCartChange=false;
	@Override
	public void onStop() {
		super.onStop();
		if(isShopCartChange){
			LoginHomeActivity.syncShoppingCartByLocal(mActivity,0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
		reflashQty();
	}

	/**
	 * IsConcern holds the follow state from the detail and then from the user; IsConcernChange is
	 * set only by a toggle made while logged in.
	 */
	private boolean IsConcern = false, IsConcernChange = false;

	/**
	 * Without a user id or login, opens the login screen and turns the box back off, with the
	 * listener detached so the revert does not re-enter this method. When logged in, it marks the
	 * change for onPause and shows a toast.
	 */
	private void setConcernCheckChange(boolean arg1) {
		IsConcern = arg1;
		if (StringUtil.isEmpty(gv.getUserId()) || !AppApplication.isLogin(mActivity)) {
			LoginHomeActivity.actionActivity(mActivity, true);
			checkbox_connect_shop.setOnCheckedChangeListener(null);
			checkbox_connect_shop.setChecked(false);
			checkbox_connect_shop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					setConcernCheckChange(arg1);
				}
			});
		} else {
			IsConcernChange = true;
			if (arg1) {
				CommonFunction.Toast(this, getString(R.string.attention_success));
			} else {
				CommonFunction.Toast(this, getString(R.string.cancel_attention));
			}
		}
	}

	/**
	 * Two-page pager adapter. Page 0 inflates the category layout and page 1 the promotion layout.
	 * Instantiating a page re-points the matching shared list field at the view inside that page.
	 */
	class ShopDetailPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private BaseActivity mActivity;

		public ShopDetailPagerAdapter(BaseActivity activity) {
			mActivity = activity;
			inflater = mActivity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view;
			if (position == 0) {
				view = inflater.inflate(R.layout.shop_detail_category_goods, null);
				mCustomExpandableListView = (CustomExpandableListView) view
						.findViewById(R.id.shop_detail_expandableListView);
			} else {
				view = inflater.inflate(R.layout.shop_detail_promotion, null);
				mScrollViewWithListView = (ScrollViewWithListView) view.findViewById(R.id.shop_detail_lisView);
			}
			viewList.add(view);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Collects each page view that ShopDetailPagerAdapter inflates; destroyItem removes the view
	 * from the container but not from this list.
	 */
	private List<View> viewList = new ArrayList<View>();

}
