/*
 * Shows the shopping cart as a list of shops, each row holding a nested list of its goods, and
 * lets the user change quantities, tick goods for the total, batch-delete and go to order
 * confirmation. Cart lists are read from JSON kept in AppPreferences: an anonymous cart when there
 * is no user id, otherwise a per-user cart. They are reloaded by lazyLoad, onResume and
 * UpdateCartDataEvent. Pull-to-refresh posts the local ShoppingCart quantities to the server,
 * fetches the cart back and re-caches it. The ShoppingCart instance holds each goods' quantity and
 * "calculate" flag, which drive counts and amounts. delChooseList holds the batch-delete marks and
 * is rebuilt in the same order as shopCartDatas on every redraw.
 */
package com.talvelio.bproject.client.fragment.cartAndOrder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ToggleButton;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.cartAndOrder.OrderConfirmActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity.OnLoginFinishListener;
import com.talvelio.bproject.client.activity.search.ClassificationActivity;
import com.talvelio.bproject.client.activity.search.DrugGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.BaseQuickAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.cartAndOrder.CartAndOrderApiImpl;
import com.talvelio.bproject.client.app.api.cartAndOrder.ICartAndOrderApi;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.CalcGoodsAmountParam;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.SyncCartParam;
import com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder.SyncCartParam.SyncCartRequest;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CalcGoodsAmountResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult.GoodsInfo;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.SyncCartResult;
import com.talvelio.bproject.client.constants.Common;
import com.talvelio.bproject.client.customview.listview.ScrollViewWithListView;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.event.Event.ShopCartCountEvent;
import com.talvelio.bproject.client.event.Event.UpdateCartDataEvent;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.fragment.LazyBaseFragment;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.view.DialogManager;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 购物车碎片
 * 
 */
