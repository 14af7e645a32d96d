/*
 * Shows one goods item's detail page and lets the user change how many of it are in the cart and
 * whether they follow it. init reads the goods id from the intent and sets up the fields every
 * other method reads, so it has to run before start and before any click handler. start picks
 * coordinates from saved prefs, from TimeUtil, or from a fresh fix via getResultList, then
 * setGoodsDetail requests the detail and its callback fills every view. Cart edits and follow
 * changes only set flags during use; onStop syncs the cart and onPause sends the follow state to
 * the server.
 */
package com.talvelio.bproject.client.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.search.GoodsDetailParam;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginGoodsInfo;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginShopInfo;
import com.talvelio.bproject.client.bean.apiResultBean.search.GoodsDetailResult;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.constants.Common;
import com.talvelio.bproject.client.customview.image.CircleImageView;
import com.talvelio.bproject.client.customview.listview.ScrollViewWithListView;
import com.talvelio.bproject.client.customview.viewpager.WrapContentHeightViewPager;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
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
 * 获取商品详情
 *
 */
public class GetGoodsDetailActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = LogUtil.makeLogTag("BProject.client",GetGoodsDetailActivity.class);
	/**
	 * Intent extra key read in init; the one-argument actionActivity does not put it, so goodsId
	 * is then null.
	 */
	public static final String GOODS_ID = "GOODS_ID";
	/**
	 * Type tag passed to ViewPagerActivity when a picture is tapped.
	 */
	private static final String TYPES = "PRODUCT";
	
	@ViewInject(R.id.cart_total_price_textView) private TextView cart_total_price_textView;
	@ViewInject(R.id.goto_cart_detail_textView) private TextView goto_cart_detail_textView;
	@ViewInject(R.id.goods_detail_back) private TextView goods_detail_back;
	@ViewInject(R.id.goods_detail_back_layout) private FrameLayout goods_detail_back_layout;
	@ViewInject(R.id.roomRatingBar_goods_detail) private RatingBar roomRatingBar_goods_detail;
	@ViewInject(R.id.shop_icon) private CircleImageView shop_icon;
	/**
	 * The pager's own current and old index are what the dot indicator code in onComplete reads
	 * and updates.
	 */
	@ViewInject(R.id.goods_detail_viewpager) private WrapContentHeightViewPager goods_detail_viewpager;
	@ViewInject(R.id.concern_checkbox) private CheckBox concern_checkbox;
	@ViewInject(R.id.concern_checkbox_layout) private FrameLayout concern_checkbox_layout;
	@ViewInject(R.id.good_support_bouns) private TextView good_support_bouns;
	@ViewInject(R.id.good_support_hasPromotion) private TextView good_support_hasPromotion;
	@ViewInject(R.id.good_support_invoice) private TextView good_support_invoice;
	@ViewInject(R.id.score_tv) private TextView score_tv;//评分
	@ViewInject(R.id.goods_name_text) private TextView goods_name_text; //商品名称
	@ViewInject(R.id.goods_price_text) private TextView goods_price_text; //商品价格
	@ViewInject(R.id.goods_promotion_info_text) private TextView goods_promotion_info_text; //促销信息
	@ViewInject(R.id.goods_old_price_text) private TextView goods_old_price_text; //原价
	@ViewInject(R.id.goods_old_price_textView) private TextView goods_old_price_textView; //原价textView
	@ViewInject(R.id.goods_description) private TextView goods_description; //商家描述
	@ViewInject(R.id.goods_cart_qty_text) private TextView goods_cart_qty_text; //商品数量
	@ViewInject(R.id.address) private TextView address; //商家地址
	@ViewInject(R.id.goods_shop_name_text) private TextView goods_shop_name_text; //商家名称
	@ViewInject(R.id.goods_commit_time_text) private TextView goods_commit_time_text; //送达时间
	@ViewInject(R.id.goods_commit_time) private TextView goods_commit_time;	//送达或配送
	@ViewInject(R.id.goods_min_deliver_price_text) private TextView goods_min_deliver_price_text; //起送费
	@ViewInject(R.id.goods_distance_text) private TextView goods_distance_text; //配送距离
	@ViewInject(R.id.minus_goods_button) private Button minus_goods_button;	//商品数量减一
	@ViewInject(R.id.add_goods_button) private Button add_goods_button;		//商品数量加一
	/**
	 * Holds one dot child per picture, added in picture order, so child index i is the dot for
	 * page i.
	 */
	@ViewInject(R.id.indicater_layout) private LinearLayout indicater_layout;
	@ViewInject(R.id.shop_comment_layout) private LinearLayout shop_comment_layout;
	@ViewInject(R.id.shop_detail_layout) private LinearLayout shop_detail_layout;
	@ViewInject(R.id.comment_listview) private ScrollViewWithListView comment_listview;
	@ViewInject(R.id.goods_detail_scrollView) private ScrollView  goods_detail_scrollView;
	@ViewInject(R.id.shop_time) private TextView accept_time;	//接单时间
	
	/**
	 * An empty user id from gv is treated as a guest, which decides whether guest cart data is
	 * stored before each cart change.
	 */
	private GlobalVal gv;
	private TextView detailText;
	private AppPreferences pref ;
	private String goodsId = "";
	
	private LayoutInflater mInflater;
	private Dialog mDialog;
	/**
	 * Both dialogs are built on first use and then reused.
	 */
	private Dialog mGoodsDetailDialog;
	private EditText qtyEditText;
	private BaseActivity mActivity;
	
	private ISearchApi mSearchApi;
	/**
	 * Filled only for guests in the detail callback and passed to
	 * CartDataResult.setUnLoginCartData before each cart change.
	 */
	private UnLoginShopInfo unLoginShopInfo;
	private UnLoginGoodsInfo unLoginGoodsInfo;
	private ShoppingCart shoppingCart;
	
	/**
	 * Coordinates kept as strings; "0" means unknown, and setGoodsDetail refuses to request while
	 * either is "0".
	 */
	private String mLng="0";
	private String mLat="0";
	private String shopId = "";
	
	private BaiduLocationUtil mBaiduLocationutil;
	/**
	 * Set by every plus, minus or dialog confirm; onStop syncs the cart only when it is true.
	 */
	private boolean isShopCartChange = false;		//购物车是否被修改
	private boolean isConcernChange = false;//关注是否被改变
	/**
	 * Last follow state the user chose, sent in onPause when isConcernChange is set.
	 */
	private boolean isConcern ;
	
	/**
	 * Replaced by the server's list in the detail callback; the comment row only opens the full
	 * list when this holds at least one entry.
	 */
	private List<GoodsDetailResult.Comment> commentsList=new ArrayList<GoodsDetailResult.Comment>();
	/**
	 * Null until the detail arrives, which keeps the plus and minus buttons inert before a price
	 * is known.
	 */
	private Double goodsPrice;
	BitmapUtils utils;
	
	/**
	 * Each tick calls getResultList(false), which updates the coordinates without a loading dialog
	 * or a new detail request; onStop stops it.
	 */
	LightTimer lt = new LightTimer() {
		@Override
		public void run(LightTimer timer) {
			getResultList(false);
		}
	};
	/**
	 * 启动该页
	 * @param fromActivity
	 */
	public static void actionActivity(Activity fromActivity){
		Intent i = new Intent(fromActivity, GetGoodsDetailActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and closes the activities
		// above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}
	/**
	 * 启动该页
	 * @param fromActivity
	 */
	public static void actionActivity(Activity fromActivity,String goodsId){
		Intent i = new Intent(fromActivity, GetGoodsDetailActivity.class);
		// init reads this extra as the id of the goods to show.
		i.putExtra(GOODS_ID, goodsId);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goods_detail_back_layout:
		case R.id.goods_detail_back:
			finish();
			break;
		case R.id.concern_checkbox_layout://关注
			// Flipping the box fires the listener set in the detail callback, so the login check
			// and toast in setConcernCheckChange run from here too.
			concern_checkbox.setChecked(!concern_checkbox.isChecked());
			break;
		case R.id.minus_goods_button://减少商品
			// No price yet means the detail has not loaded, so the tap is ignored.
			if (goodsPrice!=null) {
				isShopCartChange = true;
				// For a guest, the shop and goods snapshot is stored with the cart so the cart can
				// show them without a login.
				if (StringUtil.isEmpty(gv.getUserId())) {
					CartDataResult.setUnLoginCartData(mActivity, unLoginShopInfo, unLoginGoodsInfo);
				}
				shoppingCart.minusGoods(goodsId, new CartGoodsInfo(goodsId, shoppingCart.getGoodsCount(goodsId), goodsPrice));
				// Updates this page's count and totals and tells other listeners the cart changed.
				refreshQtyText();
			}
			break;
		case R.id.add_goods_button://添加商品
			if (goodsPrice!=null) {
				isShopCartChange = true;
				if (StringUtil.isEmpty(gv.getUserId())) {
					CartDataResult.setUnLoginCartData(mActivity, unLoginShopInfo, unLoginGoodsInfo);
				}
				int count = shoppingCart.getGoodsCount(goodsId);
				count=count>Common.PRODUCT_COUNT_MAX?998:count;
				shoppingCart.addGoods(goodsId, new CartGoodsInfo(goodsId, count,goodsPrice));
				refreshQtyText();
			}
			break;
		case R.id.shop_comment_layout:
			// Needs the shop id from the detail and at least one comment before opening the full
			// comment list.
			if (!StringUtil.isEmpty(shopId)&&commentsList!=null&&commentsList.size()>0)
				ShopCommentListActivity.actionActivity(mActivity, shopId);
			break;
		case R.id.goto_cart_detail_textView:
			ShoppingCartActivity.actionActivity(mActivity);
			break;
		}
		
	}

	@Override
	public void setContentView() {
		// ViewUtils.inject in init looks up the @ViewInject ids in this layout, so it has to be
		// set first.
		setContentView(R.layout.activity_get_goods_detail);
	}

	@Override
	public void init() {
		mActivity = this;
		// Fills every @ViewInject field; initListeners and the detail callback rely on them being
		// non-null.
		ViewUtils.inject(this);
		mBaiduLocationutil = BaiduLocationUtil.getInstance(this);
		
		pref = new AppPreferences(mActivity);
		gv = GlobalVal.getGlobalVal(mActivity);
		// Null when the page was opened without an id.
		goodsId = getIntent().getStringExtra(GOODS_ID);
		
		mSearchApi = ApiFactory.getSearchInstance(mActivity);
		shoppingCart = ShoppingCart.getInstance(mActivity);
		utils = new BitmapUtils(mActivity);
		mInflater = getLayoutInflater();
	}

	@Override
	public void initListeners() {
		add_goods_button.setOnClickListener(this);
		minus_goods_button.setOnClickListener(this);
		goods_detail_back.setOnClickListener(this);
		goods_detail_back_layout.setOnClickListener(this);
		goto_cart_detail_textView.setOnClickListener(this);
		shop_comment_layout.setOnClickListener(this);
		concern_checkbox_layout.setOnClickListener(this);
	}

	@Override
	public void start() {
		// With location on, saved coordinates come from pref; otherwise from TimeUtil.toGetData.
		// Both arrays hold latitude at index 0 and longitude at 1.
		if (AppApplication.isLocation(mActivity)) {
			String[] lat = pref.getLocationLngOrLat();
			mLat = lat[0];
			mLng = lat[1];
			// Saved coordinates count only if neither is "0" or "0.0"; then the detail loads at
			// once, else a located fix with a loading dialog loads it afterwards.
			if (!"0".equals(mLng) && !"0".equals(mLat) && (!mLat.equals("0.0") && !mLng.equals("0.0"))) {
				setGoodsDetail();
			}else {
				getResultList(true);
			}
		}else {
			String[] lat = TimeUtil.toGetData(mActivity);
			mLat = lat[0];
			mLng = lat[1];
			// Known coordinates load the detail immediately and also start a quiet fix that only
			// refreshes mLat and mLng; for example "31.2","121.4" are used for the request while
			// the new fix overwrites the fields later.
			if (!"0".equals(mLng) && !"0".equals(mLat)) {
				setGoodsDetail();
				getResultList(false);
			}else {
				getResultList(true);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isConcernChange) {
			// goodsId is parsed as an int for the follow request, which also gets the user id and
			// the latest isConcern.
			int i=Integer.parseInt(goodsId);
			MineHttpProtocol.ConcernGoods(this, 0, null, GlobalVal.getGlobalVal(this).getUserId(), isConcern, i);
		}
		StatUtil.onPause(this);
	}

	/**
	 * With isGet true, a loading dialog is shown and a good fix triggers setGoodsDetail; with
	 * false, the fix only updates the coordinate fields.
	 */
	private void getResultList(final boolean isGet){		
		if (isGet) {
			showLoading();
		}
		mBaiduLocationutil.startBaiduListener(new BaiduLocationUtil.BaiduCallBack() {
			@Override
			public void updateBaidu(final int type, final int lat,
					final int lng, final String address, final String simpleAddress) {
				if (isGet) {
					closeLoading();
				}
				// The callback gives degrees times one million as ints; lat 31230416 becomes
				// "31.230416". A zero becomes "0.0", which the next check treats as a failed fix.
				mLng = (lng/1000000.0)+"";
				mLat = (lat/1000000.0)+"";
				if (mLng.equals("0.0") || mLat.equals("0.0")) {
					// The failure toast is shown only for the visible, loading variant.
					if (isGet) {
						alertToast((rString(R.string.location_failure)));
					}
				} else {
					if (isGet) {
						setGoodsDetail();
					}
				}
			}
		}, 0);
	}
	
	private void setGoodsDetail(){
		// Only the exact string "0" is rejected here; "0.0" is filtered by the callers.
		if ("0".equals(mLng) || "0".equals(mLat)) {
			alertToast((rString(R.string.location_failure)));
			return;
		}
		// The loading dialog is closed in both onError and onComplete.
		showLoading();
		GoodsDetailParam goodsDetailParam=new GoodsDetailParam();
		goodsDetailParam.setUserId(gv.getUserId());
		goodsDetailParam.setGoodsId(goodsId);
		goodsDetailParam.setLat(mLat);
		goodsDetailParam.setLng(mLng);
		mSearchApi.getGoodsDetail(goodsDetailParam
				, GoodsDetailResult.class, new BaseCallBack() {

					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);
						closeLoading();
					}

					@Override
					public void onComplete(Object obj) {
						closeLoading();
						final GoodsDetailResult data=(GoodsDetailResult)obj;
						// Kept for the comment row click.
						shopId = data.getShopId();
						
						// Only guests get the shop and goods snapshot that setUnLoginCartData
						// stores with the local cart.
						if(StringUtil.isEmpty(gv.getUserId())){
							unLoginShopInfo = new UnLoginShopInfo();
							unLoginShopInfo.setShopId(data.getShopId());
							unLoginShopInfo.setShopName(data.getShopName());
							unLoginShopInfo.setCommitTime(StringUtil.getIntValueOf(data.getCommitTime()));
							unLoginShopInfo.setMinDeliverPrice(data.getMinDeliverPrice());
							unLoginShopInfo.setDistance(data.getServiceArea());
							
							unLoginShopInfo.setDeliverFee(data.getDeliverFee());
							unLoginShopInfo.setDeliverBeginTime(data.getDeliverBeginTime());
							unLoginShopInfo.setDeliverEndTime(data.getDeliverEndTime());
							unLoginShopInfo.setIsDeliverTimeOrSpan(data.isIsDeliverTimeOrSpan());
							
							unLoginGoodsInfo = new UnLoginGoodsInfo();
							unLoginGoodsInfo.setGoodsId(data.getGoodsId());
							unLoginGoodsInfo.setGoodsName(data.getGoodsName());
							unLoginGoodsInfo.setPrice(data.getPrice());
							unLoginGoodsInfo.setSalesVolume(data.getSaleVolumn());
							
							// Uses the first picture as the small image, or "" when there are
							// none.
							String tinyPicture = (null == data.getPictures() || 0 == data.getPictures().size())?"":data.getPictures().get(0);
							unLoginGoodsInfo.setTinyPicture(tinyPicture);
							unLoginGoodsInfo.setApplicationSystem(data.getApplicationSystem());
						}
						
//						显示商品图片
						if (null!=data.getPictures()&&data.getPictures().size()>0) {
							// The adapter gets its own copy of the picture list.
							ArrayList<String> tempList= new ArrayList<String>();
							for (String pictureUrl : data.getPictures()) {
								tempList.add(pictureUrl);
							}
							goods_detail_viewpager.setAdapter(new GoodsDetailViewPager(tempList));
							// 设置小圆点
							int count = goods_detail_viewpager.getAdapter()
									.getCount();
							if (count > 0) {
								LayoutInflater inflater = LayoutInflater
										.from(mActivity);
								for (int i = 0; i < count; i++) {
									// One dot is inflated per page; their order matches page
									// positions.
									indicater_layout.addView(inflater.inflate(
											R.layout.ad_bottom_item, null));
								}
								// 设置第一个为选中
								indicater_layout.getChildAt(0)
										.findViewById(R.id.ad_item_v)
										.setBackgroundResource(
												R.drawable.dot_focused);
								goods_detail_viewpager
										.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
											@Override
											public void onPageSelected(int position) {
												// Moves focus from the old dot to the new one and
												// records the new index as old; going from page 0 to
												// 2 sets cur 2, dims child 0, fills child 2, then
												// sets old to 2.
												goods_detail_viewpager
														.setCurIndex(position);
												// 设置未选中的点
												indicater_layout
														.getChildAt(
																goods_detail_viewpager
																		.getOldIndex())
														.findViewById(
																R.id.ad_item_v)
														.setBackgroundResource(
																R.drawable.dot_normal);
												// 设置选中为实点
												indicater_layout
														.getChildAt(
																goods_detail_viewpager
																		.getCurIndex())
														.findViewById(
																R.id.ad_item_v)
														.setBackgroundResource(
																R.drawable.dot_focused);
												// 修改索引记录
												goods_detail_viewpager
														.setOldIndex(goods_detail_viewpager
																.getCurIndex());
											}

											@Override
											public void onPageScrolled(
													int arg0, float arg1,
													int arg2) {
											}

											@Override
											public void onPageScrollStateChanged(
													int arg0) {
											}
										});
							}
						}else {
							// With no pictures, a default goods image is shown as the pager
							// background.
							goods_detail_viewpager.setBackgroundResource(R.drawable.goods_detail_default);
						}
//						支持项
						good_support_bouns.setVisibility(data.isAllowBonus()?View.VISIBLE:View.GONE); //积分
						good_support_hasPromotion.setVisibility(data.isHasPromotion()?View.VISIBLE:View.GONE); //促销
						good_support_invoice.setVisibility(data.isHasInvoice()?View.VISIBLE:View.GONE);
						// The listener is removed while the server's follow state is applied, so
						// that does not count as a user change: no toast, no login prompt,
						// isConcernChange untouched.
						concern_checkbox.setOnCheckedChangeListener(null);
						concern_checkbox.setChecked(data.isIsConcern());
						concern_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								setConcernCheckChange(isChecked);
							}
						});
						accept_time.setText(data.getShopTime());
						goods_name_text.setText(data.getGoodsName());
						goods_price_text.setText("¥"+StringUtil.formatDoubleMinDigit(data.getPrice()));
						// From here on the cart buttons work.
						goodsPrice = data.getPrice();
						goods_promotion_info_text.setText(data.getPromotionInfo()+":");
						goods_old_price_textView.setText("¥"+StringUtil.formatDoubleMinDigit(data.getOriPrice()));
						goods_old_price_textView.getPaint().setAntiAlias(true);
						// setFlags replaces all paint flags with strike-through plus anti-alias,
						// drawing a line through the old price.
						goods_old_price_textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//中间横线
						refreshQtyText();
						// Tapping the count opens a dialog to type an exact quantity.
						goods_cart_qty_text.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showSetQtyDialog(goodsId);
							}
						});
						goods_cart_qty_text.setText(shoppingCart.getGoodsCount(goodsId)+"");
						if (StringUtil.isEmpty(data.getGoodsRemark())) {
							goods_description.setVisibility(View.GONE);
						}else {
							goods_description.setVisibility(View.VISIBLE);
							goods_description.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Shows the remark from this response in the detail dialog.
									showGoodsDetailDialog(data.getGoodsRemark());
								}
							});
						}
