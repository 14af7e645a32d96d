/*
 * Fills a list of promotion goods rows, each showing a picture, name, price, a struck-through
 * original price for promoted items, the sales count and cart quantity controls. Tapping the
 * picture, name, price or sales count opens one of two detail screens, chosen by the item's
 * application-system code. The add and minus buttons and the quantity dialog change the shared
 * ShoppingCart instance, and each change posts a ChangeShopCartEvent. Before any of these row
 * actions changes the cart, setUnloginShopCart records the goods locally when no user id is
 * stored. A registered OnHolderClickListener receives the goods picture and its window position
 * after each add.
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
import com.talvelio.bproject.client.bean.apiResultBean.search.GetPromotionGoodsListResult;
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

import java.util.List;

public class PromotionProductListAdapter extends BaseAdapter {

	private Activity activity;
	private List<GetPromotionGoodsListResult> categoryGoodsLists;
	private LayoutInflater inflater;
	private BitmapUtils utils;
	private Context context;
	/**
	 * Holds the most recently built quantity dialog; the cancel and confirm buttons dismiss
	 * whatever this field points to, so each showQtyDialog call replaces it.
	 */
	private Dialog mDialog;
	private GlobalVal gv;
	/**
	 * Rebuilt on every setUnloginShopCart call made while no user id is stored.
	 */
	private UnLoginGoodsInfo mUnLoginGoodsInfo;
	/**
	 * Shop record from the constructor, passed along with every locally recorded goods entry to
	 * CartDataResult.setUnLoginCartData.
	 */
	private UnLoginShopInfo mUnLoginShopInfo;
	/**
	 * Cart instance that supplies each row's shown count and takes every quantity change made from
	 * this adapter.
	 */
	private ShoppingCart mShoppingCart;
	public static double goodsAmount;
	public static int goodsNum;
	/**
	 * Optional; while null, add clicks skip the picture-and-position callback.
	 */
	private OnHolderClickListener mHolderClickListener;
	
	/**
	 * The activity serves as the context, detail-screen launcher and dialog owner; the list
	 * reference is kept as given.
	 */
	public PromotionProductListAdapter(Activity activity, List<GetPromotionGoodsListResult> categoryGoodsLists, UnLoginShopInfo unLoginShopInfo) {
		this.activity = activity;
		this.categoryGoodsLists = categoryGoodsLists;
		context = activity;
		inflater = LayoutInflater.from(activity);
		utils = new BitmapUtils(activity);
		mShoppingCart = ShoppingCart.getInstance(context);
		gv=GlobalVal.getGlobalVal(activity);
		mShoppingCart = ShoppingCart.getInstance(activity);
		mUnLoginShopInfo = unLoginShopInfo;
	}
	
	/**
	 * Replaces the list reference and redraws the rows; a null list makes getCount report zero
	 * rows.
	 */
	public void setData(List<GetPromotionGoodsListResult> categoryGoodsLists) {
		this.categoryGoodsLists = categoryGoodsLists;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (categoryGoodsLists != null) ? categoryGoodsLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryGoodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow list order rather than goods identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// A new row inflates the layout once and caches its child views in a holder stored as the
		// view's tag; a recycled row just reads the holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_detail_child, null);
			childHolder = new ChildHolder();
			childHolder.detailLayout = (LinearLayout)convertView.findViewById(R.id.detail_layout);
			childHolder.goods_icon = (RectImageView) convertView.findViewById(R.id.goods_icon);
			childHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			childHolder.price = (TextView) convertView.findViewById(R.id.price);
			childHolder.oldPrice = (TextView)convertView.findViewById(R.id.goods_old_price_txt);
			childHolder.oldPriceTitle = (TextView)convertView.findViewById(R.id.goods_old_price_title);
			childHolder.sales_volume = (TextView) convertView.findViewById(R.id.sales_volume);
			childHolder.search_result_ico_discount_imageView = (ImageView)convertView.findViewById(R.id.search_result_ico_discount_imageView);
			childHolder.shopcart_count_textView = (TextView)convertView.findViewById(R.id.shopcart_count_textView);
			childHolder.shopcart_detail_add_button = (Button)convertView.findViewById(R.id.shopcart_detail_add_button);
			childHolder.shopcart_detail_minus_button = (Button)convertView.findViewById(R.id.shopcart_detail_minus_button);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		// Every listener below captures this item, and all of them are reassigned on each bind, so
		// a recycled row always acts on the goods it currently shows.
		final GetPromotionGoodsListResult cgl = categoryGoodsLists.get(position);
		childHolder.goods_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The picture loads asynchronously at a requested width of 168; a failed load shows the
		// default photo, and an OutOfMemoryError while setting that photo is caught and printed.
		try {
			utils.display(childHolder.goods_icon, "http://image.shop.example/" + cgl.getTinyPicture() + "?w=168",
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
							try {
								container.setImageResource(R.drawable.photo_default);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		childHolder.goods_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Items with application-system code 100003001 open the drug detail screen, and
				// every other code opens the general goods detail screen; the name, price and
				// sales listeners use the same rule.
				if(cgl.getApplicationSystem()==100003001){
					DrugGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}else{
					GetGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}
			}
		});
		
		childHolder.goods_name.setText(cgl.getGoodsName());
		childHolder.goods_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(cgl.getApplicationSystem()==100003001){
					DrugGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}else{
					GetGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}
			}
		});
		
		if(cgl.getPromotionType()==0){
			childHolder.search_result_ico_discount_imageView.setVisibility(View.GONE);
		}else{
			childHolder.search_result_ico_discount_imageView.setVisibility(View.GONE);
		}
		
		if(cgl.getPromotionType()==100001501){
			childHolder.search_result_ico_discount_imageView.setImageResource(R.drawable.list_ico_discount);
		}else if(cgl.getPromotionType()==100001502){
			childHolder.search_result_ico_discount_imageView.setImageResource(R.drawable.list_ico_special);
		}
		
		// Shows the current price after the yuan sign, formatted by
		// StringUtil.formatDoubleMinDigit.
		childHolder.price.setText("¥"+StringUtil.formatDoubleMinDigit(cgl.getPrice()));
		// Promotion type 0 hides the original price; any other type shows it with strike-through,
		// and the old-price title stays hidden in both cases.
		if(cgl.getPromotionType()==0){
			childHolder.oldPrice.setVisibility(View.GONE);
			childHolder.oldPriceTitle.setVisibility(View.GONE);
		}else{
			childHolder.oldPrice.setVisibility(View.VISIBLE);
			childHolder.oldPriceTitle.setVisibility(View.GONE);
			childHolder.oldPrice.setText("¥"+StringUtil.formatDoubleMinDigit(cgl.getOriPrice()));
			childHolder.oldPrice.getPaint().setAntiAlias(true);
			// setFlags replaces the paint's whole flag set, so anti-aliasing is kept by including
			// ANTI_ALIAS_FLAG here.
			childHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
		// Prefixes the sales volume with a fixed Chinese "sold" label.
		childHolder.sales_volume.setText("已售" + cgl.getSalesVolume());
		
		// The count and the minus button appear only when the cart holds at least one of this
		// goods, so a row at zero offers only the add button.
		if(mShoppingCart.getGoodsCount(cgl.getGoodsId())>0){
			childHolder.shopcart_count_textView.setText(""+mShoppingCart.getGoodsCount(cgl.getGoodsId()));
			childHolder.shopcart_count_textView.setVisibility(View.VISIBLE);
			childHolder.shopcart_detail_minus_button.setVisibility(View.VISIBLE);
		}else{
			childHolder.shopcart_count_textView.setVisibility(View.GONE);
			childHolder.shopcart_detail_minus_button.setVisibility(View.GONE);
		}
		
		childHolder.price.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(cgl.getApplicationSystem()==100003001){
					DrugGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}else{
					GetGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}
			}
		});
		
		childHolder.sales_volume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(cgl.getApplicationSystem()==100003001){
					DrugGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}else{
					GetGoodsDetailActivity.actionActivity(activity, cgl.getGoodsId());
				}
			}
		});
		
		// A final copy of the holder lets the click listeners below reach this row's views.
		final ChildHolder holder = childHolder;
		// Records the goods locally for a user who is not logged in, updates the cart, redraws the
		// rows, then posts the cart event so listeners elsewhere can update their cart totals.
		childHolder.shopcart_detail_add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setUnloginShopCart(cgl);
				addOrMinusGoods(true,cgl.getGoodsId(),cgl.getPrice());
				holder.shopcart_count_textView.setText(""+(mShoppingCart.getGoodsCount(cgl.getGoodsId())+1));
				notifyDataSetChanged();
				EventBus.getInstatnce().post(new Event.ChangeShopCartEvent(true));
				
				if(mHolderClickListener != null){
					// getLocationInWindow fills this array with the icon's x and y in window
					// coordinates, which the listener gets with the icon's drawable.
					int[] start_location = new int[2];
					holder.goods_icon.getLocationInWindow(start_location);
					Drawable drawable = holder.goods_icon.getRectDrawable();
					mHolderClickListener.onHolderClick(drawable, start_location);
				}
			}
		});
		
		childHolder.shopcart_detail_minus_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setUnloginShopCart(cgl);
				addOrMinusGoods(false,cgl.getGoodsId(),cgl.getPrice());
				holder.shopcart_count_textView.setText(""+(mShoppingCart.getGoodsCount(cgl.getGoodsId())-1));
				notifyDataSetChanged();
				EventBus.getInstatnce().post(new Event.ChangeShopCartEvent(true));
			}
		});
		
		childHolder.shopcart_count_textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count currently shown in the row becomes the dialog's starting quantity.
				TextView tempView = (TextView)v;
				setUnloginShopCart(cgl);
				showQtyDialog(cgl.getGoodsId(), StringUtil.getIntValueOf(tempView.getText().toString()), cgl.getPrice());
			}
		});
		
		return convertView;
	}
	
	/**
	 * 显示购买数量设置对话框
	 * 
	 * @param goodsId 商品ID
	 * @param qty 购买数量
	 * @param price 商品价格
	 */
	private void showQtyDialog(final String goodsId, int qty, final double price) {
		// A new dialog is inflated on each call, so its buttons are bound to this goods id and
		// price.
		View view = inflater.inflate(R.layout.dialog_good_set_qty, null);
		mDialog = new Dialog(activity,R.style.dialog);
		mDialog.setContentView(view);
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
				// Confirm parses the typed text and stores it as an absolute quantity through
				// setGoods, with no clamp at this step, then redraws the rows and closes the
				// dialog.
				setGoods(goodsId, StringUtil.getIntValueOf(qtyEditText.getText().toString()), price);
				notifyDataSetChanged();
				mDialog.dismiss();
			}
		});
		
		View viewMinus = view.findViewById(R.id.minus_goods_button);
		viewMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The minus button floors at zero: a field showing 0 becomes -1, then 0 again.
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
				count--;
				if (count < 0) {
					count = 0;
				}
				qtyEditText.setText(count + "");
			}
		});
		View viewAdd = view.findViewById(R.id.add_goods_button);
		viewAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The add button caps at Common.PRODUCT_COUNT_MAX, so a field already at that
				// maximum stays there.
				int count = StringUtil.getIntValueOf(qtyEditText.getText().toString());
				count++;
				if (count > Common.PRODUCT_COUNT_MAX) {
					count = Common.PRODUCT_COUNT_MAX;
				}
				qtyEditText.setText(count + "");
			}
		});
		// Prefills the field with the starting quantity and puts the cursor at its end.
		qtyEditText.setText(qty + "");
		qtyEditText.setSelection(qtyEditText.getText().length());
		
		mDialog.show();
	}
	
	/**
	 * 购物车商品数量加一或减一
	 * 
	 * @param add true为加, false为减
	 * @param goodsId 商品ID
	 * @param price 商品价格
	 */
	private void addOrMinusGoods(boolean add, String goodsId, double price) {
		// Goods not yet in the cart start as a new entry with quantity 0 at the given price.
		// Adding to 3 stores 4, adding at PRODUCT_COUNT_MAX stores the maximum again, and
		// subtracting at 0 stores 0.
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		if (cgi == null) {
			cgi = new CartGoodsInfo(goodsId, 0,price);
		}
		int qty = 0;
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
	 * Writes an absolute quantity, creating an entry at quantity 0 first if the goods is absent,
	 * then posts the cart-change event.
	 */
	private void setGoods(String goodsId, int qty, double price) {
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		if (cgi == null) {
			cgi = new CartGoodsInfo(goodsId, 0,price);
		}
		cgi.setQty(qty);
		mShoppingCart.setGoods(cgi);
		EventBus.getInstatnce().post(new Event.ChangeShopCartEvent(true));
	}
	
	/**
	 * Runs before every cart change from a row, but only acts when the stored user id is empty. It
	 * copies the item's id, name, price, sales volume (as text), picture and application-system
	 * code into a new record and passes it to CartDataResult with this adapter's shop record.
	 */
	public void setUnloginShopCart(GetPromotionGoodsListResult cgl) {
		// 没登录记录本地商品
		if (StringUtil.isEmpty(gv.getUserId())) {
			mUnLoginGoodsInfo = new UnLoginGoodsInfo();
			mUnLoginGoodsInfo.setGoodsId(cgl.getGoodsId());
			mUnLoginGoodsInfo.setGoodsName(cgl.getGoodsName());
			mUnLoginGoodsInfo.setPrice(cgl.getPrice());
			mUnLoginGoodsInfo.setSalesVolume(cgl.getSalesVolume() + "");
			mUnLoginGoodsInfo.setTinyPicture(cgl.getTinyPicture());
			mUnLoginGoodsInfo.setApplicationSystem(cgl.getApplicationSystem());
			CartDataResult.setUnLoginCartData(activity, mUnLoginShopInfo,
					mUnLoginGoodsInfo);
		}
	}
	
	/**
	 * View cache for one row, stored in the row view's tag so a recycled view can skip the child
	 * lookups.
	 */
	class ChildHolder{
		LinearLayout detailLayout;
		RectImageView goods_icon;
		TextView goods_name, price, oldPrice, oldPriceTitle,
				 sales_volume,shopcart_count_textView;
		ImageView search_result_ico_discount_imageView;
		Button shopcart_detail_add_button,shopcart_detail_minus_button;
	}
	
	/**
	 * Replaces any earlier listener; passing null turns the add-click callback off.
	 */
	public void SetOnHolderClickListener(OnHolderClickListener holderClickListener){
		mHolderClickListener = holderClickListener;
	} 

	/**
	 * 点击加入购物车时回调商品图片及其位置
	 */
	public interface OnHolderClickListener {
		/**
		 * Receives the goods picture's drawable and its window x and y, taken at the moment of the
		 * add click.
		 */
		void onHolderClick(Drawable drawable, int start_location[]);
	}
}
