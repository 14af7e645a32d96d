/*
 * Drives the cart tab, the order confirm screen and the pay mode screen against the test server,
 * then checks the outcome through the UI and by asking the server directly. cart() signs in and
 * opens the cart tab, while confirm() builds the confirm screen straight from a CartDataResult
 * written as JSON. api() posts to the server with the signed-in user's id and token to read back
 * orders and wallet state afterwards. Cart rows are found by shop name among the list's visible
 * children, and request counts from sent() show whether a refusal happened in the app or on the
 * server.
 */
package com.talvelio.bproject.client.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.cartAndOrder.OrderConfirmActivity;
import com.talvelio.bproject.client.activity.common.PaymentModeActivity;
import com.talvelio.bproject.client.activity.common.ViewPagerActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.mine.MineAddressActivity;
import com.talvelio.bproject.client.activity.mine.MineOrderActivity;
import com.talvelio.bproject.client.activity.search.ClassificationActivity;
import com.talvelio.bproject.client.bean.CartGoodsInfo;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.view.ProductImageItemLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart, order confirm and submit, and pay mode, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class CartOrderTest extends AppTestBase {

	/** Signs in and opens the cart tab once the signed-in cart has been synced. */
	static HomePageActivity cart(String phone, String pwd) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		loginAs(app, phone, pwd);
		AppPreferences pref = new AppPreferences(app);
		// Sign-in fills the stored cart for the user from the server; until then it holds "[]",
		// and opening the tab earlier would show an empty cart.
		waitFor("cart sync", () -> !pref.getLoginShoppingCart(GlobalVal.getGlobalVal(app).getUserId()).equals("[]"));
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio_button_4)).performClick();
		settle(300);
		return home;
	}

	static PullToRefreshListView shopList(Activity home) {
		return (PullToRefreshListView) home.findViewById(R.id.shopping_cart_detail_listview);
	}

	/** The shown row of that shop, null when there is none. */
	static View shop(Activity home, String name) throws Exception {
		// Rows are rebuilt after each change, so a short settle comes first, and callers fetch a
		// row again after any click instead of reusing the old view.
		settle(100);
		ListView list = shopList(home).getRefreshableView();
		// Only the list's current child views are searched, so a shop whose row is not laid out
		// reads as absent.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.shopcart_shopname_textView).equals(name))
				return list.getChildAt(i);
		}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	/** Pulls the list down past its header and lets go. */
	static void pullDown(View v) {
		// All events share one down time, and y goes 0, 50, 600, 600, so the list is dragged 600
		// pixels down at x 10 and let go there.
		long t = SystemClock.uptimeMillis();
		float[] ys = {0, 50, 600, 600};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++)
			v.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
	}

	static int sent(String endpoint) {
		int n = 0;
		for (String path : server.requests())
			n += path.endsWith("/" + endpoint) ? 1 : 0;
		return n;
	}

	/** Asks the server as the signed-in user, as another device of theirs would: the answer's Data. */
	static JsonElement api(String path, String body) throws Exception {
		GlobalVal gv = GlobalVal.getGlobalVal(RuntimeEnvironment.getApplication());
		HttpURLConnection c = (HttpURLConnection) new URL("http://ws.mall-app.example" + path).openConnection();
		c.setDoOutput(true);
		// The _AppContext header carries the user id and token as JSON, the same identity the app
		// is signed in with.
		c.setRequestProperty("_AppContext", "{\"_Id\":\"" + gv.getUserId() + "\",\"_Tk\":\"" + gv.getToken() + "\"}");
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		// A reply whose Success is false fails the test, with the whole reply as the message.
		assertTrue(answer.toString(), answer.get("Success").getAsBoolean());
		return answer.get("Data");
	}

	/** The order confirm screen for one shop's goods as the cart hands them over (JSON of a CartDataResult). */
	static OrderConfirmActivity confirm(String shopJson) {
		Context app = RuntimeEnvironment.getApplication();
		// Single quotes are turned into double quotes so the JSON can be written inline, which
		// means strings passed here must not contain a quote of their own.
		CartDataResult shop = GsonUtil.fromGson(shopJson.replace('\'', '"'), CartDataResult.class);
		return Robolectric.buildActivity(OrderConfirmActivity.class,
				new Intent(app, OrderConfirmActivity.class).putExtra(OrderConfirmActivity.CART_DATA, shop)).setup().get();
	}

	/**
	 * One apple line at 12.8 with quantity 2 makes 25.60 of goods; the stale-price case swaps this
	 * price.
	 */
	static final String APPLES = "{'ShopId':'1','ShopName':'鲜果坊','ShopState':'100000102','CommitTime':30,"
			+ "'GoodsList':[{'GoodsId':'101','GoodsName':'红富士苹果 500g','Price':12.8,'Qty':2}]}";

	/** The view showing that text under v, or null. */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		// The type is checked on each pass of the loop condition, so a plain view returns null
		// without a cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the view showing that text in the dialog shown last. */
	static void tapDialog(String text) {
		// Fails with a NullPointerException when no dialog has been shown, and with the text as
		// the message when none of the dialog's views shows it.
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertTrue(text, v != null);
		v.performClick();
	}

	static void toast(String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cartOfTwoShopsShowsTotalsChecksDeletesSyncsAndSettles() throws Exception {
		HomePageActivity home = cart("13800138000", "123456");
		show(home, "order-01-cart");
		assertEquals(2, shopList(home).getRefreshableView().getAdapter().getCount());
		View fruit = shop(home, "鲜果坊"), water = shop(home, "便利优选");
		// The fruit shop's minimum is 12.80 plus 7.20, which is 20.00, and one apple is 12.80; the
		// six waters at 2.00 each make 12.00.
		assertEquals("¥12.80", text(fruit, R.id.shopcart_ShopAmount_textView));
		assertEquals("还差7.20元起送", text(fruit, R.id.shopcart_goto_create_order_textView));
		assertEquals("¥12.00", text(water, R.id.shopcart_ShopAmount_textView));
		assertEquals("6件/", text(water, R.id.shopcart_ShopCount_textView));

		// below the minimum the button does nothing; one more apple reaches it
		click(fruit, R.id.shopcart_goto_create_order_textView);
		assertNull(shadowOf(home).getNextStartedActivity());
		click(fruit, R.id.shopcart_detail_add_button);
		// The row view is fetched again because the list rebuilt it.
		fruit = shop(home, "鲜果坊");
		assertEquals("¥25.60", text(fruit, R.id.shopcart_ShopAmount_textView));
		assertEquals("去结算", text(fruit, R.id.shopcart_goto_create_order_textView));
		// unchecking the water leaves nothing counted in its shop
		click(water, R.id.shopcart_detail_checkbox_layout);
		water = shop(home, "便利优选");
		assertEquals("¥0.00", text(water, R.id.shopcart_ShopAmount_textView));
		assertEquals("0件/", text(water, R.id.shopcart_ShopCount_textView));
		show(home, "order-02-cart-changed");

		click(fruit, R.id.shopcart_goto_create_order_textView);
		Intent settle = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), settle.getComponent().getClassName());
		// The cart hands the shop's goods to the confirm screen as a serialized CartDataResult,
		// and the apple quantity must already be 2.
		CartDataResult order = (CartDataResult) settle.getSerializableExtra(OrderConfirmActivity.CART_DATA);
		assertEquals("1", order.getShopId());
		assertEquals(2, order.getGoodsList().get(0).getQty());

		// edit mode: the water's shop deleted as a whole; pull-down syncs it with the server
		home.findViewById(R.id.shopcart_edit_layout).performClick();
		// Deleting removes the shop row at once; the pull-down must then send another GetCartData,
		// counted against the number sent before.
		click(shop(home, "便利优选"), R.id.shopcart_shop_del_textView);
		assertNull(shop(home, "便利优选"));
		int syncs = sent("GetCartData");
		pullDown(shopList(home));
		waitFor("pull-down sync", () -> sent("GetCartData") > syncs);
		settle(200);
		show(home, "order-03-cart-synced");
		assertEquals(1, shopList(home).getRefreshableView().getAdapter().getCount());
		// The saved cart keeps the two apples and no longer mentions the deleted shop.
		String saved = new AppPreferences(home).getLoginShoppingCart(GlobalVal.getGlobalVal(home).getUserId());
		assertTrue(saved, saved.contains("\"Qty\":2") && !saved.contains("便利优选"));

		// the last shop deleted: the empty cart leads to the categories
		click(shop(home, "鲜果坊"), R.id.shopcart_shop_del_textView);
		settle(200);
		// With no shops left the empty layout shows, and its button opens the categories.
		assertEquals(View.VISIBLE, home.findViewById(R.id.shop_cart_empty_layout).getVisibility());
		home.findViewById(R.id.go_classification_button).performClick();
		assertEquals(ClassificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderConfirmSubmitsWithAddressBonusAndPayModeThenOpensMyOrders() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		loginAs(app, "13800138000", "123456");
		// The local cart entry gives the screen a count to clear, and after submission the count
		// for goods 101 must read 0.
		ShoppingCart.getInstance(app).setGoodsCount("101", 2, 12.8); // as the goods screen puts them in the cart
		OrderConfirmActivity confirm = confirm(APPLES);
		View root = confirm.getWindow().getDecorView();
		// The total is 25.60 of goods plus 5 of delivery, which is 30.60, and the user has 15.50
		// of bonus to spend.
		waitFor("address, amount and bonus", () -> !text(root, R.id.address_tv).isEmpty()
				&& text(root, R.id.order_confirm_final_amount_tv).startsWith("合计：¥30.60")
				&& text(root, R.id.bonus_tv).equals("可用红包15.50元"));
		// a bonus of 10 out of 15.50 towards 25.60 of goods and 5 of delivery
		click(root, R.id.bonus_user_tv1);
		Dialog bonus = ShadowDialog.getLatestDialog();
		((EditText) bonus.findViewById(R.id.bonus_user_et)).setText("10");
		bonus.findViewById(R.id.dialog_btn_right).performClick();
		click(root, R.id.bonus_layout);
		assertEquals("实付：¥20.60", text(root, R.id.order_confirm_final_discount_tv));
		// pay mode: the label leads to the pay mode screen, whose choice comes back
		click(root, R.id.pay_mode_textView);
		Intent payIntent = shadowOf(confirm).getNextStartedActivity();
		PaymentModeActivity pay = Robolectric.buildActivity(PaymentModeActivity.class, payIntent).setup().get();
		show(pay, "order-05-pay-mode");
		// sec_layout chooses online bank payment; the pay screen finishes at once, its result is
		// delivered by hand, and the label then reads 网银支付>.
		pay.findViewById(R.id.sec_layout).performClick();
		assertTrue(pay.isFinishing());
		shadowOf(confirm).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("网银支付>", text(root, R.id.pay_mode_textView));
		((EditText) confirm.findViewById(R.id.remark_et)).setText("放门口");
		show(confirm, "order-04-confirm");

		click(root, R.id.submit_order_btn);
		// Success shows up as the start of My Orders, and peeking keeps the intent for the class
		// check below.
		waitFor("order created", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals(MineOrderActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, (int) ShoppingCart.getInstance(confirm).getGoodsCount("101"));
		// The newest order, read back through the server, holds the goods amount of 25.60, while
		// its detail holds the 20.60 actually paid.
		JsonObject order = api("/ShopingCar/ShopOrderVirtualImp/GetUserOrderList", "{\"Index\":0,\"Size\":1}")
				.getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("等待接单", order.get("StateName").getAsString());
		assertEquals(25.6, order.get("Amount").getAsDouble(), 0.001);
		JsonObject detail = api("/ShopingCar/ShopOrderVirtualImp/GetOrderDetail", "{\"OrderId\":" + order.get("OrderId") + "}")
				.getAsJsonObject();
		assertEquals("在线支付", detail.get("PayMethodName").getAsString());
		assertEquals(20.6, detail.get("PayAmount").getAsDouble(), 0.001);
		assertEquals("放门口", detail.get("Remark").getAsString());
		// The saved address must end with the label's text, since the label may show only the tail
		// of the full address.
		assertTrue(detail.get("Address").getAsString().endsWith(text(root, R.id.address_tv)));
		// the computed arrival time is sent, not the label's text
		assertTrue(detail.get("DeliverTime").getAsString(), detail.get("DeliverTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(5.5, api("/Customer/CustomerVirtualImp/GetUserWallet", "{}").getAsJsonObject().get("Bonus").getAsDouble(), 0.001);
	}

	@Test
	public void orderConfirmNeedsAnAddressTheMinimumAndAFreshCart() throws Exception {
		loginAs(RuntimeEnvironment.getApplication(), "13800138001", "abc123");
		OrderConfirmActivity confirm = confirm("{'ShopId':'2','ShopName':'便利优选','CommitTime':20,"
				+ "'GoodsList':[{'GoodsId':'202','GoodsName':'天然矿泉水 550ml','Price':2.0,'Qty':6}]}");
		View root = confirm.getWindow().getDecorView();
		// This second user has no saved address, so the screen shows the prompt to set one.
		waitFor("no address", () -> text(root, R.id.address_tv).equals("请设置收货地址"));
		// Six waters at 2.00 make 12.00 of goods, and the total reads 15.00, which is 3.00 above
		// the goods.
		waitFor("amount", () -> text(root, R.id.order_confirm_final_amount_tv).startsWith("合计：¥15.00"));
		int orders = sent("CreateOrder");
		click(root, R.id.submit_order_btn);
		toast("请选择收货地址");
		// A missing address is refused in the app, so CreateOrder is not sent.
		assertEquals(orders, sent("CreateOrder"));

		// an address added in the mine area, chosen through the address list
		api("/Customer/CustomerVirtualImp/CreateAddressInfo", "{'Request':{'AddressInfoId':0,'Name':'王五','Phone':'13800138001',"
				.replace('\'', '"') + "\"ProvinceCode\":440000,\"CityCode\":440300,\"AreaCode\":440305,\"Address\":\"科技园1号\","
				+ "\"Lng\":113.93,\"Lat\":22.54,\"IsDefault\":false,\"DeliverType\":100001801}}");
		// The address row opens the address list in pick mode, and tapping its only address
		// returns that address to the confirm screen by hand.
		click(root, R.id.person_info_layout);
		Intent pick = shadowOf(confirm).getNextStartedActivity();
		MineAddressActivity addresses = Robolectric.buildActivity(MineAddressActivity.class, pick).setup().get();
		ListView list = (ListView) addresses.findViewById(R.id.address_list);
		waitFor("addresses", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("科技园1号", text(root, R.id.address_tv));
		// 12.00 of goods is below the shop's 15.00: the server refuses the order
		click(root, R.id.submit_order_btn);
		toast("未达到起送价¥15.0");
		// This refusal comes from the server: CreateOrder is sent once more, and the toast carries
		// the server's message.
		assertEquals(orders + 1, sent("CreateOrder"));

		// a price the server no longer has: the refresh-order dialog closes the screen
		OrderConfirmActivity stale = confirm(APPLES.replace("12.8", "11.8"));
		waitFor("refresh dialog", () -> ShadowDialog.getLatestDialog() != null
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单信息已变化，请返回刷新后重新提交") != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.shop_phone_cancel_layout).performClick();
		assertTrue(stale.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY) // the native BitmapFactory cannot read files on this JVM
	public void prescriptionGoodsNeedUploadedPictures() throws Exception {
		loginAs(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		// Goods with this ApplicationSystem value need prescription pictures, so the upload area
		// is shown and a submit without pictures is refused.
		OrderConfirmActivity confirm = confirm("{'ShopId':'3','ShopName':'康民大药房','CommitTime':45,"
				+ "'GoodsList':[{'GoodsId':'302','GoodsName':'维生素C片 100片','Price':28.0,'Qty':2,'ApplicationSystem':100003001}]}");
		View root = confirm.getWindow().getDecorView();
		// Two at 28.0 make 56.00, and the total reads 62.00.
		waitFor("amount", () -> text(root, R.id.order_confirm_final_amount_tv).startsWith("合计：¥62.00"));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.need_pic_lay).getVisibility());
		waitFor("address", () -> !text(root, R.id.address_tv).isEmpty());
		click(root, R.id.submit_order_btn);
		toast("请上传处方");

		// two pictures from the gallery, each uploaded as it is picked
		File picture = new File(confirm.getCacheDir(), "prescription.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 120 by 90 JPEG is written to the cache directory and returned as the gallery's
			// choice on each pick.
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ViewGroup pictures = (ViewGroup) confirm.findViewById(R.id.ql_load_image_layout);
		// The picture layout has one child besides the pictures, so after n picks it holds n + 1,
		// and count is copied into a final local for the lambda.
		for (int n = 1; n <= 2; n++) {
			click(root, R.id.ql_please_select_product_pic);
			tapDialog("本地上传");
			Intent gallery = shadowOf(confirm).getNextStartedActivity();
			shadowOf(confirm).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			int count = n + 1;
			waitFor("picture " + n, () -> pictures.getChildCount() == count);
		}
		// the first one deleted in the picture viewer
		((ProductImageItemLayout) pictures.getChildAt(0)).getImageView().performClick();
		ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, shadowOf(confirm).getNextStartedActivity())
				.setup().get();
		find(viewer.getWindow().getDecorView(), "删除").performClick();
		waitFor("one picture left", () -> pictures.getChildCount() == 2);

		click(root, R.id.submit_order_btn);
		waitFor("order created", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		String id = api("/ShopingCar/ShopOrderVirtualImp/GetUserOrderList", "{\"Index\":0,\"Size\":1}")
				.getAsJsonArray().get(0).getAsJsonObject().get("OrderId").toString();
		JsonObject pics = api("/ShopingCar/ShopOrderVirtualImp/GetOrderDetail", "{\"OrderId\":" + id + "}").getAsJsonObject()
				.getAsJsonObject("PicList");
		// Only the second upload is left on the order, stored under key 0 as upload/2.jpg.
		assertEquals(1, pics.size());
		assertEquals("upload/2.jpg", pics.get("0").getAsString());
	}

	@Test
	public void guestCartQuantityStaysWithinOneTo999AndSettleAsksToLogIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// a guest's biscuits, stored as the goods screen stores them
		new AppPreferences(app).setUnLoginShoppingCart(("[{'ShopId':'2','ShopName':'便利优选','MinDeliverPrice':15.0,'CommitTime':20,"
				+ "'GoodsList':[{'GoodsId':'201','GoodsName':'夹心饼干 388g','Price':9.9}]}]").replace('\'', '"'));
		ShoppingCart.getInstance(app).addGoods("201", new CartGoodsInfo("201", 0, 9.9));
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio_button_4)).performClick();
		View row = shop(home, "便利优选");
		assertEquals("¥9.90", text(row, R.id.shopcart_ShopAmount_textView));

		click(row, R.id.shopcart_count_textView);
		Dialog qty = ShadowDialog.getLatestDialog();
		EditText field = (EditText) qty.findViewById(R.id.goods_cart_qty_text);
		// The quantity dialog keeps values between 1 and 999: minus stops at 1, and plus at 999
		// leaves 999.
		qty.findViewById(R.id.minus_goods_button).performClick();
		assertEquals("1", field.getText().toString());
		field.setText("999");
		qty.findViewById(R.id.add_goods_button).performClick();
		assertEquals("999", field.getText().toString());
		qty.findViewById(R.id.dialog_btn_right).performClick();
		// 999 biscuits at 9.90 make 9890.10.
		assertEquals("¥9890.10", text(shop(home, "便利优选"), R.id.shopcart_ShopAmount_textView));
		click(shop(home, "便利优选"), R.id.shopcart_count_textView);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.goods_cart_qty_text)).setText("0");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
		assertEquals(1, (int) ShoppingCart.getInstance(app).getGoodsCount("201"));
		// minus at 1 asks whether to delete; cancelling keeps one
		click(shop(home, "便利优选"), R.id.shopcart_detail_minus_button);
		tapDialog("取消");
		assertEquals(1, (int) ShoppingCart.getInstance(app).getGoodsCount("201"));

		row = shop(home, "便利优选");
		// One biscuit is 9.90, which is 5.10 short of 15.00, and a guest tapping the button is
		// sent to sign in instead of to the confirm screen.
		assertEquals("还差5.10元起送", text(row, R.id.shopcart_goto_create_order_textView));
		click(row, R.id.shopcart_goto_create_order_textView);
		assertEquals(LoginHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