//						各种板块显示隐藏操作
						if(data.getPromotionType()==0){
							goods_promotion_info_text.setVisibility(View.GONE);
							goods_old_price_text.setVisibility(View.GONE);
							goods_old_price_textView.setVisibility(View.GONE);
						}else{
							goods_promotion_info_text.setVisibility(View.VISIBLE);
							goods_old_price_text.setVisibility(View.VISIBLE);
							goods_old_price_textView.setVisibility(View.VISIBLE);
						}
						if(data.getPromotionType()==100001501 || data.getPromotionType() ==100001503){
							
						}
						score_tv.setText(data.getScore()+"");//评分
						
						// The shop picture loads into the round icon; if loading fails, the
						// no-photo drawable is shown instead.
						utils.display(shop_icon, "http://image.goods.example/"+data.getShopPicture()+"?w=640", new BitmapLoadCallBack<CircleImageView>() {

                            @Override  
                            public void onLoadCompleted(CircleImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {  
                                shop_icon.getScaleType();  
                              container.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadFailed(CircleImageView container, String uri, Drawable drawable) {
                                container.setImageResource(R.drawable.khd_shop_nophoto_);
                            }  
                        });  
						
						roomRatingBar_goods_detail.setRating(data.getScore());//评分
						address.setText(data.getShopAddress());
						goods_shop_name_text.setText(data.getShopName());
						shop_detail_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ShopDetailActivitiy.actionActivity(mActivity,data.getShopId());
							}
						});
						// A delivery window shows "begin-end" labelled 配送; otherwise the commit
						// time plus the minute string is labelled 送达, e.g. 30 becomes "30"
						// followed by that string.
						goods_commit_time_text.setText(data.isIsDeliverTimeOrSpan()? data.getDeliverBeginTime()+"-"+data.getDeliverEndTime():data.getCommitTime()+rString(R.string.minute));
						goods_commit_time.setText(data.isIsDeliverTimeOrSpan() ? "配送":"送达");
						// Minimum delivery price formatted with zero decimals plus the unit
						// string.
						goods_min_deliver_price_text.setText(StringUtil.formatDouble(data.getMinDeliverPrice(),0)+rString(R.string.unit));
						goods_distance_text.setText(StringUtil.formatMertre(data.getDistance())+rString(R.string.meter));
						commentsList=data.getComments();
						// Filling the list may move the scroll position, which setCommentList
						// resets.
						setCommentList(data.getComments());
					}
		});
	}
	
	private void setCommentList(List<GoodsDetailResult.Comment> commentList){
		// Each comment row shows content, person and time; empty content is replaced by the
		// no-comment string.
		comment_listview.setAdapter(new QuickAdapter<GoodsDetailResult.Comment>(mActivity, R.layout.item_comment,commentList) {
			@Override
			protected void convert(BaseAdapterHelper helper, GoodsDetailResult.Comment item) {
				helper.setText(R.id.comment_content_textView, StringUtil.isEmpty(item.getContent())?rString(R.string.the_customer_not_have_comment):item.getContent());
				helper.setText(R.id.comment_person_textView, item.getCommentPerson());
				helper.setText(R.id.comment_time_textView, item.getCommentTime());
			}
		});
		// Scrolls back to the top after the list is filled.
		goods_detail_scrollView.smoothScrollTo(0, 0);
	}
	
	/**
	 * 填写商品数量对话框
	 */
	private void showSetQtyDialog(final String goodsId){
		// The dialog and its listeners are built on the first call only; later calls just refresh
		// the text and show it.
		if(mDialog == null) {
			View view = mInflater.inflate(R.layout.dialog_good_set_qty, null);
			mDialog = new Dialog(mActivity,R.style.dialog);
			mDialog.setContentView(view);
			qtyEditText = (EditText)view.findViewById(R.id.goods_cart_qty_text);
			View cancelButton = view.findViewById(R.id.dialog_btn_left);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			View confirmButton = view.findViewById(R.id.dialog_btn_right);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShopCartChange = true;
					if (StringUtil.isEmpty(gv.getUserId())) {
						CartDataResult.setUnLoginCartData(mActivity, unLoginShopInfo, unLoginGoodsInfo);
					}
					// The typed text is parsed and set as the item's new cart count at the current
					// price.
					shoppingCart.setGoodsCount(goodsId, StringUtil.getIntValueOf(qtyEditText.getText().toString()),goodsPrice);
					refreshQtyText();
					mDialog.dismiss();
				}
			});
			View viewMinus = view.findViewById(R.id.minus_goods_button);
			viewMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
					count--;
					// Minus stops at zero: "0" becomes -1, then is clamped back to 0.
					if (count < 0) {
						count = 0;
					}
					qtyEditText.setText(count+"");
				}
			});
			View viewAdd = view.findViewById(R.id.add_goods_button);
			viewAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
					count++;
					// Plus stops at Common.PRODUCT_COUNT_MAX.
					if(count > Common.PRODUCT_COUNT_MAX){
						count=Common.PRODUCT_COUNT_MAX;
					}
					qtyEditText.setText(count+"");
				}
			});
		}
		// Each opening resets the field to the current cart count, with the cursor at the end.
		qtyEditText.setText(shoppingCart.getGoodsCount(goodsId)+"");
		qtyEditText.setSelection(qtyEditText.getText().length());	
		mDialog.show();
	}
	
	private void showGoodsDetailDialog(String goodsRemark){
		// Built once; the text is set only when the dialog is first created.
		if(mGoodsDetailDialog == null) {
			View view = mInflater.inflate(R.layout.dialog_good_detail, null);
			mGoodsDetailDialog = new Dialog(mActivity,R.style.dialog);
			mGoodsDetailDialog.setContentView(view);
			detailText = (TextView)view.findViewById(R.id.dialog_content);
			detailText.setText(goodsRemark);
			View backButton = view.findViewById(R.id.dialog_btn);
			View backLay = view.findViewById(R.id.dialog_btn_lay);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGoodsDetailDialog.dismiss();
				}
			});
			backLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGoodsDetailDialog.dismiss();
				}
			});
		}
		mGoodsDetailDialog.show();
	}
	/**
	 * 刷新商品数量显示
	 */
	private void refreshQtyText(){
		if (goods_cart_qty_text!=null) {
			// Shows this item's count in the cart.
			goods_cart_qty_text.setText(shoppingCart.getGoodsCount(goodsId)+"");
		}
		if (cart_total_price_textView!=null) {
			// Total line: total piece count, the piece_total string, then ¥ and the total price.
			cart_total_price_textView.setText(shoppingCart.getTotalGoodsCount()+rString(R.string.piece_total) +"¥"+
					StringUtil.formatDoubleMinDigit(shoppingCart.getTotalPrice()));
		}
		// Posts ShopCartCountEvent so screens listening on EventBus can update their cart counts.
		EventBus.getInstatnce().post(new Event.ShopCartCountEvent());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (isShopCartChange) {
			// Pushes the local cart to the server only if this page changed it.
			LoginHomeActivity.syncShoppingCartByLocal(mActivity, 0);
		}
		if(mBaiduLocationutil != null) 
			mBaiduLocationutil.delInstance();
		if (lt != null) {
			lt.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatUtil.onResume(this);
		// Rereads cart counts on return, so changes made on the cart page show here.
		refreshQtyText();
	}
	
	//图片适配器
	class GoodsDetailViewPager extends PagerAdapter {
		private ArrayList<String> list =new ArrayList<String>();
		public GoodsDetailViewPager(ArrayList<String>  list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			// A null list gives zero pages.
			return list == null ? 0 : list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			ImageView photoView = new ImageView(container.getContext());
			// Each page loads its picture and, only once it has loaded, becomes clickable to open
			// the full-screen viewer at that picture with the whole list.
			utils.display(photoView,"http://image.goods.example/"+list.get(position)+"?w=640", new BitmapLoadCallBack<ImageView>() {

				@Override  
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {  
					container.setImageBitmap(bitmap);
					container.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 ViewPagerActivity.actionActivityForPosition(mActivity, list, list.get(position),TYPES, false, false,false);
						}
					});
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    // A failed load shows the default goods image and adds no click listener.
                    container.setImageResource(R.drawable.goods_detail_default);
                }  
            }); 
			
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);	//screen适应屏幕
			// Both -1 values mean MATCH_PARENT.
			photoView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			container.addView(photoView);
			// The view itself is the page key, which is why isViewFromObject compares identity.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this page.
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}
	
	
	/**
	 * 关注按钮选中监听
	 * @param isChecked
	 */
	private void setConcernCheckChange(boolean isChecked) {
			// Records the choice; a guest or a logged-out user is sent to login and the box is
			// reset to unchecked with the listener detached, so the reset does not call this
			// method again, then reattached.
			isConcern = isChecked;
			if (StringUtil.isEmpty(gv.getUserId()) || !AppApplication.isLogin(mActivity) ) {
				LoginHomeActivity.actionActivity(mActivity, true);
				concern_checkbox.setOnCheckedChangeListener(null);
				concern_checkbox.setChecked(false);
				concern_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						setConcernCheckChange(isChecked);
					}
					});
			}else {
				// A logged-in change is marked for onPause to send, and a toast confirms follow or
				// unfollow.
				isConcernChange = true;
				if (isChecked) {
					CommonFunction.Toast(this, getString(R.string.attention_success));
				}else {
					CommonFunction.Toast(this, getString(R.string.cancel_attention));
				}
			}
	}
}
