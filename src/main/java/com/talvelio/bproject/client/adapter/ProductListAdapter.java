/*
 * Shows category goods rows with image, name, prices, promotion badge and sales count, and lets
 * the user change each item's quantity in the ShoppingCart from getInstance through plus/minus
 * buttons or a quantity dialog. getView binds each row from categoryGoodsLists and reads the row's
 * current quantity from the cart. The add and minus buttons, and the count label that opens the
 * dialog, first save the item as local data when no user id is set. Each quantity change then
 * writes to the cart, calls notifyDataSetChanged so every row re-reads its count, and posts a
 * ChangeShopCartEvent. The add button also hands the row image and its window position to an
 * optional HolderClickListener.
 */
package com.talvelio.bproject.client.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.search.DrugGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginGoodsInfo;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginShopInfo;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetCategoryGoodsListResult;
import com.talvelio.bproject.client.constants.Common;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.event.Event;
import com.talvelio.bproject.client.event.EventBus;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListAdapter extends BaseAdapter {

	/**
	 * Callback for the add button, receiving the row's image drawable and its window coordinates
	 * as filled by getLocationInWindow.
	 */
	public static interface HolderClickListener {
		public void onHolderClick(Drawable drawable, int[] startLocation);
	}

	private Activity activity;
	private Context context;
	private List<GetCategoryGoodsListResult.CategoryGoodsList> categoryGoodsLists;
	private LayoutInflater inflater;
	private BitmapUtils utils;
	private Map<Integer, Integer> cartMap = new HashMap<Integer, Integer>();
	private ShoppingCart mShoppingCart;
	public static int goodsNum = 0;
	public static double goodsAmount = 0;

	private HolderClickListener mHolderClickListener;

	private GlobalVal gv;

	/**
	 * Holds the most recently built quantity dialog; each showQtyDialog call replaces it, and the
	 * dialog's buttons dismiss whatever instance this field holds at click time.
	 */
	private Dialog mDialog;

	/**
	 * Shop info from the constructor, saved with every goods entry recorded while the user is not
	 * logged in.
	 */
	private UnLoginShopInfo mUnLoginShopInfo;
	private UnLoginGoodsInfo mUnLoginGoodsInfo;

	/**
	 * Replaces the backing list and redraws; a null list is allowed because getCount then reports
	 * 0 rows.
	 */
	public void setData(
			List<GetCategoryGoodsListResult.CategoryGoodsList> categoryGoodsList) {
		this.categoryGoodsLists = categoryGoodsList;
		this.notifyDataSetChanged();
	}

	/**
	 * The list may be null, and getCount treats that as empty until setData supplies one.
	 */
	public ProductListAdapter(Activity activity,
			List<GetCategoryGoodsListResult.CategoryGoodsList> categoryGoodsLists, UnLoginShopInfo unLoginShopInfo) {
		this.activity = activity;
		this.categoryGoodsLists = categoryGoodsLists;
		this.context = activity;
		this.inflater = LayoutInflater.from(activity);
		utils = new BitmapUtils(activity);
		mShoppingCart = ShoppingCart.getInstance(this.context);
		gv = GlobalVal.getGlobalVal(activity);
		mShoppingCart = ShoppingCart.getInstance(activity);
		mUnLoginShopInfo = unLoginShopInfo;
	}

	public int getCount() {
		// A null list yields zero rows, so getView is not called before data arrives.
		return categoryGoodsLists != null ? categoryGoodsLists.size() : 0;
	}

	public Object getItem(int position) {
		return categoryGoodsLists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the recycled row's ChildHolder from its tag, or inflates a new row and caches the
	 * view lookups. All listeners are re-set on every bind because a recycled row may now show a
	 * different item.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_detail_child,null);
			holder = new ChildHolder();

			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detail_layout);
			holder.goods_icon = (RectImageView) convertView.findViewById(R.id.goods_icon);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.goods_old_price_txt);
			holder.oldPriceTitle = (TextView) convertView.findViewById(R.id.goods_old_price_title);
			holder.sales_volume = (TextView) convertView.findViewById(R.id.sales_volume);
			holder.search_result_ico_discount_imageView = (ImageView) convertView.findViewById(R.id.search_result_ico_discount_imageView);
			holder.shopcart_count_textView = (TextView) convertView.findViewById(R.id.shopcart_count_textView);
			holder.shopcart_detail_add_button = (Button) convertView.findViewById(R.id.shopcart_detail_add_button);
			holder.shopcart_detail_minus_button = (Button) convertView.findViewById(R.id.shopcart_detail_minus_button);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Final so the anonymous click listeners below capture this row's item rather than
		// whichever item the row shows later.
		final GetCategoryGoodsListResult.CategoryGoodsList cgl = categoryGoodsLists.get(position);
		holder.goods_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Requests the tiny picture with the w=168 query; the try only catches errors raised while
		// starting the request, and a failed load shows photo_default.
		try {
			utils.display(holder.goods_icon, "http://image.goods-cdn.example/"+ cgl.getTinyPicture() + "?w=168", new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,String uri, Bitmap bitmap,BitmapDisplayConfig config,BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
							container.setImageResource(R.drawable.photo_default);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		//商品封面跳转商品详情
		holder.goods_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An application-system code of 100003001 opens DrugGoodsDetailActivity and any
				// other value opens GetGoodsDetailActivity; the name, price and sales labels
				// repeat the same check.
				if(cgl.getApplicationSystem()==100003001){//药品
					DrugGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}else{
					GetGoodsDetailActivity.actionActivity(activity,cgl.getGoodsId());
				}
			}
		});
		//商品名称跳转商品详情
		holder.goods_name.setText(cgl.getGoodsName());
		holder.goods_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cgl.getApplicationSystem()==100003001){//药品
					DrugGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}else{
					GetGoodsDetailActivity.actionActivity(activity,cgl.getGoodsId());
				}
			}
		});
		
		//商品的原价是否需要显示（根据角标类型）
		if(cgl.getPromotionType()==0){
			// Promotion type 0 hides the badge and original price, while any other value shows the
			// original price struck through; the original-price title stays hidden in both
			// branches.
			holder.search_result_ico_discount_imageView.setVisibility(View.GONE);
			holder.oldPriceTitle.setVisibility(View.GONE);
			holder.oldPrice.setVisibility(View.GONE);
		}else {
			holder.search_result_ico_discount_imageView.setVisibility(View.VISIBLE);
			holder.oldPriceTitle.setVisibility(View.GONE);
			holder.oldPrice.setVisibility(View.VISIBLE);
			holder.oldPrice.setText("¥"+StringUtil.formatDoubleMinDigit(cgl.getOriPrice()));
			holder.oldPrice.getPaint().setAntiAlias(true);// 抗锯齿
			// setFlags replaces every paint flag, so anti-aliasing is passed again alongside
			// strike-through.
			holder.oldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);//中划线
		}
		//商品价格角标更改（折/特）
		if(cgl.getPromotionType()==100001501){
			// Picks the discount or the special icon according to which of the two promotion codes
			// the item carries.
			holder.search_result_ico_discount_imageView.setImageResource(R.drawable.list_ico_discount);
		}else if(cgl.getPromotionType()==100001502){
			holder.search_result_ico_discount_imageView.setImageResource(R.drawable.list_ico_special);
		}
		
		holder.price.setText("¥"+StringUtil.formatDoubleMinDigit(cgl.getPrice()));
		holder.sales_volume.setText("已售" + cgl.getSalesVolume());
		
		// The cart quantity drives the count label and the minus button: a count of 3 shows "3"
		// with minus visible, and a count of 0 hides both, leaving only the add button.
		if (mShoppingCart.getGoodsCount(cgl.getGoodsId()) > 0) {
			holder.shopcart_count_textView.setText(""+ mShoppingCart.getGoodsCount(cgl.getGoodsId()));
			holder.shopcart_count_textView.setVisibility(View.VISIBLE);
			holder.shopcart_detail_minus_button.setVisibility(View.VISIBLE);
		} else {
			holder.shopcart_count_textView.setVisibility(View.GONE);
			holder.shopcart_detail_minus_button.setVisibility(View.GONE);
		}

		//商品价格跳转商品详情
		holder.price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cgl.getApplicationSystem()==100003001){//药品
					DrugGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}else{
					GetGoodsDetailActivity.actionActivity(activity,cgl.getGoodsId());
				}
			}
		});
		//商品的销量跳转商品详情
		holder.sales_volume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cgl.getApplicationSystem()==100003001){//药品
					DrugGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}else{
					GetGoodsDetailActivity.actionActivity(activity,cgl.getGoodsId());
				}
			}
		});
		
		// Final copy of the holder so the anonymous listeners can reach this row's views.
		final ChildHolder holderInner = holder;
		// 添加商品到购物车
		holder.shopcart_detail_add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saves the item locally when logged out, then raises its cart quantity by one,
				// capped at PRODUCT_COUNT_MAX; notifyDataSetChanged makes getView rebind the label
				// from the cart afterwards.
				setUnloginShopCart(cgl);
				addOrMinusGoods(true,cgl.getGoodsId(),cgl.getPrice());
				holderInner.shopcart_count_textView.setText(""+ (mShoppingCart.getGoodsCount(cgl.getGoodsId()) + 1));
				notifyDataSetChanged();// 更新整个listView的数据源
				EventBus.getInstatnce().post(new Event.ChangeShopCartEvent(true));
				
				// Only when a listener is set: an icon at window x=40, y=600 gives start_location
				// {40, 600}.
				if (mHolderClickListener != null) {
					// 获取图片在窗口中的位置
					int[] start_location = new int[2];
					holderInner.goods_icon.getLocationInWindow(start_location);
					Drawable drawable = holderInner.goods_icon.getRectDrawable();
					mHolderClickListener.onHolderClick(drawable, start_location);// 传递事件,商品的图片,起始位置
				}
				
			}
		});

		// 移除商品
		holder.shopcart_detail_minus_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setUnloginShopCart(cgl);
						// Lowers the quantity by one, never below 0; when it reaches 0 the rebind
						// hides the count label and this button.
						addOrMinusGoods(false,cgl.getGoodsId(),cgl.getPrice());
						holderInner.shopcart_count_textView.setText(""+ (mShoppingCart.getGoodsCount(cgl.getGoodsId()) - 1));
						notifyDataSetChanged();// 更新整个listView的数据源
						EventBus.getInstatnce().post(new Event.ChangeShopCartEvent(true));
					}
		});
		
		holder.shopcart_count_textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the quantity dialog prefilled with the label text, parsed by
				// StringUtil.getIntValueOf.
				TextView tempView = (TextView) v;
				setUnloginShopCart(cgl);
				showQtyDialog(cgl.getGoodsId(),StringUtil.getIntValueOf(tempView.getText().toString()),cgl.getPrice());
			}
		});

		return convertView;
	}

	/**
	 * Builds a new dialog on each call. The plus and minus buttons only edit the text field,
	 * clamped to 0 and PRODUCT_COUNT_MAX. The cart is untouched until confirm, which writes the
	 * parsed field value through setGoods and rebinds the list; cancel drops the edit.
	 */
	private void showQtyDialog(String mGoodsId,int qty,double goodsPrice) {
		View view = this.inflater.inflate(R.layout.dialog_good_set_qty, null);
		mDialog = new Dialog(this.activity, R.style.dialog);// 转入方法需要一个内容view和style
		mDialog.setContentView(view);
		final String goodsId = mGoodsId;
		final double price=goodsPrice;
		final EditText qtyEditText = (EditText) view.findViewById(R.id.goods_cart_qty_text);
		
		View cancelButton = view.findViewById(R.id.dialog_btn_left);
		cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		
		View confirmButton = view.findViewById(R.id.dialog_btn_right);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			

				setGoods(goodsId,StringUtil.getIntValueOf(qtyEditText.getText().toString()),price);
				notifyDataSetChanged();// 更新整个listView的数据源
				mDialog.dismiss();

			}
		});
		
		View viewMinus = view.findViewById(R.id.minus_goods_button);
		viewMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: a field showing "0" gives -1, which is clamped back to 0.
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString()) - 1;
				if (count < 0) {
					count = 0;
				}
				qtyEditText.setText(""+ count);
			}
		});
		
		View viewAdd =view.findViewById(R.id.add_goods_button);
		viewAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString()) + 1;
				if (count > Common.PRODUCT_COUNT_MAX) {
					count = Common.PRODUCT_COUNT_MAX;
				}
				qtyEditText.setText(""+ count);
			}
		});
		// Prefills the quantity after the listeners are attached and puts the cursor at the end so
		// typing appends.
		qtyEditText.setText(""+qty);
		qtyEditText.setSelection(qtyEditText.getText().length());
		mDialog.show();// 显示对话框
	}
	
	/**
	 * Starts from the cart entry, or a new zero-quantity entry at the given price, steps it by one
	 * within 0..PRODUCT_COUNT_MAX and stores it back: quantity 0 plus one becomes 1, and 0 minus
	 * one stays 0. The change event is posted by the callers, not here.
	 */
	private void addOrMinusGoods(boolean add,String goodsId,double price) {
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		
		if(cgi==null){
			cgi = new CartGoodsInfo(goodsId, 0, price);
		}
		int qty;
		if (add) {
			qty = cgi.getQty() + 1;
			if (qty > Common.PRODUCT_COUNT_MAX) {
				qty = Common.PRODUCT_COUNT_MAX;
			}
		} else {
			if (cgi.getQty() - 1 < 0) {
				qty = 0;
			} else {
				qty = cgi.getQty() - 1;
			}
		}
		cgi.setQty(qty);
		mShoppingCart.setGoods(cgi);
	}
	
	/**
	 * Uses the same lookup-or-create as addOrMinusGoods, but sets the quantity straight to the
	 * given value and posts the cart-change event itself.
	 */
	private void setGoods(String goodsId,int qty,double price) {
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		
		if(cgi==null){
			cgi = new CartGoodsInfo(goodsId, 0, price);
		}
		cgi.setQty(qty);
		mShoppingCart.setGoods(cgi);
		EventBus.getInstatnce().post(new Event.ChangeShopCartEvent(true));
	}
	 /**
	  * Acts only when gv has an empty user id: it copies the row's fields into a fresh
	  * UnLoginGoodsInfo and stores it with the shop info through
	  * CartDataResult.setUnLoginCartData.
	  */
	 public void setUnloginShopCart(GetCategoryGoodsListResult.CategoryGoodsList cgl) {
		if(StringUtil.isEmpty(gv.getUserId())){//判断是否登陆
			mUnLoginGoodsInfo = new UnLoginGoodsInfo();
			mUnLoginGoodsInfo.setGoodsId(cgl.getGoodsId());
			mUnLoginGoodsInfo.setGoodsName(cgl.getGoodsName());
			mUnLoginGoodsInfo.setPrice(cgl.getPrice());
			mUnLoginGoodsInfo.setSalesVolume(""+cgl.getSalesVolume());
			mUnLoginGoodsInfo.setTinyPicture(cgl.getTinyPicture());
			mUnLoginGoodsInfo.setApplicationSystem(cgl.getApplicationSystem());
			CartDataResult.setUnLoginCartData(activity, mUnLoginShopInfo, mUnLoginGoodsInfo);//保存为登陆前本地商品数据   
		}  
	 }

	/**
	 * A null listener turns the callback off, because the add handler checks for null before
	 * calling it.
	 */
	public void SetOnSetHolderClickListener(HolderClickListener listener) {
		this.mHolderClickListener = listener;

	}

	/**
	 * Caches each row's view references in its tag so that recycled rows skip findViewById.
	 */
	class ChildHolder {
		LinearLayout detailLayout;
		RectImageView goods_icon;
		TextView goods_name;
		TextView oldPrice;
		TextView oldPriceTitle;
		TextView price;
		TextView sales_volume;
		TextView shopcart_count_textView;
		Button shopcart_detail_add_button;
		Button shopcart_detail_minus_button;
		ImageView search_result_ico_discount_imageView;
	}
}
