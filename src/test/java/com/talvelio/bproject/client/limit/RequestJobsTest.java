/*
 * Robolectric tests of the customer's own purchase requests. They add a request through the
 * product library, check the grab page's request detail and its cancel, and cover the refusals for
 * an empty price or quantity, a zero price and a missing location fix. They also check that
 * removing the category chip reloads the library from its first page. Screens are reached either
 * from the home tabs or by building activities directly, and results between screens are passed by
 * hand. Server effects are checked through list counts and through the request counter in the
 * shared base.
 */
package com.talvelio.bproject.client.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.limit.AddRequestActivity;
import com.talvelio.bproject.client.activity.limit.GetProductListActivity;
import com.talvelio.bproject.client.activity.limit.ProductDetailActivity;
import com.talvelio.bproject.client.activity.mine.GrabDetailActivity;
import com.talvelio.bproject.client.activity.mine.MineOrderActivity;
import com.talvelio.bproject.client.activity.mine.MineRequestActivity;
import com.talvelio.bproject.client.bean.apiResultBean.customer.PublicGoodsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My requests, adding one from the product library, the grab page's request detail; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest extends LimitTestBase {

	/** The product library from the add screen's product row, with its first page loaded. */
	private static GetProductListActivity library(AddRequestActivity add) throws Exception {
		// The product row starts the library, and next takes that start.
		add.findViewById(R.id.product_lay).performClick();
		GetProductListActivity lib = next(add, GetProductListActivity.class);
		// Six rows is the first, unfiltered page of the library.
		waitFor("library", () -> rows(lib, R.id.productListView).getCount() == 6);
		return lib;
	}

	/** The add screen with the goods 夹心饼干 388g chosen from the library. */
	private static AddRequestActivity addFormWithGoods() throws Exception {
		// Built directly rather than from my requests, so only the form's own checks run.
		AddRequestActivity add = Robolectric.buildActivity(AddRequestActivity.class).setup().get();
		settle(200);
		PublicGoodsResult goods = new PublicGoodsResult();
		goods.setId(4);
		// Only the id and the name are set: that is all the form is given here before submitting.
		goods.setGoodsName("夹心饼干 388g");
		add.findViewById(R.id.choose_product).performClick();
		// Feeds back the intent the choose tap started, with an OK result and the goods under
		// "public", as the library would return it, without opening the library.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("public", goods));
		return add;
	}

	/** Picks a category (position in the tree) through the 种类 chip. */
	private static void category(GetProductListActivity lib, int position, int expected) throws Exception {
		lib.findViewById(R.id.limit_comprehensive_rank).performClick();
		settle(300);
		// The chip opens its tree as a popup window, reached through the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.parent_list)).performItemClick(null, position, position);
		// Waits for the filtered count; position 1 is expected to leave two rows.
		waitFor("category", () -> rows(lib, R.id.productListView).getCount() == expected);
		settle(100);
	}

	@Test
	public void requestAddedWithProductByCategoryThenListedAndDeleted() throws Exception {
		// The request entry sits on the tab radio_button_5, signed in.
		MineRequestActivity mine = fromTab(true, R.id.radio_button_5, R.id.ly_request, MineRequestActivity.class);
		ListView list = rows(mine, R.id.requestListView);
		// Waits until rows are laid out, because the before count must be taken after the first
		// load.
		waitFor("my requests", () -> list.getChildCount() > 0);
		int before = list.getCount();
		mine.findViewById(R.id.title_add_button).performClick();
		AddRequestActivity add = next(mine, AddRequestActivity.class);
		GetProductListActivity lib = library(add);
		category(lib, 1, 2);
		show(lib, "product-library");
		ListView goods = rows(lib, R.id.productListView);
		// Tapping the name opens the product detail, which next consumes before the check box is
		// ticked.
		goods.getChildAt(0).findViewById(R.id.product_name).performClick();
		assertTrue(show(next(lib, ProductDetailActivity.class), "product").contains("[夹心饼干 388g][休闲零食 / 饼干糕点][奥利奥]"));
		goods.getChildAt(0).findViewById(R.id.lay_check).performClick();
		lib.findViewById(R.id.btn_confirm).performClick();
		// Confirm finishes the library once a goods is checked.
		assertTrue(lib.isFinishing());
		// Hands the library's result code and intent to the add screen, as its activity result.
		shadowOf(add).receiveResult(lib.getIntent(), shadowOf(lib).getResultCode(), shadowOf(lib).getResultIntent());
		((EditText) add.findViewById(R.id.et_price)).setText("9.5");
		((EditText) add.findViewById(R.id.et_num)).setText("3");
		show(add, "add-request");
		add.findViewById(R.id.btn_submit).performClick();
		// Submitting refreshes my requests in place, so success shows as one more row than before.
		waitFor("the new request listed", () -> list.getCount() == before + 1);
		assertTrue(add.isFinishing());
		// The new request leads the list, with quantity 3 and price 9.5 shown as ¥9.50.
		assertTrue(show(mine, "my-requests").startsWith("[返回][我的需求][添加][删除][夹心饼干 388g][购买数量3][¥9.50]"));

		// Deletes row 0, which the check above proved to be the new request.
		list.getChildAt(0).findViewById(R.id.btn_req_delete).performClick();
		waitFor("deleted", () -> list.getCount() == before);
		assertFalse(show(mine, "my-requests-after").contains("夹心饼干"));
	}

	@Test
	public void grabPageOpensARequestsDetailWhichCancelsIt() throws Exception {
		MineOrderActivity orders = fromTab(true, R.id.radio_button_5, R.id.ly_order, MineOrderActivity.class);
		orders.findViewById(R.id.order_bar_grab_ly).performClick();
		ListView list = rows(orders, R.id.order_grab_list);
		waitFor("grab page", () -> list.getChildCount() > 0);
		int before = list.getCount();
		// Idles the main looper for 600 ms so rows sit at their final place before the screen is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the pager's scroll to the tab ends
		assertTrue(show(orders, "grab-page").contains("[进口香蕉 1kg][¥5.50][× 2][待抢单]"));
		list.getChildAt(0).findViewById(R.id.grab_item).performClick();
		GrabDetailActivity detail = next(orders, GrabDetailActivity.class);
		// the cancel button listens once the detail has arrived
		waitFor("detail", () -> detail.findViewById(R.id.grab_cancel_btn).hasOnClickListeners());
		assertTrue(show(detail, "grab-detail").contains("[测试用户][138****8000][越华路118号][送达时间][支付方式][备注][周末送到][待抢单][¥11.00][进口香蕉 1kg][¥5.50][× 2]"));
		detail.findViewById(R.id.grab_cancel_btn).performClick();
		// Cancelling from the detail takes the request off the grab list of the orders screen,
		// which is still alive.
		waitFor("cancelled", () -> list.getCount() == before - 1);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void emptyPriceOrQuantityIsRefusedAndZeroPriceTooByTheServer() throws Exception {
		// Signs in through the application context, since no home screen is built.
		loginAs(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		AddRequestActivity add = addFormWithGoods();
		EditText price = (EditText) add.findViewById(R.id.et_price), qty = (EditText) add.findViewById(R.id.et_num);
		// Baseline for the request count, taken before any submit.
		int sent = requests("/NewRequirement");
		// Empty price with a quantity gives the price toast first.
		qty.setText("2");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写意向价格", ShadowToast.getTextOfLatestToast());
		price.setText("5");
		qty.setText("");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写意向数量", ShadowToast.getTextOfLatestToast());
		// Neither empty case reached the server.
		assertEquals(sent, requests("/NewRequirement"));
		// A zero price passes the form's checks, is sent, and comes back refused, so the toast is
		// waited for rather than read at once.
		price.setText("0");
		qty.setText("2");
		add.findViewById(R.id.btn_submit).performClick();
		waitFor("refusal", () -> "请输入正确的意向价格".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the form stays open for another try.
		assertFalse(add.isFinishing());
	}

	@Test
	public void requestWithoutALocationFixIsRefused() throws Exception {
		loginAs(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		// With both properties at 0 the submit is refused for want of a location fix.
		System.setProperty("location.lat", "0");
		System.setProperty("location.lng", "0");
		try {
			AddRequestActivity add = addFormWithGoods();
			((EditText) add.findViewById(R.id.et_price)).setText("5");
			((EditText) add.findViewById(R.id.et_num)).setText("2");
			int sent = requests("/NewRequirement");
			// Clears older toasts, so the latest toast can only come from this submit.
			ShadowToast.reset();
			add.findViewById(R.id.btn_submit).performClick();
			settle(200);
			assertEquals("定位失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			// The refusal happens before sending.
			assertEquals(sent, requests("/NewRequirement"));
		} finally {
			// Cleared in finally, so later tests get their default place back even when an assert
			// fails.
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
		}
	}

	@Test
	public void removingTheCategoryChipSearchesFromTheFirstPageAgain() throws Exception {
		loginAs(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		// The library is opened from a freshly built add screen.
		GetProductListActivity lib = library(Robolectric.buildActivity(AddRequestActivity.class).setup().get());
		category(lib, 1, 2);
		int asked = requests("/GetPublicGoodsListForCustomer");
		// Loads a second page while the category is still applied, so the reset below starts from
		// a page past the first.
		pullUp(rows(lib, R.id.productListView), lib.findViewById(R.id.productListView));
		waitFor("the next page", () -> requests("/GetPublicGoodsListForCustomer") == asked + 1);
		settle(200);
		((android.view.ViewGroup) lib.findViewById(R.id.limit_selected)).getChildAt(0).performClick();
		// Six rows again means a fresh first page of all categories, not the old page count.
		waitFor("all categories", () -> rows(lib, R.id.productListView).getCount() == 6);
	}
}
