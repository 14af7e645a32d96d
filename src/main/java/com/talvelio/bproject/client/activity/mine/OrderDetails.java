/*
 * Shows one order's full details, lets the customer cancel it, confirm receipt, comment or buy the
 * same goods again, and sends the outcome back to the calling screen. The order comes in through
 * the intent, and init() fills the header, goods list and action rows from it, then asks the
 * server for the details. Each server request stores its returned flag in a field, and
 * onGeneralSuccess compares the reply's flag against those fields to pick a branch. The detail
 * reply becomes detailMap, which updateData() reads through the handler. A cancel reply finishes
 * the screen with a result, while a confirm reply re-runs init() and initListeners() to rebuild
 * it.
 */
package com.talvelio.bproject.client.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.activity.cartAndOrder.ShoppingCartActivity;
import com.talvelio.bproject.client.activity.common.ViewPagerActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.search.DrugGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.adapter.BaseAdapterHelper;
import com.talvelio.bproject.client.adapter.OrderGoodsAdapter;
import com.talvelio.bproject.client.adapter.QuickAdapter;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.OrderGoods;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MineHttpProtocol;
import com.talvelio.bproject.client.constants.MessageID;
import com.talvelio.bproject.client.customview.image.RectImageView;
import com.talvelio.bproject.client.customview.listview.HorizontalListView;
import com.talvelio.bproject.client.db.query.order.Order;
import com.talvelio.bproject.client.myinterface.DialogInterface;
import com.talvelio.bproject.client.myinterface.RadioCallBack;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.JsonUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.talvelio.bproject.client.view.DialogManager;
import com.talvelio.bproject.client.view.RadioDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.json.JSONObject;

/**
 * 我的订单内页
 */
public class OrderDetails extends BaseActivity implements HttpCallBack, OnClickListener {

	/**
	 * Intent and saved-state key under which the serialized Order travels.
	 */
	public static final String ORDER_STRING = "ORDER_STRING";
	private static final String TYPES = "PRODUCT";

	private Order myOrder;
	private BaseActivity mActivity;
	private ShoppingCart mShoppingCart;

	/**
	 * Prescription image ids taken from the detail reply's PicList; the gallery adapter and the
	 * full-screen viewer share this list.
	 */
	private ArrayList<String> picUrl;

	private TextView order_id, customer_name, customer_phone,
			shipping_address, shop_name, send_bill, goods_amount,order_state_name, order_state_cancel_remark;
	private Button comment_order, detail_again_purchase, again_purchase;
	private ListView goodsListView;

	private LinearLayout ly_show_goods;
	private LinearLayout show_residue_ly;
	private TextView hint;
	private TextView shop_phone;
	private LinearLayout shop_phone_ly;

	private OrderGoodsAdapter goodsAdapter;
	private List<OrderGoods> goodsList;

	private TextView cancel_order, confirm_order, detail_cancel_order;

	private DialogManager dManager;

	private LinearLayout button_ly, comment_ly, detail_cancel_order_ly, detail_again_purchase_ly;

	private RelativeLayout prescription_lay;
	private HorizontalListView organization_single_scroll_listview;

	private TextView title_name;

	private TextView order_time;
	private TextView pay_method;
	private TextView deliver_time;
	private TextView invoice_info;
	private TextView remark;
	private TextView bonus;
	private TextView payamount;

	// 取消订单的标记
	private long CANCELFLAG;
	// 确认订单的标记
	private long CONFIRMFLAG;
	/**
	 * Flag returned by the detail request; only a reply carrying this flag and a body other than
	 * "[]" refreshes the view.
	 */
	private long GETORDERDETAIL;

	private View prescription_line_lay;

	private final int SUCCESSGET = 1;

	/**
	 * Stays -1 until init() computes it from the screen width; each prescription thumbnail is a
	 * square of this many pixels.
	 */
	private int mSingleScrollWidth = -1;
	private int mGridViewWidth = -1;
	private int mGridViewHeight = -1;

	private int mGridViewLongWidth = -1;
	private int mGridViewLongHeight = -1;

