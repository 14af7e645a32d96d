/*
 * Drives the app's real activities under Robolectric against the shop server that AppTestBase
 * starts, signed in as the seed user, and checks screens, toasts and the request paths the server
 * logged. Each test climbs from home() to a screen, then moves forward with next(), which builds
 * the activity the previous one started from its recorded intent. It moves back with back(), which
 * hands the finished screen's result to its caller, because each activity here is built on its own
 * and nothing else passes the result along. Waits go through waitFor and settle so the main looper
 * runs while the app's requests answer on other threads. The server's request list serves both as
 * proof that a call was made and as a count of calls.
 */
package com.talvelio.bproject.client.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.common.AreaActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.homepage.MessageDetailActivity;
import com.talvelio.bproject.client.activity.mine.AddAddress;
import com.talvelio.bproject.client.activity.mine.ChangeAddressActivity;
import com.talvelio.bproject.client.activity.mine.MineAddressActivity;
import com.talvelio.bproject.client.activity.mine.MineWallet;
import com.talvelio.bproject.client.activity.mine.OpinionFeedbackActivity;
import com.talvelio.bproject.client.activity.mine.WalletListView;
import com.talvelio.bproject.client.activity.search.MessageActivity;
import com.talvelio.bproject.client.bean.Address;
import com.talvelio.bproject.client.bean.Order;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.map.BaiduLocationUtil;
import com.talvelio.bproject.client.map.LocationBaiduMapAddressActivity;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.SettingMgr;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's jobs and the home top bar's location and messages, signed in as the seed user 13800138000. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest extends AppTestBase {

	@Test
	public void addressAddedListedAndDeleted() throws Exception {
		// mineRow signs in, opens the Mine tab and clicks the row; the seed user starts with one
		// saved address, which the count of 1 below waits for.
		MineAddressActivity list = next(mineRow(R.id.ly_address), MineAddressActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		// The adapter fills only after the address request answers, so its count is polled, not
		// read once.
		waitFor("address list", () -> rows.getAdapter().getCount() == 1);
		list.findViewById(R.id.address_add_bt).performClick();
		AddAddress add = next(list, AddAddress.class);
		((EditText) add.findViewById(R.id.name_edit)).setText("李四");
		((EditText) add.findViewById(R.id.phone_edit)).setText("13912345678");
		show(add, "mine-address-add");
		// The delivery choice made here is what the later getDeliverTypeName check reads back as
		// "到店自提".
		add.findViewById(R.id.deliver_button_layout).performClick();
		add.findViewById(R.id.button_ok).performClick();
		// The form finishes itself only once the save has answered, so isFinishing marks the end
		// of the request.
		waitFor("address saved", add::isFinishing);
		// Handing the form's result back makes the list reload, which the count of 2 then waits
		// for.
		back(list, add);
		waitFor("new address listed", () -> rows.getAdapter().getCount() == 2);
		show(list, "mine-addresses");
		// The test does not fix the order of the two rows, so the new address's position is found
		// by its name.
		int at = ((Address) rows.getAdapter().getItem(0)).getName().equals("李四") ? 0 : 1;
		assertEquals("到店自提", ((Address) rows.getAdapter().getItem(at)).getDeliverTypeName());
		// The long-click listener is called directly with a null view, so only the position and id
		// reach it; it opens a confirm dialog that clickText answers.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at);
		clickText("确定");
		waitFor("address deleted", () -> rows.getAdapter().getCount() == 1);
		// After the delete, only the seed address is left.
		assertEquals("越华路118号", ((Address) rows.getAdapter().getItem(0)).getAddress());
	}

	@Test
	public void addressFormRefusesEmptyNameAndBadPhone() throws Exception {
		AddAddress add = addressForm();
		// The count taken before any press lets the last check prove that none of the three
		// refused attempts sent a create request, whatever earlier tests sent.
		int sent = Collections.frequency(server.requests(), "/Customer/CustomerVirtualImp/CreateAddressInfo");
		add.findViewById(R.id.button_ok).performClick();
		// With every field empty the name is refused first; each later press fixes one field and
		// meets the next refusal in the order name, phone, area.
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name_edit)).setText("李四");
		((EditText) add.findViewById(R.id.phone_edit)).setText("1391234");
		// A 7-digit number fails the phone check even though the name is now filled.
		add.findViewById(R.id.button_ok).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.phone_edit)).setText("13912345678");
		add.findViewById(R.id.button_ok).performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		// The pause gives a request that might still be sent time to reach the server before the
		// final count is compared.
		settle(300);
		assertFalse(add.isFinishing());
		assertEquals(sent, Collections.frequency(server.requests(), "/Customer/CustomerVirtualImp/CreateAddressInfo"));
	}

	/** Editing keeps the stored point (no -1/-1), and pick mode returns the tapped Address to the caller. */
	@Test
	public void editKeepsThePointAndPickModeReturnsTheAddress() throws Exception {
		MineAddressActivity list = next(mineRow(R.id.ly_address), MineAddressActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.address_list);
		waitFor("address list", () -> rows.getAdapter().getCount() == 1);
		// This list was started without the pick extra, so a tap opens the address in the form for
		// editing.
		rows.performItemClick(null, 0, 0);
		AddAddress edit = next(list, AddAddress.class);
		// The stored area comes back as province, city and district joined by '-'.
		assertEquals("广东省-广州市-越秀区", ((TextView) edit.findViewById(R.id.area_edit)).getText().toString());
		show(edit, "mine-address-edit");
		((EditText) edit.findViewById(R.id.name_edit)).setText("张三");
		edit.findViewById(R.id.button_ok).performClick();
		// Only the name changes in this save; the coordinates checked further down must survive
		// it.
		waitFor("address saved", edit::isFinishing);

		// The extra MY_REQUEST_CODE = 2 starts the list in pick mode; it is built directly instead
		// of through a click.
		Intent pick = new Intent(list, MineAddressActivity.class).putExtra("MY_REQUEST_CODE", 2);
		MineAddressActivity picker = Robolectric.buildActivity(MineAddressActivity.class, pick).setup().get();
		ListView pickRows = (ListView) picker.findViewById(R.id.address_list);
		waitFor("address list", () -> pickRows.getAdapter().getCount() == 1);
		pickRows.performItemClick(null, 0, 0);
		// In pick mode a tap finishes with RESULT_OK and puts the Address in the result as a
		// serializable extra under ADDRESS_INFO.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Address a = (Address) shadowOf(picker).getResultIntent().getSerializableExtra(MineAddressActivity.ADDRESS_INFO);
		assertEquals("张三", a.getName());
		// These are the stored point's coordinates; an edit that lost the point would show -1/-1
		// here.
		assertEquals(23.129163, a.getLat(), 1e-9);
		assertEquals(113.264435, a.getLng(), 1e-9);
	}

	@Test
	public void areaPickedDownToTheDistrict() throws Exception {
		AddAddress add = addressForm();
		add.findViewById(R.id.area_edit).performClick();
		AreaActivity area = next(add, AreaActivity.class);
		// pickArea waits for the next list's size: the province gives 2 cities and Guangzhou 2
		// districts. The district step passes 0, because the picker finishes rather than loading
		// another list.
		pickArea(area, "广东省", 2);
		show(area, "mine-area");
		pickArea(area, "广州市", 2);
		pickArea(area, "天河区", 0);
		assertTrue(area.isFinishing());
		Intent r = shadowOf(area).getResultIntent();
		// The picker returns the three chosen ids as int extras, and the values asserted are those
		// in the server's area data.
		assertEquals(440000, r.getIntExtra("provinceId", 0));
		assertEquals(440100, r.getIntExtra("cityId", 0));
		assertEquals(440106, r.getIntExtra("areaId", 0));
		back(add, area);
		// After the result is handed back, the form shows the three names joined by '-'.
		assertEquals("广东省-广州市-天河区", ((TextView) add.findViewById(R.id.area_edit)).getText().toString());
	}

	/** A failed request for a province's cities leaves the picker at the province step. */
	@Test
	public void areaStepStaysAfterAFailedRequest() throws Exception {
		AddAddress add = addressForm();
		// This is written after addressForm, whose home() waited until the app had stored its own
		// province list, so that download cannot replace it. It adds a province whose city request
		// fails next to the real one.
		SettingMgr.getInstance().setStrByKey("ADDRESS_PROVINCE", "{\"Success\":true,\"Data\":[{\"Id\":990000,\"Text\":\"无此省\","
				+ "\"FullName\":\"无此省\"},{\"Id\":440000,\"Text\":\"广东省\",\"FullName\":\"广东省\"}]}");
		add.findViewById(R.id.area_edit).performClick();
		AreaActivity area = next(add, AreaActivity.class);
		// A rows value of -1 makes pickArea wait for a toast instead of a new list.
		pickArea(area, "无此省", -1);
		assertEquals("地区不存在", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the province list in place, so the next pick still chooses from it.
		pickArea(area, "广东省", 2);
		pickArea(area, "广州市", 2);
		// After a city the picker waits for the district, so it stays open and lists the city's
		// districts.
		assertFalse(area.isFinishing());
		assertEquals("天河区|越秀区", texts((ListView) area.findViewById(R.id.lvArea_setting)));
	}

	@Test
	public void mapTapSetsThePointWithItsAddress() throws Exception {
		AddAddress add = addressForm();
		// Tapping the address field opens the map picker.
		add.findViewById(R.id.address_edit).performClick();
		LocationBaiduMapAddressActivity map = next(add, LocationBaiduMapAddressActivity.class);
		TextView label = (TextView) map.findViewById(R.id.add_address_txt);
		// The label fills once the address for the device's own position has come back.
		waitFor("own position's address", () -> label.length() > 0);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// The pause lets the map lay out, so its size and projection are set before they are read.
		settle(500);
		// A quarter of the width and height puts the tap away from the centre of the map.
		int x = mapView.getWidth() / 4, y = mapView.getHeight() / 4;
		// The point under the tap is computed with the same projection before the tap, so the
		// returned extras can be compared with it.
		com.baidu.mapapi.model.LatLng at = mapView.getMap().getProjection().fromScreenLocation(new Point(x, y));
		// Clearing the label makes the wait below end only on the reply for the tapped point, not
		// on the earlier one.
		label.setText("");
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			mapView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
		waitFor("tapped point's address", () -> label.length() > 0);
		show(map, "mine-map");
		// This is the address the server gives for the tapped point.
		assertEquals("越秀区府前路1号", label.getText().toString());
		map.findViewById(R.id.btn_add_address).performClick();
		Intent r = shadowOf(map).getResultIntent();
		assertEquals(at.latitude, r.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(at.longitude, r.getDoubleExtra("lng", 0), 1e-9);
		// Handing the result back fills the form's address field with the same text.
		back(add, map);
		assertEquals("越秀区府前路1号", ((EditText) add.findViewById(R.id.address_edit)).getText().toString());
	}

	/** The reply for the device's own position does not replace the point the caller passed in. */
	@Test
	public void mapKeepsTheCallersPoint() throws Exception {
		// These properties place the device away from the stored address. If the reply for the
		// device's own position replaced the caller's point, the result would carry these
		// coordinates. The finally block clears them for later tests.
		System.setProperty("location.lat", "22.5405");
		System.setProperty("location.lng", "113.9345");
		try {
			MineAddressActivity list = next(mineRow(R.id.ly_address), MineAddressActivity.class);
			ListView rows = (ListView) list.findViewById(R.id.address_list);
			waitFor("address list", () -> rows.getAdapter().getCount() == 1);
			rows.performItemClick(null, 0, 0);
			AddAddress edit = next(list, AddAddress.class);
			// remark_coordinate opens the map picker on the address's stored point.
			edit.findViewById(R.id.remark_coordinate).performClick();
			LocationBaiduMapAddressActivity map = next(edit, LocationBaiduMapAddressActivity.class);
			waitFor("address shown", () -> ((TextView) map.findViewById(R.id.add_address_txt)).length() > 0);
			// The 1.5 s pause lets the reply for the device's own position arrive before the point
			// is confirmed.
			settle(1500);
			map.findViewById(R.id.btn_add_address).performClick();
			// These are still the stored address's coordinates, not the device's.
			assertEquals(23.129163, shadowOf(map).getResultIntent().getDoubleExtra("lat", 0), 1e-9);
			assertEquals(113.264435, shadowOf(map).getResultIntent().getDoubleExtra("lng", 0), 1e-9);
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
		}
	}

	@Test
	public void switchLocationToASavedAddress() throws Exception {
		HomePageActivity home = home();
		TextView label = (TextView) home.findViewById(R.id.tv_location);
		// The home top bar first shows the device's own position.
		waitFor("own position shown", () -> label.length() > 0);
		home.findViewById(R.id.location_lay).performClick();
		// peek leaves the start in place for next() and keeps its intent for receiveResult; the
		// request code must be 1002.
		Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals(1002, shadowOf(home).peekNextStartedActivityForResult().requestCode);
		ChangeAddressActivity change = next(home, ChangeAddressActivity.class);
		ListView rows = (ListView) change.findViewById(R.id.change_address_list);
		waitFor("saved addresses", () -> rows.getAdapter().getCount() == 1);
		show(change, "mine-change-address");
		rows.performItemClick(null, 0, 0);
		// The change screen's result is handed back to home by hand, under the intent that started
		// it.
		shadowOf(home).receiveResult(started, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		settle(100);
		assertEquals("越华路118号", label.getText().toString());
		// The saved location array holds latitude at index 0 and the address text at index 2;
		// index 3 is asserted as "1".
		String[] saved = new AppPreferences(home).getLocationLngOrLat();
		assertEquals("23.129163", saved[0]);
		assertEquals("越华路118号", saved[2]);
		assertEquals("1", saved[3]);
	}

	@Test
	public void aSecondLocationRequestIsNotCutShortByTheFirstOnesTimeout() throws Exception {
		BaiduLocationUtil util = BaiduLocationUtil.getInstance(RuntimeEnvironment.getApplication());
		// Both slots start at -1, so a listener that is never called shows up as -1.
		int[] types = {-1, -1};
		long start = SystemClock.uptimeMillis();
		util.startBaiduListener2((type, lat, lng, province, city, area, street, number) -> types[0] = type, 0);
		// The pause lets the first request's fix arrive.
		settle(50);
		// the first fix came at once; a second request is made as the first one's 20 s timeout comes due
		ShadowSystemClock.advanceBy(Duration.ofMillis(start + 20000 - SystemClock.uptimeMillis()));
		util.startBaiduListener2((type, lat, lng, province, city, area, street, number) -> types[1] = type, 0);
		settle(50);
		assertEquals(1, types[0]);
		// The second listener must get its own fix of type 1, as the first did, not the outcome of
		// the first request's timeout.
		assertEquals("the second request's own fix", 1, types[1]);
	}

	@Test
	public void messagesListedReadAndDeleted() throws Exception {
		HomePageActivity home = home();
		home.findViewById(R.id.home_top_message_lay).performClick();
		// A controller keeps the activity's lifecycle in reach, so the list can be stopped and
		// resumed later.
		ActivityController<MessageActivity> shown = Robolectric.buildActivity(MessageActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		MessageActivity messages = shown.get();
		// Page 1 of the pager is the unread page.
		ListView unread = messageList(messages, 1);
		// The adapter stays null until the page's fragment has loaded, so the wait checks it
		// before counting.
		waitFor("unread page", () -> unread.getAdapter() != null && unread.getAdapter().getCount() == 3);
		TextView badge = (TextView) home.findViewById(R.id.main_tab_message_tv);
		// Home's tab badge shows the unread count.
		assertEquals("3", badge.getText().toString());
		assertEquals("订单已送达", text(unread, 0));
		show(messages, "mine-messages");
		// getView builds a fresh row outside the list, and its own click listener opens the
		// detail.
		unread.getAdapter().getView(0, null, unread).performClick();
		MessageDetailActivity detail = next(messages, MessageDetailActivity.class);
		show(detail, "mine-message-detail");
		assertEquals("您在鲜果坊的订单已送达，欢迎评价。", ((TextView) detail.findViewById(R.id.tvContent_message)).getText().toString());
		// Opening the detail reports the read to the server.
		waitFor("read on the server", () -> server.requests().contains("/Message/MessageVirtualImp/ReadMessage"));
		// After the read, both the unread list and the badge drop from 3 to 2.
		assertEquals(2, unread.getAdapter().getCount());
		assertEquals("2", badge.getText().toString());
		// back from the detail: the list was stopped behind it, and its edit mode still answers
		shown.pause().stop().restart().resume();

		// In edit mode a row tap selects it, and the right title shows how many rows are selected.
		messages.findViewById(R.id.message_edit_layout).performClick();
		unread.getAdapter().getView(0, null, unread).performClick();
		assertEquals("删除(1)", ((TextView) messages.findViewById(R.id.right_tv)).getText().toString());
		// The right button deletes the selected message on the server.
		messages.findViewById(R.id.right_layout).performClick();
		waitFor("deleted", () -> unread.getAdapter().getCount() == 1);
		assertEquals("欢迎使用", text(unread, 0));
		assertTrue(server.requests().contains("/Message/MessageVirtualImp/DeleteMessage"));
		// Edit mode is turned off again before switching to page 0.
		messages.findViewById(R.id.message_edit_layout).performClick();
		messages.findViewById(R.id.message_bar_all_ly).performClick();
		ListView all = messageList(messages, 0);
		waitFor("all page", () -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
		// The all page lists three messages in this order.
		assertEquals("订单已送达|欢迎使用|红包到账", texts(all));
	}

	@Test
	public void walletShowsTheBonusAndOpensCouponsAndCards() throws Exception {
		MineWallet wallet = next(mineRow(R.id.ly_wallet), MineWallet.class);
		TextView bonus = (TextView) wallet.findViewById(R.id.bonus_amount);
		// The bonus text is polled until the wallet reply has set it to exactly "15.5".
		waitFor("bonus", () -> bonus.getText().toString().equals("15.5"));
		show(wallet, "mine-wallet");
		String[] titles = { "现金券", "会员卡" };
		int[] rows = { R.id.cashcoupon_ly, R.id.vipcard_ly };
		// Each row starts a WalletListView with type 1 or 2. next() consumes each start, so the
		// second pass reads only its own.
		for (int i = 0; i < 2; i++) {
			wallet.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(wallet).peekNextStartedActivity();
			assertEquals(i + 1, intent.getIntExtra("type", 0));
			WalletListView list = next(wallet, WalletListView.class);
			assertEquals(titles[i], ((TextView) list.findViewById(R.id.title_name)).getText().toString());
			show(list, "mine-wallet-list-" + (i + 1));
		}
	}

	@Test
	public void feedbackSentAndEmptyOneRefused() throws Exception {
		OpinionFeedbackActivity feedback = next(mineRow(R.id.ly_opinion_feed_back), OpinionFeedbackActivity.class);
		EditText text = (EditText) feedback.findViewById(R.id.etOpinion_settting);
		View send = feedback.findViewById(R.id.btSend_setting);
		// A text of only spaces leaves the send button disabled.
		text.setText("   ");
		assertFalse(send.isEnabled());
		text.setText("希望增加夜间配送");
		show(feedback, "mine-feedback");
		send.performClick();
		waitFor("sent", feedback::isFinishing);
		assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// Exactly one feedback request reached the server.
		assertEquals(1, Collections.frequency(server.requests(), "/Basics/SystemVirtualImp/feedback"));
	}

	@Test
	public void clearCacheDropsOrderTimeHotWordAndOrders() throws Exception {
		HomePageActivity home = home();
		AppPreferences pref = new AppPreferences(home);
		// This seeds the three kinds of local data that the clear must drop: an order time for
		// user "1", the search hot word, and one stored order.
		pref.setOrderLastTime("1", "2024-05-01 00:00:00");
		Order order = new Order();
		order.setOrderId(9);
		order.setState(100000301);
		// The order goes straight into the local database, without a request.
		DaoFactory.getOrderInstance(home).insert("1", Collections.singletonList(order));
		assertEquals(1, DaoFactory.getOrderInstance(home).countOrderByState("100000301", "1"));
		mine(home).findViewById(R.id.ly_clear).performClick();
		// The clear runs only after "清除" is clicked in the confirm dialog.
		clickText("清除");
		// Cleared preferences read back as empty strings, and the order count drops to 0.
		assertEquals("", pref.getOrderLastTime("1"));
		assertEquals("", pref.getSearchHotWord());
		assertEquals(0, DaoFactory.getOrderInstance(home).countOrderByState("100000301", "1"));
	}

	// ---- helpers

	/** The home page after start, signed in. */
	static HomePageActivity home() throws Exception {
		// The user is signed in before home is built, so the page starts signed in.
		loginAs(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The default "{}" means the app has not yet stored its province list; the area tests
		// depend on that list being stored.
		waitFor("areas stored", () -> !SettingMgr.getInstance().getStrByKey("ADDRESS_PROVINCE", "{}").equals("{}"));
		return home;
	}

	static HomePageActivity mine(HomePageActivity home) throws Exception {
		// radio_button_5 is the Mine tab; the short pause lets the tab switch take effect.
		home.findViewById(R.id.radio_button_5).performClick();
		settle(100);
		return home;
	}

	/** Home → Mine tab → a row clicked; the activity that started the next screen. */
	private static Activity mineRow(int row) throws Exception {
		HomePageActivity home = mine(home());
		home.findViewById(row).performClick();
		// home is returned because the start caused by the click is recorded on home, where next()
		// looks for it.
		return home;
	}

	private static AddAddress addressForm() throws Exception {
		MineAddressActivity list = next(mineRow(R.id.ly_address), MineAddressActivity.class);
		list.findViewById(R.id.address_add_bt).performClick();
		return next(list, AddAddress.class);
	}

	/** The screen from started next, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the recorded intent off the queue, so each start can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the result of a screen back to the one that started it. */
	private static void back(Activity to, Activity from) throws Exception {
		// The caller receives the result under the intent that started from, which is how
		// Robolectric matches it to the request.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle(50);
	}

	/** Taps the row with that text in the area picker and waits for the next list (rows = its size, -1 = a refusal). */
	private static void pickArea(AreaActivity area, String name, int rows) throws Exception {
		ListView list = (ListView) area.findViewById(R.id.lvArea_setting);
		// A row is found by the first text of each row; the assert fails when no row shows the
		// name.
		int i = java.util.Arrays.asList(texts(list).split("\\|")).indexOf(name);
		assertTrue(name, i >= 0);
		ListView.OnItemClickListener l = list.getOnItemClickListener();
		// The listener is called directly with a null view, so only the position reaches it.
		l.onItemClick(list, null, i, i);
		if (rows > 0)
			waitFor(name + " children", () -> list.getOnItemClickListener() != l && list.getAdapter().getCount() == rows);
		else if (rows < 0)
			waitFor(name + " refused", () -> ShadowToast.getTextOfLatestToast() != null);
		// The short pause runs the looper once more for every rows value, 0 included.
		settle(50);
	}

	private static ListView messageList(MessageActivity messages, int page) {
		// Fragments added by a FragmentPagerAdapter carry the tag "android:switcher:<pager
		// id>:<position>".
		Fragment f = messages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.message_viewpager + ":" + page);
		// The pull-to-refresh view wraps the ListView that holds the adapter.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.message_listView)).getRefreshableView();
	}

	private static String text(ListView list, int row) {
		return texts(list).split("\\|")[row];
	}

	/** The first text of each row, joined by "|". */
	private static String texts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(i == 0 ? "" : "|").append(firstText(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	/**
	 * Depth first; returns the first non-empty text, or "" if the view holds none.
	 */
	private static String firstText(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = firstText(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty())
					return t;
			}
		return "";
	}

	/** Clicks the view showing that text in the dialog shown last. */
	static void clickText(String label) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog is shown", d);
		// The dialog's decor view is searched for a TextView whose whole text equals the label.
		View v = find(d.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
		settle(50);
	}

	/**
	 * Depth first; the first exact match wins, or null if none.
	 */
	private static View find(View v, String label) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null)
					return f;
			}
		return null;
	}
}
