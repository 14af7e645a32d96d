/*
 * Drives the home page and its search screens through Robolectric, then asserts which activity
 * each tap starts and what text ends up on screen. The helpers find views by their exact text
 * across every window root, with popups and dialogs checked before the activity's own window. A
 * tap goes to the nearest clickable ancestor or to the adapter row, and pull gestures are
 * synthesized as touch events. Each test then builds the next screen from the intent its shadow
 * recorded, so started intents are consumed in order. Voice search goes through the recogniser's
 * dialogs, and barcode scanning uses a generated image whose path is set in the "scan.image"
 * system property and always cleared afterwards.
 */
package com.talvelio.bproject.client.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.limit.BuyingListActivity;
import com.talvelio.bproject.client.activity.mine.ChangeAddressActivity;
import com.talvelio.bproject.client.activity.search.ClassificationActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.activity.search.SearchCompleteActivity;
import com.talvelio.bproject.client.activity.search.SearchDrugResultActivity;
import com.talvelio.bproject.client.activity.search.SearchResultActivity;
import com.talvelio.bproject.client.activity.search.ShopDetailActivitiy;
import com.talvelio.bproject.client.activity.search.ShopListActivity;
import com.talvelio.bproject.client.db.DaoFactory;
import com.talvelio.bproject.client.map.LocationBaiduMapActivity;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.scanbar.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab jobs: feed, top bar, search entry, voice search and barcode scan, from the home page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeSearchTest extends AppTestBase {

	/** The activity the screen started next, built and set up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		// Peeking leaves the started intent in the queue, so the get on the next line consumes
		// exactly the intent that was waited for.
		waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		// Comparing class names makes a wrong screen fail here, with a readable message, rather
		// than later when the activity is built.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The activity is built from the recorded intent so its extras reach it, and setup carries
		// it through to a resumed, visible state.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The class name of the activity started next (consumed). */
	static String started(Activity from) {
		// This consumes the intent, so two calls in a row report two different starts. It returns
		// null when nothing was started.
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The visible view showing exactly this text, or null. */
	static View find(View v, String text) {
		// Invisible subtrees are skipped as a whole, so a hidden view with the same text never
		// matches.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// The match is on the whole text, so "饼干" does not match a view reading "饼干 1包".
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// The search is depth-first with children in index order, and the first hit wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The root views of all windows, topmost (popups, dialogs) first. */
	@SuppressWarnings("unchecked")
	static List<View> roots() throws Exception {
		// Reflection reads the list of window root views that WindowManagerGlobal keeps for every
		// attached window.
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
		views.setAccessible(true);
		// The list is copied before it is reversed, so the framework's own list keeps its order.
		List<View> out = new ArrayList<>((List<View>) views.get(global));
		// Roots are added as windows open, so after reversing, the most recent popup or dialog
		// comes first.
		java.util.Collections.reverse(out);
		return out;
	}

	/** The visible view showing this text in the activity's windows (its popups and dialogs first), or null. */
	static View findAnywhere(Activity a, String text) throws Exception {
		for (View root : roots()) {
			android.content.Context c = root.getContext();
			// A popup or dialog root may carry a wrapper around the activity. Unwrapping base
			// contexts until an Activity, or a context that is not a wrapper, is reached shows
			// which activity owns the window.
			while (c instanceof android.content.ContextWrapper && !(c instanceof Activity))
				c = ((android.content.ContextWrapper) c).getBaseContext();
			// Windows owned by other activities are skipped, so text left on an older screen is
			// never matched.
			View v = c == a ? find(root, text) : null;
			if (v != null)
				return v;
		}
		// The activity's decor view is searched last, as a fallback.
		return find(a.getWindow().getDecorView(), text);
	}

	/** Taps the row or view showing this text: an adapter row by item click, else the nearest clickable view. */
	static void tap(Activity a, String text) throws Exception {
		// A one-slot array is used because the lambda below can only capture effectively final
		// locals.
		View[] v = new View[1];
		// The condition stores the view it found as a side effect, so the loop below starts from
		// that view.
		waitFor("\"" + text + "\" on screen", () -> (v[0] = findAnywhere(a, text)) != null);
		// The walk climbs from the matched view and stops at the top view, whose parent is not a
		// View.
		for (View child = v[0]; child.getParent() instanceof View; child = (View) child.getParent()) {
			// A click listener met before any adapter row wins, so a button inside a row gets its
			// own click.
			if (child.hasOnClickListeners()) {
				child.performClick();
				return;
			}
			// A direct child of an AdapterView is the row itself. Its position comes from the
			// list, and that position drives the item click.
			if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				int pos = list.getPositionForView(child);
				list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		// This is reached only when no view on the path up to the root has a listener or is an
		// adapter row.
		throw new AssertionError("nothing to tap at " + text);
	}

	/** A pull-down gesture on the view (pull-to-refresh). */
	static void pull(View v) {
		pull(v, true);
	}

	/** A pull gesture on the view: down (refresh) or up (load more). */
	static void pull(View v, boolean down) {
		long t = android.os.SystemClock.uptimeMillis();
		// A pull down starts at y=10 and moves 700 px per step, so it ends at 1410. A pull up
		// starts at 1500 and ends at 100.
		int from = down ? 10 : 1500, step = down ? 700 : -700;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, from, 0));
		// Two moves follow, 100 ms apart, and the up event comes at 300 ms. Every event stays at
		// x=10.
		for (int i = 1; i <= 2; i++)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, 10, from + i * step, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 10, from + 2 * step, 0));
	}

	/**
	 * Each call builds a new home page. The top-bar test relies on this to check that a saved
	 * address appears on a new instance.
	 */
	static HomePageActivity home() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle(300);
		return home;
	}

	@Test
	public void homeFeedShowsCachedPageThenServerPageOnPull() throws Exception {
		AppPreferences pref = new AppPreferences(RuntimeEnvironment.getApplication());
		// The cached page is stored before the activity is built, so the first draw can only come
		// from preferences.
		pref.setMainPageData("{\"AdvertisementList\":[{\"AdType\":6,\"Name\":\"旧版\",\"Data\":[{\"Pic\":\"a.png\",\"Name\":\"缓存广告\","
				+ "\"Action\":{\"ActionType\":3,\"Paramter\":\"苹果\"}}]}]}");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// This is asserted right after setup, without waiting, so the cached ad must already be
		// drawn when setup returns.
		assertNotNull("cached page shown at once", find(home.getWindow().getDecorView(), "缓存广告"));
		pull(home.findViewById(R.id.home_main_fragment)); // the fragment's root, its RefreshableView
		waitFor("server page", () -> find(home.getWindow().getDecorView(), "热卖推荐") != null);
		String texts = show(home, "home-feed");
		// The cached ad must be gone after the pull, so the server page replaces the cached one
		// rather than adding to it.
		assertFalse(texts.contains("缓存广告"));
		// The server page is written back to preferences and replaces the cached JSON.
		assertTrue(pref.getMainPageData().contains("好店推荐"));
	}

	/** A block of type OTHER (7), which has no layout of its own, is laid out with the rest of the feed. */
	@Test
	public void homeFeedLaysOutABlockOfTypeOther() throws Exception {
		// The type 7 block comes first, so if it broke the layout, the cached ad after it would
		// not be shown.
		new AppPreferences(RuntimeEnvironment.getApplication()).setMainPageData("{\"AdvertisementList\":["
				+ "{\"AdType\":7,\"Name\":\"其他\",\"Data\":[{\"Pic\":\"a.png\",\"Name\":\"其他广告\"}]},"
				+ "{\"AdType\":6,\"Name\":\"旧版\",\"Data\":[{\"Pic\":\"b.png\",\"Name\":\"缓存广告\"}]}]}");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertTrue(show(home, "home-other").contains("[缓存广告]"));
	}

	/** A tap on a home ad acts by its ActionType: 1 shop, 2 goods, 4 classification, 6 find tab, 7 map, 8 shops tab, 9 drug search, 10 promotions. */
	@Test
	public void homeAdsActByTheirActionType() throws Exception {
		HomePageActivity home = home();
		// Each pair holds the ad's text and the activity its tap must start. started() consumes
		// each intent, so every round sees only its own.
		Object[][] ads = {{"鲜果坊", ShopDetailActivitiy.class}, {"可乐", GetGoodsDetailActivity.class},
				{"水果生鲜", ClassificationActivity.class}, {"附近药店", LocationBaiduMapActivity.class}, {"找药", SearchDrugResultActivity.class}};
		for (Object[] ad : ads) {
			tap(home, (String) ad[0]);
			assertEquals(ad[0].toString(), ((Class<?>) ad[1]).getName(), started(home));
		}
		// These ads switch tabs instead of starting an activity, and the id is the radio button
		// expected to be checked afterwards.
		Object[][] tabs = {{"抢红包", R.id.radio_button_3}, {"便利店", R.id.radio_button_2}, {"限时促销", R.id.radio_button_2}};
		// Each round first returns to the home tab (radio_button_1), so the next ad is on screen
		// again.
		for (Object[] ad : tabs) {
			((RadioButton) home.findViewById(R.id.radio_button_1)).performClick();
			settle(100);
			tap(home, (String) ad[0]);
			settle(100);
			assertTrue(ad[0].toString(), ((RadioButton) home.findViewById((Integer) ad[1])).isChecked());
		}
	}

	@Test
	public void topBarShowsPlaceAndUnreadCountAndOpensItsScreens() throws Exception {
		// The login comes before the home page is built, so the unread count belongs to this user.
		loginAs(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		HomePageActivity home = home();
		TextView label = (TextView) home.findViewById(R.id.tv_location);
		TextView badge = (TextView) home.findViewById(R.id.main_tab_message_tv);
		// Both the place label and the badge must be filled before either is asserted.
		waitFor("place and unread count", () -> label.getText().length() > 0 && badge.getVisibility() == View.VISIBLE);
		assertEquals("越秀区府前路1号", label.getText().toString());
		// The expected count is read from the local message store: messages with state false and
		// "1".
		long unread = DaoFactory.getMessageInstance(home).countMessageByState(false, "1");
		assertTrue(unread > 0);
		assertEquals(Long.toString(unread), badge.getText().toString());
		show(home, "home-top");
		home.findViewById(R.id.home_search_static_tv).performClick();
		// The static search field starts the search entry with type 0, the goods search.
		assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("type", -1));
		home.findViewById(R.id.head_mic_iv).performClick();
		assertEquals(VoiceRecognitionActivity.class.getName(), started(home));
		home.findViewById(R.id.home_top_barcode_ib).performClick();
		assertEquals(CaptureActivity.class.getName(), started(home));
		home.findViewById(R.id.location_lay).performClick();
		// The location row starts the address picker for a result, with request code 1002.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1002, pick.requestCode);
		// The picker is built from the very intent home sent, so it knows it was started for a
		// result.
		ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class, pick.intent).setup().get();
		// Tapping a saved address row finishes the picker and leaves a result intent.
		tap(change, "测试用户");
		assertTrue(change.isFinishing());
		Intent picked = shadowOf(change).getResultIntent();
		// The picker's result is handed back to home as if the picker had returned, with the
		// original request intent.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		settle(100);
		// This guards against an empty address, which would make the label check below pass
		// trivially.
		assertFalse(picked.getStringExtra("address").isEmpty());
		assertEquals(picked.getStringExtra("address"), label.getText().toString());
		HomePageActivity later = home(); // a saved address is shown from then on
		assertEquals(picked.getStringExtra("address"), ((TextView) later.findViewById(R.id.tv_location)).getText().toString());
	}

	@Test
	public void searchEntryShowsHotWordsHistoryAndSuggestionsAndSearches() throws Exception {
		HomePageActivity home = home();
		home.findViewById(R.id.home_search_static_tv).performClick();
		// next() consumes home's intent, so the second click below can be matched on its own.
		SearchCompleteActivity entry = next(home, SearchCompleteActivity.class);
		((EditText) entry.findViewById(R.id.search_et)).setText("饼干");
		entry.findViewById(R.id.search_btn).performClick();
		// The search button starts the goods results with the typed text in SEARCH_TEXT.
		assertEquals("饼干", shadowOf(entry).getNextStartedActivity().getStringExtra(SearchResultActivity.SEARCH_TEXT));

		// The entry is opened a second time to check that the first search was saved as history.
		home.findViewById(R.id.home_search_static_tv).performClick();
		SearchCompleteActivity again = next(home, SearchCompleteActivity.class);
		waitFor("hot words", () -> find(again.getWindow().getDecorView(), "牛奶") != null);
		// The history adapter holds the "历史搜索" header as item 0, followed by the saved words.
		assertEquals(Arrays.asList("历史搜索", "饼干"), items(again, R.id.search_history_listview_ac));
		show(again, "search-entry");
		((EditText) again.findViewById(R.id.search_et)).setText("香");
		// After "香" is typed, the suggestion row is tapped, and it searches with its full text.
		tap(again, "进口香蕉 1kg");
		assertEquals("进口香蕉 1kg", shadowOf(again).getNextStartedActivity().getStringExtra(SearchResultActivity.SEARCH_TEXT));
	}

	/** Each type's search opens its own result screen and keeps its own history (an empty query no longer mixes them). */
	@Test
	public void searchTypesOpenTheirScreensAndKeepSeparateHistories() throws Exception {
		// These three arrays are indexed by search type: 0 goods, 1 shops, 2 drugs.
		String[] words = {"饼干", "鲜果", "维生素"};
		int[] lists = {R.id.search_history_listview_ac, R.id.search_shop_history_listview_ac, R.id.search_drugs_history_listview_ac};
		Class<?>[] screens = {SearchResultActivity.class, ShopListActivity.class, SearchDrugResultActivity.class};
		for (int type = 0; type < 3; type++) {
			// A new entry screen is built for each type, with the "type" extra.
			SearchCompleteActivity entry = entry(type);
			((EditText) entry.findViewById(R.id.search_et)).setText(words[type]);
			entry.findViewById(R.id.search_btn).performClick();
			assertEquals(screens[type].getName(), started(entry));
		}
		// The second pass uses new entry screens, so each history is read back from storage and
		// must hold only its own word.
		for (int type = 0; type < 3; type++)
			assertEquals(Arrays.asList("历史搜索", words[type]), items(entry(type), lists[type]));
	}

	/** A location fix no longer writes the search-mode key, so the first Back on the home tab asks to press again. */
	@Test
	public void firstBackOnHomeTabAsksToPressAgain() throws Exception {
		HomePageActivity home = home();
		entry(0);
		AppPreferences pref = new AppPreferences(home);
		// The wait lasts until a province has been stored in preferences, that is, until a
		// location fix has been written.
		waitFor("location fix stored", () -> !pref.getString("province", "").isEmpty());
		// onKeyDown is called directly, so only the activity's own Back handling runs.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.msg_press_again_to_exit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceSearchFromHomeMicOpensGoodsResults() throws Exception {
		HomePageActivity home = home();
		home.findViewById(R.id.head_mic_iv).performClick();
		VoiceRecognitionActivity voice = next(home, VoiceRecognitionActivity.class);
		show(voice, "voice");
		// The spoken text ends in a full-width "！", but the search text carries only "苹果".
		assertEquals("苹果", speak(voice, "苹果！").getStringExtra(SearchResultActivity.SEARCH_TEXT));
	}

	/** The confirm dialog opens the search screen of the caller's TYPE: 1 shops, 2 drugs, 3 buy-at-will. */
	@Test
	public void voiceSearchOpensTheScreenOfItsType() throws Exception {
		// The screens are indexed by type - 1, because TYPE runs from 1 to 3.
		Class<?>[] screens = {ShopListActivity.class, SearchDrugResultActivity.class, BuyingListActivity.class};
		for (int type = 1; type <= 3; type++) {
			// The voice screen reads the upper-case "TYPE" extra, unlike the lower-case "type" of
			// the search entry.
			Intent i = new Intent(RuntimeEnvironment.getApplication(), VoiceRecognitionActivity.class).putExtra("TYPE", type);
			VoiceRecognitionActivity voice = Robolectric.buildActivity(VoiceRecognitionActivity.class, i).setup().get();
			assertEquals(screens[type - 1].getName(), speak(voice, "便利").getComponent().getClassName());
		}
	}

	/** Says the text through the recogniser's dialog and confirms the search; the intent it starts. */
	static Intent speak(VoiceRecognitionActivity voice, String words) throws Exception {
		voice.findViewById(R.id.voice_search_button).performClick();
		// The latest alert dialog after the button press is the recogniser's input dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(EditText.class, dialog.getWindow().getDecorView())).setText(words);
		// The positive button submits the typed words to the recogniser.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		View[] search = new View[1];
		// The wait lasts until the newest dialog shows a "搜索" view, and that view is kept for the
		// click below.
		waitFor("confirm dialog", () -> (search[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "搜索")) != null);
		// The confirm dialog shows the words with the full-width "！" removed.
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), words.replace("！", "")));
		search[0].performClick();
		// The intent is consumed, so a later call on the same screen sees only its own start.
		return shadowOf(voice).getNextStartedActivity();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void barcodeScanFindsTheGoodsOfTheCode() throws Exception {
		HomePageActivity home = home();
		// The image path is set before the scan button is tapped.
		System.setProperty("scan.image", barcode(BarcodeFormat.EAN_13, "6901234567892"));
		try {
			home.findViewById(R.id.home_top_barcode_ib).performClick();
			// Both intents are taken from home's queue: first the capture screen, then the results
			// it leads to.
			CaptureActivity scan = next(home, CaptureActivity.class);
			SearchResultActivity results = next(home, SearchResultActivity.class);
			waitFor("goods of the code", () -> find(results.getWindow().getDecorView(), "红富士苹果 500g") != null);
			// Exactly one row means the code matched a single item.
			assertEquals(1, ((AdapterView<?>) results.findViewById(android.R.id.list)).getCount());
			show(results, "barcode-results");

			// The image is switched to a QR code before the rescan, so the next scan decodes a
			// link rather than goods.
			System.setProperty("scan.image", barcode(BarcodeFormat.QR_CODE, "http://shop.example/promo"));
			tap(scan, "重新扫描");
			// The link dialog's message must equal the encoded text exactly.
			waitFor("link dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "http://shop.example/promo".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		} finally {
			// The property is cleared even when an assertion fails, so later tests never see the
			// image.
			System.clearProperty("scan.image");
		}
	}

	/** A PNG of the code drawn with zxing's writer, in a temp file; its path. */
	static String barcode(BarcodeFormat format, String text) throws Exception {
		// The width is 400 px. A QR code is 400 px high, so it is square, and a linear code is 200
		// px high.
		BitMatrix m = new MultiFormatWriter().encode(text, format, 400, format == BarcodeFormat.QR_CODE ? 400 : 200);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		File f = File.createTempFile("code", ".png");
		// The temp file is removed when the JVM exits.
		f.deleteOnExit();
		javax.imageio.ImageIO.write(img, "png", f);
		return f.getPath();
	}

	static SearchCompleteActivity entry(int type) {
		// The "type" extra picks the search kind, 0 to 2, as the history test indexes it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchCompleteActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(SearchCompleteActivity.class, i).setup().get();
	}

	/** The items of the list with this id. */
	static List<Object> items(Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		List<Object> out = new ArrayList<>();
		// This reads the adapter rather than the child views, so rows that are not laid out are
		// counted too, the header item included.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(list.getAdapter().getItem(i));
		return out;
	}

	/** The first view of this class in the tree. */
	static View find(Class<?> cls, View v) {
		// The root itself is checked first, and unlike the text search, visibility is ignored
		// here.
		if (cls.isInstance(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(cls, ((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
