/*
 * Feeds an expandable list whose groups are goods categories and whose children are goods rows
 * showing image, name, promotion icon, price, sales count and a cart-quantity control. Each child
 * row reads its shown count from the shared ShoppingCart singleton. The add, minus and
 * quantity-dialog actions run in a fixed order: the goods are first copied into the logged-out
 * cart through setUnloginShopCart, then the new quantity is written into ShoppingCart, then a
 * message with what=0 goes to the handler supplied by the owner so it can react to the cart
 * change. Tapping a row's image, name, price or sales text opens the goods detail screen for that
 * row's goods id.
 */
package com.talvelio.bproject.client.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.app.api.search.ISearchApi;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetCategoryGoodsListParam;
import com.talvelio.bproject.client.bean.apiParamBean.search.GetCategoryGoodsListParam.CategoryInfoParam;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginGoodsInfo;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.UnLoginShopInfo;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetCategoryGoodsListResult;
import com.talvelio.bproject.client.bean.apiResultBean.search.GetCategoryGoodsListResult.CategoryGoodsList;
import com.talvelio.bproject.client.constants.Common;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 店铺搜索结果，二级分类商品列表适配器
 *
 * @ClassName: CategoryGoodExpanableAdapter.java
 */
public class CategoryGoodExpanableAdapter extends BaseExpandableListAdapter {
	
	/**
	 * 日志打印标签
	 */
	private static final String TAG = LogUtil.makeLogTag(
			"BProject.client", CategoryGoodExpanableAdapter.class);

	/**
	 * Group data supplied by the caller and held by reference, so changes the caller makes to it
	 * show up here after notifyDataSetChanged; getGroupCount treats null as zero groups, but the
	 * other accessors index it directly.
	 */
	private List<GetCategoryGoodsListResult> list;// 组列表
	private LayoutInflater mInflater;
	/**
	 * Holds the most recently opened quantity dialog; each showQtyDialog call replaces it, and the
	 * dialog's buttons dismiss whatever this field holds when they are clicked.
	 */
	private Dialog mDialog;
	private BaseActivity context;
	/**
	 * Read only in setUnloginShopCart, to decide from the user id whether the logged-out cart must
	 * be fed.
	 */
	private GlobalVal gv;
	/**
	 * Loads goods thumbnails asynchronously into the row image views.
	 */
	private BitmapUtils utils;
	// 购物车操作类和数据解析类
	private ShoppingCart mShoppingCart;
	/**
	 * Shop record given by the caller and paired with every goods record saved to the logged-out
	 * cart.
	 */
	private UnLoginShopInfo mUnLoginShopInfo;
	/**
	 * Rebuilt on each setUnloginShopCart call that runs with no user id set.
	 */
	private UnLoginGoodsInfo mUnLoginGoodsInfo;
	/**
	 * Receives an empty message with what=0 after every cart quantity change made from a row or
	 * from the dialog.
	 */
	private Handler _Handler;
	private String shopId;

	private int Size = 10; // 每次加载条数
	ISearchApi iSearchApi;