public class ShoppingCartFragment extends LazyBaseFragment implements
		OnClickListener {
	/**
	 * Log tag passed to every LogUtil.d call in this class.
	 */
	private static final String TAG = LogUtil.makeLogTag("BProject.client",
			ShoppingCartFragment.class);

	/**
	 * Layout inflated in onCreateView; every view lookup in init and initListener goes through it,
	 * so it must be set before either runs.
	 */
	private View rootView;
	private BaseActivity mActivity;
	private PullToRefreshListView shoppingCartDetaiListView;
	private ICartAndOrderApi mCartAndOrderApi;
	/**
	 * Shared cart state from ShoppingCart.getInstance, read for quantities, checked flags, counts
	 * and prices when rows are bound, and written by every quantity, check and delete action.
	 */
	private ShoppingCart mShoppingCart;
	/**
	 * Shops with their goods as last loaded; replaced as a whole on each load, and its indices
	 * must match delChooseList entry for entry.
	 */
	private List<CartDataResult> shopCartDatas;

	/**
	 * Built on the first setShopCartList call and afterwards only refilled through replaceAll, so
	 * later loads reuse the same list adapter.
	 */
	private BaseQuickAdapter adapter;
	private Button go_classification_button, go_classification_temp_button;

	private GlobalVal gv;
	private AppPreferences pref;
	
	/**
	 * Set only after init has looked up the views; lazyLoad does nothing until it is true.
	 */
	private boolean isPrepared;//是否初始化好组件
	private FrameLayout mShopCartLayout, mEmptyLayout, shopcart_edit_layout;
	private LayoutInflater mInflater;
	/**
	 * Checked means normal mode (amount layout and calculate checkboxes); unchecked means edit
	 * mode (batch-delete checkboxes and the per-shop delete layout).
	 */
	private ToggleButton shopcart_edit_btn;//编辑和完成切换
	private Dialog mDialog;
	/**
	 * Set by unVisiable and cleared when lazyLoad runs; onResume, onEventUI and pull-to-refresh
	 * skip the logged-in reload while it is true.
	 */
	private boolean hide = false ;

	private View top_network_layout;
	
	/**
	 * One map per shop, in the same order as shopCartDatas, from goods id to whether that goods is
	 * marked for batch deletion.
	 */
	private List<Map<String,Boolean>> delChooseList = new ArrayList<Map<String,Boolean>>();//批量删除购物车时保存选项的数据容器

	/**
	 * Order matters: init must find the views before initListener attaches to them, and isPrepared
	 * must be true before lazyLoad or it returns without loading.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_shopping_cart, container, false);
		init();
		initListener();
		isPrepared = true;
		lazyLoad();
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and released in onDestroy, so onEventUI keeps receiving
		// UpdateCartDataEvent for the fragment's whole life, including while its view is gone.
		EventBus.getInstatnce().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}
	
	/**
	 * Loads only when the views exist and the fragment is visible, so an unseen tab does no work.
	 */
	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			hide = false ;
			// The stored top offset of the browse button; -1 means it has never been measured.
			buttonTop = pref.getButtonTop();
			if (buttonTop == -1) {
				// On first measurement a one-shot layout listener reads the real button's top,
				// stores it, and sets it as the top margin of the temp button so both sit at the
				// same height. The temp button is shown only for an empty cart. The listener
				// removes itself so this runs once.
				go_classification_button.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										int top = go_classification_button
												.getTop();
										pref.setButtonTop(top);

										LayoutParams lp = (LayoutParams) go_classification_temp_button
												.getLayoutParams();
										lp.setMargins(lp.leftMargin, top,
												lp.rightMargin, lp.bottomMargin);

										go_classification_temp_button
												.setLayoutParams(lp);

										if (shopCartDatas == null
												|| shopCartDatas.size() == 0) {
											go_classification_temp_button
													.setVisibility(View.VISIBLE);
										} else {
											go_classification_temp_button
													.setVisibility(View.INVISIBLE);
										}
										go_classification_button
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									}
								});
			}
			// Three cases: a user id with a live login reads the per-user cache; no user id reads
			// the anonymous cache; a user id without a live login auto-logs in and reads the cache
			// only on success. A failed login leaves the current list as it is.
			if (!StringUtil.isEmpty(gv.getUserId())
					&& AppApplication.isLogin(mActivity)) {
				SyncCart();
			} else if (StringUtil.isEmpty(gv.getUserId())) {
				// 取本地未登录之前的数据
				shopCartDatas = (List<CartDataResult>) GsonUtil.fromGson(
						pref.getUnLoginShoppingCart(),
						new TypeToken<List<CartDataResult>>() {
						}.getType());
				setShopCartList();
			} else if (!StringUtil.isEmpty(gv.getUserId())
					&& !AppApplication.isLogin(mActivity)) {
				LoginHomeActivity.autoLogin(mActivity,
						new OnLoginFinishListener() {
							@Override
							public void onSuccess() {
								SyncCart();
							}

							@Override
							public void onFail() {

							}
						},true);
			}
			// Refreshes the offline banner each time the fragment becomes visible.
			showNetwork();
		}
	}
	
	@Override
	protected void unVisiable() {
		// Called when the fragment leaves view; the flag pauses logged-in reloads until lazyLoad
		// clears it.
		hide = true ;
	}

	/**
	 * Looks up views and helpers. If the browse button position was measured in an earlier
	 * session, it is applied to the temp button here so no layout pass is needed.
	 */
	private void init() {
		mActivity = (BaseActivity) getActivity();
		shopcart_edit_layout = (FrameLayout) rootView
				.findViewById(R.id.shopcart_edit_layout);
		shoppingCartDetaiListView = (PullToRefreshListView) rootView
				.findViewById(R.id.shopping_cart_detail_listview);
		mCartAndOrderApi = new CartAndOrderApiImpl(mActivity);
		mShoppingCart = ShoppingCart.getInstance(mActivity);
		gv = GlobalVal.getGlobalVal(mActivity);
		pref = new AppPreferences(mActivity);
		mEmptyLayout = (FrameLayout) rootView
				.findViewById(R.id.shop_cart_empty_layout);
		mShopCartLayout = (FrameLayout) rootView
				.findViewById(R.id.shop_cart_layout);
		go_classification_button = (Button) rootView
				.findViewById(R.id.go_classification_button);
		go_classification_temp_button = (Button) rootView
				.findViewById(R.id.go_classification_temp_button);
		shopcart_edit_btn = (ToggleButton) rootView
				.findViewById(R.id.shopcart_edit_btn);
		// Checked before the listener is attached, so the fragment starts in normal mode without a
		// redraw.
		shopcart_edit_btn.setChecked(true) ;
		shopcart_edit_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            //编辑/完成状态切换后刷新列表
            @Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// The rows read the toggle state in convert, so a redraw is enough to swap between
				// the edit and amount layouts.
				if (adapter != null){
					adapter.notifyDataSetChanged() ;
				}
            }
		}) ;
		mInflater = mActivity.getLayoutInflater();
		top_network_layout = rootView.findViewById(R.id.top_network_layout);
		shoppingCartDetaiListView.setOnRefreshListener(mOnRefreshListener);
		buttonTop = pref.getButtonTop();
		if (buttonTop != -1) {
			LayoutParams lp = (LayoutParams) go_classification_temp_button
					.getLayoutParams();
			lp.setMargins(lp.leftMargin, buttonTop, lp.rightMargin,
					lp.bottomMargin);

			go_classification_temp_button.setLayoutParams(lp);
		}
	}

	/**
	 * Reloads on every resume: the per-user cache when logged in and visible, and the anonymous
	 * cache when there is no user id.
	 */
	@Override
	public void onResume() {
		super.onResume();
        if (AppApplication.isLogin(mActivity) && !hide ){
            SyncCart();
        }
		if (StringUtil.isEmpty(gv.getUserId())) {
			// 取本地未登录之前的数据
			shopCartDatas = (List<CartDataResult>) GsonUtil.fromGson(
					pref.getUnLoginShoppingCart(),
					new TypeToken<List<CartDataResult>>() {
					}.getType());
			setShopCartList();
		}
	}

	/**
	 * 读取登录用户本地缓存的购物车数据
	 */
	private void SyncCart() {
		shopCartDatas = (List<CartDataResult>) GsonUtil.fromGson(
				pref.getLoginShoppingCart(gv.getUserId()),
				new TypeToken<List<CartDataResult>>() {
				}.getType());
		setShopCartList();
	}

	/**
	 * Handler for UpdateCartDataEvent; reloads the per-user cache only while logged in and
	 * visible.
	 */
	public void onEventUI(UpdateCartDataEvent item) {
        if (AppApplication.isLogin(mActivity) && !hide ){
            SyncCart();//登录状态下从本地获取购物车数据
        }
	}

	private void initListener() {
		go_classification_button.setOnClickListener(this);
		go_classification_temp_button.setOnClickListener(this);
		rootView.findViewById(R.id.shopcart_edit_layout).setOnClickListener(this);
	}

	/**
	 * Only refresh type 1 is handled. When logged out or hidden the refresh is completed at once
	 * so the indicator stops; otherwise the server sync runs and completes it in its callbacks.
	 */
	OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
		public void onRefresh() {
			if (shoppingCartDetaiListView != null) {
				if (shoppingCartDetaiListView.getRefreshType() == 1) {
					if (AppApplication.isLogin(mActivity) && !hide ) {
						syncShoppingCartByLocal(mActivity);
					} else {
						if (shoppingCartDetaiListView != null) {
							shoppingCartDetaiListView.onRefreshComplete();
						}
					}
				}
			}
		}
	};

	/**
	 * 先将当前登录后本地缓存的购物车数据与网络同步后返回数据，再将返回数据与本地下拉刷新前的购物车数据来本地缓存
	 * 
	 * @param context
	 */
	public void syncShoppingCartByLocal(final Context context) {
		// Builds one SyncCartRequest (goods id and quantity) for each goods in the local
		// ShoppingCart and posts the list. An empty cart still sends an empty list. Success chains
		// into getShopCartData, which reloads the list. Error stops the refresh indicator and
		// shows the message.
		ShoppingCart mShoppingCart = ShoppingCart.getInstance(context);
		ICartAndOrderApi mCartAndOrderApi = ApiFactory
				.getCartAndOrdeInstance(context);
		SyncCartParam scp = new SyncCartParam();
		List<SyncCartRequest> scrList = new ArrayList<SyncCartRequest>();
		// 遍历保存在本地的数据
		for (CartGoodsInfo data : mShoppingCart.getCartGoodsInfolist()) {
			SyncCartRequest scr = scp.new SyncCartRequest();
			scr.setGoodsId(data.getGoodsId());
			scr.setQty(data.getQty());
			scrList.add(scr);
		}
		scp.setRequest(scrList);
        //同步购物车商品信息的Internet操作
		mCartAndOrderApi.SyncCart(scp, SyncCartResult.class,
				new BaseCallBack() {

					@Override
					public void onError(HttpException error, String msg) {
						LogUtil.d(TAG, rString(R.string.common_fail));
						if (shoppingCartDetaiListView != null) {
							shoppingCartDetaiListView.onRefreshComplete();
						}
						alertToast(msg);
					}

					@Override
					public void onComplete(Object obj) {
						LogUtil.d(TAG, rString(R.string.common_succeed));
						getShopCartData();
					}

					@Override
					public void onErrorFinal() {
						super.onErrorFinal();
						if (shoppingCartDetaiListView != null) {
							shoppingCartDetaiListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Fetches the cart with no parameters, showing a loading indicator from onStart to onFinal.
	 * onFinal also ends the pull-to-refresh.
	 */
	private void getShopCartData() {
		mCartAndOrderApi.getCartData(null, CartDataResult.class,
				new BaseCallBack() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading(false);
					}

					@Override
					public void onFinal() {
						super.onFinal();
						if (shoppingCartDetaiListView != null) {
							shoppingCartDetaiListView.onRefreshComplete();
						}
						closeLoading();
					}

					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);
					}

					@Override
					public void onComplete(Object obj) {
						List<CartDataResult> tempDataResults = (List<CartDataResult>) obj;
						// If the server cart matches the local one it is used as returned;
						// otherwise creatLocalCartDataResult builds the list from local data and
						// the server list. The result is pushed into ShoppingCart and cached under
						// the user id before the redraw, so a later SyncCart reads the same list.
						if (mShoppingCart
								.isSameShopCartWithNet(tempDataResults)) {
							shopCartDatas = (List<CartDataResult>) obj;
						} else {
							shopCartDatas = mShoppingCart
									.creatLocalCartDataResult(tempDataResults);
						}
						mShoppingCart.syncShoppingCartByWeb(shopCartDatas);
						pref.setLoginShoppingCart(gv.getUserId(),
								GsonUtil.toGson(shopCartDatas));
						setShopCartList();
						// Lets other screens update their cart count badge after the reload.
						EventBus.getInstatnce().post(new ShopCartCountEvent());
					}
				});
	}
	
	//根据购物车是否为空切换显示的布局
	private void showEmptyLayout(){
		if (shopCartDatas == null || shopCartDatas.size() == 0) {
			shopcart_edit_layout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			/** ****添加购物车为空，状态重置**** */
			shopcart_edit_btn.setText(rString(R.string.edit));
			// If an adapter exists, this fires the toggle listener and so redraws.
			shopcart_edit_btn.setChecked(true) ;
			buttonTop = pref.getButtonTop();
			if (buttonTop != -1) {
				go_classification_temp_button.setVisibility(View.VISIBLE);
			}
		} else {
			mEmptyLayout.setVisibility(View.INVISIBLE);
			go_classification_temp_button.setVisibility(View.GONE);
			shopcart_edit_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Cached copy of the stored browse button offset; -1 until measured.
	 */
	private int buttonTop = -1;
	/**
	 * Rebuilds delChooseList with every goods marked true, in list order, before the adapter is
	 * refilled, so bound rows find entries at their positions. Example: shops [A{g1,g2}, B{g3}]
	 * give [{g1:true,g2:true},{g3:true}]. Each redraw therefore starts edit mode with all goods
	 * selected.
	 */
	private void setShopCartList() {
		showEmptyLayout() ;
		//给批量删除选项数据容器重新设置数据
		delChooseList.clear() ;
		for (CartDataResult cdr : shopCartDatas) {
			List<GoodsInfo> tempList = cdr.getGoodsList() ;
			Map<String,Boolean> tempMap = new HashMap<String, Boolean>() ;
			for (GoodsInfo gi : tempList) {
				tempMap.put(gi.getGoodsId(), true) ;
			}
			delChooseList.add(tempMap) ;
		}
		LogUtil.d(TAG, mShoppingCart.ShoppingCartToString());
		if (adapter != null) {
			adapter.replaceAll(shopCartDatas);
		} else {
			shoppingCartDetaiListView.getRefreshableView().setAdapter(
					adapter = new QuickAdapter<CartDataResult>(mActivity,
							R.layout.item_shopcart, shopCartDatas) {
						@Override
						protected void convert(final BaseAdapterHelper helper,
								final CartDataResult item) {
							helper.setText(R.id.shopcart_shopname_textView,
									item.getShopName());
									//点击店铺跳转到商店详情页面
							helper.setOnClickListener(R.id.shop_detail_lay,
									new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											ShopDetailActivitiy.actionActivity(mActivity, item.getShopId());
										}
									});
							// The nested goods list keeps its adapter when the shop row is
							// recycled; it is refilled further down instead of being recreated.
							final ScrollViewWithListView shopcart_goods_listview = (ScrollViewWithListView) helper
									.getView(R.id.shopcart_goods_listview);
							@SuppressWarnings("unchecked")
							final BaseQuickAdapter quickAdapter = (BaseQuickAdapter) shopcart_goods_listview
									.getAdapter();

							//给布局点击事件
							helper.setOnClickListener(R.id.shopcart_shop_del_textView, new OnClickListener() {
								
								@Override
								public void onClick(View view) {
									//获取本地选择好的批量删除项
									List<String> list = getChooseItem(helper.getPosition()) ;
									//删除本地缓存
									mShoppingCart.delGoodsShoppingCart(list);
									//删除的item数据
									for (String goodsId:list) {
										CartDataResult cdr = shopCartDatas.get(helper.getPosition()) ;
										CartDataResult.GoodsInfo gi = cdr.new GoodsInfo() ;
										gi.setGoodsId(goodsId) ;
										cdr.getGoodsList().remove(gi) ;
									}
									//删除被删到没货物的店铺
									if (shopCartDatas.get(helper.getPosition()).getGoodsList()==null||
											shopCartDatas.get(helper.getPosition()).getGoodsList().size()==0) {
										shopCartDatas.remove(helper.getPosition()) ;
										delChooseList.remove(helper.getPosition()) ;
									}
									//缓存储购物车数据
									if (StringUtil.isEmpty(gv.getUserId())) {
										CartDataResult.delUnLoginData(mActivity, item.getShopId(), list);
										// 取本地未登录之前的数据
										shopCartDatas = (List<CartDataResult>) GsonUtil.fromGson(
												pref.getUnLoginShoppingCart(),
												new TypeToken<List<CartDataResult>>() {
												}.getType());
									}else{
		                                LoginHomeActivity.syncShoppingCartByLocal(mActivity,2);
	                                    pref.setLoginShoppingCart(gv.getUserId(),
												GsonUtil.toGson(shopCartDatas));
                                    }
									
									//更新界面
									if (adapter != null) {
										adapter.replaceAll(shopCartDatas);
										EventBus.getInstatnce().post(new ShopCartCountEvent());
										showEmptyLayout() ;
									}
								}
							});
                            //编辑状态决定商店下编辑布局与金额布局的显示隐藏
							helper.setVisible(R.id.shopcart_shop_edit_layout, !shopcart_edit_btn.isChecked()) ;
							helper.setVisible(R.id.shopcart_shop_amount_layout, shopcart_edit_btn.isChecked()) ;
							
							final int shopPosition = helper.getPosition() ;
							LogUtil.d(TAG, rString(R.string.shop_position_is)+shopPosition) ;
							final CheckBox shopCheckBox = helper.getView(R.id.shop_cart_shop_check_box) ;
							// The listener is cleared before setChecked so that setting a recycled
							// row's state does not run the previous row's handler. The same
							// pattern is used on every checkbox below.
							shopCheckBox.setOnCheckedChangeListener(null) ;
							// Checked only when every goods of this shop is marked for deletion.
							shopCheckBox.setChecked(isDelItemChoose(shopPosition)) ;
							//对编辑框事件做出反应
							shopCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton arg0, boolean check) {
									//选中后，商店下的商品为全选或者全不选
									toogleShopAllDelItem(helper.getPosition(),check) ;
									adapter.notifyDataSetChanged() ;
								}
							}) ;
							

							List<GoodsInfo> goodsList = item.getGoodsList();
							List<String> goodsIdList = new ArrayList<String>();
							for (GoodsInfo gi : goodsList) {
								goodsIdList.add(gi.getGoodsId());
							}
							// Computed on the client by ShoppingCart from this shop's goods ids
							// and their calculate flags.
							final double amount = mShoppingCart
									.getCheckPrice(goodsIdList);//不依赖后台计算的数值
							final CheckBox cb = helper
									.getView(R.id.shop_cart_check_box);
							List<String> shopGoodsIdList = getShopGoodsIdList(item);
							cb.setOnCheckedChangeListener(null);
							// The shop calculate checkbox reflects goodsListIsCale for all of the
							// shop's goods. Changing it writes the flag for each goods id and
							// redraws.
							cb.setChecked(mShoppingCart
									.goodsListIsCale(shopGoodsIdList));
							cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton arg0, boolean check) {
									List<String> idList = new ArrayList<String>();
									for (GoodsInfo gi : item.getGoodsList()) {
										idList.add(gi.getGoodsId());
									}
									mShoppingCart.setGoodsListIsCale(idList,
											check);
									if (adapter != null) {
										adapter.replaceAll(shopCartDatas);
									} else {
										EventBus.getInstatnce().post(
												new ShopCartCountEvent());
									}
								}
							});
							// Tapping the larger layout flips the checkbox, which runs the
							// listener above.
							helper.setOnClickListener(
									R.id.shop_cart_check_box_layout,
									new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											cb.setChecked(!cb.isChecked());
										}
									});
							int count = mShoppingCart
									.getCheckCount(goodsIdList);
							// Shows how many of the shop's goods are checked, followed by the
							// resource suffix and a slash.
							helper.setText(R.id.shopcart_ShopCount_textView,
									count + rString(R.string.part) + "/");
							int commitTime = item.getCommitTime();
							String tempString = commitTime
									+ rString(R.string.in_minute);
							// Shops with a delivery window show its begin and end times; others
							// show the commit time in minutes.
							helper.setText(
									R.id.shopcart_commit_time_tv,
									item.isIsDeliverTimeOrSpan() ? "配送时间："
											+ item.getDeliverBeginTime() + "-"
											+ item.getDeliverEndTime() :  rString(R.string.transport_time) +
											"："+ tempString);
							helper.setText(R.id.shopcart_ShopAmount_textView, "¥" + StringUtil.formatDoubleMinDigit(amount));
							helper.setTextSize(R.id.shopcart_goto_create_order_textView,AppUtil.dip2px(mActivity, 14));

							// At or above the shop minimum the button settles the order; below it,
							// the button shows the shortfall. Example: minimum 20 and amount 15
							// show 5 between the two resource strings.
							if (amount >= item.getMinDeliverPrice()) {
								helper.setText(
										R.id.shopcart_goto_create_order_textView,
										rString(R.string.to_settle_accounts));
								helper.setBackgroundRes(
										R.id.shopcart_goto_create_order_textView,
										R.drawable.shopcart_button_icon);
								helper.setTextColor(
										R.id.shopcart_goto_create_order_textView,
										Color.parseColor(rString(R.string.create_order_color)));
								helper.setOnClickListener(
										R.id.shopcart_goto_create_order_textView,
										new OnClickListener() {
											@Override
											public void onClick(View view) {
												if (!StringUtil.isEmpty(gv
														.getUserId())) {
													// Works on a deep clone so changing quantities for
													// the order does not touch the displayed item. Goods
													// are kept in the order of getCheckList, each with
													// its quantity from ShoppingCart.
													CartDataResult result = (CartDataResult) item
															.deepClone();
													List<GoodsInfo> tempList = new ArrayList<GoodsInfo>();
													for (String id : mShoppingCart
															.getCheckList(goodsIdList)) {
														for (GoodsInfo gi : result.getGoodsList()){
														if (id.equals(gi.getGoodsId())) {
															gi.setQty(mShoppingCart
																	.getGoodsCount(gi
																			.getGoodsId()));
															tempList.add(gi);
															break;
														    }
													     }
                                                    }
													result.setGoodsList(tempList);
													OrderConfirmActivity
															.actionActivity(
																	mActivity,
																	result);
												} else {
													// Without a user id this opens login with mode 3
													// and, on the home activity, switches back to its
													// home fragment.
													LoginHomeActivity.actionActivity(mActivity, 3);
													if(mActivity instanceof HomePageActivity){
														((HomePageActivity)mActivity).goToHomeFragment();
													}
												}
											}
										});

							} else {
								helper.setText(
										R.id.shopcart_goto_create_order_textView,
										rString(R.string.less)
												+ StringUtil.formatDoubleMinDigit(item
														.getMinDeliverPrice()
														- amount)
												+ rString(R.string.to_send));
								 final View view = helper.getView(R.id.shopcart_goto_create_order_textView);
								// 未达起送价时使用较小字号
								helper.setTextSize(R.id.shopcart_goto_create_order_textView,AppUtil.dip2px(mActivity, 12));
								 
								helper.setBackgroundRes(
										R.id.shopcart_goto_create_order_textView,
										R.drawable.shopping_car_btn_box);
								// Padding is given in raw pixels.
								view.setPadding(10, 4, 10,4);
								helper.setTextColor(
										R.id.shopcart_goto_create_order_textView,
										Color.parseColor(rString(R.string.create_order_text_color)));
								// Below the minimum, a tap does something only when there is no
								// user id, in which case it opens the login screen.
								helper.setOnClickListener(
										R.id.shopcart_goto_create_order_textView,
										new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												if (StringUtil.isEmpty(gv
														.getUserId())) {
													LoginHomeActivity.actionActivity(mActivity, 3);
													if(mActivity instanceof HomePageActivity){
														((HomePageActivity)mActivity).goToHomeFragment();
													}
												}
											}
										});
							}
							// Applied after the amount branch so it overrides it. For a logged-in
							// user, a shop whose state is non-null and differs from the resource
							// value shows the closed text and loses its click handler.
							if (!StringUtil.isEmpty(gv.getUserId())
									&& AppApplication
											.isLogin(mActivity)
									&& item.getShopState() != null
									&& !item.getShopState().equals(
											rString(R.string.shop_state_id))) {
								helper.setText(
										R.id.shopcart_goto_create_order_textView,
										rString(R.string.shop_already_closed));
								helper.setOnClickListener(
										R.id.shopcart_goto_create_order_textView,
										null);
								helper.setBackgroundRes(
										R.id.shopcart_goto_create_order_textView,
										R.drawable.shopping_car_btn_box);
								View view = helper.getView(R.id.shopcart_goto_create_order_textView);
								view.setPadding(10, 4, 10, 4);
								helper.setTextColor(
										R.id.shopcart_goto_create_order_textView,
										Color.parseColor(rString(R.string.create_order_text_color)));
							}

							// 下边商品的详细信息子listview
							if (quickAdapter != null) {
								quickAdapter.replaceAll(goodsList);
							} else {
								helper.setAdapter(
										R.id.shopcart_goods_listview,
										new QuickAdapter<GoodsInfo>(mActivity,
												R.layout.item_shopcart_detail,
												goodsList) {

											@Override
											protected void convert(
													final BaseAdapterHelper goodsHelper,
													final GoodsInfo goodsItem) {
												// Binds one goods row. The calculate checkbox
												// reflects ShoppingCart.goodsIsCale for this goods
												// id.
												CheckBox cBox = goodsHelper
														.getView(R.id.shopcart_detail_checkbox);
												cBox.setOnCheckedChangeListener(null) ;
												cBox.setChecked(mShoppingCart.goodsIsCale(goodsItem.getGoodsId())) ;
												ImageView layoutView = goodsHelper.getView(R.id.shopcart_detail_iv);
												CheckBox editBox = goodsHelper.getView(R.id.shopcart_detail_edit_checkbox);
												// Normal mode shows the calculate box and makes the
												// image open goods detail; edit mode shows the
												// delete box and turns the image click off.
												if (shopcart_edit_btn.isChecked()) {
													cBox.setVisibility(View.VISIBLE) ;
													editBox.setVisibility(View.GONE) ;
													layoutView.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View arg0) {
															// Goods with this application system value open
															// DrugGoodsDetailActivity; all others open
															// GetGoodsDetailActivity.
															if (goodsItem.getApplicationSystem()==100003001){
																DrugGoodsDetailActivity.actionActivity(mActivity,goodsItem.getGoodsId());
															}else{
															GetGoodsDetailActivity.actionActivity(mActivity,goodsItem.getGoodsId());
															}
														}
													});
												}else {
													cBox.setVisibility(View.GONE) ;
													editBox.setVisibility(View.VISIBLE) ;
													layoutView.setOnClickListener(null) ;
												}
												
												//编辑状态下批量删除选择框的设置
												editBox.setOnCheckedChangeListener(null) ;
												// The delete mark is looked up by the enclosing shop
												// row's position and this goods id; a missing entry
												// reads as unchecked.
												editBox.setChecked(isShopItemDelChoose(helper.getPosition(), goodsItem.getGoodsId())) ;
												editBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton arg0,
															boolean check) {
														// Flips the stored mark and redraws the whole list
														// so the shop checkbox can recompute its
														// all-selected state.
														toogleGoodDelItem(helper.getPosition(), goodsItem.getGoodsId()) ;
														adapter.notifyDataSetChanged() ;
													}
												}) ;
												
												
												// Writes this goods into ShoppingCart with its
												// current quantity, price and the new calculate
												// flag, then redraws and posts the count event.
												cBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

													@Override
													public void onCheckedChanged(
															CompoundButton arg0,boolean check) {
														CartGoodsInfo cgi = new CartGoodsInfo() ;
														cgi.setGoodsId(goodsItem.getGoodsId()) ;
														cgi.setQty(mShoppingCart.getGoodsCount(goodsItem.getGoodsId())) ;
														cgi.setPrice(goodsItem.getPrice()) ;
														cgi.setIsCalc(check) ;
														mShoppingCart.setGoods(cgi);
														if (adapter != null) {
															adapter.replaceAll(shopCartDatas);
															EventBus.getInstatnce().post(new ShopCartCountEvent());
														}
													}
												});
												// The row area flips whichever checkbox the current
												// mode shows, which then runs that box's listener.
												goodsHelper.setOnClickListener(R.id.shopcart_detail_checkbox_layout, new OnClickListener() {
													@Override
													public void onClick(View arg0) {
														if (shopcart_edit_btn.isChecked()) {
															cBox.setChecked(!cBox.isChecked()? true :false) ;
														}else {
															editBox.setChecked(!editBox.isChecked()? true :false) ;
														}
													}
												}) ;
												layoutView.setScaleType(ScaleType.FIT_CENTER) ;
												goodsHelper.setImageUrl(R.id.shopcart_detail_iv, "http://images.cart.example/"+goodsItem.getTinyPicture()+"?w=168");
												goodsHelper.setText(
														R.id.shopcart_detail_name_textView,goodsItem.getGoodsName());
												goodsHelper.setText(R.id.shopcart_detail_price_textView, "¥" + StringUtil.formatDoubleMinDigit(goodsItem.getPrice()));
												// The detail text shows the quantity stored on the
												// goods item, while the counter below shows the
												// quantity held in ShoppingCart.
												goodsHelper.setText(
														R.id.shopcart_detail_qty_textView,goodsItem.getQty()+ rString(R.string.part));
												goodsHelper.setText(
														R.id.shopcart_count_textView,mShoppingCart.getGoodsCount(goodsItem.getGoodsId()) + "");

												goodsHelper.setOnClickListener(
														R.id.shopcart_count_textView,new OnClickListener() {
															@Override
															public void onClick(View arg0) {
																// Opens the quantity dialog with the shop and goods
																// positions so the dialog can update the matching
																// list item.
																showSetQtyDialog(goodsItem,goodsList,helper.getPosition(),goodsHelper.getPosition(),
																		mShoppingCart.getGoodsCount(goodsItem.getGoodsId())+ "");
															}
														});
												goodsHelper.setText(
														R.id.shopcart_detail_SalesVolume_textView,
														rString(R.string.sales_volume)
														+ goodsItem.getSalesVolume());
												// Adds one to the ShoppingCart quantity, writes it
												// to the list item and to ShoppingCart, and checks
												// the goods. Example: 3 becomes 4.
												goodsHelper.setOnClickListener(
														R.id.shopcart_detail_add_button,
														new OnClickListener() {
															@Override
															public void onClick(View view) {
																CartGoodsInfo cgi = new CartGoodsInfo();
																cgi.setGoodsId(goodsItem.getGoodsId());
																cgi.setQty(mShoppingCart.getGoodsCount(goodsItem.getGoodsId()));
																cgi.setPrice(goodsItem.getPrice());
																GoodsInfo gi = shopCartDatas.get(helper.getPosition()).getGoodsList().get(goodsHelper.getPosition());
																int qty = cgi.getQty() + 1;
																gi.setQty(qty);
																cgi.setQty(qty);
																cgi.setIsCalc(true);
																mShoppingCart.setGoods(cgi);
																if (adapter != null){
																	adapter.replaceAll(shopCartDatas);
																	EventBus.getInstatnce().post(new ShopCartCountEvent());
																}
															}
														});
												
												// Same action as the add button, bound to the larger
												// layout around it.
												goodsHelper.setOnClickListener(
														R.id.shopcart_detail_add_layout,
														new OnClickListener() {
															@Override
															public void onClick(View arg0) {
																CartGoodsInfo cgi = new CartGoodsInfo();
																cgi.setGoodsId(goodsItem.getGoodsId());
																cgi.setQty(mShoppingCart.getGoodsCount(goodsItem.getGoodsId()));
																cgi.setPrice(goodsItem.getPrice());
																GoodsInfo gi = shopCartDatas.get(helper.getPosition()).getGoodsList().get(goodsHelper.getPosition());
																int qty = cgi.getQty() + 1;
																gi.setQty(qty);
																cgi.setQty(qty);
																cgi.setIsCalc(true);
																mShoppingCart.setGoods(cgi);
																if (adapter != null){
																	adapter.replaceAll(shopCartDatas);
																	EventBus.getInstatnce().post(new ShopCartCountEvent());
																}
															}
														});

												// Subtracts one with a floor of 0. Example: 1
												// becomes 0, which opens the delete prompt. The 0 is
												// still written to ShoppingCart straight away, and
												// the prompt's cancel button puts the quantity back
												// to 1.
												goodsHelper.setOnClickListener(
														R.id.shopcart_detail_minus_button,
														new OnClickListener() {
															@Override
															public void onClick(View view) {
																CartGoodsInfo cgi = new CartGoodsInfo();
																cgi.setGoodsId(goodsItem.getGoodsId());
																cgi.setQty(mShoppingCart.getGoodsCount(goodsItem.getGoodsId()));
																cgi.setPrice(goodsItem.getPrice());
																int qty = cgi.getQty() - 1 <0 ? 0 : cgi.getQty() - 1;
																if (qty == 0) {
																	showDialog(cgi, helper.getPosition(), shopCartDatas.get(helper.getPosition()).getShopId());
																}
																cgi.setQty(qty);
																cgi.setIsCalc(true);
																mShoppingCart.setGoods(cgi);
																if (adapter != null){
																	adapter.replaceAll(shopCartDatas);
																	EventBus.getInstatnce().post(new ShopCartCountEvent());
																}
															}
														});
												
												// Same action as the minus button, bound to the
												// larger layout around it.
												goodsHelper.setOnClickListener(
														R.id.shopcart_detail_minus_layout,
														new OnClickListener() {
															@Override
															public void onClick(View arg0) {
																CartGoodsInfo cgi = new CartGoodsInfo();
																cgi.setGoodsId(goodsItem.getGoodsId());
																cgi.setQty(mShoppingCart.getGoodsCount(goodsItem.getGoodsId()));
																cgi.setPrice(goodsItem.getPrice());
																int qty = cgi.getQty() - 1 <0 ? 0 : cgi.getQty() - 1;
																if (qty == 0) {
																	showDialog(cgi, helper.getPosition(), shopCartDatas.get(helper.getPosition()).getShopId());
																}
																cgi.setQty(qty);
																cgi.setIsCalc(true);
																mShoppingCart.setGoods(cgi);
																if (adapter != null){
																	adapter.replaceAll(shopCartDatas);
																	EventBus.getInstatnce().post(new ShopCartCountEvent());
																}
															}
														});
											}
										});
							}
						}
					});
		}
	}
	
	/**
	 * 获得本地保存批量删除的数据
	 * @param shopPosition
	 * @param goodsId
	 * @return 如果不存在返回false
	 */
	private boolean isShopItemDelChoose(final int shopPosition,final String goodsId) {
		boolean flag = false;
		try {
			flag =  delChooseList.get(shopPosition).get(goodsId) ;
		} catch (Exception e) {
			LogUtil.d(TAG, rString(R.string.shop_position_is)+shopPosition+rString(R.string.good_id_is)+goodsId);
		}
		return flag ;
	}
	
	/**
	 * 	将选中项设置成相反的数据
	 * @param shopPosition
	 * @param goodsId
	 */
	private void toogleGoodDelItem(final int shopPosition, final String goodsId) {
		// Expects the id to be present in that shop's map; the stored Boolean is unboxed before it
		// is inverted.
		boolean flag = delChooseList.get(shopPosition).get(goodsId) ;
		delChooseList.get(shopPosition).put(goodsId, !flag) ;
	}
	
	/**
	 * 设置指定商店下面的所有选择的情况
	 * @param shopPosition
	 * @param check 
	 */
	private void toogleShopAllDelItem(int shopPosition , boolean check) {
		// Entry.setValue writes through to the map, so every goods of the shop takes the given
		// state without building a new map.
		Map<String, Boolean> map = delChooseList.get(shopPosition) ;
		if (!map.isEmpty()) {
			Iterator<Entry<String, Boolean>> it = map.entrySet().iterator();
			while(it.hasNext()){
				Entry<String, Boolean> entry = it.next() ;
				entry.setValue(check) ;
			}
		}
	}
	
	/**
	 * 判断指定商店下面的选项是否全部被选中
	 * @param position
	 * @return
	 */
	private boolean isDelItemChoose(int position) {
		// A shop index out of range, or an empty list, gives false. A shop with no goods gives
		// true. Otherwise the result is true only if no goods is false. Example:
		// {g1:true,g2:false} gives false.
		if (delChooseList != null && delChooseList.size()!=0 && position<delChooseList.size()) {
			Map<String, Boolean> map = delChooseList.get(position) ;
			//数据不存在
			if (map.isEmpty() ) {
				return true ;
			}
			Iterator<Entry<String, Boolean>> it = map.entrySet().iterator();
			while(it.hasNext()){
				Entry<String, Boolean> entry = it.next() ;
				if (entry !=null && entry.getValue()==false) {
					return false ;
				}
			}
		}else {
			return false ;
		}
		return true ;
	}
	
	/**
	 *  获取指定商店下面选中了的批量删除的商品 
	 * @return
	 */
	private List<String> getChooseItem(int shopPosition){
		// Returns the ids marked true in HashMap iteration order, not the order shown on screen;
		// an empty map gives an empty list.
		List<String> list = new ArrayList<String>() ;
		Map<String, Boolean> map = delChooseList.get(shopPosition) ;
		if (!map.isEmpty()) {
			Iterator<Entry<String, Boolean>> it = map.entrySet().iterator();
			while(it.hasNext()){
				Entry<String, Boolean> entry = it.next() ;
				if (entry !=null && entry.getValue()==true) {
					list.add(entry.getKey()) ;
				}
			}
			return list ;
		}else {
			return list ;
		}
	}
	
	/**
	 *  向服务器发送批量删除的REQUEST，shopPosition中为选中的批量删除选项
	 */
	@SuppressWarnings("unused")
	private void postToDel(int shopPosition){
		// Sends nothing when no goods is chosen; otherwise builds one request per chosen id with
		// quantity 0.
		List<String> list = getChooseItem(shopPosition) ;
		if (list.size()!=0) {
			SyncCartParam scp = new SyncCartParam() ;
			List<SyncCartRequest> scrList = new ArrayList<SyncCartParam.SyncCartRequest>() ;
			//遍历选中的待删除商品
			for (String data:list) {
				SyncCartRequest scr = scp.new SyncCartRequest() ;
				scr.setGoodsId(data) ;
				scr.setQty(0) ;
				scrList.add(scr) ;
			}
			scp.setRequest(scrList) ;
			mCartAndOrderApi.SyncCart(scp, SyncCartResult.class, new BaseCallBack() {

				@Override
				public void onError(HttpException error, String msg) {
					
				}
				
				@Override
				public void onComplete(Object obj) {
					List<String> s = (List<String>) obj ;
				}
			});
		}
	}

	/**
	 * Builds a fresh dialog on each call and keeps it in mDialog so the buttons can dismiss it.
	 * The text field starts with the current quantity, with the cursor at the end.
	 */
	private void showSetQtyDialog(final GoodsInfo goodsItem,
			final List<GoodsInfo> goodsList, 
			final int shopPosition, final int goodsPosition, String qty) {
		View view = mInflater.inflate(R.layout.dialog_good_set_qty, null);
		mDialog = new Dialog(mActivity, R.style.dialog);
		mDialog.setContentView(view);
		final EditText qtyEditText = (EditText) view.findViewById(R.id.goods_cart_qty_text);
		View cancelButton = view.findViewById(R.id.dialog_btn_left);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		View confirmButton = view.findViewById(R.id.dialog_btn_right);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirm raises any value below 1 to 1. The goods item, the list entry at the
				// given positions and ShoppingCart all get the new quantity, and the goods is
				// checked.
				int qty = StringUtil.getIntValueOf(qtyEditText.getText().toString());
				if (qty < 1) {
					qty = 1;
				}
				goodsItem.setQty(qty);
				CartGoodsInfo cgi = new CartGoodsInfo();
				cgi.setGoodsId(goodsItem.getGoodsId());
				cgi.setQty(qty);
				cgi.setPrice(goodsItem.getPrice());
				cgi.setIsCalc(true) ;
				GoodsInfo gi = shopCartDatas.get(shopPosition).getGoodsList().get(goodsPosition);
				gi.setQty(qty);
				mShoppingCart.setGoods(cgi);
				if (adapter != null){
					adapter.replaceAll(shopCartDatas);
					EventBus.getInstatnce().post(new ShopCartCountEvent());
				}
				mDialog.dismiss();
			}
		});
		View viewMinus = view.findViewById(R.id.minus_goods_button);
		viewMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count = StringUtil.getIntValueOf(qtyEditText
						.getText().toString());
				// Minus floors at 1. Example: 1 becomes 0, which is reset to 1.
				if(--count < 1){
					count = 1;
				}
				qtyEditText.setText(count + "");
			}
		});
		
		View viewAdd = view.findViewById(R.id.add_goods_button);
		viewAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
				// Plus stops at Common.PRODUCT_COUNT_MAX.
				if(++count > Common.PRODUCT_COUNT_MAX){
					count = Common.PRODUCT_COUNT_MAX;
				}
				qtyEditText.setText(count + "");
			}
		});
		qtyEditText.setText(qty + "");
		qtyEditText.setSelection(qtyEditText.getText().length());
		mDialog.show();
	}

	/**
	 * Wraps the goods item's id, quantity and price in a CartGoodsInfo and sends it through the
	 * amount request with the goods checked.
	 */
	@SuppressWarnings("unused")
	private void setShopGoodsCount(GoodsInfo goodsItem,
			List<GoodsInfo> goodsList, int shopPosition, int goodsPosition) {
		CartGoodsInfo cgi = new CartGoodsInfo();
		cgi.setGoodsId(goodsItem.getGoodsId());
		cgi.setQty(goodsItem.getQty());
		cgi.setPrice(goodsItem.getPrice());
		addOrMinusGoodsList(goodsList, cgi, shopPosition,goodsPosition,true);
	}

	/**
	 * Returns an empty list for a null shop or a null goods list, so callers can always iterate
	 * the result.
	 */
	private List<String> getShopGoodsIdList(CartDataResult cdr) {
		List<String> tempList = new ArrayList<String>();
		if (cdr != null && cdr.getGoodsList() != null) {
			for (GoodsInfo gi : cdr.getGoodsList()) {
				tempList.add(gi.getGoodsId());
			}
			return tempList;
		}
		return tempList;
	}

	/**
	 * Sends every goods with the same calculate flag for a server-side amount. On success the shop
	 * amount becomes shopAmount minus discountAmount, for example 50 - 5 = 45, and the flags are
	 * written to ShoppingCart. It posts the count event but does not redraw.
	 */
	@SuppressWarnings("unused")
	private void addOrMinusGoodsList(List<GoodsInfo> goodsInfoList,
			final int shopPosition, final boolean isCheck) {
		CalcGoodsAmountParam cga = new CalcGoodsAmountParam();
		List<CartGoodsInfo> GoodsList = new ArrayList<CartGoodsInfo>();
		for (GoodsInfo goodsInfo : goodsInfoList) {
			CartGoodsInfo cgi = new CartGoodsInfo();
			cgi.setGoodsId(goodsInfo.getGoodsId());
			cgi.setPrice(goodsInfo.getPrice());
			cgi.setQty(goodsInfo.getQty());
			cgi.setIsCalc(isCheck) ;
			GoodsList.add(cgi);
		}
		cga.setGoodsList(GoodsList);
		mCartAndOrderApi.CalcGoodsAmount(cga, CalcGoodsAmountResult.class,
				new BaseCallBack() {

					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);
					}

					@Override
					public void onComplete(Object obj) {
						CalcGoodsAmountResult datas = (CalcGoodsAmountResult) obj;
						CartDataResult c = shopCartDatas.get(shopPosition);
						c.setShopAmount(datas.getShopAmount() - datas.getDiscountAmount());
						List<String> idList = new ArrayList<String>();
						for (GoodsInfo gi : goodsInfoList) {
							idList.add(gi.getGoodsId());
						}
						mShoppingCart.setGoodsListIsCale(idList, isCheck);
						EventBus.getInstatnce().post(new ShopCartCountEvent());
					}
					
					@Override
					public void onStart() {
						super.onStart();
						showLoading(false);
					}
					
					@Override
					public void onFinal() {
						super.onFinal();
						closeLoading();
					}
				});
	}

	/**
	 * 
	 * @param goodsInfoList
	 * @param cartGoodsInfo
	 *            当前商品信息
	 * @param shopPosition
	 */
	private void addOrMinusGoodsList(List<GoodsInfo> goodsInfoList,
			final CartGoodsInfo cartGoodsInfo, final int shopPosition,
			final int goodsPosition, final boolean isCheck) {
		CalcGoodsAmountParam cga = new CalcGoodsAmountParam();
		List<CartGoodsInfo> GoodsList = new ArrayList<CartGoodsInfo>();
		for (GoodsInfo goodsInfo : goodsInfoList) {
			CartGoodsInfo cgi = new CartGoodsInfo();
			cgi.setGoodsId(goodsInfo.getGoodsId());
			cgi.setPrice(goodsInfo.getPrice());
			cgi.setQty(goodsInfo.getQty());
			if (cartGoodsInfo.getGoodsId().equals(goodsInfo.getGoodsId())) {
				cgi.setIsCalc(isCheck) ;
			}else {
				cgi.setIsCalc(mShoppingCart.goodsIsCale(goodsInfo.getGoodsId())) ;
			}
			GoodsList.add(cgi);
		}
		cga.setGoodsList(GoodsList);
		mCartAndOrderApi.CalcGoodsAmount(cga, CalcGoodsAmountResult.class,
				new BaseCallBack() {

					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);
					}

					@Override
					public void onComplete(Object obj) {
						CalcGoodsAmountResult datas = (CalcGoodsAmountResult) obj;
						CartDataResult c = shopCartDatas.get(shopPosition);
						c.setShopAmount(datas.getShopAmount()
								- datas.getDiscountAmount());
						cartGoodsInfo.setIsCalc(isCheck) ;
						mShoppingCart.setGoods(cartGoodsInfo);
						if (adapter != null ) {
							adapter.replaceAll(shopCartDatas);
						}
						EventBus.getInstatnce().post(new ShopCartCountEvent());
					}
					
					@Override
					public void onStart() {
						super.onStart();
						showLoading(false);
					}
					
					@Override
					public void onFinal() {
						super.onFinal();
						closeLoading();
					}
				});
	}

	/**
	 * 用于改变商品的计算情况
	 * @param goodsInfoList
	 * @param goodsIds 需要改变计算状态的商品ID
	 * @param shopPosition  商店在list中的位置
	 * @param goodsPosition 商品在list中的位置
	 * @param addOrMinus    加：true 减:false
	 */
	@SuppressWarnings("unused")
	private void addOrMinusGoodsList(List<GoodsInfo> goodsInfoList,
									  List<String> goodsIds,final int shopPosition,
									  final int goodsPosition, final boolean addOrMinus) {
		CalcGoodsAmountParam cga = new CalcGoodsAmountParam();
		List<CartGoodsInfo> GoodsList = new ArrayList<CartGoodsInfo>();
		for (GoodsInfo goodsInfo : goodsInfoList) {
			CartGoodsInfo cgi = new CartGoodsInfo();
			cgi.setGoodsId(goodsInfo.getGoodsId());
			cgi.setPrice(goodsInfo.getPrice());
			cgi.setIsCalc(mShoppingCart.goodsIsCale(goodsInfo.getGoodsId())) ;
			for (String goodIdString : goodsIds) {
				if (goodIdString.equals(goodsInfo.getGoodsId())) {
					cgi.setIsCalc(addOrMinus) ;
					break ;
				}
			}
			GoodsList.add(cgi);
		}
		cga.setGoodsList(GoodsList);
	}

	/**
	 * 用于改变单个商品下的计算情况
	 * @param goodsInfoList
	 * @param cartGoodsInfo 当前的商品信息
	 * @param shopPosition  商店在list中的位置
	 * @param goodsPosition 商品在list中的位置
	 * @param addOrMinus    加：true 减:false
	 */
	private void addOrMinusGoods(List<GoodsInfo> goodsInfoList,
						 final CartGoodsInfo cartGoodsInfo,final int shopPosition,
						 final int goodsPosition, final boolean addOrMinus,final boolean check) {
		CalcGoodsAmountParam cga = new CalcGoodsAmountParam();
		List<CartGoodsInfo> GoodsList = new ArrayList<CartGoodsInfo>();
		for (GoodsInfo goodsInfo : goodsInfoList) {
			CartGoodsInfo cgi = new CartGoodsInfo();
			cgi.setGoodsId(goodsInfo.getGoodsId());
			cgi.setPrice(goodsInfo.getPrice());
			if (goodsInfo.getGoodsId().equals(cartGoodsInfo.getGoodsId())) {
				if (addOrMinus) {
					cgi.setQty(cartGoodsInfo.getQty()+ 1);
				}else {
					cgi.setQty(cartGoodsInfo.getQty()- 1 < 0 ? 0 : cartGoodsInfo.getQty() - 1);
				}
			}else {
				cgi.setQty(goodsInfo.getQty()) ;
			}
			GoodsList.add(cgi);
		}
		cga.setGoodsList(GoodsList);
		mCartAndOrderApi.CalcGoodsAmount(cga, CalcGoodsAmountResult.class,
				new BaseCallBack() {

					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);
					}

					@Override
					public void onComplete(Object obj) {
						CalcGoodsAmountResult datas = (CalcGoodsAmountResult) obj;
						CartDataResult c = shopCartDatas.get(shopPosition);
						c.setShopAmount(datas.getShopAmount()
								- datas.getDiscountAmount());
						CartDataResult.GoodsInfo gi = shopCartDatas.get(shopPosition).getGoodsList().get(goodsPosition);
						int qty = 0;
						if (addOrMinus) {
							qty = cartGoodsInfo.getQty()+ 1;
						}else {
							qty = cartGoodsInfo.getQty()- 1 < 0 ? 0 : cartGoodsInfo.getQty() - 1;
						}
						gi.setQty(qty);
						cartGoodsInfo.setQty(qty);
						cartGoodsInfo.setIsCalc(check) ;
						mShoppingCart.setGoods(cartGoodsInfo);
						if (adapter != null){
							adapter.replaceAll(shopCartDatas);
						}
						EventBus.getInstatnce().post(new ShopCartCountEvent());
					}
					
					@Override
					public void onStart() {
						super.onStart();
						showLoading(false);
					}
					
					@Override
					public void onFinal() {
						super.onFinal();
						closeLoading();
					}
				});
	}

	/**
	 * 
	 * @param goodsInfoList
	 * @param shopPosition
	 */
	private void countShopAmount(List<GoodsInfo> goodsInfoList,
			final int shopPosition) {
		CalcGoodsAmountParam cga = new CalcGoodsAmountParam();
		List<CartGoodsInfo> GoodsList = new ArrayList<CartGoodsInfo>();
		for (GoodsInfo goodsInfo : goodsInfoList) {
			CartGoodsInfo cgi = new CartGoodsInfo();
			cgi.setGoodsId(goodsInfo.getGoodsId());
			cgi.setPrice(goodsInfo.getPrice());
			cgi.setQty(goodsInfo.getQty());
			cgi.setIsCalc(mShoppingCart.goodsIsCale(goodsInfo.getGoodsId())) ;
			GoodsList.add(cgi);
		}
		cga.setGoodsList(GoodsList);
		mCartAndOrderApi.CalcGoodsAmount(cga, CalcGoodsAmountResult.class,
				new BaseCallBack() {

					@Override
					public void onError(HttpException error, String msg) {
						alertToast(msg);
					}

					@Override
					public void onComplete(Object obj) {
						CalcGoodsAmountResult datas = (CalcGoodsAmountResult) obj;
						CartDataResult c = shopCartDatas.get(shopPosition);
						c.setShopAmount(datas.getShopAmount() - datas.getDiscountAmount());
						if (adapter != null){
							adapter.replaceAll(shopCartDatas);
						}
						EventBus.getInstatnce().post(new ShopCartCountEvent());
					}
				});
	}

	/**
	 * Total quantity over the goods; an empty list gives 0. Example: quantities 2 and 3 give 5.
	 */
	public static int getGoodsCount(List<GoodsInfo> list) {
		int count = 0;
		if (list.size() != 0) {
			for (GoodsInfo goodsInfo : list) {
				count += goodsInfo.getQty();
			}
			return count;
		}
		return count;
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.shopcart_edit_layout:
			// Flipping the toggle runs its change listener, which redraws the rows in the other
			// mode.
			shopcart_edit_btn.setChecked(!shopcart_edit_btn.isChecked()) ;
			break;
		case R.id.go_classification_temp_button:
			ClassificationActivity.actionActivity(mActivity);
			break;
		case R.id.go_classification_button:
			ClassificationActivity.actionActivity(mActivity);
			break;
		}
	}
	
	/**
	 * The banner is shown only when AppApplication reports no connection; a null layout is
	 * skipped.
	 */
	public void showNetwork() {
		if (top_network_layout != null){
			top_network_layout.setVisibility(AppApplication.isConnect(mActivity) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 *  弹出是否删除商品的提示对话框
	 * 
	 * @param cgi
	 * @param position
	 * @param shopId
	 */
	public void showDialog(final CartGoodsInfo cgi, final int position, final String shopId) {
		final DialogManager d = new DialogManager(mActivity) ;
		d.initDialog(0, new DialogInterface() {

			@Override
			public void clickLeftBtn() {
				d.cancelDialog();
                // Undoes the 0 written by the minus handler before the prompt was shown.
                cgi.setQty(1);
                cgi.setIsCalc(true);
                mShoppingCart.setGoods(cgi);
                if (adapter != null) {
                    adapter.replaceAll(shopCartDatas);
                }
                EventBus.getInstatnce().post(new ShopCartCountEvent());
			}

			@Override
			public void clickRightBtn() {
				d.cancelDialog();
				List<String> list = new ArrayList<String>() ;
                list.add(cgi.getGoodsId()) ;
				//删除本地缓存
				mShoppingCart.delGoodsShoppingCart(list);
				//删除的item数据
				for (String goodsId:list) {
					CartDataResult cdr = shopCartDatas.get(position) ;
					CartDataResult.GoodsInfo gi = cdr.new GoodsInfo() ;
					gi.setGoodsId(goodsId) ;
					cdr.getGoodsList().remove(gi) ;
				}
				//删除被删到没货物的店铺
				if (shopCartDatas.get(position).getGoodsList()==null||
						shopCartDatas.get(position).getGoodsList().size()==0) {
					// The empty shop and its delete-mark entry are removed together so later
					// positions stay aligned.
					shopCartDatas.remove(position) ;
					delChooseList.remove(position) ;
				}
				//缓存储购物车数据
				if (StringUtil.isEmpty(gv.getUserId())) {
					CartDataResult.delUnLoginData(mActivity, shopId, list);
					// 取本地未登录之前的数据
					shopCartDatas = (List<CartDataResult>) GsonUtil.fromGson(
							pref.getUnLoginShoppingCart(),
							new TypeToken<List<CartDataResult>>() {
							}.getType());
				}else{
                    LoginHomeActivity.syncShoppingCartByLocal(mActivity,2);
                    pref.setLoginShoppingCart(gv.getUserId(),
							GsonUtil.toGson(shopCartDatas));
                }
				
				//更新界面
				showEmptyLayout() ;
				if (adapter != null) {
					adapter.replaceAll(shopCartDatas);
					EventBus.getInstatnce().post(new ShopCartCountEvent());
				}
			}

			@Override
			public void back() {
				d.cancelDialog();
			}
		}) ;
		d.setContent("是否删除该商品?") ;
		d.setCanceledOnTouchOutside(false) ;
		d.setLeftBtnString(rString(R.string.cancel));
		d.setRightBtnString(rString(R.string.sure)) ;
		d.showDialog() ;
	}
}
