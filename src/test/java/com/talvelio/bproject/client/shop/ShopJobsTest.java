package com.talvelio.bproject.client.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest extends AppTestBase {

	@BeforeClass
	public static void inShenzhen() {
		System.setProperty("location.lat", "22.5330");
		System.setProperty("location.lng", "113.9380");
	}

	@AfterClass
	public static void backHome() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	@Test
	public void shopsTab() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio_button_2)).performClick();
		settle(3000);
		show(home, "shops-tab");
		home.findViewById(R.id.more_filtrate).performClick();
		android.widget.PopupWindow pw = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) pw.getContentView().findViewById(R.id.child_list);
		shadowOf(lv).performItemClick(0);
		settle(2000);
		show(home, "shops-tab-invoice");
		ListView list = ((com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView) home.findViewById(R.id.shopListView)).getRefreshableView();
		System.out.println("rows " + list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		System.out.println(i);
		Activity shop = Robolectric.buildActivity(com.talvelio.bproject.client.activity.search.ShopDetailActivitiy.class, i).setup().get();
		settle(3000);
		show(shop, "shop-page");
	}
}
