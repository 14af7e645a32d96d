/*
 * Shows one shop's products for a selected category as a pull-to-refresh list that loads pages of
 * 20 items. The category id "-1" loads promotion goods into a PromotionProductListAdapter, and any
 * other id loads category goods into a ProductListAdapter. Shop id, category and shop info arrive
 * through EventBus events, and pulling down or up asks the search API for the first or the next
 * page. Tapping an item in either adapter flies a copy of its image across a transparent overlay
 * on the activity window, and a running-animation counter clears the overlay through a Handler.
 * Quantity helpers write to the shared ShoppingCart instance and post cart events so other screens
 * can update.
 */
package com.talvelio.bproject.client.fragment.shop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.adapter.ProductListAdapter;
import com.talvelio.bproject.client.adapter.PromotionProductListAdapter;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetCategoryGoodsListParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetPromotionGoodsListParam;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginShopInfo;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetCategoryGoodsListResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetCategoryGoodsListResult.CategoryGoodsList;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetPromotionGoodsListResult;
import com.talvelio.bproject.client.constants.Common;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshBase;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.ListUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜个页面-商品列表界面
 */
public class ShopProductListFragment extends Fragment{
	private View rootView;
	private ISearchApi mSearchApi;
	/**
	 * Built once in setPromotionList, when an activity is attached, and reused for later promotion
	 * loads.
	 */
	private PromotionProductListAdapter adapter;
	
	private TextView cart_total_price_textView;
	
	/**
	 * The value "-1" selects the promotion list; any other non-empty value is sent as a category
	 * id.
	 */
	private String mCategoryId;
	private ShoppingCart mShoppingCart;
	/**
	 * Screen size in pixels, read in init; setAnim uses it to place the end point of the
	 * fly-to-cart animation.
	 */
	protected int mScreenWidth;
    protected int mScreenHeight;
	private Dialog mDialog;
	private LayoutInflater mInflater;
	private PullToRefreshListView lvProduct;
	private FrameLayout animation_viewGroup;
	
	/**
	 * Backing list for promotion goods: a first page replaces it, and a later page is appended and
	 * then de-duplicated.
	 */
	private List<GetPromotionGoodsListResult> mPromotionList = new ArrayList<GetPromotionGoodsListResult>();
	
	 /**
	  * Backing list for category goods, handled the same way as mPromotionList but filled by
	  * getCategoryGoodsList.
	  */
	 private List<CategoryGoodsList> list = new ArrayList<CategoryGoodsList>();
	private ProductListAdapter productListAdapter;
	private String shopId;
	 private ProgressDialog dialog;
	/**
	 * Offset of the next page request. Pull-down resets it to 0, and pull-up sets it to the
	 * current adapter count, so with 40 items shown the next request asks for index 40 and size
	 * 20.
	 */
	private int Index = 0;
	//对应的商铺ID
	public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Page size sent as both the outer and the inner size of each request.
	 */
	private final int Size=20;
	private UnLoginShopInfo info;
	public UnLoginShopInfo getInfo() {
		return info;
	}

