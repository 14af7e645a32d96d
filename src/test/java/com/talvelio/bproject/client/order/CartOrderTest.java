package com.talvelio.bproject.client.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talvelio.bproject.client.activity.common.PaymentModeActivity;
import com.talvelio.bproject.client.activity.mine.MineOrderActivity;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.util.GsonUtil;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.cartAndOrder.OrderConfirmActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.search.ClassificationActivity;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
		settle(100);
		ListView list = shopList(home).getRefreshableView();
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

	@Test
	public void cartOfTwoShopsShowsTotalsChecksDeletesSyncsAndSettles() throws Exception {
		HomePageActivity home = cart("13800138000", "123456");
		show(home, "order-01-cart");
		assertEquals(2, shopList(home).getRefreshableView().getAdapter().getCount());
		View fruit = shop(home, "鲜果坊"), water = shop(home, "便利优选");
		assertEquals("¥12.80", text(fruit, R.id.shopcart_ShopAmount_textView));
		assertEquals("还差7.20元起送", text(fruit, R.id.shopcart_goto_create_order_textView));
		assertEquals("¥12.00", text(water, R.id.shopcart_ShopAmount_textView));
		assertEquals("6件/", text(water, R.id.shopcart_ShopCount_textView));

		// below the minimum the button does nothing; one more apple reaches it
		click(fruit, R.id.shopcart_goto_create_order_textView);
		assertNull(shadowOf(home).getNextStartedActivity());
		click(fruit, R.id.shopcart_detail_add_button);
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
		CartDataResult order = (CartDataResult) settle.getSerializableExtra(OrderConfirmActivity.CART_DATA);
		assertEquals("1", order.getShopId());
		assertEquals(2, order.getGoodsList().get(0).getQty());

		// edit mode: the water's shop deleted as a whole; pull-down syncs it with the server
		home.findViewById(R.id.shopcart_edit_layout).performClick();
		click(shop(home, "便利优选"), R.id.shopcart_shop_del_textView);
		assertNull(shop(home, "便利优选"));
		int syncs = sent("GetCartData");
		pullDown(shopList(home));
		waitFor("pull-down sync", () -> sent("GetCartData") > syncs);
		settle(200);
		show(home, "order-03-cart-synced");
		assertEquals(1, shopList(home).getRefreshableView().getAdapter().getCount());
		String saved = new AppPreferences(home).getLoginShoppingCart(GlobalVal.getGlobalVal(home).getUserId());
		assertTrue(saved, saved.contains("\"Qty\":2") && !saved.contains("便利优选"));

		// the last shop deleted: the empty cart leads to the categories
		click(shop(home, "鲜果坊"), R.id.shopcart_shop_del_textView);
		settle(200);
		assertEquals(View.VISIBLE, home.findViewById(R.id.shop_cart_empty_layout).getVisibility());
		home.findViewById(R.id.go_classification_button).performClick();
		assertEquals(ClassificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Asks the server as the signed-in user, as another device of theirs would: the answer's Data. */
	static JsonElement api(String path, String body) throws Exception {
		GlobalVal gv = GlobalVal.getGlobalVal(RuntimeEnvironment.getApplication());
		HttpURLConnection c = (HttpURLConnection) new URL("http://ws.mall-app.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("_AppContext", "{\"_Id\":\"" + gv.getUserId() + "\",\"_Tk\":\"" + gv.getToken() + "\"}");
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		assertTrue(answer.toString(), answer.get("Success").getAsBoolean());
		return answer.get("Data");
	}

	/** The order confirm screen for one shop's goods of the signed-in user's synced cart, the first at that quantity. */
	static OrderConfirmActivity confirm(String shopId, int qty) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<CartDataResult> cart = GsonUtil.fromGson(new AppPreferences(app).getLoginShoppingCart(GlobalVal.getGlobalVal(app).getUserId()),
				new TypeToken<List<CartDataResult>>() {
				}.getType());
		for (CartDataResult shop : cart) {
			if (shop.getShopId().equals(shopId)) {
				shop.getGoodsList().get(0).setQty(qty);
				return Robolectric.buildActivity(OrderConfirmActivity.class,
						new Intent(app, OrderConfirmActivity.class).putExtra(OrderConfirmActivity.CART_DATA, shop)).setup().get();
			}
		}
		throw new AssertionError("no shop " + shopId + " in the cart");
	}

	@Test
	public void orderConfirmSubmitsWithAddressBonusAndPayModeThenOpensMyOrders() throws Exception {
		cart("13800138000", "123456").finish();
		OrderConfirmActivity confirm = confirm("1", 2);
		waitFor("address and amount", () -> text(confirm.getWindow().getDecorView(), R.id.address_tv).equals("府前路1号")
				&& text(confirm.getWindow().getDecorView(), R.id.order_confirm_final_amount_tv).startsWith("合计：¥30.60"));
		View root = confirm.getWindow().getDecorView();
		assertEquals("可用红包15.5元", text(root, R.id.bonus_tv));
		// a bonus of 10 out of 15.50 towards 25.60 of goods and 5 of delivery
		click(root, R.id.bonus_user_tv1);
		Dialog bonus = ShadowDialog.getLatestDialog();
		((EditText) bonus.findViewById(R.id.bonus_user_et)).setText("10");
		bonus.findViewById(R.id.dialog_btn_right).performClick();
		click(root, R.id.bonus_layout);
		assertEquals("实付：¥20.60", text(root, R.id.order_confirm_final_discount_tv));
		// pay mode: the label leads to the pay mode screen, whose choice comes back
		click(root, R.id.pay_mode_textView);
		Intent payIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
		PaymentModeActivity pay = Robolectric.buildActivity(PaymentModeActivity.class, payIntent).setup().get();
		pay.findViewById(R.id.sec_layout).performClick();
		assertTrue(pay.isFinishing());
		shadowOf(confirm).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("网银支付>", text(root, R.id.pay_mode_textView));
		((EditText) confirm.findViewById(R.id.remark_et)).setText("放门口");
		show(confirm, "order-04-confirm");

		click(root, R.id.submit_order_btn);
		waitFor("order created", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals(MineOrderActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, (int) ShoppingCart.getInstance(confirm).getGoodsCount("101"));
		JsonObject order = api("/ShopingCar/ShopOrderVirtualImp/GetUserOrderList", "{\"Index\":0,\"Size\":1}")
				.getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("等待接单", order.get("StateName").getAsString());
		assertEquals(25.6, order.get("Amount").getAsDouble(), 0.001);
		JsonObject detail = api("/ShopingCar/ShopOrderVirtualImp/GetOrderDetail", "{\"OrderId\":" + order.get("OrderId") + "}")
				.getAsJsonObject();
		assertEquals("网银支付", detail.get("PayMethodName").getAsString());
		assertEquals(20.6, detail.get("PayAmount").getAsDouble(), 0.001);
		assertEquals("放门口", detail.get("Remark").getAsString());
		// the computed arrival time is sent, not the label's text
		assertTrue(detail.get("DeliverTime").getAsString(), detail.get("DeliverTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(5.5, api("/Customer/CustomerVirtualImp/GetUserWallet", "{}").getAsJsonObject().get("Bonus").getAsDouble(), 0.001);
	}
}
