/*
 * Robolectric tests of buy at will, nearby group buys and the flash sale. A fixed location, set
 * for the whole class before any activity starts, decides which seed shops and goods the server
 * returns. Buy-at-will tests go from the found tab to the goods list and on to the detail form,
 * where price, quantity and time are entered through dialogs. Group-buy tests open the nearby
 * screen directly, join, then find the entry under my group buys and quit it, or check the bonus
 * sums. The flash sale test sorts and filters through popup chips and then loads more, checking
 * the prices the adapter holds.
 */
package com.talvelio.bproject.client.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.limit.BuyingDetailActivity;
import com.talvelio.bproject.client.activity.limit.BuyingListActivity;
import com.talvelio.bproject.client.activity.limit.FlashSaleActivity;
import com.talvelio.bproject.client.activity.limit.JoinNearbyActivity;
import com.talvelio.bproject.client.activity.limit.MyActivityDetailActivity;
import com.talvelio.bproject.client.activity.limit.NearGroupBuyingActivity;
import com.talvelio.bproject.client.activity.limit.NearGroupBuyingDetailActivity;
import com.talvelio.bproject.client.activity.mine.MineJoinActivity;
import com.talvelio.bproject.client.bean.apiResultBean.search.SearchGoodsResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Buy at will, group buys (nearby, joined, quit) and the flash sale, at a place in Shenzhen the seed shops serve;
 * a tall screen, so that a list's last (tall, unstyled) row fits and the list can be pulled up for more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SaleJobsTest extends LimitTestBase {

	/**
	 * Runs once before the class's tests, so every screen they build sees this place.
	 */
	@BeforeClass
	public static void inShenzhen() {
		System.setProperty("location.lat", "22.532");
		System.setProperty("location.lng", "113.939");
	}

	@AfterClass
	public static void backToDefaultPlace() {
		// Cleared after the class so that other test classes are not affected.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	private static BuyingListActivity buyingList() throws Exception {
		// The buy-at-will entry on tab radio_button_3.
		BuyingListActivity list = fromTab(true, R.id.radio_button_3, R.id.found_activity_btn, BuyingListActivity.class);
		settle(300);
		// Searching with an empty word gives every public goods nearby, which is five here.
		list.findViewById(R.id.buying_search_btn).performClick();
		waitFor("public goods nearby", () -> rows(list, R.id.buying_result_listView).getCount() == 5);
		settle(100);
		return list;
	}

	private static GridView grid(Activity a, int id) {
		// Same unwrapping as rows, for the grid variant of pull-to-refresh.
		return ((PullToRefreshGridView) a.findViewById(id)).getRefreshableView();
	}

	/** The nearby group buys, started directly: nothing in the app starts this screen. */
	private static NearGroupBuyingActivity nearby() throws Exception {
		NearGroupBuyingActivity near = Robolectric.buildActivity(NearGroupBuyingActivity.class).setup().get();
		// Both seeded group buys are shown as cells.
		waitFor("nearby group buys", () -> grid(near, R.id.near_activity_grid).getChildCount() == 2);
		return near;
	}

	@Test
	public void buyAtWillSendsARequestForAPublicGoods() throws Exception {
		BuyingListActivity list = buyingList();
		// The list screen fetched its banner image from the test server.
		assertTrue(server.requests().contains("/adv/capricious-buy.png"));
		// Row 0 shows name, price, price range, fees and shop count.
		assertTrue(show(list, "buy-at-will").contains("[红富士苹果 500g][¥13.80][¥12.50~][3元][2家][5元]"));
		rows(list, R.id.buying_result_listView).getChildAt(0).findViewById(R.id.buying_btn).performClick();
		BuyingDetailActivity detail = next(list, BuyingDetailActivity.class);
		// The default address arrives from the server; submitting before it would lack it.
		waitFor("default address", () -> ((TextView) detail.findViewById(R.id.buying_address_tv)).getText().length() > 0);
		detail.findViewById(R.id.buy_goods_price).performClick();
		// Price and quantity are entered through dialogs, and their left button confirms.
		answer(R.id.answer, "11.5", R.id.bonus_dialog_btn_left);
		detail.findViewById(R.id.buy_goods_num).performClick();
		answer(R.id.answer, "4", R.id.bonus_dialog_btn_left);
		detail.findViewById(R.id.buying_arrivalTime_textView).performClick();
		// The arrival time dialog's right button accepts the time it offers.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
		// The total is quantity × price: 4 × 11.50 = ¥46.00.
		assertTrue(show(detail, "buy-at-will-detail").contains("[4][11.50][¥46.00][测试用户][13800138000]"));
		detail.findViewById(R.id.buying_submit_order_btn).performClick();
		// The detail finishes once the order is sent; the success toast is read after that.
		waitFor("sent", () -> detail.isFinishing());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyAtWillRefusesMissingQuantityPriceOrTime() throws Exception {
		BuyingListActivity list = buyingList();
		rows(list, R.id.buying_result_listView).getChildAt(0).findViewById(R.id.buying_btn).performClick();
		BuyingDetailActivity detail = next(list, BuyingDetailActivity.class);
		settle(300);
		int sent = requests("/NewRequirement");
		// Submit checks quantity, then price, then time, and shows one toast at a time, so each
		// field is filled only after its own toast.
		detail.findViewById(R.id.buying_submit_order_btn).performClick();
		assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.buy_goods_num).performClick();
		// A zero quantity is refused inside the dialog.
		answer(R.id.answer, "0", R.id.bonus_dialog_btn_left);
		assertEquals("数量要大于0", ShadowToast.getTextOfLatestToast());
		// This second answer goes to the latest dialog again, now with 2.
		answer(R.id.answer, "2", R.id.bonus_dialog_btn_left);
		detail.findViewById(R.id.buying_submit_order_btn).performClick();
		assertEquals("请输入购买单价", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.buy_goods_price).performClick();
		answer(R.id.answer, "3", R.id.bonus_dialog_btn_left);
		detail.findViewById(R.id.buying_submit_order_btn).performClick();
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
		// No refused submit reached the server.
		assertEquals(sent, requests("/NewRequirement"));
	}

	@Test
	public void buyAtWillStartedWithAWordSearchesAgainFromTheFirstPageAfterLoadingMore() throws Exception {
		// as voice search (type 3) starts it
		BuyingListActivity list = Robolectric.buildActivity(BuyingListActivity.class,
				new android.content.Intent(RuntimeEnvironment.getApplication(), BuyingListActivity.class).putExtra("SEARCH_TEXT", "苹果")).setup().get();
		// A single goods matches the word.
		ListView rows = rows(list, R.id.buying_result_listView);
		waitFor("the word's match", () -> rows.getCount() == 1);
		settle(100);
		int asked = requests("/GetPublicGoodsListForCustomer");
		// Loads a second page for the word before the search is reset.
		pullUp(rows, list.findViewById(R.id.buying_result_listView));
		waitFor("the next page", () -> requests("/GetPublicGoodsListForCustomer") == asked + 1);
		((EditText) list.findViewById(R.id.buying_static_tv)).setText("");
		list.findViewById(R.id.buying_search_btn).performClick();
		waitFor("all nearby", () -> rows.getCount() == 5);
	}

	@Test
	public void groupBuyJoinedListedAndQuit() throws Exception {
		// Kept so its tabs can be used later to reach my group buys after joining.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		loginAs(home, "13800138000", "123456");
		NearGroupBuyingActivity near = nearby();
		// The price is split over views, so ¥1.50 reads as [¥1.][50].
		assertTrue(show(near, "group-buys-nearby").contains("[天然矿泉水 550ml][¥1.][50][促销商品][¥2.00][我要参团]"));
		// The image of cell 1 opens that group buy's page.
		grid(near, R.id.near_activity_grid).getChildAt(1).findViewById(R.id.activity_grid_iv).performClick();
		NearGroupBuyingDetailActivity about = next(near, NearGroupBuyingDetailActivity.class);
		assertTrue(show(about, "group-buy").contains("[进行中][天然矿泉水 550ml]"));
		about.findViewById(R.id.btn_join).performClick();
		JoinNearbyActivity join = next(about, JoinNearbyActivity.class);
		waitFor("address", () -> ((TextView) join.findViewById(R.id.join_address_tv)).getText().length() > 0);
		// Taps join_add_button once before the form is read and submitted.
		join.findViewById(R.id.join_add_button).performClick();
		show(join, "join");
		join.findViewById(R.id.join_submit_order_btn).performClick();
		waitFor("joined", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));

		((android.widget.RadioButton) home.findViewById(R.id.radio_button_5)).performClick();
		settle(300);
		home.findViewById(R.id.ly_join).performClick();
		MineJoinActivity mine = next(home, MineJoinActivity.class);
		// A downward pull of 400 px refreshes the grid, so a join made after it was built shows
		// up.
		pull(mine.findViewById(R.id.activity_grid), 400);
		// Waits until the row of the joined goods appears.
		waitFor("my group buys", () -> row(mine, "天然矿泉水 550ml") != null);
		assertTrue(show(mine, "my-group-buys").contains("[天然矿泉水 550ml][¥1.50][拼团中]"));
		row(mine, "天然矿泉水 550ml").findViewById(R.id.activity_lay).performClick();
		MyActivityDetailActivity entry = next(mine, MyActivityDetailActivity.class);
		String shown = show(entry, "my-group-buy");
		assertTrue(shown.contains("[拼团中][测试用户][138****8000]") && shown.contains("[便利优选][3.00]"));
		entry.findViewById(R.id.activity_cancle).performClick();
		// Exactly one quit request has been recorded.
		waitFor("quit", () -> requests("/QuitGroupBuying") == 1);
		settle(200);
		// Refreshes again, since the quit happened on another screen.
		pull(mine.findViewById(R.id.activity_grid), 400);
		waitFor("gone from my group buys", () -> row(mine, "天然矿泉水 550ml") == null);
	}

	/** The row of the first page of my group buys that shows that goods, or null. */
	private static android.view.View row(MineJoinActivity mine, String goods) {
		// Only laid-out children are searched, so a row further down the grid is not found.
		GridView g = grid(mine, R.id.activity_grid);
		for (int i = 0; i < g.getChildCount(); i++)
			if (((TextView) g.getChildAt(i).findViewById(R.id.activity_grid_tv)).getText().toString().equals(goods))
				return g.getChildAt(i);
		return null;
	}

	@Test
	public void joinSendsTheBonusOnlyWhenItsBoxIsTickedAndOnlyOnce() throws Exception {
		loginAs(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		NearGroupBuyingActivity near = nearby();
		// Buy now on cell 0; its intent is kept so the same join screen can be built twice.
		grid(near, R.id.near_activity_grid).getChildAt(0).findViewById(R.id.buy_now).performClick();
		android.content.Intent toJoin = shadowOf(near).getNextStartedActivity();
		JoinNearbyActivity join = Robolectric.buildActivity(JoinNearbyActivity.class, toJoin).setup().get();
		TextView wallet = (TextView) join.findViewById(R.id.join_bonus_tv);
		// Both the wallet and the address must have arrived before the totals are read.
		waitFor("wallet and address", () -> wallet.getText().toString().equals("可用红包15.50元")
				&& ((TextView) join.findViewById(R.id.join_address_tv)).getText().length() > 0);
		// the opening totals count the ¥5 delivery fee, as + and - do
		assertEquals("合计：¥14.90  ", ((TextView) join.findViewById(R.id.join_confirm_final_amount_tv)).getText().toString());
		assertEquals("实付：¥14.90", ((TextView) join.findViewById(R.id.join_confirm_final_discount_tv)).getText().toString());
		CheckBox box = (CheckBox) join.findViewById(R.id.join_bouns_checkbox);
		// With the box ticked, using 3 of the bonus brings the amount to pay from 14.90 to 11.90.
		box.setChecked(true);
		join.findViewById(R.id.join_bonus_user_tv1).performClick();
		answer(R.id.bonus_user_et, "3", R.id.dialog_btn_right);
		assertEquals("实付：¥11.90", ((TextView) join.findViewById(R.id.join_confirm_final_discount_tv)).getText().toString());
		// Unticked before submitting, so no bonus is sent, as the unchanged wallet below shows.
		box.setChecked(false);
		join.findViewById(R.id.join_submit_order_btn).performClick();
		waitFor("joined", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));

		// The same intent as before, so this is the same group buy joined a second time.
		JoinNearbyActivity again = Robolectric.buildActivity(JoinNearbyActivity.class, toJoin).setup().get();
		TextView left = (TextView) again.findViewById(R.id.join_bonus_tv);
		waitFor("wallet untouched", () -> left.getText().toString().equals("可用红包15.50元")
				&& ((TextView) again.findViewById(R.id.join_address_tv)).getText().length() > 0);
		// The server refuses the repeat join.
		again.findViewById(R.id.join_submit_order_btn).performClick();
		waitFor("second join refused", () -> "您已参加该活动".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void flashSaleSortedByLowestPriceThenFilteredAndPaged() throws Exception {
		// Reached without signing in.
		FlashSaleActivity sale = fromTab(false, R.id.radio_button_3, R.id.found_limit_btn, FlashSaleActivity.class);
		GridView goods = grid(sale, R.id.limit_grid);
		// Waits for the adapter too, since the grid has none before the first load.
		waitFor("promoted goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
		sale.findViewById(R.id.limit_comprehensive_rank).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.child_list)).performItemClick(null, 1, 1);
		waitFor("sorted", () -> prices(goods).equals("3.0 12.8 28.0"));
		show(sale, "flash-sale-by-price");
		// Item 1 of the features chip keeps goods from shops taking red packets, which drops the
		// 28.0 goods.
		sale.findViewById(R.id.limit_commodity_features).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.child_list)).performItemClick(null, 1, 1);
		waitFor("shops taking red packets", () -> prices(goods).equals("3.0 12.8"));
		int asked = requests("/SearchGoods");
		pullUp(goods, sale.findViewById(R.id.limit_grid));
		// A load-more request is sent with the sort and filter in place.
		waitFor("the next page", () -> requests("/SearchGoods") == asked + 1);
		settle(200);
		// After the next page, the list is unchanged: the same two goods in price order.
		assertEquals("3.0 12.8", prices(goods));
	}

	private static String prices(GridView goods) {
		StringBuilder sb = new StringBuilder();
		// Reads the adapter rather than the cells, so goods off screen count too; a missing
		// adapter gives an empty string.
		for (int i = 0; goods.getAdapter() != null && i < goods.getAdapter().getCount(); i++)
			sb.append(i == 0 ? "" : " ").append(((SearchGoodsResult) goods.getAdapter().getItem(i)).getPrice());
		return sb.toString();
	}
}
