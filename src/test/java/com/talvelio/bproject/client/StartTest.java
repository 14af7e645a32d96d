/*
 * Robolectric tests of the app's first screens against the shop server from AppTestBase. The first
 * test walks the four guide pages, waits for the data the app fetches and stores in preferences,
 * settings and the database, follows the start button to the home page, and checks that each tab
 * shows exactly its own fragment. The second checks that the guide pager keeps its page and its
 * start button across recreation. Both find the button by scanning the pager's current children
 * for a visible one.
 */
package com.talvelio.bproject.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioButton;

import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.LeadActivity;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.SettingMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher guide pages, then the home page with its five tabs and the data its start() fetches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

	@Test
	public void launcherLeadsToHomeWithFiveTabsAndStoresStartData() throws Exception {
		LeadActivity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
		ViewPager pager = (ViewPager) lead.findViewById(R.id.lead_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		show(lead, "01-guide-1");
		final AppPreferences pref = new AppPreferences(lead);
		// A value other than "{}" is taken to mean that the main page data has been saved.
		waitFor("main page prefetch", () -> !pref.getMainPageData().equals("{}"));

		// Jumps straight to the last of the four pages without animation; the start button is
		// expected to show only there.
		pager.setCurrentItem(3, false);
		settle(100);
		show(lead, "02-guide-4");
		Button start = startButton(pager);
		assertNotNull("the last guide page shows the start button", start);
		start.performClick();
		assertTrue(lead.isFinishing());
		Intent next = shadowOf(lead).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());

		final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
		final SettingMgr settings = SettingMgr.getInstance();
		// Each condition is one piece of start data, and all must be stored before the checks
		// below read the same stores.
		waitFor("start data", () -> !pref.getSearchHotWord().isEmpty()
				&& !settings.getStrByKey("ADDRESS_PROVINCE", "{}").equals("{}")
				&& !pref.getEnumVersion().isEmpty()
				&& !pref.getResource("CapriciousBuy2").isEmpty()
				&& DaoFactory.getCategoryInstance(home).getCategoryByKey("0") != null);
		assertTrue(settings.getStrByKey("ADDRESS_PROVINCE", "{}").contains("广东"));
		assertFalse(DaoFactory.getEnumInstance(home).getEnumDataByKey("Bproject.Bproject.OrderStateEnum").isEmpty());
		assertTrue(DaoFactory.getCategoryInstance(home).getCategoryByKey("0").getJsonString().contains("CategoryName"));
		show(home, "03-home");

		int[] tabs = {R.id.radio_button_1, R.id.radio_button_2, R.id.radio_button_3, R.id.radio_button_4, R.id.radio_button_5};
		int[] fragments = {R.id.home_fragment, R.id.message_fragment, R.id.find_fragment, R.id.shopping_cart_fragment, R.id.mine_fragment};
		// Clicks from the fifth tab back to the first, so each click switches away from a
		// different shown tab; with i == 2, only fragment 2 may be not hidden.
		for (int i = tabs.length - 1; i >= 0; i--) {
			((RadioButton) home.findViewById(tabs[i])).performClick();
			settle(200);
			for (int j = 0; j < fragments.length; j++) {
				Fragment f = home.getFragmentManager().findFragmentById(fragments[j]);
				assertEquals("tab " + i + " shows fragment " + j + " only", i == j, !f.isHidden());
			}
			show(home, "04-tab-" + (i + 1));
		}
		assertTrue(RuntimeEnvironment.getApplication() instanceof com.talvelio.bproject.client.app.AppApplication);
	}

	@Test
	public void guidePagesKeepTheirStartButtonWhenRecreated() throws Exception {
		ActivityController<LeadActivity> lead = Robolectric.buildActivity(LeadActivity.class).setup();
		((ViewPager) lead.get().findViewById(R.id.lead_viewpager)).setCurrentItem(3, false);
		settle(100);
		// Recreation rebuilds the activity, and the pager must restore page 3 together with its
		// start button's visibility.
		lead.recreate();
		settle(100);
		ViewPager pager = (ViewPager) lead.get().findViewById(R.id.lead_viewpager);
		assertEquals(3, pager.getCurrentItem());
		assertNotNull("the last guide page shows the start button", startButton(pager));
	}

	private static Button startButton(ViewPager pager) {
		Button start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every page child is expected to have a btn_start. The last visible one found wins,
			// and null means none is visible.
			Button b = (Button) pager.getChildAt(i).findViewById(R.id.btn_start);
			if (b.getVisibility() == Button.VISIBLE) {
				start = b;
			}
		}
		return start;
	}
}
