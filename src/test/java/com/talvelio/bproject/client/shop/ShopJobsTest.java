/*
 * Drives the shop screens against the server with the device placed near the shops by system
 * properties, from the shop list and search through the shop page and comments to follows, the
 * shop map and the bonus radar. Its helpers differ from MineJobsTest's: next waits until a start
 * is recorded, rows flattens the visible texts of each row, tapRow prefers a row's own click
 * listener, and pick chooses a row in the latest popup. markers and bonusMarkers read the map
 * activity's private marker maps by reflection, and tapMap turns a LatLng into a screen point by
 * interpolating between the map's corners. homeTab builds home without signing in; two tests then
 * sign in as a second seed user.
 */
package com.talvelio.bproject.client.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.mine.MineConcernActivity;
import com.talvelio.bproject.client.activity.search.DrugGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.SearchCompleteActivity;
import com.talvelio.bproject.client.activity.search.ShopCommentListActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.activity.search.ShopListActivity;
import com.talvelio.bproject.client.bean.ShopInfo;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;
import com.talvelio.bproject.client.fragment.shop.ShopCommentListFragment;
import com.talvelio.bproject.client.map.LocationBaiduMapActivity;
import com.talvelio.bproject.client.map.LocationBaiduMapOneShopActivity;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop jobs through the real screens against the replacement server; the device stands in Shenzhen's Nanshan, 300 m from 鲜果坊. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest extends AppTestBase {

	@BeforeClass
	public static void inNanshan() {
		// These properties set the device position for every test in the class; @AfterClass clears
		// them.
		System.setProperty("location.lat", "22.5380");
		System.setProperty("location.lng", "113.9360");
	}

	@AfterClass
	public static void backToDefault() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		// The start may come only after a reply, so the wait comes before the intent is taken off
		// the queue.
		waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static ListView list(View root, int id) {
		// The pull-to-refresh view wraps the ListView that holds the adapter.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** The texts of the list's rows, one string each. */
	static String rows(ListView lv) {
		// Each row starts with '|' and each text ends with a space, which gives the asserted form
		// "|name ... |name ...".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append('|');
			texts(lv.getAdapter().getView(i, null, lv), sb);
		}
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		// Hidden views and everything under them are skipped, so only visible texts appear.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append(' ');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	/** Taps the shown row at that position (its own click listener, else the list's item click). */
	static void tapRow(ListView lv, int position) throws Exception {
		// A child's index is the position minus the first visible position; the wait lets the list
		// lay that row out.
		waitFor("row " + position, () -> lv.getChildCount() > position - lv.getFirstVisiblePosition());
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// A row with its own click listener is clicked directly; otherwise the list's item click
		// is performed for that position.
		if (row.hasOnClickListeners())
			row.performClick();
		else
			lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
	}

	/** Picks a row of the popup list last shown. */
	static void pick(int listId, int position) throws Exception {
		// The wait needs a showing popup that contains the list, so an earlier popup without it
		// does not end the wait.
		waitFor("popup", () -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(listId) != null);
		ListView lv = (ListView) popup().getContentView().findViewById(listId);
		shadowOf(lv).performItemClick(position);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Drags the list up from its bottom, as a finger asking for the next page. */
	static void pullUp(PullToRefreshListView v) {
		// Starts 10 px above the bottom and moves up in ten steps of 40 px, 10 ms apart, then
		// lifts 400 px higher at 200 ms.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	static void toast(String text) throws Exception {
		// Ends when the latest toast has exactly this text.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static HomePageActivity homeTab(int tab) throws Exception {
		// The home page is built without signing in, and the tab is chosen by its radio button.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((RadioButton) home.findViewById(tab)).performClick();
		return home;
	}

	@Test
	public void shopsTabListsNearestFirstFiltersByChipAndOpensShop() throws Exception {
		// radio_button_2 is the shops tab.
		HomePageActivity home = homeTab(R.id.radio_button_2);
		ListView lv = list(home.getWindow().getDecorView(), R.id.shopListView);
		waitFor("shops", () -> lv.getAdapter().getCount() == 3);
		// Shops are listed nearest first, at 318, 1816 and 12431 metres.
		assertTrue(rows(lv), rows(lv).matches("\\|鲜果坊 .*318米.*\\|便利优选 .*1816米.*\\|康民大药房 .*12431米.*"));
		show(home, "shop-01-tab");

		// The filter popup's first child row leaves two shops and drops 鲜果坊.
		home.findViewById(R.id.more_filtrate).performClick();
		pick(R.id.child_list, 0);
		waitFor("invoice shops", () -> lv.getAdapter().getCount() == 2);
		assertTrue(rows(lv), rows(lv).startsWith("|便利优选 ") && rows(lv).contains("|康民大药房 "));
		show(home, "shop-02-tab-invoice");

		tapRow(lv, 0);
		ShopDetailActivitiy shop = next(home, ShopDetailActivitiy.class);
		waitFor("shop page", () -> text(shop, R.id.shop_name_text).equals("便利优选"));
	}

	@Test
	public void shopSearchResultsFilterByCategory() throws Exception {
		HomePageActivity home = homeTab(R.id.radio_button_2);
		home.findViewById(R.id.shop_list_search_static_tv).performClick();
		SearchCompleteActivity search = next(home, SearchCompleteActivity.class);
		// Searching with an empty field opens the results screen, which lists all three shops.
		search.findViewById(R.id.search_btn).performClick();
		ShopListActivity results = next(search, ShopListActivity.class);
		ListView lv = list(results.getWindow().getDecorView(), R.id.shopListView);
		waitFor("shops", () -> lv.getAdapter().getCount() == 3);

		results.findViewById(R.id.all_shop).performClick();
		// The category popup's second parent row and third child row leave only 便利优选.
		pick(R.id.parent_list, 1);
		pick(R.id.child_list, 2);
		waitFor("drink shops", () -> lv.getAdapter().getCount() == 1);
		assertTrue(rows(lv), rows(lv).startsWith("|便利优选 "));
		show(results, "shop-03-search-category");
		tapRow(lv, 0);
		next(results, ShopDetailActivitiy.class);
	}

	static ShopDetailActivitiy shopPage(Activity from, String shopId, String name) throws Exception {
		// actionActivity records the start on from, where next() takes it.
		ShopDetailActivitiy.actionActivity(from, shopId, name);
		ShopDetailActivitiy shop = next(from, ShopDetailActivitiy.class);
		waitFor("shop page " + name, () -> text(shop, R.id.shop_name_text).equals(name));
		return shop;
	}

	@Test
	public void shopPageShowsGoodsCommentsAndIntroduction() throws Exception {
		HomePageActivity home = homeTab(R.id.radio_button_2);
		ShopDetailActivitiy shop = shopPage(home, "1", "鲜果坊");
		assertEquals("0755-26000001", text(shop, R.id.shop_phone));
		assertEquals("商品(3)", text(shop, R.id.shop_detail_product));
		assertEquals("评价(2)", text(shop, R.id.shop_detail_comment));
		View root = shop.getWindow().getDecorView();
		ListView categories = (ListView) shop.findViewById(R.id.lv_classification_title);
		ListView goods = list(root, R.id.lv_shop_product);
		// categories is a plain ListView, so its own count is read; the goods adapter stays null
		// until the goods reply arrives.
		waitFor("promotion goods", () -> categories.getCount() == 3 && goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
		assertTrue(rows(categories), rows(categories).equals("|促销商品 |新鲜水果 |时令蔬菜 "));
		assertTrue(rows(goods), rows(goods).startsWith("|红富士苹果 500g ¥12.80 ¥15.80 已售320 "));
		// The second category shows two fruit goods.
		tapRow(categories, 1);
		waitFor("fruit", () -> goods.getAdapter().getCount() == 2);
		assertTrue(rows(goods), rows(goods).contains("|进口香蕉 1kg ¥6.50"));
		// getChildAt needs the rows laid out, so the child count is waited for.
		waitFor("row", () -> goods.getChildCount() == 2);
		goods.getChildAt(1).findViewById(R.id.shopcart_detail_add_button).performClick();
		// Adding the banana gives one item at ¥6.50.
		waitFor("cart", () -> text(shop, R.id.cart_total_price_textView).equals("1件 共计¥6.50"));

		// The notice bar appears only once the shop's notice has come back.
		waitFor("broadcast", () -> shop.findViewById(R.id.broad_layout).getVisibility() == View.VISIBLE);
		shop.findViewById(R.id.broad_layout).performClick();
		Dialog broadcast = ShadowDialog.getLatestDialog();
		assertEquals("本周苹果买二送一", ((TextView) broadcast.findViewById(R.id.shop_dialog_content)).getText().toString());
		broadcast.findViewById(R.id.shop_dialog_btn).performClick();
		show(shop, "shop-04-page");

		shop.findViewById(R.id.shop_detail_comment_ly).performClick();
		ListView comments = list(root, R.id.lv_shop_comment);
		waitFor("comments", () -> comments.getAdapter().getCount() == 2);
		assertTrue(rows(comments), rows(comments).equals("|张三 2024-05-03 19:00:00 苹果很甜，送货很快。 |李四 2024-04-20 12:30:00 该用户未填写评价内容 "));
		shop.findViewById(R.id.shop_detail_ly).performClick();
		assertEquals("每日清晨到货的新鲜水果，满30元免配送费。", text(shop, R.id.shop_introduce));
		assertEquals(View.GONE, shop.findViewById(R.id.ly_invoice).getVisibility());
		// Advances the main looper by one second so that delayed posts run before the picture is
		// taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		show(shop, "shop-05-introduction");

		shop.findViewById(R.id.shop_phone).performClick();
		Dialog dial = ShadowDialog.getLatestDialog();
		ListView phones = (ListView) dial.findViewById(R.id.shop_phone_listview);
		// The first phone row, built fresh, starts a dial to that number.
		phones.getAdapter().getView(0, null, phones).findViewById(R.id.shop_phone_tv).performClick();
		assertEquals("tel:0755-26000001", shadowOf(shop).getNextStartedActivity().getDataString());

		shop.findViewById(R.id.shop_address_text).performClick();
		LocationBaiduMapOneShopActivity map = next(shop, LocationBaiduMapOneShopActivity.class);
		settle(300);
		// The shop marker sits at this point.
		tapMap((MapView) map.findViewById(R.id.bmapView), new LatLng(22.5405, 113.9345));
		waitFor("shop popup", () -> popup() != null && popup().isShowing());
		assertEquals("鲜果坊", ((TextView) popup().getContentView().findViewById(R.id.shop_name)).getText().toString());
		show(map, "shop-06-on-map");
		popup().dismiss();

		shop.findViewById(R.id.shop_detail_search_static_tv).performClick();
		Intent inShop = shadowOf(shop).getNextStartedActivity();
		assertEquals(SearchCompleteActivity.class.getName(), inShop.getComponent().getClassName());
		// Searching inside the shop passes its id as the "shopId" extra.
		assertEquals("1", inShop.getStringExtra("shopId"));
	}

	@Test
	public void shopCommentsPageByPage() throws Exception {
		// radio_button_1 is the tab this test starts from before opening the goods detail.
		HomePageActivity home = homeTab(R.id.radio_button_1);
		DrugGoodsDetailActivity.actionActivity(home, "301");
		Activity drug = next(home, DrugGoodsDetailActivity.class);
		// The comment row starts its screen only after the detail has loaded, so it is clicked
		// again on every poll until a start is recorded.
		waitFor("drug detail", () -> {
			drug.findViewById(R.id.drugs_comment_layout).performClick();
			return shadowOf(drug).peekNextStartedActivity() != null;
		});
		ShopCommentListActivity comments = next(drug, ShopCommentListActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.shop_comment_listView);
		ListView lv = ptr.getRefreshableView();
		// The first page holds 10 comments.
		waitFor("first page", () -> lv.getAdapter().getCount() == 10);
		assertTrue(rows(lv), rows(lv).startsWith("|王五 2024-05-01 08:10:00 药师很专业。 |测试用户 2024-04-28 10:00:00 送药很及时。 "));
		show(comments, "shop-07-comments");
		// Selecting the last row scrolls the list to its bottom, where the pull asks for the next
		// page.
		lv.setSelection(9);
		settle(100);
		pullUp(ptr);
		// The second page adds one comment, 11 in all.
		waitFor("second page", () -> lv.getAdapter().getCount() == 11);
		assertTrue(rows(lv), rows(lv).endsWith("|王五 2024-04-19 10:00:00 说明书齐全。 "));
		pullUp(ptr);
		settle(500);
		// A third pull adds nothing, as there is no further page.
		assertEquals("no more pages", 11, lv.getAdapter().getCount());

		// The same screen opened for shop "1" lists that shop's two comments.
		ShopCommentListFragment.actionActivity(home, "1");
		ShopCommentListActivity ofShop = next(home, ShopCommentListActivity.class);
		ListView ofShopList = ((PullToRefreshListView) ofShop.findViewById(R.id.shop_comment_listView)).getRefreshableView();
		waitFor("the shop's comments", () -> ofShopList.getAdapter().getCount() == 2);
	}

	@Test
	public void followShopAndGoodsThenFollowedLists() throws Exception {
		// radio_button_5 is the Mine tab, whose follow row is clicked later; the sign-in comes
		// after home is built.
		HomePageActivity home = homeTab(R.id.radio_button_5);
		loginAs(home, "13800138001", "abc123");
		ActivityController<ShopDetailActivitiy> page = Robolectric.buildActivity(ShopDetailActivitiy.class,
				new Intent(home, ShopDetailActivitiy.class).putExtra(ShopDetailActivitiy.SHOP_ID, "2")).setup();
		ShopDetailActivitiy shop = page.get();
		waitFor("shop page", () -> text(shop, R.id.shop_name_text).equals("便利优选"));
		assertFalse(((CheckBox) shop.findViewById(R.id.checkbox_connect_shop)).isChecked());
		shop.findViewById(R.id.checkbox_connect_layout).performClick();
		toast("关注成功");
		// Pausing each page after its follow lets the next page be built; the requests are then
		// checked on the server.
		page.pause();
		ActivityController<GetGoodsDetailActivity> detail = Robolectric.buildActivity(GetGoodsDetailActivity.class,
				new Intent(home, GetGoodsDetailActivity.class).putExtra("GOODS_ID", "201")).setup();
		waitFor("goods detail", () -> text(detail.get(), R.id.goods_name_text).contains("夹心饼干"));
		// The follow click on the goods gives no asserted toast, so the server's request list
		// proves it.
		detail.get().findViewById(R.id.concern_checkbox_layout).performClick();
		detail.pause();
		waitFor("follows sent", () -> server.requests().contains("/Shop/ShopVirtualImp/ConcernShop")
				&& server.requests().contains("/Customer/CustomerVirtualImp/ConcernGoods"));

		home.findViewById(R.id.ly_concern).performClick();
		MineConcernActivity concern = next(home, MineConcernActivity.class);
		ListView goods = list(concern.getWindow().getDecorView(), R.id.concernListView);
		waitFor("followed goods", () -> goods.getAdapter().getCount() == 1);
		// The followed goods row shows the goods and its shop's name.
		assertTrue(rows(goods), rows(goods).startsWith("|夹心饼干 388g ¥9.90 已售  410 便利优选 "));
		show(concern, "shop-08-followed-goods");
		tapRow(goods, 0);
		next(concern, GetGoodsDetailActivity.class);

		concern.findViewById(R.id.concern_shop_ly).performClick();
		ViewPager pager = (ViewPager) concern.findViewById(R.id.concern_viewpager);
		// The shop tab switches the pager to item 1.
		assertEquals(1, pager.getCurrentItem());
		// The shops page is read from the pager's second child.
		ListView shops = list(pager.getChildAt(1), R.id.concernListView);
		waitFor("followed shops", () -> shops.getAdapter().getCount() == 1);
		assertTrue(rows(shops), rows(shops).startsWith("|便利优选 红包 促销 发票 4.5分 15元 20分钟 送达 距离 1816米 "));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		show(concern, "shop-09-followed-shops");
		tapRow(shops, 0);
		ShopDetailActivitiy followed = next(concern, ShopDetailActivitiy.class);
		// A shop page opened from the follow list shows its follow box checked once loaded.
		waitFor("followed shop page", () -> ((CheckBox) followed.findViewById(R.id.checkbox_connect_shop)).isChecked());
	}

	/** The shop markers on the map, in drawing order: the shop standing for each group and the group's size. */
	static String markers(LocationBaiduMapActivity map) throws Exception {
		Field f = LocationBaiduMapActivity.class.getDeclaredField("shopMarKerMap");
		f.setAccessible(true);
		StringBuilder sb = new StringBuilder();
		try {
			// The values are copied into a list first; a ConcurrentModificationException while the
			// map is changing returns "(drawing)", which no expected value equals, so the waits
			// poll again.
			for (Object group : new java.util.ArrayList<>(((java.util.Map<?, ?>) f.get(map)).values()))
				sb.append(((ShopInfo) ((java.util.List<?>) group).get(0)).getShopName()).append('x').append(((java.util.List<?>) group).size()).append(' ');
		} catch (java.util.ConcurrentModificationException e) {
			return "(drawing)";
		}
		return sb.toString();
	}

	static int bonusMarkers(LocationBaiduMapActivity map) throws Exception {
		Field f = LocationBaiduMapActivity.class.getDeclaredField("bonusMarkerMap");
		f.setAccessible(true);
		// Counts the packet markers now on the map.
		return ((java.util.Map<?, ?>) f.get(map)).size();
	}

	/** Taps the map just above a point (marker icons stand on their point). */
	static void tapMap(MapView view, LatLng at) {
		LatLng tl = view.getMap().getProjection().fromScreenLocation(new Point(0, 0));
		LatLng br = view.getMap().getProjection().fromScreenLocation(new Point(view.getWidth(), view.getHeight()));
		// Linear interpolation between the corner coordinates: with width 480, left 113.93 and
		// right 113.94, longitude 113.9345 gives x = 0.45 × 480 = 216.
		float x = (float) ((at.longitude - tl.longitude) / (br.longitude - tl.longitude) * view.getWidth());
		// Latitude falls from top to bottom, so the offset is measured from the top edge; the
		// extra 8 px up hits the marker icon that stands above its point.
		float y = (float) ((tl.latitude - at.latitude) / (tl.latitude - br.latitude) * view.getHeight()) - 8;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void shopMapMarksNearShopsGroupsThemAndFilters() throws Exception {
		HomePageActivity home = homeTab(R.id.radio_button_2);
		ListView lv = list(home.getWindow().getDecorView(), R.id.shopListView);
		waitFor("shops", () -> lv.getAdapter().getCount() == 3);
		home.findViewById(R.id.shop_list_top_map_ib).performClick();
		LocationBaiduMapActivity map = next(home, LocationBaiduMapActivity.class);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// At the map's starting zoom only 鲜果坊 is marked near the device.
		waitFor("marker near", () -> markers(map).equals("鲜果坊x1 "));
		tapMap(view, new LatLng(22.5405, 113.9345));
		waitFor("one-shop popup", () -> popup() != null && popup().isShowing());
		assertEquals("鲜果坊", ((TextView) popup().getContentView().findViewById(R.id.shop_name)).getText().toString());
		show(map, "shop-10-map");
		popup().getContentView().findViewById(R.id.shop_layout).performClick();
		assertEquals("1", shadowOf(map).getNextStartedActivity().getStringExtra(ShopDetailActivitiy.SHOP_ID));
		popup().dismiss();

		// At zoom 13, 鲜果坊 stands for a group of two shops.
		view.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(13));
		waitFor("group of two", () -> markers(map).equals("鲜果坊x2 "));
		tapMap(view, new LatLng(22.5405, 113.9345));
		// Tapping a group opens a list popup, and its second row opens 便利优选's own popup.
		pick(R.id.shopList, 1);
		waitFor("one-shop popup", () -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.shop_layout) != null);
		assertEquals("便利优选", ((TextView) popup().getContentView().findViewById(R.id.shop_name)).getText().toString());
		popup().dismiss();

		map.findViewById(R.id.map_all_shop).performClick();
		pick(R.id.parent_list, 1);
		pick(R.id.child_list, 0);
		// After the category pick the markers are given 1.5 s to redraw, then read once.
		settle(1500);
		assertEquals("snack shops only", "便利优选x1 ", markers(map));
		show(map, "shop-11-map-category");
	}

	@Test
	public void bonusRadarFindsPacketsAndOneIsTakenOnce() throws Exception {
		// radio_button_3 holds the radar button; a user is signed in before it is used.
		HomePageActivity home = homeTab(R.id.radio_button_3);
		loginAs(home, "13800138001", "abc123");
		home.findViewById(R.id.red_found_btn).performClick();
		LocationBaiduMapActivity map = next(home, LocationBaiduMapActivity.class);
		waitFor("radar", () -> text(map, R.id.bonusDesc).equals("附近有2个红包，共14元"));
		// Advancing the looper 1.1 s brings up the first line of who took a packet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("138****8000抢到了2元红包", text(map, R.id.bonus_situation_text));
		assertEquals(View.VISIBLE, map.findViewById(R.id.BonusWalling).getVisibility());
		show(map, "shop-12-bonus-radar");

		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// Zoom 19 makes the map request the packets and draw two markers, and the waiting notice
		// goes away.
		view.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(19));
		waitFor("packets drawn", () -> server.requests().contains("/Operation/BonusVirtualImp/GetBonusSearch") && bonusMarkers(map) == 2);
		assertEquals(View.GONE, map.findViewById(R.id.BonusWalling).getVisibility());
		tapMap(view, new LatLng(22.538150, 113.936000));
		waitFor("question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog question = ShadowDialog.getLatestDialog();
		((TextView) question.findViewById(R.id.answer)).setText("30");
		question.findViewById(R.id.bonus_dialog_btn_right).performClick();
		toast("恭喜抢到红包：8元");
		// The packet just taken is removed from the map.
		waitFor("the packet taken is gone", () -> bonusMarkers(map) == 1);
		show(map, "shop-13-bonus-taken");

		map.findViewById(R.id.bonusDesc_spinner_layout).performClick();
		ListView radius = (ListView) map.findViewById(R.id.bonusDesc_listview);
		// The radius list shows 4 rows; the first one sets the radius to 200 m, inside which no
		// packet is left.
		waitFor("radius rows", () -> radius.getChildCount() == 4);
		radius.getChildAt(0).performClick();
		assertEquals("200米", text(map, R.id.bonusDesc_tv));
		waitFor("none left within 200 m", () -> text(map, R.id.bonusDesc).equals("附近暂无红包"));
	}
}