	public void setInfo(UnLoginShopInfo info) {
		this.info = info;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	/**
	 * Duration in milliseconds shared by the rotate, scale and translate parts of each animation.
	 */
	private int AnimationDuration = 800;
	/**
	 * Count of fly-to-cart animations still running; it goes up when one starts and down when one
	 * ends.
	 */
	private int number = 0;
	/**
	 * True from the moment the last running animation ends until the handler has cleared the
	 * overlay; doAnim clears the overlay itself while it is true.
	 */
	private boolean isClean = false;
	/**
	 * Message 0 is sent from onAnimationEnd when the counter reaches zero. It removes the animated
	 * images and resets isClean, on the looper of the thread that created the fragment.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					animation_viewGroup.removeAllViews();
				} catch (Exception e) {
				}
				isClean = false;
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init looks views up in rootView, so it must run after the layout is inflated.
		rootView = inflater.inflate(R.layout.shop_product_list_fragment, container, false);
		init();
		initListener();
		return rootView;
	}
	
	//初始化一部分内容
	private void init() {
		
		// Registers for the onEventUI callbacks below. The registration lasts until onDestroy, not
		// onDestroyView.
		EventBus.getInstatnce().register(this);
		mSearchApi = ApiFactory.getSearchInstance(getActivity());
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lvProduct = (PullToRefreshListView) rootView.findViewById(R.id.lv_shop_product);
		//去分割线
		lvProduct.getRefreshableView().setDividerHeight(0);

		mShoppingCart = ShoppingCart.getInstance(getActivity());
		
		cart_total_price_textView = (TextView) rootView.findViewById(R.id.cart_total_price_textView);
		
		// A new overlay is added to the activity's decor view each time onCreateView runs.
		animation_viewGroup = createAnimLayout();
		
		
		DisplayMetrics metric = new DisplayMetrics(); 

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric); 

		mScreenWidth = metric.widthPixels;   // 屏幕宽度（像素）

		mScreenHeight = metric.heightPixels; 

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}

	private void initListener() {
		
		lvProduct.setOnRefreshListener(mOnRefreshListener);
	}

	
	/**
	 * Refresh type 1 reloads the first page and type 2 loads the next page. With no category set,
	 * the refresh is completed at once so the indicator stops.
	 */
	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			// 1: pull down to reload from the start
			if (lvProduct != null && lvProduct.getRefreshType() == 1) {
				Index = 0;	
				if(!StringUtil.isEmpty(getmCategoryId())){
					if (getmCategoryId().equals("-1")) {
						getPromotionGoodsList(Index, false, getShopId());
					} else {
							getCategoryGoodsList(Index, false, getmCategoryId(),  StringUtil.getIntValueOf(getShopId()));
					}
				}else{
					if (lvProduct != null) {
						lvProduct.onRefreshComplete();
					}
				}
			}

			// 2: pull up to load the next page
			if (lvProduct != null && lvProduct.getRefreshType() == 2) {
				if(!StringUtil.isEmpty(getmCategoryId())){
					if (getmCategoryId().equals("-1")) {
						if (adapter != null) {
							// If no adapter exists yet, Index keeps its last value.
							Index = adapter.getCount();
						} 
								getPromotionGoodsList(Index, true, getShopId());	
					} else {
						if(productListAdapter != null){
							Index = productListAdapter.getCount();
						} 
							 getCategoryGoodsList(Index, true, getmCategoryId(),StringUtil.getIntValueOf(getShopId()));
					}
				}else{
					if (lvProduct != null) {
						lvProduct.onRefreshComplete();
					}
				}
			}
			
			
		
		}
	};


	/**
	 * Requests one page of promotion goods for the shop, starting at index. The add flag picks
	 * between replacing the list and appending to it in onComplete.
	 */
	private void getPromotionGoodsList(int index, boolean add,String Id) {
		GetPromotionGoodsListParam gglp = new GetPromotionGoodsListParam();
		gglp.setIndex(index);
		gglp.setSize(Size);
		 gglp.setShopId(Id);
		//促销的
		mSearchApi.getPromotionGoodsList(gglp, GetPromotionGoodsListResult.class, new BaseCallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinal() {
				super.onFinal();
				// onFinal closes the loading dialog and stops the refresh indicator for a request
				// that succeeded and for one that failed.
				closeLoading();
				if (lvProduct != null)
					lvProduct.onRefreshComplete();
			}

			@Override
			public void onError(HttpException error, String msg) {
				closeLoading();
				if (getActivity() != null && msg != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Object obj) {
				closeLoading();
				List<GetPromotionGoodsListResult> datas = (List<GetPromotionGoodsListResult>)obj;
				// A first page replaces the list. A null result leaves it empty.
				if (!add) {
					mPromotionList = datas != null ? datas : new ArrayList<GetPromotionGoodsListResult>();
					setPromotionList();
				} else {
					// An empty or null later page leaves the list unchanged. Otherwise the page is
					// appended, and the list returned by ListUtil.removeDuplicateWithOrder becomes
					// the new backing list.
					if (datas != null && datas.size() > 0) {
						mPromotionList.addAll(datas);
						mPromotionList = ListUtil.removeDuplicateWithOrder(mPromotionList);
						if (adapter != null) {
							adapter.setData(mPromotionList);
						}
					} 
				}
			}
		});
	}

	private void setPromotionList() {
		// The promotion adapter is built only once, when an activity is attached. Later calls pass
		// it the current list and attach it to the list view again.
		if (adapter == null && getActivity() != null) {
			adapter = new PromotionProductListAdapter(getActivity(), mPromotionList,getInfo());
			// A tap on an item passes the item's drawable and start position to the fly-to-cart
			// animation.
			adapter.SetOnHolderClickListener(new PromotionProductListAdapter.OnHolderClickListener() {

				@Override
				public void onHolderClick(Drawable drawable, int[] start_location) {
					doAnim(drawable, start_location);
				}
			});
		} else if (adapter != null) {
			adapter.setData(mPromotionList);
		}
		lvProduct.getRefreshableView().setAdapter(adapter);
	}	

	/**
	 * Reads the cart entry, or a new one at quantity 0 with the given price, then adds or removes
	 * one unit. The quantity is held at 0 or above, so removing from 0 keeps 0. The entry is
	 * written back to the cart.
	 */
	private void addOrMinusGoods(boolean add,String goodsId,double price)
	{
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		if(cgi == null)
			cgi = new CartGoodsInfo(goodsId,0,price);
		int qty ;
		if(add){
			qty = cgi.getQty() + 1;
		}else{
			qty = (cgi.getQty() - 1 < 0) ? 0 : cgi.getQty() - 1;
		}
		cgi.setQty(qty);
		mShoppingCart.setGoods(cgi);
	}
	
	/**
	 * Redraws the promotion rows and posts ChangeShopCartEvent only when that adapter exists. It
	 * always refreshes the total text and posts the count event.
	 */
	public void  reflashQty()
	{
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			
			EventBus.getInstatnce().post(new Event.ChangeShopCartEvent(true));
		}
		
		refreshQtyText();
	}
	
	public void reflash() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		if (productListAdapter != null) {
			productListAdapter.notifyDataSetChanged();
		}
	}
	
	private void refreshQtyText()
	{
		if (cart_total_price_textView != null) {
			// The text is the total count, the piece_total string, "¥" and the formatted total
			// price.
			cart_total_price_textView.setText(mShoppingCart.getTotalGoodsCount() + this.getString(R.string.piece_total) + "¥" + StringUtil.formatDoubleMinDigit(mShoppingCart.getTotalPrice()));
		}
		EventBus.getInstatnce().post(new Event.ShopCartCountEvent());
	}
	
	/**
	 * Opens a dialog for editing one product's quantity. The minus and plus buttons step the typed
	 * value and keep it between 0 and Common.PRODUCT_COUNT_MAX. Confirm writes the parsed value to
	 * the cart.
	 */
	private void showQtyDialog(String goodsId,int qty,double price)
	{
		View view = mInflater.inflate(R.layout.dialog_good_set_qty, null);
        mDialog = new Dialog(getActivity(), R.style.dialog);
        mDialog.setContentView(view);
        final EditText qtyEditText = (EditText) view.findViewById(R.id.goods_cart_qty_text);

        View cancelButton = view.findViewById(R.id.dialog_btn_left);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        
        View confirmButton = view.findViewById(R.id.dialog_btn_right);
        confirmButton.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View arg0) {
				// Writes the new quantity first, so reflashQty redraws and reports totals that
				// include it.
				setGoods(goodsId,  StringUtil.getIntValueOf(qtyEditText.getText().toString()),price);
				reflashQty();
				mDialog.dismiss();
			}


		});
        
        View viewMinus = view.findViewById(R.id.minus_goods_button);
        viewMinus.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View arg0) {
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
				if (--count < 0) count = 0;
				qtyEditText.setText(count + "");
			}
		});
        View viewAdd = view.findViewById(R.id.add_goods_button);
        viewAdd.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View arg0) {
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
				if (++count > Common.PRODUCT_COUNT_MAX) count = Common.PRODUCT_COUNT_MAX;
				qtyEditText.setText(count + "");
			}
		});        
        qtyEditText.setText( qty + "");
        // Puts the cursor after the last digit so typing continues the number.
        qtyEditText.setSelection(qtyEditText.getText().length());
        	
        mDialog.show();
	}
	
	/**
	 * Sets the quantity outright, unlike addOrMinusGoods, which steps it by one.
	 */
	private void setGoods(String goodsId,int qty,double price)
	{
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		if(cgi == null)
			cgi = new CartGoodsInfo(goodsId,0,price);
		
		cgi.setQty(qty);
		mShoppingCart.setGoods(cgi);
		
	}
	
	/**
	 * Stores the shop id as text and the category id, which the refresh listener reads later, then
	 * loads the first page for them.
	 */
	public void onEventUI(Event.ProductCategoryEvent item) {
		if (item != null) {
			setShopId(item.getShopId()+"");
			setmCategoryId(item.getCategoryId());
			setClassificationList(item.getCategoryId(), item.getShopId());
			LogUtil.i("000000000", item.getShopId()+"");
		}
	}
	
	/**
	 * Stores the shop info and builds a fresh category adapter over the current list each time the
	 * event arrives. setClassificationList attaches that adapter to the list view.
	 */
	public void onEventUI(Event.UnLoginShopInfoEvent item) {
		if (item != null) {
			setInfo(item.getLoginShopInfo());
			productListAdapter=new ProductListAdapter(getActivity(), list,getInfo());
			productListAdapter.SetOnSetHolderClickListener(new ProductListAdapter.HolderClickListener() {
				
				@Override
				public void onHolderClick(Drawable drawable, int[] start_location) {
				
					doAnim(drawable, start_location);
				}
			});
		}
	}
	
	/**
	 * Shows the loading dialog and loads the first page. "-1" goes to the promotion request. Other
	 * ids create the category adapter if it is missing, attach it, and then request category
	 * goods.
	 */
	public void setClassificationList(String catogryId,int shopId) {
		showLoading();
		if (catogryId.equals("-1")) {
			getPromotionGoodsList(0, false, shopId+"");
		} else {
			if(productListAdapter == null){
			productListAdapter=new ProductListAdapter(getActivity(), list,getInfo());
			productListAdapter.SetOnSetHolderClickListener(new ProductListAdapter.HolderClickListener() {
				
				@Override
				public void onHolderClick(Drawable drawable, int[] start_location) {
				
					doAnim(drawable, start_location);
				}
			});
			}
			lvProduct.getRefreshableView().setAdapter(productListAdapter);
			getCategoryGoodsList(0, false, catogryId, shopId);
		}
		
	}
	
	/**
	 * Builds a category request whose outer and inner index and size are equal, so both levels
	 * page together.
	 */
	private void getCategoryGoodsList(int index, boolean add,String categoryId,int shop) {
		GetCategoryGoodsListParam gcgp = new GetCategoryGoodsListParam();
		gcgp.setIndex(index);
		gcgp.setSize(Size);
		gcgp.setShopId(shop+""); 
		GetCategoryGoodsListParam.CategoryInfoParam param = gcgp.new CategoryInfoParam();
		param.setCategoryId(categoryId);
		param.setInnerIndex(index);
		param.setInnerSize(Size);
		gcgp.setCategoryInfo(param);
		mSearchApi.getCategoryGoodsList(gcgp, GetCategoryGoodsListResult.class, new BaseCallBack() {
			
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
				if (lvProduct != null)
					lvProduct.onRefreshComplete();
			}

			@Override
			public void onError(HttpException error, String msg) {
				closeLoading();
				if (getActivity() != null) {
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Object obj) {
				closeLoading();
				List<GetCategoryGoodsListResult> datas = (List<GetCategoryGoodsListResult>)obj;
			
				// Only the goods list of the last result is kept. With two results, the second
				// one's goods become CategoryGoodsLists.
				List<CategoryGoodsList> CategoryGoodsLists = new ArrayList<CategoryGoodsList>();
					if (datas != null && datas.size() > 0) {
						for (GetCategoryGoodsListResult result : datas) {
							CategoryGoodsLists = result.getGoodsList();
						}
						// A first page replaces the list, and a later page is appended and
						// de-duplicated. A null or empty result changes nothing, so earlier items
						// stay visible.
						if (!add) {
							list = CategoryGoodsLists;
						} else {
							list.addAll(CategoryGoodsLists);	
							list = ListUtil.removeDuplicateWithOrder(list);
						}
						if(productListAdapter != null){
							productListAdapter.setData(list);
						}
					}
			}
			
	});
}
	
	/**
	 * Creates the dialog once and reuses it afterwards. The custom layout is set after show(),
	 * once the dialog has built its own content, so this layout replaces it.
	 */
	public void showLoading() {
		if (getActivity() != null) {
			if (dialog == null) {
				dialog = new ProgressDialog(getActivity(), R.style.loading);
				dialog.setCancelable(true);
				dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			
				dialog.show();
				dialog.setContentView(R.layout.loadinglayout);
				ImageView iv = (ImageView)dialog.findViewById(R.id.loadingImageView);
				// The loading image's background must be an AnimationDrawable for this cast to
				// succeed.
				AnimationDrawable animationDrawable = (AnimationDrawable) iv .getBackground();  
				animationDrawable.start();
			} else {
				try {
					dialog.show();
				} catch (Exception e) {
                  e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Dismiss errors are ignored, so closing the dialog never interrupts a network callback.
	 */
	public void closeLoading() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			
			}
		}
	}
	
	/**
	 * If no clean-up is pending, the animation starts at once. Otherwise the overlay is cleared
	 * first and the animation then starts, and isClean ends as true.
	 */
	private void doAnim(Drawable drawable, int[] start_location) {
		if (!isClean) {
	        	setAnim(drawable, start_location);
		} else {
			try {
	            	animation_viewGroup.removeAllViews();
	            	isClean = false;
	            	setAnim(drawable, start_location);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }finally{
	            	isClean = true;
	            }
		}
    }
	
	  /**
	   * Full-window transparent layer added on top of the decor view's children, so flying images
	   * draw above the whole screen.
	   */
	  private FrameLayout createAnimLayout() {
	        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
	       FrameLayout animLayout = new FrameLayout(getActivity());
	        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	       animLayout.setLayoutParams(lp);
	        animLayout.setBackgroundResource(android.R.color.transparent);
	        rootView.addView(animLayout);
	       return animLayout;
	  }

	  /**
	   * Places the view at the given x and y as left and top margins, in a 90dp square with 5px
	   * padding.
	   */
	  private View addViewToAnimLayout(final ViewGroup vg, final View view,int[] location) {
	       int x = location[0];
	       int y = location[1];
	        vg.addView(view);
	        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppUtil.dip2px(getActivity(), 90), AppUtil.dip2px(getActivity(), 90));
	       lp.leftMargin = x ;
	        lp.topMargin = y ;
	       view.setPadding(5, 5, 5, 5);
	        view.setLayoutParams(lp);
	
	       return view;
	    }

	 /**
	  * Combines a half-turn rotation, a shrink from half size to nothing and a move, all over the
	  * same duration. The set shares one interpolator, and fillAfter keeps the final state.
	  */
	 private void setAnim(final Drawable drawable,int[] start_location){
	      Animation mScaleAnimation = new ScaleAnimation(0.5f, 0.0f, 0.5f, 0.0f,Animation.RELATIVE_TO_SELF,0.1f,Animation.RELATIVE_TO_SELF,0.1f);
	        mScaleAnimation.setDuration(AnimationDuration);
	        mScaleAnimation.setFillAfter(true);
	         ImageView iview = new ImageView(getActivity());
	      iview.setImageDrawable(drawable);
	        final View view = addViewToAnimLayout(animation_viewGroup, iview, start_location);
	        view.setAlpha(0.6f);
	        // For example, a screen 1080 pixels wide gives endX = 1080 - 270 = 810 pixels to the
	        // right.
	        int endX = (mScreenWidth) - (mScreenWidth/4);// 动画位移的X坐标
	       // The move goes from the start row to the screen height. With a height of 1920 and a
	       // start y of 600, the image moves 1320 pixels down.
	       int endY = mScreenHeight - start_location[1]; // 动画位移的y坐标
	        Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
	        Animation mRotateAnimation = new RotateAnimation(0, 180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
	         mRotateAnimation.setDuration(AnimationDuration);
	        mTranslateAnimation.setDuration(AnimationDuration);

	        AnimationSet mAnimationSet = new AnimationSet(true);
	        mAnimationSet.setFillAfter(true);
	       mAnimationSet.addAnimation(mRotateAnimation);
	        mAnimationSet.addAnimation(mScaleAnimation);
	        mAnimationSet.addAnimation(mTranslateAnimation);
	        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {
	                number++;
	            }

	           @Override
	            public void onAnimationRepeat(Animation animation) {

	           }

	           @Override
	            public void onAnimationEnd(Animation animation) {
	                number--;
	                // Only the end of the last running animation schedules the overlay clean-up,
	                // so images still moving are not removed.
	                if(number == 0){
	                    isClean = true;
	                   myHandler.sendEmptyMessage(0);
	                }
	           }
	        });
	  	  view.startAnimation(mAnimationSet);
	 }
	      @Override
	      public void onLowMemory(){
	          try {
	               isClean = true;
	               animation_viewGroup.removeAllViews();
	           } catch (Exception e) {
	                e.printStackTrace();
	           }
	            isClean = false;
	            super.onLowMemory();
	      }
	
	/**
	 * Waits 500 ms on a background thread, then stops the refresh indicator on the UI thread in
	 * onPostExecute.
	 */
	class PullUpToRefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {

			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (lvProduct != null)
				lvProduct.onRefreshComplete();
		}

	}
/**
 * Lets the host reach the list view, for example to trigger or finish a refresh.
 */
public PullToRefreshListView getLvProdut() {
	return lvProduct;
}
}
