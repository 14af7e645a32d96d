/*
 * Drives the shop tab of HomePageActivity and a ShopDetailActivitiy page under Robolectric, on the
 * fixtures ShopJobsTest sets up: the class hooks call its inNanshan before any test and its
 * backToDefault after all of them, and the helpers homeTab, list, pick, rows and text come from it
 * too. One test picks entries in the rank menu and waits for the shop rows to reorder. The other
 * opens a shop page as a guest, taps follow, and checks that sign-in is started and that no follow
 * request reaches the server.
 */
package com.talvelio.bproject.client.shop;

import static com.talvelio.bproject.client.shop.ShopJobsTest.homeTab;
import static com.talvelio.bproject.client.shop.ShopJobsTest.list;
import static com.talvelio.bproject.client.shop.ShopJobsTest.pick;
import static com.talvelio.bproject.client.shop.ShopJobsTest.rows;
import static com.talvelio.bproject.client.shop.ShopJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the shop jobs rest on: shop list order, following needs a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest extends AppTestBase {

	@BeforeClass
	public static void inNanshan() {
		ShopJobsTest.inNanshan();
	}

	@AfterClass
	public static void backToDefault() {
		ShopJobsTest.backToDefault();
	}

	@Test
	public void shopListSortsByTheRankChosen() throws Exception {
		HomePageActivity home = homeTab(R.id.radio_button_2);
		ListView lv = list(home.getWindow().getDecorView(), R.id.shopListView);
		// This first wait pins the starting order (three shops, 鲜果坊 first) before any rank is
		// picked, so each later match can only come from the reorder.
		waitFor("nearest first", () -> lv.getAdapter().getCount() == 3 && rows(lv).startsWith("|鲜果坊 "));
		home.findViewById(R.id.comprehensive_rank).performClick();
		// The menu entry at position 2 is the one expected to put the best score first; the regex
		// matches the whole row text, where each row starts with "|" and the name is followed by a
		// space.
		pick(R.id.child_list, 2);
		waitFor("best score first", () -> rows(lv).matches("\\|康民大药房 .*\\|鲜果坊 .*\\|便利优选 .*"));
		home.findViewById(R.id.comprehensive_rank).performClick();
		// Position 1 gives lowest minimum order first, which swaps the two ends of the score
		// order: 便利优选 first, 康民大药房 last.
		pick(R.id.child_list, 1);
		waitFor("lowest minimum order first", () -> rows(lv).matches("\\|便利优选 .*\\|鲜果坊 .*\\|康民大药房 .*"));
	}

	@Test
	public void aGuestIsSentToSignInToFollowAShopAndLeavesThePage() throws Exception {
		HomePageActivity home = homeTab(R.id.radio_button_2);
		// setup() runs the page through create, start and resume, so it loads shop "1" as a
		// visible activity would.
		ActivityController<ShopDetailActivitiy> page = Robolectric.buildActivity(ShopDetailActivitiy.class,
				new Intent(home, ShopDetailActivitiy.class).putExtra(ShopDetailActivitiy.SHOP_ID, "1")).setup();
		ShopDetailActivitiy shop = page.get();
		waitFor("shop page", () -> text(shop, R.id.shop_name_text).equals("鲜果坊"));
		shop.findViewById(R.id.checkbox_connect_layout).performClick();
		// The follow tap must have started an activity; if it started none, this is null and the
		// next line fails.
		Intent login = shadowOf(shop).getNextStartedActivity();
		assertEquals(LoginHomeActivity.class.getName(), login.getComponent().getClassName());
		// A guest's tap must leave the follow box unchecked.
		assertFalse(((CheckBox) shop.findViewById(R.id.checkbox_connect_shop)).isChecked());
		// The pause and the 300 ms settle give any request the tap queued time to arrive, so the
		// check below does not pass merely by running too early.
		page.pause();
		settle(300);
		assertFalse(server.requests().contains("/Shop/ShopVirtualImp/ConcernShop"));
		shop.findViewById(R.id.shop_detail_back_layout).performClick();
		assertTrue(shop.isFinishing());
		// Finishing the controller's lifecycle keeps this page from outliving the test.
		page.stop().destroy();
	}
}
