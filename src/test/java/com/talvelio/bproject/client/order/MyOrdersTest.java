/*
 * Drives the "my orders" flow end to end under Robolectric. A user signs in and the Mine tab opens
 * the orders screen. Each test waits for the local order table to sync before it reads any list
 * page. The helpers chain together: `myOrders` signs in and waits for the sync stamp, `page` finds
 * a pager page's list by its fragment tag, and `open` finds a shop's row and builds the detail
 * activity from the intent that was started. The tests cover list pages, detail actions, comments,
 * background polling and the cart across a log-out. They check each outcome through the server's
 * API or the local DAOs rather than the screen alone.
 */
package com.talvelio.bproject.client.order;

import static com.talvelio.bproject.client.order.CartOrderTest.api;
import static com.talvelio.bproject.client.order.CartOrderTest.tapDialog;
import static com.talvelio.bproject.client.order.CartOrderTest.text;
import static com.talvelio.bproject.client.order.CartOrderTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.cartAndOrder.ShoppingCartActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.mine.MineOrderActivity;
import com.talvelio.bproject.client.activity.mine.OrderComment;
import com.talvelio.bproject.client.activity.mine.OrderDetails;
import com.talvelio.bproject.client.bean.ShoppingCart;
import com.talvelio.bproject.client.customview.listview.HorizontalListView;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.db.query.order.Order;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.service.GetAllService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** My orders, the order detail with its actions, comments, the background polling and the cart across a log-out, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class MyOrdersTest extends AppTestBase {

	/**
	 * Path prefix of the server's order endpoints; the tests append a method name such as
	 * CreateOrder or GetOrderDetail before calling api.
	 */
	static final String ORDER = "/ShopingCar/ShopOrderVirtualImp/";

	/** Signed in, the Mine tab's order entry opens my orders, synced in full from the server. */
	static MineOrderActivity myOrders() throws Exception {
		// The login has to happen before the home page is built, so the Mine tab and its order
		// entry see a signed-in user.
		loginAs(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio_button_5)).performClick();
		home.findViewById(R.id.ly_order).performClick();
		// Robolectric only records started activities, so the intent the home page sent is taken
		// here and built by hand.
		MineOrderActivity orders = Robolectric.buildActivity(MineOrderActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		AppPreferences pref = new AppPreferences(orders);
		// The per-user order sync time stays empty until a full sync has stored the orders, so
		// waiting on it keeps later page reads from racing the download.
		waitFor("full sync", () -> !pref.getOrderLastTime(GlobalVal.getGlobalVal(orders).getUserId()).isEmpty());
		return orders;
	}

	/** The rows shown on a page of my orders. */
	static ListView page(MineOrderActivity orders, int position) throws Exception {
		// Settling first lets pending pager and adapter work run before the fragment lookup.
		settle(200);
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// position picks the page; the lookup is null until that page exists, which is why callers
		// tap its tab first.
		return ((PullToRefreshListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + position).getView()
				.findViewById(R.id.order_list)).getRefreshableView();
	}

	/** The order detail opened from the row of that shop on the page shown, once its details have come. */
	static OrderDetails open(MineOrderActivity orders, int position, String shop) throws Exception {
		// A one-slot array lets the lambda keep the row it found, because locals captured by a
		// lambda must be effectively final.
		View[] row = new View[1];
		waitFor("an order of " + shop + " on page " + position, () -> {
			ListView rows = page(orders, position);
			// Only children that are currently laid out are searched, not adapter rows scrolled
			// off screen; the loop stops at the first match because row[0] is then non-null.
			for (int i = 0; i < rows.getChildCount() && row[0] == null; i++)
				row[0] = text(rows.getChildAt(i), R.id.order_shop_name).equals(shop) ? rows.getChildAt(i) : null;
			return row[0] != null;
		});
		row[0].performClick();
		OrderDetails detail = Robolectric.buildActivity(OrderDetails.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		// order_id stays empty until the detail request has answered, so its text marks that the
		// details have come.
		waitFor("order detail", () -> !text(detail.getWindow().getDecorView(), R.id.order_id).isEmpty());
		return detail;
	}

	@Test
	public void myOrdersListsTheSyncedOrdersPerState() throws Exception {
		MineOrderActivity orders = myOrders();
		show(orders, "order-10-my-orders");
		ListView all = page(orders, 0);
		// The test data yields at least four orders after the sync, so the last index used below
		// is at least 3.
		int n = all.getAdapter().getCount();
		assertTrue(n >= 4);
		// the oldest order, last
		View oldest = all.getAdapter().getView(n - 1, null, all);
		assertEquals("已评价", text(oldest, R.id.order_state_name));
		assertEquals("¥24.00", text(oldest, R.id.order_amount));
		assertEquals("共3件商品", text(oldest, R.id.order_goods_qty));
		// the accepted orders' page and its badge, counted from the local table
		orders.findViewById(R.id.order_bar_receive_ly).performClick();
		// Tapping the receive bar selects page 3, which the assertion on getCurrentItem below
		// confirms.
		ListView accepted = page(orders, 3);
		assertEquals(3, ((ViewPager) orders.findViewById(R.id.order_viewpager)).getCurrentItem());
		for (int i = 0; i < accepted.getChildCount(); i++)
			assertEquals("已接单", text(accepted.getChildAt(i), R.id.order_state_name));
		// The badge must equal the number of rows on that page, because both come from the same
		// local table.
		assertEquals(String.valueOf(accepted.getAdapter().getCount()), text(orders.getWindow().getDecorView(), R.id.main_tab_receive_count_tv));
		OrderDetails detail = open(orders, 3, "便利优选");
		assertEquals("¥15.90", text(detail.getWindow().getDecorView(), R.id.goods_amount));
		show(detail, "order-11-detail");
	}

	@Test
	public void orderDetailCancelsConfirmsBuysAgainAndCallsTheShop() throws Exception {
		MineOrderActivity orders = myOrders();
		// an order placed on another device shows after a pull-down on the waiting orders' page
		api(ORDER + "CreateOrder", ("{'Request':{'AddressInfoId':'1','ShopId':'2','PayMethod':'100000201','ArrivalTime':'尽快送达',"
				+ "'GoodsList':[{'GoodsId':'201','ShoppingCartCount':2}]}}").replace('\'', '"'));
		// The waiting orders' page must be selected first so that its fragment exists for the
		// pull-down.
		orders.findViewById(R.id.order_bar_unreceive_ly).performClick();
		// The pull acts on the PullToRefreshListView, which is the parent of the inner list that
		// page returns.
		CartOrderTest.pullDown((View) page(orders, 2).getParent());
		OrderDetails detail = open(orders, 2, "便利优选");
		View root = detail.getWindow().getDecorView();
		assertEquals("¥22.80", text(root, R.id.payamount));
		detail.findViewById(R.id.detail_cancel_order).performClick();
		tapDialog("不想买了");
		tapDialog("确定");
		// The detail only finishes once the cancel call has come back.
		waitFor("cancelled", detail::isFinishing);
		// Robolectric does not deliver results itself; receiveResult passes the detail's result
		// code and intent on to the orders screen.
		shadowOf(orders).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// the result for a waiting order opens the waiting orders' page, not the grab page before it
		assertEquals(2, ((ViewPager) orders.findViewById(R.id.order_viewpager)).getCurrentItem());
		// With index 0 and size 1, the list call returns just the newest order, which is the one
		// cancelled above.
		JsonObject latest = api(ORDER + "GetUserOrderList", "{\"Index\":0,\"Size\":1}").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("客户取消", latest.get("StateName").getAsString());
		// The cancel remark stored on the server must be the reason tapped in the first dialog.
		assertEquals("不想买了", api(ORDER + "GetOrderDetail", "{\"OrderId\":" + latest.get("OrderId") + "}").getAsJsonObject()
				.get("CancelRemark").getAsString());

		// an accepted order with its prescription: receipt confirmed, then it waits for a comment
		orders.findViewById(R.id.order_bar_receive_ly).performClick();
		detail = open(orders, 3, "康民大药房");
		// The prescription block is shown for this order, with exactly one item in its horizontal
		// list.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.prescription_lay).getVisibility());
		assertEquals(1, ((HorizontalListView) detail.findViewById(R.id.organization_single_scroll_listview)).getAdapter().getCount());
		detail.findViewById(R.id.confirm_order).performClick();
		tapDialog("确定");
		// An effectively final copy is needed for the lambda, because detail is reassigned above.
		OrderDetails confirmed = detail;
		// The comment block appears only after the confirm request succeeds, and the confirm
		// button is then hidden.
		waitFor("confirmed", () -> confirmed.findViewById(R.id.comment_ly).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.confirm_order).getVisibility());
		// buy again puts its goods in the cart and opens it
		detail.findViewById(R.id.again_purchase).performClick();
		// The earlier order for this shop held two of goods 301, so buying again sets the cart
		// count to 2.
		assertEquals(2, (int) ShoppingCart.getInstance(detail).getGoodsCount("301"));
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		waitFor("the pharmacy in the cart", () -> CartOrderTest.shop(cart, "康民大药房") != null);
		show(cart, "order-13-cart-screen");
		// the pharmacy is resting: no settling there
		assertEquals("店铺已打烊", text(CartOrderTest.shop(cart, "康民大药房"), R.id.shopcart_goto_create_order_textView));
		// call the shop: the number chosen among its numbers is dialled
		detail.findViewById(R.id.shop_phone_ly).performClick();
		// Settling lets the dialog listing the shop's numbers appear before it is searched.
		settle(100);
		CartOrderTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "0755-26000004").performClick();
		// The call is started directly with ACTION_CALL, not handed to the dialler with
		// ACTION_DIAL.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-26000004", call.getDataString());
	}

	@Test
	public void commentSentMovesTheOrderToCommented() throws Exception {
		MineOrderActivity orders = myOrders();
		// The evaluate bar selects page 4, the page that open is then told to search.
		orders.findViewById(R.id.order_bar_evaluate_ly).performClick();
		OrderDetails detail = open(orders, 4, "鲜果坊");
		detail.findViewById(R.id.comment_order).performClick();
		OrderComment comment = Robolectric.buildActivity(OrderComment.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((RatingBar) comment.findViewById(R.id.speedRatingBar)).setRating(4);
		((EditText) comment.findViewById(R.id.content_evaluate)).setText("苹果很新鲜");
		// Toggling anonymous is what makes the comment person come back masked, as asserted
		// further down.
		comment.findViewById(R.id.anonymous_frameout).performClick();
		show(comment, "order-12-comment");
		comment.findViewById(R.id.confirm_button).performClick();
		toast("评价成功");
		// After a successful comment, the comment screen starts the orders screen again.
		assertEquals(MineOrderActivity.class.getName(), shadowOf(comment).getNextStartedActivity().getComponent().getClassName());
		// Asking for one comment from index 0 of shop 1 gets the newest one, which is the comment
		// just sent.
		JsonObject sent = api(ORDER + "GetComments", "{\"ShopId\":\"1\",\"Index\":\"0\",\"Size\":\"1\"}").getAsJsonObject()
				.getAsJsonArray("Comments").get(0).getAsJsonObject();
		assertEquals("测***", sent.get("CommentPerson").getAsString());
		assertEquals("苹果很新鲜", sent.get("Content").getAsString());
		assertEquals(4, sent.get("SpeedScore").getAsInt());
		// The order id is read from the serialized Order the detail was opened with.
		String id = ((Order) detail.getIntent().getSerializableExtra(OrderDetails.ORDER_STRING)).getOrderId();
		assertEquals("已评价", api(ORDER + "GetOrderDetail", "{\"OrderId\":" + id + "}").getAsJsonObject().get("StateName").getAsString());
	}

	@Test
	public void pollingPicksUpANewOrderAndMessageAfterALogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// started with the home page while nobody is signed in: its first run fetches nothing
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The home page starts GetAllService; Robolectric only records that start, so the service
		// is built and run here with start id 1.
		Intent start = shadowOf(home).getNextStartedService();
		assertEquals(GetAllService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(GetAllService.class, start).create().startCommand(0, 1);
		// Settling lets this first run finish while nobody is signed in.
		settle(300);

		MineOrderActivity orders = myOrders();
		String uid = GlobalVal.getGlobalVal(app).getUserId();
		// the messages' baseline as their screen leaves it
		new AppPreferences(app).setMessageLastTime(uid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Sleeping past a second makes the new order's message strictly later than the baseline at
		// that precision.
		Thread.sleep(1100);
		api(ORDER + "CreateOrder", ("{'Request':{'AddressInfoId':'1','ShopId':'1','PayMethod':'100000201','ArrivalTime':'尽快送达',"
				+ "'GoodsList':[{'GoodsId':'101','ShoppingCartCount':2}]}}").replace('\'', '"'));
		// The row count is taken before polling, so the wait below can look for exactly one more
		// row.
		int waiting = page(orders, 0).getAdapter().getCount();
		// Advancing the main looper's clock by 15 seconds lets the service's scheduled poll run
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor("polled order in the list", () -> page(orders, 0).getAdapter().getCount() == waiting + 1);
		// Exactly one order for this user is in state 100000301 in the local table after the poll.
		assertEquals(1, DaoFactory.getOrderInstance(app).countOrderByState("100000301", uid));
		waitFor("polled message", () -> DaoFactory.getMessageInstance(app).getMsgList(null, uid, 50, 0).stream()
				.anyMatch(m -> "订单已提交".equals(m.getTitle())));
	}

	@Test
	public void afterALogOutTheNextUsersSavedCartIsRead() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the cola the other user left in the cart on this device in an earlier session
		new AppPreferences(app).setShoppingCart("1", "{'203':{'GoodsId':'203','Qty':2,'Price':3.0,'IsCalc':true}}".replace('\'', '"'));
		// A different user signs in first and then logs out through the settings dialog.
		loginAs(app, "13800138001", "abc123");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio_button_5)).performClick();
		home.findViewById(R.id.title_setting).performClick();
		tapDialog("退出");
		// Logging out clears the global user id.
		assertTrue(GlobalVal.getGlobalVal(app).getUserId().isEmpty());

		loginAs(app, "13800138000", "123456");
		// On the next login the cart is read from the saved preference, giving two of goods 203.
		assertEquals(2, (int) ShoppingCart.getInstance(app).getGoodsCount("203"));
		// The login cart preference eventually holds the goods, which shows the saved cart was
		// synced.
		waitFor("the saved cola synced", () -> new AppPreferences(app).getLoginShoppingCart("1").contains("\"GoodsId\":\"203\""));
	}
}
