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

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.app.api.ApiFactory;
import com.talvelio.bproject.client.app.api.BaseCallBack;
import com.talvelio.bproject.client.bean.ShopInfo;
import com.talvelio.bproject.client.bean.apiParamBean.search.SearchShopForListParam;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.connector.protocol.MapHttpProtocol;
import com.talvelio.bproject.client.util.JsonUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.function.Function;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules the shop jobs rest on: shop list order and pages, following needs a sign-in, a red packet goes once. */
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

	/** What the server answered a MapHttpProtocol request: "ok:" + Data or "error:" + Message. */
	static String answer(Function<HttpCallBack, Long> send) throws Exception {
		String[] out = new String[1];
		send.apply(new HttpCallBack() {
			@Override
			public void onGeneralSuccess(String result, long flag) {
				out[0] = "ok:" + result;
			}

			@Override
			public void onGeneralError(String message, long flag) {
				out[0] = "error:" + message;
			}
		});
		waitFor("answer", () -> out[0] != null);
		return out[0];
	}

	@Test
	public void shopListSortsByTheRankChosenAndPagesByRowsLoaded() throws Exception {
		HomePageActivity home = homeTab(R.id.radio_button_2);
		ListView lv = list(home.getWindow().getDecorView(), R.id.shopListView);
		waitFor("nearest first", () -> lv.getAdapter().getCount() == 3 && rows(lv).startsWith("|鲜果坊 "));
		home.findViewById(R.id.comprehensive_rank).performClick();
		pick(R.id.child_list, 2);
		waitFor("best score first", () -> rows(lv).matches("\\|康民大药房 .*\\|鲜果坊 .*\\|便利优选 .*"));
		home.findViewById(R.id.comprehensive_rank).performClick();
		pick(R.id.child_list, 1);
		waitFor("lowest minimum order first", () -> rows(lv).matches("\\|便利优选 .*\\|鲜果坊 .*\\|康民大药房 .*"));

		SearchShopForListParam p = new SearchShopForListParam();
		p.setLat(22.5380);
		p.setLng(113.9360);
		p.setName("");
		p.setSortOrder("ASC");
		p.setSize(2);
		StringBuilder pages = new StringBuilder();
		for (int index : new int[] {0, 2}) {
			p.setIndex(index);
			boolean[] done = new boolean[1];
			ApiFactory.getSearchInstance(home).searchShopForList(p, ShopInfo.class, new BaseCallBack() {
				@Override
				public void onError(HttpException error, String msg) {
					done[0] = true;
				}

				@Override
				public void onComplete(Object obj) {
					for (Object shop : (List<?>) obj)
						pages.append(((ShopInfo) shop).getShopName()).append(' ');
					pages.append('|');
					done[0] = true;
				}
			});
			waitFor("page " + index, () -> done[0]);
		}
		assertEquals("鲜果坊 便利优选 |康民大药房 |", pages.toString());
	}

	@Test
	public void aGuestIsSentToSignInToFollowAShopAndLeavesThePage() throws Exception {
		HomePageActivity home = homeTab(R.id.radio_button_2);
		ActivityController<ShopDetailActivitiy> page = Robolectric.buildActivity(ShopDetailActivitiy.class,
				new Intent(home, ShopDetailActivitiy.class).putExtra(ShopDetailActivitiy.SHOP_ID, "1")).setup();
		ShopDetailActivitiy shop = page.get();
		waitFor("shop page", () -> text(shop, R.id.shop_name_text).equals("鲜果坊"));
		shop.findViewById(R.id.checkbox_connect_layout).performClick();
		Intent login = shadowOf(shop).getNextStartedActivity();
		assertEquals(LoginHomeActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(((CheckBox) shop.findViewById(R.id.checkbox_connect_shop)).isChecked());
		page.pause();
		settle(300);
		assertFalse(server.requests().contains("/Shop/ShopVirtualImp/ConcernShop"));
		shop.findViewById(R.id.shop_detail_back_layout).performClick();
		assertTrue(shop.isFinishing());
		page.stop().destroy();
	}

	@Test
	public void aRedPacketGoesOnceToTheRightAnswerFromNearby() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		loginAs(ctx, "13800138001", "abc123");
		LatLng here = new LatLng(22.5380, 113.9360);
		assertEquals("error:红包已经被抢走了", answer(cb -> MapHttpProtocol.RobBonus(ctx, cb, 7, here)));
		assertEquals("error:距离红包太远了", answer(cb -> MapHttpProtocol.RobBonus(ctx, cb, 1, here)));

		String rob = answer(cb -> MapHttpProtocol.RobBonus(ctx, cb, 6, here));
		assertTrue(rob, rob.startsWith("ok:"));
		String wrong = JsonUtil.jsonToMap(rob.substring(3)).get("VerifyId").toString();
		assertEquals("error:答案不正确，红包飞走了", answer(cb -> MapHttpProtocol.VerifyBonus(ctx, cb, 6, wrong, "15", here)));
		assertEquals("each question is answered once", "error:验证已失效，请重新抢红包",
				answer(cb -> MapHttpProtocol.VerifyBonus(ctx, cb, 6, wrong, "16", here)));

		rob = answer(cb -> MapHttpProtocol.RobBonus(ctx, cb, 6, here));
		String verifyId = JsonUtil.jsonToMap(rob.substring(3)).get("VerifyId").toString();
		assertEquals("ok:6元", answer(cb -> MapHttpProtocol.VerifyBonus(ctx, cb, 6, verifyId, "16", here)));
		assertEquals("error:红包已经被抢走了", answer(cb -> MapHttpProtocol.RobBonus(ctx, cb, 6, here)));
		assertEquals("error:红包已经被抢走了", answer(cb -> MapHttpProtocol.VerifyBonus(ctx, cb, 6, verifyId, "16", here)));
	}
}
