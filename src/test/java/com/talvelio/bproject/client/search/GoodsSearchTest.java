/*
 * Exercises the goods and drug search screens under Robolectric against the test server. Small
 * helpers build an activity from one string extra, wait until a result list holds an exact number
 * of rows, scroll to a row and tap it, or tap a sibling view that carries a grid cell's click. The
 * tests then check result counts before and after filters and sorts, which detail activity each
 * row type opens, and navigation from classification to results. The detail tests cover the cart
 * count, follow state and comments, with follow checked against the server's request log and then
 * by reopening. One test replaces a server route and restarts the server in a finally block, so
 * later tests see the default data.
 */
package com.talvelio.bproject.client.search;

import static com.talvelio.bproject.client.search.HomeSearchTest.find;
import static com.talvelio.bproject.client.search.HomeSearchTest.findAnywhere;
import static com.talvelio.bproject.client.search.HomeSearchTest.next;
import static com.talvelio.bproject.client.search.HomeSearchTest.started;
import static com.talvelio.bproject.client.search.HomeSearchTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.common.ViewPagerActivity;
import com.talvelio.bproject.client.activity.drugs.DrugsClassificationActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.search.ClassificationActivity;
import com.talvelio.bproject.client.activity.search.DrugGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.DrugImageTextDetailActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.SearchDrugResultActivity;
import com.talvelio.bproject.client.activity.search.SearchResultActivity;
import com.talvelio.bproject.client.activity.search.ShopCommentListActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.bean.ShoppingCart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Goods and drug results, classification and the goods and drug details, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsSearchTest extends AppTestBase {

	/**
	 * setup runs create, start and resume, so the activity's first requests begin as soon as it is
	 * built.
	 */
	static <T extends Activity> T open(Class<T> cls, String key, String value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The number of result rows once the list shows n of them. */
	static void rows(Activity a, int n) throws Exception {
		// Result screens put their list under android.R.id.list.
		AdapterView<?> list = (AdapterView<?>) a.findViewById(android.R.id.list);
		// The adapter is null until the first reply; the wait needs the exact count, so more or
		// fewer rows keep it waiting.
		waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/** Taps the result row showing this text, scrolling the list to it. */
	static void tapRow(Activity a, String text) throws Exception {
		android.widget.ListView list = (android.widget.ListView) a.findViewById(android.R.id.list);
		// find only sees rows that are laid out, so the list is moved one position at a time until
		// the text appears, with a short settle after each move.
		for (int p = 0; p < list.getCount() && find(list, text) == null; p++) {
			list.setSelection(p);
			settle(20);
		}
		tap(a, text);
	}

	/** Taps the sibling view with this id of the text (grid cells whose image carries the click). */
	static void tapBeside(Activity a, String text, int id) throws Exception {
		// The wait covers grid cells that arrive asynchronously; the click listener is on the
		// sibling view, so the text's parent is searched for that id.
		waitFor(text, () -> find(a.getWindow().getDecorView(), text) != null);
		((View) find(a.getWindow().getDecorView(), text).getParent()).findViewById(id).performClick();
	}

	@Test
	public void goodsResultsFindFilterAndOpenGoodsOrDrugDetail() throws Exception {
		// A search that matches nothing shows the empty layout and a toast with the no-products
		// text.
		SearchResultActivity none = open(SearchResultActivity.class, SearchResultActivity.SEARCH_TEXT, "榴莲");
		waitFor("nothing found", () -> none.findViewById(R.id.search_result_emtpy_layout).getVisibility() == View.VISIBLE);
		assertEquals(none.getString(R.string.no_have_corresponding_products), ShadowToast.getTextOfLatestToast());

		// An empty search text lists all the goods, eight rows in the test data.
		SearchResultActivity results = open(SearchResultActivity.class, SearchResultActivity.SEARCH_TEXT, "");
		rows(results, 8);
		// Ticking the invoice filter under features narrows the eight rows to five.
		tap(results, results.getString(R.string.drug_features));
		tap(results, "支持开票");
		rows(results, 5);
		show(results, "goods-results");
		// The list still holds five rows after this pull and a settle.
		HomeSearchTest.pull(results.findViewById(R.id.search_result_listView), false);
		settle(300);
		rows(results, 5);
		// The row type decides the detail activity: a drug row opens the drug detail and ordinary
		// goods open the goods detail.
		tapRow(results, "感冒灵颗粒 10g*9袋");
		assertEquals(DrugGoodsDetailActivity.class.getName(), started(results));
		tapRow(results, "可乐 330ml");
		assertEquals(GetGoodsDetailActivity.class.getName(), started(results));
	}

	/** "More filters" on an end category's results: its brands come from GetEndCategotyInfo and narrow the list. */
	@Test
	public void moreFiltersNarrowByBrandOfTheEndCategory() throws Exception {
		// The category tree is stored locally first, as the home page's start would do, before the
		// results screen is built.
		boolean[] tree = {false};
		HomePageActivity.getAndSaveCategory(RuntimeEnvironment.getApplication(), () -> tree[0] = true); // as the home page's start does
		waitFor("category tree stored", () -> tree[0]);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra(SearchResultActivity.END_CATEGORY_ID, "101").putExtra(SearchResultActivity.END_CATEGORY_STRING, "新鲜水果");
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
		// End category 101 has two goods.
		rows(results, 2);
		// Picking one brand in "more filters" and confirming narrows the two rows to one.
		tap(results, results.getString(R.string.drug_more_filtrate));
		tap(results, "全部");
		tap(results, "都乐");
		tap(results, results.getString(R.string.confirm));
		rows(results, 1);
		assertTrue(find(results.getWindow().getDecorView(), "进口香蕉 1kg") != null);
	}

	/** Each start stores the server's current category tree: more filters shows the newest one. */
	@Test
	public void moreFiltersShowTheCategoryTreeOfTheLastStart() throws Exception {
		// There is one flag for each load of the tree, so the second wait cannot be met by the
		// first load.
		boolean[] tree = {false, false};
		HomePageActivity.getAndSaveCategory(RuntimeEnvironment.getApplication(), () -> tree[0] = true);
		waitFor("first tree stored", () -> tree[0]);
		// The replaced route returns a tree with a single new top category; the first load had
		// already stored the old one.
		server.route("/Goods/CategoryVirtualImp/GetCategoryTree", c -> com.google.gson.JsonParser.parseString(
				"[{\"CategoryId\":\"1\",\"CategoryName\":\"果蔬鲜品\",\"Children\":[{\"EndCategoryId\":\"101\",\"EndCategoryName\":\"新鲜水果\"}]}]"));
		// The finally block restarts the server so that the replaced route does not leak into
		// other tests.
		try {
			HomePageActivity.getAndSaveCategory(RuntimeEnvironment.getApplication(), () -> tree[1] = true);
			waitFor("new tree stored", () -> tree[1]);
			SearchResultActivity results = open(SearchResultActivity.class, SearchResultActivity.SEARCH_TEXT, "");
			rows(results, 8);
			tap(results, results.getString(R.string.drug_more_filtrate));
			// The filter panel opens in its own window, so every window root is searched for its
			// layout.
			for (View root : HomeSearchTest.roots())
				if (root.findViewById(R.id.all_screen_layout) != null)
					root.findViewById(R.id.all_screen_layout).performClick();
			waitFor("the new tree", () -> findAnywhere(results, "果蔬鲜品") != null);
		} finally {
			server.stop();
			startServer();
		}
	}

	@Test
	public void drugResultsFindSortAndFilter() throws Exception {
		SearchDrugResultActivity drugs = open(SearchDrugResultActivity.class, SearchDrugResultActivity.SEARCH_TXT, "");
		rows(drugs, 2);
		// Sorting by price keeps both drug rows.
		tap(drugs, drugs.getString(R.string.drug_rank));
		tap(drugs, "价格");
		rows(drugs, 2);
		show(drugs, "drug-results");
		tapRow(drugs, "维生素C片");
		assertEquals(DrugGoodsDetailActivity.class.getName(), started(drugs));
		// Filtering for open shops empties the drug list, as no pharmacy in the test data is open.
		tap(drugs, drugs.getString(R.string.drug_features));
		tap(drugs, "营业店铺");
		waitFor("no open pharmacy", () -> drugs.findViewById(R.id.search_result_drug_emtpy_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void classificationLeadsToGoodsAndDrugResults() throws Exception {
		ClassificationActivity cls = open(ClassificationActivity.class, ClassificationActivity.CATEGORY_ID, "1");
		// The grid cell's click sits on its image, so the cell is tapped beside its label.
		tapBeside(cls, "新鲜水果", R.id.gridview_imageView);
		Intent goods = shadowOf(cls).getNextStartedActivity();
		// The started intent carries end category 101, and building results from it gives two
		// rows.
		assertEquals("101", goods.getStringExtra(SearchResultActivity.END_CATEGORY_ID));
		rows(Robolectric.buildActivity(SearchResultActivity.class, goods).setup().get(), 2);

		// Switching to this top category shows its drug subcategories, which lead to the drug
		// classification screen.
		tap(cls, "医药健康");
		tapBeside(cls, "感冒用药", R.id.gridview_imageView);
		show(cls, "classification");
		// next builds the activity the previous one started, typed as the given class.
		DrugsClassificationActivity drugCls = next(cls, DrugsClassificationActivity.class);
		tap(drugCls, "风寒感冒");
		show(drugCls, "drug-classification");
		SearchDrugResultActivity drugs = next(drugCls, SearchDrugResultActivity.class);
		rows(drugs, 1);
		assertTrue(find(drugs.getWindow().getDecorView(), "感冒灵颗粒") != null);
	}

	@Test
	public void goodsDetailShowsGoodsAndKeepsCartFollowAndComments() throws Exception {
		// Following goods needs a signed-in user.
		loginAs(RuntimeEnvironment.getApplication(), "13800138001", "abc123");
		ActivityController<GetGoodsDetailActivity> c = Robolectric.buildActivity(GetGoodsDetailActivity.class,
				new Intent().putExtra("GOODS_ID", "101")).setup();
		GetGoodsDetailActivity detail = c.get();
		waitFor("detail", () -> text(detail, R.id.goods_name_text).equals("红富士苹果 500g"));
		assertEquals("¥12.80", text(detail, R.id.goods_price_text));
		show(detail, "goods-detail");
		// Adding twice and removing once leaves a count of 1, both on screen and in the shared
		// cart.
		detail.findViewById(R.id.add_goods_button).performClick();
		detail.findViewById(R.id.add_goods_button).performClick();
		detail.findViewById(R.id.minus_goods_button).performClick();
		assertEquals("1", text(detail, R.id.goods_cart_qty_text));
		assertEquals(Integer.valueOf(1), ShoppingCart.getInstance(detail).getGoodsCount("101"));
		android.view.ViewGroup pictures = (android.view.ViewGroup) detail.findViewById(R.id.goods_detail_viewpager);
		// The first picture only gets its click listener once it has loaded, so tapping earlier
		// would open nothing.
		waitFor("picture loaded", () -> pictures.getChildCount() > 0 && pictures.getChildAt(0).hasOnClickListeners());
		assertEquals(2, ((android.support.v4.view.ViewPager) pictures).getAdapter().getCount());
		pictures.getChildAt(0).performClick();
		next(detail, ViewPagerActivity.class);
		detail.findViewById(R.id.concern_checkbox_layout).performClick();
		detail.findViewById(R.id.shop_detail_layout).performClick();
		assertEquals(ShopDetailActivitiy.class.getName(), started(detail));
		detail.findViewById(R.id.shop_comment_layout).performClick();
		ShopCommentListActivity comments = next(detail, ShopCommentListActivity.class);
		waitFor("comments", () -> find(comments.getWindow().getDecorView(), "苹果很甜，送货很快。") != null);
		assertTrue(find(comments.getWindow().getDecorView(), comments.getString(R.string.the_customer_not_have_comment)) != null);
		// The follow request is awaited only after the activity has been paused and stopped.
		c.pause().stop();
		followSent();

		// A fresh detail shows as followed, which proves the state came back from the server.
		GetGoodsDetailActivity again = open(GetGoodsDetailActivity.class, "GOODS_ID", "101");
		waitFor("followed", () -> ((CheckBox) again.findViewById(R.id.concern_checkbox)).isChecked());
	}

	@Test
	public void drugDetailShowsAttributesAndInstructionsAndKeepsCartAndFollow() throws Exception {
		loginAs(RuntimeEnvironment.getApplication(), "13800138001", "abc123");
		ActivityController<DrugGoodsDetailActivity> c = Robolectric.buildActivity(DrugGoodsDetailActivity.class,
				new Intent().putExtra("GOODS_ID", "301")).setup();
		DrugGoodsDetailActivity detail = c.get();
		waitFor("detail", () -> text(detail, R.id.drugs_name).equals("感冒灵颗粒 10g*9袋"));
		waitFor("attributes", () -> findAnywhere(detail, "风寒感冒") != null && findAnywhere(detail, "颗粒剂") != null);
		assertEquals("三九医药股份有限公司", text(detail, R.id.drugs_producter));
		show(detail, "drug-detail");
		detail.findViewById(R.id.add_drugs_button).performClick();
		assertEquals("1", text(detail, R.id.drugs_cart_qty_text));
		detail.findViewById(R.id.drug_image_text_lay).performClick();
		DrugImageTextDetailActivity leaflet = next(detail, DrugImageTextDetailActivity.class);
		show(leaflet, "drug-leaflet");
		// The leaflet text is expected to contain section headings, each on a new line.
		assertTrue(text(leaflet, R.id.drug_instruction).contains("\n【成份】"));
		detail.findViewById(R.id.drugs_concern).performClick();
		c.pause().stop();
		followSent();
		DrugGoodsDetailActivity again = open(DrugGoodsDetailActivity.class, "GOODS_ID", "301");
		waitFor("followed", () -> ((CheckBox) again.findViewById(R.id.drugs_concern)).isChecked());
	}

	static void followSent() throws Exception {
		// This matches any recorded request to the follow path, including earlier ones; the settle
		// afterwards lets the reply be handled.
		waitFor("follow sent", () -> server.requests().contains("/Customer/CustomerVirtualImp/ConcernGoods"));
		settle(200);
	}

	/**
	 * Reads a TextView's current text by id; a missing view or a view of another type fails with
	 * an exception.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