	/**
	 * The activity serves both as the Context for the inflater, global values, bitmap loader and
	 * cart singleton, and as the screen used to show loading, toasts and the detail screen.
	 */
	public CategoryGoodExpanableAdapter(BaseActivity context, Handler handler,
			String shopId, List<GetCategoryGoodsListResult> list,
			UnLoginShopInfo unLoginShopInfo) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.gv = GlobalVal.getGlobalVal(context);
		this.utils = new BitmapUtils(context);
		mShoppingCart = ShoppingCart.getInstance(context);
		mUnLoginShopInfo = unLoginShopInfo;
		_Handler = handler;
		this.shopId = shopId;
		iSearchApi = ApiFactory.getSearchInstance(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No bounds check: both positions must lie within the group list and that group's goods
		// list.
		return list.get(groupPosition).getGoodsList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildHolder childHolder;
		// Views are looked up once per inflated row and cached in a ChildHolder tag, so a recycled
		// row skips the findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop_detail_child,
					null);
			childHolder = new ChildHolder();
			childHolder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_layout);
			childHolder.goods_icon = (RectImageView) convertView
					.findViewById(R.id.goods_icon);
			childHolder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			childHolder.price = (TextView) convertView
					.findViewById(R.id.price);
			childHolder.sales_volume = (TextView) convertView
					.findViewById(R.id.sales_volume);
			childHolder.search_result_ico_discount_imageView = (ImageView) convertView
					.findViewById(R.id.search_result_ico_discount_imageView);
			childHolder.shopcart_count_textView = (TextView) convertView
					.findViewById(R.id.shopcart_count_textView);
			childHolder.shopcart_detail_add_button = (Button) convertView
					.findViewById(R.id.shopcart_detail_add_button);
			childHolder.shopcart_detail_minus_button = (Button) convertView
					.findViewById(R.id.shopcart_detail_minus_button);

			convertView.setTag(childHolder);

		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		final CategoryGoodsList cgl = list.get(groupPosition).getGoodsList()
				.get(childPosition);
		// A goods id of "-1" marks a placeholder entry: its detail layout is hidden and nothing
		// else is bound for it. The goods id must not be null here, or equals would throw.
		if (cgl.getGoodsId().equals("-1")) {
			childHolder.detailLayout.setVisibility(View.GONE);
		} else {


			// 显示子内容
			childHolder.detailLayout.setVisibility(View.VISIBLE);



			// 加载图片，失败时显示默认图片
			childHolder.goods_icon.setScaleType(ScaleType.FIT_CENTER);
			// Any exception thrown while starting the load is only printed, leaving the image view
			// with whatever it showed before; a failed download is instead handled by
			// onLoadFailed.
			try {
				utils.display(
						childHolder.goods_icon,
						"http://img.shop.example/" + cgl.getTinyPicture()
								+ "?w=168", new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(ImageView container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								// The loaded bitmap is set directly on the view that requested it.
								container.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(ImageView container,
									String uri, Drawable drawable) {
								// On a failed download the default photo is shown in place of the
								// goods image.
								ImageView imageView = container;
								// 设置为默认图片
								imageView.setImageResource(R.drawable.photo_default);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Listeners are set again on every bind, so a recycled row always opens the goods it
			// currently shows; image, name, price and sales all lead to the same detail screen.
			childHolder.goods_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					GetGoodsDetailActivity.actionActivity(context,
							cgl.getGoodsId());
				}
			});

			childHolder.goods_name.setText(cgl.getGoodsName());
			childHolder.goods_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					GetGoodsDetailActivity.actionActivity(context,
							cgl.getGoodsId());

				}
			});
			// 根据推广类型，显示推广图标
			if (cgl.getPromotionType() == 0) {
				childHolder.search_result_ico_discount_imageView
						.setVisibility(View.GONE);
			} else {
				childHolder.search_result_ico_discount_imageView
						.setVisibility(View.VISIBLE);
			}
			// Visibility depends only on zero versus non-zero; the icon image is chosen for just
			// these two codes, so any other non-zero code keeps the image the view already has.
			if (cgl.getPromotionType() == 100001501) {
				childHolder.search_result_ico_discount_imageView
						.setImageResource(R.drawable.list_ico_discount);
			} else if (cgl.getPromotionType() == 100001502) {
				childHolder.search_result_ico_discount_imageView
						.setImageResource(R.drawable.list_ico_special);
			}
			// 显示价格,由double类型转换成string类型，并去掉多余0
			childHolder.price.setText("¥"
					+ StringUtil.formatDoubleMinDigit(cgl
							.getPrice()));
			// 显示销量
			childHolder.sales_volume.setText("已售" + cgl.getSalesVolume());
			// Shows the quantity the shared cart reports for this goods id, so the count stays in
			// step with changes made elsewhere through the same cart.
			childHolder.shopcart_count_textView.setText(""
					+ mShoppingCart.getGoodsCount(cgl.getGoodsId()));
			// 设置点击事件传递为所选商品
			childHolder.price.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					GetGoodsDetailActivity.actionActivity(context,
							cgl.getGoodsId());

				}
			});
			childHolder.sales_volume.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					GetGoodsDetailActivity.actionActivity(context,
							cgl.getGoodsId());

				}
			});
			childHolder.shopcart_detail_add_button
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// The logged-out copy is saved before the quantity changes, and the
							// handler is told only after the cart has been updated.
							setUnloginShopCart(cgl);
							addOrMinusGoods(true, cgl.getGoodsId(),
									cgl.getPrice());
							// 触发购物车数量发生变化
							Message msg = new Message();
							msg.what = 0;
							_Handler.sendMessage(msg);
						}
					});
			childHolder.shopcart_detail_minus_button
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// Same order as the add button, but the quantity goes down, stopping
							// at 0.
							setUnloginShopCart(cgl);
							addOrMinusGoods(false, cgl.getGoodsId(),
									cgl.getPrice());
							// 触发购物车数量发生变化
							Message msg = new Message();
							msg.what = 0;
							_Handler.sendMessage(msg);
						}
					});
			childHolder.shopcart_count_textView
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							TextView tempView = (TextView) view;
							setUnloginShopCart(cgl);
							// The dialog's starting value is parsed from the count text on screen
							// rather than read again from the cart.
							showQtyDialog(cgl.getGoodsId(), StringUtil
									.getIntValueOf(tempView.getText()
											.toString()), cgl.getPrice());
						}
					});
		}

		return convertView;
	}
	
	/**
	 * 获取更多
	 * 
	 * @param categoryId
	 * @param groupPosition
	 * @param childPosition
	 */
	private void getMoreChild(String categoryId, final int groupPosition,
			final int childPosition) {

		GetCategoryGoodsListParam gcgp = new GetCategoryGoodsListParam();
		gcgp.setIndex(0);
		gcgp.setSize(50);
		gcgp.setShopId(shopId);
		CategoryInfoParam cip = gcgp.new CategoryInfoParam();
		cip.setCategoryId(categoryId);
		cip.setInnerSize(Size);
		cip.setInnerIndex(childPosition);
		gcgp.setCategoryInfo(cip);

		iSearchApi.getCategoryGoodsList(gcgp, GetCategoryGoodsListResult.class,
				new BaseCallBack() {

					@Override
					public void onStart() {
						super.onStart();
						context.showLoading();
					}

					@Override
					public void onFinal() {
						super.onFinal();
						context.closeLoading();
					}

					@Override
					public void onError(HttpException error, String msg) {
						context.alertToast(msg);
					}

					@Override
					public void onComplete(Object obj) {
						List<GetCategoryGoodsListResult> datas = (List<GetCategoryGoodsListResult>) obj;
						List<CategoryGoodsList> tempList = list
								.get(groupPosition).getGoodsList();
						// 先移除占位的“更多”项
						if (tempList.get(childPosition).getGoodsId()
								.equals("-1")) {
							tempList.remove(childPosition);
						}
						if (datas != null && datas.size() > 0
								&& datas.get(0) != null
								&& datas.get(0).getGoodsList() != null
								&& datas.get(0).getGoodsList().size() > 0) {
							tempList.addAll(datas.get(0).getGoodsList());
							if (datas.get(0).getGoodsList().size() >= Size) {
								CategoryGoodsList cgl = datas.get(0).new CategoryGoodsList();
								cgl.setGoodsId("-1");
								tempList.add(cgl);
							}

						}

						notifyDataSetChanged();
					}
				});

	}

	/**
	 * 增加或减少商品数量
	 * 
	 * @param isAdd
	 * @param goodsId
	 */
	private void addOrMinusGoods(boolean isAdd, String goodsId, double price) {
		// Goods missing from the cart start at quantity 0 with the given price. Adding raises the
		// quantity by one; subtracting lowers it by one but never below 0, so qty 1 becomes 0 and
		// qty 0 stays 0. The record is written back to the cart even when the result is 0.
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		if (null == cgi) {
			cgi = new CartGoodsInfo(goodsId, 0, price);
		}
		int qty = 0;
		if (isAdd) {
			qty = cgi.getQty() + 1;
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
	 * 设置商品数量
	 * 
	 * @param goodsId
	 * @param qty
	 */
	private void setGoods(String goodsId, int qty, double price) {
		// Unlike addOrMinusGoods, the quantity is stored exactly as given; goods missing from the
		// cart are created with the given price.
		CartGoodsInfo cgi = mShoppingCart.getGoods(goodsId);
		if (null == cgi) {
			cgi = new CartGoodsInfo(goodsId, 0, price);
		}
		cgi.setQty(qty);
		mShoppingCart.setGoods(cgi);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts every entry in the goods list, placeholder entries with goods id "-1" included.
		return list.get(groupPosition).getGoodsList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final GroupHolder groupHolder;
		// Group rows reuse a cached GroupHolder in the same way child rows do.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop_detail_parent,
					null);
			groupHolder = new GroupHolder();
			groupHolder.groupImageView = (ImageView) convertView
					.findViewById(R.id.item_detail_iv);
			groupHolder.groupTextView = (TextView) convertView
					.findViewById(R.id.item_detail_tv);

			convertView.setTag(groupHolder);

		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		String string = list.get(groupPosition).getCategoryName();
		groupHolder.groupTextView.setText(string);
		// The arrow drawable follows the expanded state: shop_pull_up when expanded and
		// shop_pull_on when collapsed.
		if (isExpanded) {
			groupHolder.groupImageView
					.setBackgroundResource(R.drawable.shop_pull_up);
		} else {
			groupHolder.groupImageView
					.setBackgroundResource(R.drawable.shop_pull_on);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 设置商品数量的对话框
	 * 
	 */
	private void showQtyDialog(final String goodsId, int qty, final double price) {
		// The edit text holds a working copy of the quantity. The plus and minus buttons change
		// only that text; only the confirm button writes to the cart, and cancel closes the dialog
		// without saving.
		View dialogView = mInflater.inflate(R.layout.dialog_good_set_qty, null);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(dialogView);
		final EditText qtyEditText = (EditText) dialogView
				.findViewById(R.id.goods_cart_qty_text);

		// Cancel按钮监听
		View cancelButton = dialogView.findViewById(R.id.dialog_btn_left);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

		// Save按钮监听
		View confirmButton = dialogView.findViewById(R.id.dialog_btn_right);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The confirm button parses the typed text, stores it through setGoods, notifies
				// the handler, then closes the dialog.
				setGoods(goodsId, StringUtil.getIntValueOf(qtyEditText
						.getText().toString()), price);
				// 触发购物车数量发生变化
				Message msg = new Message();
				msg.what = 0;
				_Handler.sendMessage(msg);

				mDialog.dismiss();
			}
		});

		// 减少数量按钮
		View viewMinus = dialogView.findViewById(R.id.minus_goods_button);
		viewMinus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Decrements the parsed value and floors it at 0, so "0" stays 0 and "3" becomes
				// 2.
				int count = StringUtil.getIntValueOf(qtyEditText.getText()
						.toString());
				if (--count < 0) {
					count = 0;
				}
				qtyEditText.setText(String.valueOf(count));
			}
		});

		// 增加数量按钮
		View viewAdd = dialogView.findViewById(R.id.add_goods_button);
		viewAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Increments the parsed value and caps it at Common.PRODUCT_COUNT_MAX, so a value
				// already at the cap stays there.
				int count = StringUtil.getIntValueOf(qtyEditText.getText()
						.toString());
				if (++count > Common.PRODUCT_COUNT_MAX) {
					count = Common.PRODUCT_COUNT_MAX;
				}
				qtyEditText.setText(String.valueOf(count));
			}
		});

		// The initial value is set after the listeners are attached, and the cursor is then moved
		// to the end of the text so that typing appends to it.
		qtyEditText.setText(String.valueOf(qty));

		qtyEditText.setSelection(qtyEditText.getText().length());

		mDialog.show();
	}

	/**
	 * 组
	 * 
	 */
	class GroupHolder {
		/**
		 * Cached views of a category header: the expand arrow and the category name.
		 */
		ImageView groupImageView;
		TextView groupTextView;
	}

	/**
	 * 子
	 * 
	 */
	class ChildHolder {
		/**
		 * Cached views of one goods row, filled when the row is inflated and reused on every later
		 * bind of that row.
		 */
		TextView price, sales_volume, shopcart_count_textView;
		RectImageView goods_icon;
		TextView goods_name;
		LinearLayout detailLayout;
		ImageView search_result_ico_discount_imageView;
		Button shopcart_detail_add_button,shopcart_detail_minus_button;
		FrameLayout moreLayout;
	}
	
	/**
	 * 将商品信息保存到未登录状态下的购物车列表中
	 * 
	 * @param model
	 */
	public void setUnloginShopCart(CategoryGoodsList model) {
		// Runs only when no user id is set; for a logged-in user nothing is saved here. The sales
		// volume is stored as a string.
		if (StringUtil.isEmpty(gv.getUserId())) {
			mUnLoginGoodsInfo = new UnLoginGoodsInfo();
			mUnLoginGoodsInfo.setGoodsId(model.getGoodsId());
			mUnLoginGoodsInfo.setGoodsName(model.getGoodsName());
			mUnLoginGoodsInfo.setPrice(model.getPrice());
			mUnLoginGoodsInfo.setSalesVolume(model.getSalesVolume() + "");
			mUnLoginGoodsInfo.setTinyPicture(model.getTinyPicture());
			mUnLoginGoodsInfo.setApplicationSystem(model
					.getApplicationSystem());

			// Passes the shop record and the new goods record to CartDataResult, which stores them
			// as logged-out cart data.
			CartDataResult.setUnLoginCartData(context, mUnLoginShopInfo,
					mUnLoginGoodsInfo);
		}
	}

}
