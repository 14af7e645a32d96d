package com.talvelio.bproject.client.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.limit.BuyingDetailActivity;
import com.talvelio.bproject.client.activity.limit.BuyingListActivity;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaleJobsTest extends AppTestBase {

	@BeforeClass
	public static void inShenzhen() {
		System.setProperty("location.lat", "22.532");
		System.setProperty("location.lng", "113.939");
	}

	@AfterClass
	public static void backHome() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void answer(String text, int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.answer)).setText(text);
		d.findViewById(button).performClick();
	}

	@Test
	public void buyAtWill() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		loginAs(home, "13800138000", "123456");
		((RadioButton) home.findViewById(R.id.radio_button_3)).performClick();
		settle(300);
		home.findViewById(R.id.found_activity_btn).performClick();
		BuyingListActivity list = next(home, BuyingListActivity.class);
		settle(800);
		show(list, "buying");
		list.findViewById(R.id.buying_search_btn).performClick();
		settle(800);
		show(list, "buying-all");
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.buying_result_listView)).getRefreshableView();
		rows.getChildAt(0).findViewById(R.id.buying_btn).performClick();
		BuyingDetailActivity detail = next(list, BuyingDetailActivity.class);
		settle(800);
		detail.findViewById(R.id.buy_goods_price).performClick();
		answer("11.5", R.id.bonus_dialog_btn_left);
		detail.findViewById(R.id.buy_goods_num).performClick();
		answer("4", R.id.bonus_dialog_btn_left);
		detail.findViewById(R.id.buying_arrivalTime_textView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
		show(detail, "buying-detail");
		detail.findViewById(R.id.buying_submit_order_btn).performClick();
		settle(800);
		System.out.println(server.requests());
		System.out.println(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupBuy() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		loginAs(home, "13800138000", "123456");
		com.talvelio.bproject.client.activity.limit.NearGroupBuyingActivity near = Robolectric.buildActivity(com.talvelio.bproject.client.activity.limit.NearGroupBuyingActivity.class).setup().get();
		settle(1000);
		show(near, "near");
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) near.findViewById(R.id.near_activity_grid)).getRefreshableView();
		System.out.println("grid " + grid.getChildCount() + " " + grid.getAdapter().getCount());
		grid.getChildAt(0).findViewById(R.id.activity_grid_iv).performClick();
		com.talvelio.bproject.client.activity.limit.NearGroupBuyingDetailActivity d = next(near, com.talvelio.bproject.client.activity.limit.NearGroupBuyingDetailActivity.class);
		show(d, "near-detail");
		d.findViewById(R.id.btn_join).performClick();
		com.talvelio.bproject.client.activity.limit.JoinNearbyActivity join = next(d, com.talvelio.bproject.client.activity.limit.JoinNearbyActivity.class);
		settle(1000);
		show(join, "join");
		join.findViewById(R.id.join_add_button).performClick();
		join.findViewById(R.id.join_submit_order_btn).performClick();
		settle(1000);
		System.out.println(server.requests());
		System.out.println(ShadowToast.getTextOfLatestToast());
		((RadioButton) home.findViewById(R.id.radio_button_5)).performClick();
		settle(300);
		home.findViewById(R.id.ly_join).performClick();
		com.talvelio.bproject.client.activity.mine.MineJoinActivity mine = next(home, com.talvelio.bproject.client.activity.mine.MineJoinActivity.class);
		settle(1000);
		show(mine, "mine-join");
	}

	@Test
	public void flashSale() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio_button_3)).performClick();
		settle(300);
		home.findViewById(R.id.found_limit_btn).performClick();
		com.talvelio.bproject.client.activity.limit.FlashSaleActivity f = next(home, com.talvelio.bproject.client.activity.limit.FlashSaleActivity.class);
		settle(1000);
		show(f, "flash");
		System.out.println(server.requests());
		System.out.println(ShadowToast.getTextOfLatestToast());
	}
}