	/**
	 * Set from the detail reply and read later by the remark dialog's click listener, so the
	 * dialog shows the latest loaded text.
	 */
	private String cancelRemark = "";


	// 启动Activity
	public static void launch(Activity activity, Order order) {
		// FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an instance already in the task and drop the
		// activities above it.
		Intent intent = new Intent(activity, OrderDetails.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ORDER_STRING, order);
		activity.startActivity(intent);
	}

	// 启动Activity 有返回
	public static void launchForResult(Activity activity, Order order) {
		Intent intent = new Intent(activity, OrderDetails.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ORDER_STRING, order);
		// The request code is the state modulo 1000, so a state of 3005 gives request code 5.
		activity.startActivityForResult(intent, order.getState() % 1000);
	}

	/**
	 * Filled by onGeneralSuccess from the detail JSON; updateData() reads every label's text from
	 * it by key.
	 */
	private Map<String, Object> detailMap;

	private String phone;

	private LayoutInflater mInflater;

	@SuppressWarnings("deprecation")
	public void updateData() {
		// Each key is read with toString(), so updateData() depends on the reply holding every one
		// of these keys.
		cancelRemark = detailMap.get("CancelRemark").toString();
		phone = detailMap.get("ShopPhone").toString();

		customer_name.setText(detailMap.get("Receiver").toString());
		customer_phone.setText(CommonFunction.CoverPhone(detailMap.get(
				"CustomerPhone").toString()));
		goods_amount.setText("¥"
				+ StringUtil.formatDoubleMinDigit(detailMap.get("Amount")
						.toString()));
		shipping_address.setMaxLines(2);
		shipping_address.setText(detailMap.get("Address").toString());
		order_id.setText(detailMap.get("OrderNo").toString());
		
		// The picture map's values, in the map's own iteration order, become the gallery list.
		Map<String,String> pics = (Map<String, String>) detailMap.get("PicList");
		picUrl = new ArrayList<>(pics.values());

		// With pictures, the horizontal list shows one square thumbnail per id; with none, both
		// the prescription block and its divider line are hidden.
		if (picUrl != null && picUrl.size() > 0) {
			prescription_lay.setVisibility(View.VISIBLE);
			organization_single_scroll_listview.setAdapter(new QuickAdapter<String>(
					this,R.layout.prescription_single_scroll_listview_gridview_item, picUrl) {

				@Override
				protected void convert(BaseAdapterHelper helper, final String item) {
					View backgroundView = helper.getView();
					ViewGroup.LayoutParams param = backgroundView.getLayoutParams();
					// The row and its image are both sized to mSingleScrollWidth so every
					// thumbnail is a square as tall as the list set in init().
					param.width = mSingleScrollWidth;
					param.height = mSingleScrollWidth;
					backgroundView.setLayoutParams(param);
					
					final RectImageView ivImageView = helper.getView(R.id.prescription_gridview_imageView);
					LinearLayout.LayoutParams templp = (LinearLayout.LayoutParams) ivImageView.getLayoutParams();
					templp.width = mSingleScrollWidth;
					templp.height = mSingleScrollWidth;
					ivImageView.setLayoutParams(templp);
	
					// The image URL is the id placed after a fixed host, with a width query of
					// 176.
					helper.setImageUrl(R.id.prescription_gridview_imageView,
							 "http://image.example/" + item + "?w=176");
					helper.setOnClickListener(R.id.prescription_gridview_imageView,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tapping a thumbnail opens the viewer on the whole list,
									// positioned at the tapped id.
									ViewPagerActivity.actionActivityForPosition(mActivity, picUrl, item,
											 TYPES,false,false,false);
								}
							});
				}
			});
		} else {
			prescription_line_lay.setVisibility(View.GONE);
			prescription_lay.setVisibility(View.GONE);
		}

		// Only the first comma-separated number is shown; if splitting throws, the label falls
		// back to the empty string set here.
		String tempPhone = "";
		try{
			tempPhone = phone.split(",")[0];	
		}catch(Exception e){

		}
		shop_phone.setText(tempPhone);
		
		order_time.setText(detailMap.get("OrderTime").toString());
		pay_method.setText(rString(R.string.cash_on_delivery)
				+ "("
				+ detailMap.get("PayMethodName").toString() 
				+ ")");
		deliver_time.setText(detailMap.get("DeliverTime").toString());
		// Invoice and remark fall back to a shared placeholder string whenever emptyMapStr()
		// reports the value as empty.
		invoice_info.setText((emptyMapStr(detailMap.get("InvoiceInfo")) ? rString(R.string.info_null) : detailMap.get("InvoiceInfo").toString()));
		remark.setText( (emptyMapStr(detailMap.get("Remark")) ? rString(R.string.info_null) : detailMap.get("Remark").toString()));
		send_bill.setText("¥"
				+ StringUtil.formatDoubleMinDigit((ObjectUtils.toString(detailMap.get("DeliverFee")))));
		bonus.setText("¥"
				+ StringUtil.formatDoubleMinDigit(detailMap.get("Bonus")
				.toString()));
		payamount
				.setText("¥"
						+ StringUtil.formatDoubleMinDigit(detailMap.get(
								"PayAmount").toString()));
		
		// The "view cancel reason" link appears only when the order's state name is one of these
		// three listed names and a non-empty cancel remark came back; in every other case it is
		// hidden.
		if(myOrder.getStateName().equals("已拒单")|| myOrder.getStateName().equals("店铺关闭") || myOrder.getStateName().equals("客户取消")){
			if(!StringUtil.isEmpty(cancelRemark)){
				order_state_cancel_remark.setVisibility(View.VISIBLE);
				order_state_cancel_remark.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final DialogManager manager = new DialogManager(mActivity);
						// A one-button dialog whose button only dismisses it, showing the stored
						// cancel remark.
						manager.initDialog(DialogManager.TYPE_ONE_BUTTON, new DialogInterface(){
							@Override
							public void clickBtn() {
								manager.dismissDialog();
								super.clickBtn();
							}
						});
						manager.setOneBtnString("关闭");
						manager.setContent(cancelRemark);
						manager.showDialog();
					}
				});
			}else{
				order_state_cancel_remark.setVisibility(View.GONE);
			}
		}else{
			order_state_cancel_remark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Treats null, an empty string and any value whose text is the word null as empty, so e.g. a
	 * stored "null" shows the placeholder rather than the literal word.
	 */
	private boolean emptyMapStr(Object obj){
		if(obj == null || obj.equals("") || obj.toString().equals("null")){
			return true;
		}
		return false;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.mine_order_details);
	}

	@Override
	public void init() {
		mActivity = this;
		// Cart singleton used by againPurchase() to hold the goods copied from this order.
		mShoppingCart = ShoppingCart.getInstance(this);

		myOrder = (Order) getIntent().getSerializableExtra(ORDER_STRING);

		// The detail request goes out before the views are looked up. Its reply reaches
		// updateData() only as a message on the handler, which is processed after init() returns
		// on the same thread, so the views exist by then.
		reqDetails();

		shop_phone = (TextView) findViewById(R.id.shop_phone);
		shop_phone_ly = (LinearLayout) findViewById(R.id.shop_phone_ly);

		ly_show_goods = (LinearLayout) findViewById(R.id.ly_show_goods);

		order_state_name = (TextView) findViewById(R.id.order_state_name);

		order_state_cancel_remark = (TextView) findViewById(R.id.order_state_look_cancel_remark);
		
		order_id = (TextView) findViewById(R.id.order_id);
		customer_name = (TextView) findViewById(R.id.customer_name);
		customer_phone = (TextView) findViewById(R.id.customer_phone);
		shipping_address = (TextView) findViewById(R.id.shipping_address);
		shop_name = (TextView) findViewById(R.id.shop_name);
		send_bill = (TextView) findViewById(R.id.send_bill);
		comment_order = (Button) findViewById(R.id.comment_order);
		detail_again_purchase = (Button) findViewById(R.id.detail_again_purchase);
		again_purchase = (Button) findViewById(R.id.again_purchase);
		goodsListView = (ListView) findViewById(R.id.goods_list);

		prescription_lay = (RelativeLayout) findViewById(R.id.prescription_lay);
		organization_single_scroll_listview = (HorizontalListView) findViewById(R.id.organization_single_scroll_listview);
		prescription_line_lay = findViewById(R.id.prescription_line_lay);

		goods_amount = (TextView) findViewById(R.id.goods_amount);
		cancel_order = (TextView) findViewById(R.id.cancel_order);
		detail_cancel_order = (TextView) findViewById(R.id.detail_cancel_order);
		confirm_order = (TextView) findViewById(R.id.confirm_order);
		comment_ly = (LinearLayout) findViewById(R.id.comment_ly);
		detail_cancel_order_ly = (LinearLayout) findViewById(R.id.detail_cancel_order_ly);
		detail_again_purchase_ly = (LinearLayout) findViewById(R.id.detail_again_purchase_ly);
		button_ly = (LinearLayout) findViewById(R.id.button_ly);

		title_name = (TextView) findViewById(R.id.title_name);

		order_time = (TextView) findViewById(R.id.order_time);
		pay_method = (TextView) findViewById(R.id.pay_method);
		deliver_time = (TextView) findViewById(R.id.deliver_time);
		invoice_info = (TextView) findViewById(R.id.invoice_info);
		remark = (TextView) findViewById(R.id.remark);
		bonus = (TextView) findViewById(R.id.bonus);
		payamount = (TextView) findViewById(R.id.payamount);

		// The goods list is parsed from the order's own JSON string using the type field; instance
		// initializers run at construction, so type is ready even though it is declared further
		// down.
		goodsList = (List<OrderGoods>) GsonUtil.fromGson(
				myOrder.getGoodsListString(), type);

		goodsAdapter = new OrderGoodsAdapter(this, getLayoutInflater(),
				goodsList);
		// The adapter receives 1 through setIsShowResidue; the goods area's click in onClick later
		// hides the residue row and hint.
		goodsAdapter.setIsShowResidue(1);

		// Grid cell width is the screen minus 2×13dp margins and 110dp, halved. For example, if
		// those come to 78px and 330px on a 1080px screen, the width is (1080-78-330)/2 = 336, the
		// height is (int)(0.3832…×336) = 128, and the thumbnail side below becomes
		// (int)(1.2950…×128) = 165.
		mGridViewWidth = (mScreenWidth - AppUtil.dip2px(this, 13) * 2 - AppUtil.dip2px(this, 110)) / 2;
		mGridViewHeight = (int) (0.38323353293413176 * mGridViewWidth);

		mGridViewLongWidth = (mScreenWidth - AppUtil.dip2px(this, 13) * 2 - AppUtil.dip2px(this, 3)) / 2;
		mGridViewLongHeight = (int) (0.592814371257485 * mGridViewLongWidth);

		mSingleScrollWidth = (int) (1.2950819672131149 * mGridViewHeight);

		// The horizontal list's height is set to the thumbnail side so exactly one row of square
		// images fits.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) organization_single_scroll_listview.getLayoutParams();
		params.height = mSingleScrollWidth;
		organization_single_scroll_listview.setLayoutParams(params);

		LogUtil.i("mSingleScrollWidth is", mSingleScrollWidth+"");
		
		show_residue_ly = (LinearLayout) ly_show_goods
				.findViewById(R.id.show_residue_ly);
		hint = (TextView) ly_show_goods.findViewById(R.id.hint);

		title_name.setText(R.string.mine_order_details);
		order_state_name.setText(myOrder.getStateName());
		shop_name.setText(myOrder.getShopName());
		goods_amount.setText("¥"
				+ StringUtil.formatDoubleMinDigit(myOrder.getAmount()));

		// Visibility by state: WAIT shows only the detail cancel row, and ACCEPT shows the button
		// row with cancel and confirm. COMMENT and CONFIRM show the comment row, with COMMENT also
		// swapping the button row for the buy-again row. Any other state hides only the button row
		// and leaves the rest as the layout declares.
		orderState = myOrder.getState();

		if (orderState == MessageID.WAIT) {
			detail_again_purchase_ly.setVisibility(View.GONE);
			button_ly.setVisibility(View.GONE);
			detail_cancel_order_ly.setVisibility(View.VISIBLE);
			cancel_order.setVisibility(View.GONE);
			confirm_order.setVisibility(View.GONE);
			comment_ly.setVisibility(View.GONE);
		} else if (orderState == MessageID.ACCEPT) {
			detail_again_purchase_ly.setVisibility(View.GONE);
			button_ly.setVisibility(View.VISIBLE);
			detail_cancel_order_ly.setVisibility(View.GONE);
			cancel_order.setVisibility(View.VISIBLE);
			confirm_order.setVisibility(View.VISIBLE);
			comment_ly.setVisibility(View.GONE);
		} else if (orderState == MessageID.COMMENT
				|| orderState == MessageID.CONFIRM) {
			button_ly.setVisibility(View.VISIBLE);
			detail_cancel_order_ly.setVisibility(View.GONE);
			cancel_order.setVisibility(View.GONE);
			confirm_order.setVisibility(View.GONE);
			comment_ly.setVisibility(View.VISIBLE);
			if (orderState == MessageID.COMMENT) {
				button_ly.setVisibility(View.GONE);
				detail_again_purchase_ly.setVisibility(View.VISIBLE);
			}
		} else {
			button_ly.setVisibility(View.GONE);
		}

		goodsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {

				// Goods whose application system equals this fixed code open the drug detail
				// screen; all other goods open the general goods detail screen.
				if (goodsList.get(position).getApplicationSystem() == 100003001) {
					DrugGoodsDetailActivity.actionActivity(mActivity, goodsList
							.get(position).getGoodsId());
				} else {
					GetGoodsDetailActivity.actionActivity(mActivity, goodsList
							.get(position).getGoodsId());
				}
			}
		});
		
		// Inflater kept for showPhoneDialog(), which builds its dialog view from a layout.
		mInflater = (LayoutInflater) (mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	private int orderState;

	@Override
	public void initListeners() {
		shop_phone_ly.setOnClickListener(this);
		ly_show_goods.setOnClickListener(this);
		confirm_order.setOnClickListener(this);
		cancel_order.setOnClickListener(this);
		detail_cancel_order.setOnClickListener(this);
		comment_order.setOnClickListener(this);
		detail_again_purchase.setOnClickListener(this);
		again_purchase.setOnClickListener(this);
		button_ly.setOnClickListener(this);
		findViewById(R.id.title_back_layout).setOnClickListener(this);

		// The ListView is sized to its children (false here) because it sits inside a larger
		// scrolling page; the goods-area click repeats this with true after revealing the hidden
		// rows.
		goodsListView.setAdapter(goodsAdapter);
		CommonFunction.setListViewHeightBasedOnChildren(goodsListView, false);

	}

	@Override
	public void start() {
	}

	Type type = new TypeToken<List<OrderGoods>>() {
	}.getType();

	// 更新的方法
	public void reqDetails() {
		if (myOrder != null) {
			showLoading();
			GETORDERDETAIL = MineHttpProtocol.GetOrderDetail(this, this, 0,
					StringUtil.getIntValueOf(myOrder.getOrderId()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keeps the order across process death so the restored activity can still read it.
		savedInstanceState.putSerializable(ORDER_STRING, myOrder);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			Order tempOrder = (Order) savedInstanceState
					.getSerializable(OrderDetails.ORDER_STRING);
			// The saved order replaces the current one only when both exist, so a null in either
			// place leaves myOrder unchanged.
			if (tempOrder != null && myOrder != null) {
				myOrder = tempOrder;
			}
		}
	}

	/**
	 * A Handler created without a looper binds to the thread that builds the activity, so
	 * updateData() runs there, after the current callback returns.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESSGET:
				updateData();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onGeneralSuccess(String result, long flag) {
		closeLoading();
		// A detail reply is parsed into detailMap and handed to the handler. A "[]" reply or any
		// other flag falls to the else branch, where a "[]" detail reply matches neither the
		// cancel nor the confirm flag and so only closes the loading view.
		if (!result.equals("[]") && flag == GETORDERDETAIL) {
			detailMap = JsonUtil.jsonToMap(result);
			handler.sendEmptyMessage(SUCCESSGET);
		} else {
			Intent intent = new Intent();
			if (!result.equals("[]")) {
				try {
					JSONObject json = new JSONObject(result);
					// A parsable reply overwrites the order's state and state name and copies State
					// and StateName into the result intent. A parse failure is ignored, and the
					// intent then goes back without those extras.
					myOrder.setState(json.optInt("State"));
					myOrder.setStateName(json.optString("StateName"));
					intent.putExtra("State", json.optString("State"));
					intent.putExtra("StateName", json.optString("StateName"));
				} catch (Exception e) {

				}
			}

			// After a cancel, the order id and any state extras return under result code 888881
			// and the screen closes; after a confirm, init() and initListeners() rebuild every
			// view and send a fresh detail request.
			if (flag == CANCELFLAG) {
				intent.putExtra("order_id", myOrder.getOrderId());
				setResult(888881, intent);
				alertToast("取消订单成功");
				finish();
			} else if (CONFIRMFLAG == flag) {
				init();
				initListeners();
			}
		}
	}

	@Override
	public void onGeneralError(String e, long flag) {
		// Errors only log, toast the message and close the loading view; no flag is cleared and no
		// view changes.
		LogUtil.d("OrderDetail  err ", e);
		CommonFunction.Toast(this, e);
		closeLoading();
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		switch (id) {
		case R.id.title_back_layout:
			finish();
			break;
		case R.id.shop_phone_ly:
			// phone is null until updateData() has run; showPhoneDialog() ignores empty input.
			showPhoneDialog(phone);

			break;
		case R.id.ly_show_goods:
			// Hides the residue row and hint, refreshes the adapter and re-measures the list with
			// true so all goods become visible.
			show_residue_ly.setVisibility(View.GONE);
			hint.setVisibility(View.GONE);
			goodsAdapter.notifyDataSetChanged();
			CommonFunction
					.setListViewHeightBasedOnChildren(goodsListView, true);
			break;
		case R.id.detail_cancel_order:
			showCancelDialog();
			break;
		case R.id.detail_again_purchase:
			againPurchase();
			break;
		case R.id.cancel_order:
			showCancelDialog();
			break;
		case R.id.confirm_order:
			confrimDialog();
			break;
		case R.id.again_purchase:
			againPurchase();
			break;
		case R.id.comment_order:
			// The order is handed to OrderComment through its static setter before launch; its
			// result comes back through onActivityResult.
			OrderComment.appendOrderData(myOrder);
			OrderComment.launchForResult(this);
			break;
		}
	}

	// 下次购买
	private void againPurchase() {
		// Rebuilds cart entries from the order's goods JSON, copying id, price and quantity and
		// marking each entry to be counted. The list is passed to the cart, synced through
		// LoginHomeActivity, and the cart screen opens; a null or empty goods list only shows a
		// toast.
		List<OrderGoods> list = (List<OrderGoods>) GsonUtil.fromGson(
				myOrder.getGoodsListString(), type);
		List<CartGoodsInfo> goodsList = new ArrayList<CartGoodsInfo>();

		if (list != null && list.size() > 0) {
			for (OrderGoods goods : list) {
				CartGoodsInfo cgi = new CartGoodsInfo();
				cgi.setGoodsId(goods.getGoodsId());
				cgi.setIsCalc(true);
				cgi.setPrice(goods.getPrice());
				cgi.setQty(goods.getQty());
				goodsList.add(cgi);
			}

			mShoppingCart.setGoodsList(goodsList);
			alertToast(rString(R.string.has_been_add_to_cart));
			LoginHomeActivity.syncShoppingCartByLocal(mActivity, 0);
			ShoppingCartActivity.actionActivity(mActivity);
		} else {
			alertToast(rString(R.string.commodity_list_is_empty));
		}

	}

	/**
	 * Two-button confirm-receipt dialog; the right button shows loading and sends the confirm
	 * request, storing its flag so onGeneralSuccess rebuilds the screen on reply.
	 */
	private void confrimDialog() {
		dManager = new DialogManager(this);
		dManager.initDialog(0,
				new DialogInterface() {
					public void clickLeftBtn() {
						dManager.cancelDialog();
					}

					public void clickRightBtn() {
						showLoading(false);
						CONFIRMFLAG = MineHttpProtocol.ConfirmOrder(
								OrderDetails.this, 0, OrderDetails.this,
								Integer.valueOf(myOrder.getOrderId()));
						dManager.cancelDialog();
					}

					public void back() {
						dManager.cancelDialog();
					}
				});
		dManager.setContent(rString(R.string.confirm_received_product));
		dManager.setLeftBtnString(rString(R.string.negative));
		dManager.setRightBtnString(rString(R.string.positive));
		dManager.showDialog();
	}

	private void showDialog() {
		dManager = new DialogManager(this);
		dManager.initDialog(0, new DialogInterface() {
			public void clickLeftBtn() {
				dManager.cancelDialog();
			}

			public void clickRightBtn() {
				dManager.cancelDialog();

				CANCELFLAG = MineHttpProtocol.CustomerCancelOrder(
						OrderDetails.this, OrderDetails.this,
						Integer.valueOf(myOrder.getOrderId()), "");
			}

			public void back() {
				dManager.cancelDialog();
			}
		});
		dManager.setContent(rString(R.string.cancel_order));
		dManager.setLeftBtnString(rString(R.string.negative));
		dManager.setRightBtnString(rString(R.string.positive));
		dManager.showDialog();
	}

	/**
	 * Offers four cancel reasons; the chosen reason's text becomes the cancel request's reason,
	 * and the reply's CANCELFLAG branch finishes the screen with a result. The value 4 goes to
	 * setCheck before the dialog is shown.
	 */
	private void showCancelDialog() {
		DialogManager manager = new DialogManager(mActivity);
		RadioDialog dialog = new RadioDialog(manager, mActivity);
		dialog.initDialog(R.string.dialog_radiogroups_title,
				R.string.dialog_radiogroups_rd1_txt,
				R.string.dialog_radiogroups_rd2_txt,
				R.string.dialog_radiogroups_rd3_txt,
				R.string.dialog_radiogroups_rd4_txt, new RadioCallBack() {

					@Override
					public void selectTxt(String selectTxt) {
						CANCELFLAG = MineHttpProtocol.CustomerCancelOrder(
								OrderDetails.this, OrderDetails.this,
								Integer.valueOf(myOrder.getOrderId()),
								selectTxt);
					}

				});
		dialog.setCheck(4);
		dialog.showDialog();
	}

	/**
	 * Shared by the number rows and the cancel button so either can dismiss the dialog currently
	 * open.
	 */
	private Dialog mDialog;

	private void showPhoneDialog(String phoneString) {
		if (!StringUtil.isEmpty(phoneString)) {

			// Each comma-separated number becomes one row. Tapping a row starts ACTION_CALL with a
			// tel: URI, which Android permits only with the CALL_PHONE permission, and closes the
			// dialog.
			String[] s = phoneString.split(",");
			List<String> tempStrings = Arrays.asList(s);

			View view = mInflater
					.inflate(R.layout.dialog_shop_phone, null);

			mDialog = new Dialog(mActivity, R.style.dialog);
			mDialog.setContentView(view);

			ListView l = (ListView) view.findViewById(R.id.shop_phone_listview);

			l.setAdapter(new QuickAdapter<String>(mActivity,
					R.layout.item_shop_phone, tempStrings) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						final String item) {
					helper.setText(R.id.shop_phone_tv, item);
					helper.setOnClickListener(R.id.shop_phone_tv,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + item));
									startActivity(intent);
									mDialog.dismiss();
								}
							});
				}
			});

			view.findViewById(R.id.shop_phone_cancel_layout).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
			
			mDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the comment screen's result code is acted on: it is forwarded unchanged to this
		// screen's caller, and the screen finishes so the list can refresh.
		if (resultCode == MessageID.EVALUATE_RESULTCODE) {
			this.setResult(resultCode, data);
			finish();
		}
	}

}
