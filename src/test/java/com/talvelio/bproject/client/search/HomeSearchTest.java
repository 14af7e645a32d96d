package com.talvelio.bproject.client.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.common.VoiceRecognitionActivity;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.mine.ChangeAddressActivity;
import com.talvelio.bproject.client.activity.search.ClassificationActivity;
import com.talvelio.bproject.client.activity.search.GetGoodsDetailActivity;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.scanbar.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab jobs: feed, top bar, search entry, voice search and barcode scan, from the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest extends AppTestBase {

	/** The activity the screen started next, built and set up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The class name of the activity started next (consumed). */
	static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The visible view showing exactly this text, or null. */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the row or view showing this text: an adapter row by item click, else the nearest clickable view. */
	static void tap(Activity a, String text) throws Exception {
		View[] v = new View[1];
		waitFor("\"" + text + "\" on screen", () -> (v[0] = find(a.getWindow().getDecorView(), text)) != null);
		for (View child = v[0]; child.getParent() instanceof View; child = (View) child.getParent()) {
			if (child.hasOnClickListeners()) {
				child.performClick();
				return;
			}
			if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				int pos = list.getPositionForView(child);
				list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		throw new AssertionError("nothing to tap at " + text);
	}

	/** A pull-down gesture on the view (pull-to-refresh). */
	static void pull(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 100; y <= 1500; y += 700)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, 10, 1500, 0));
	}

	static HomePageActivity home() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle(300);
		return home;
	}

	@Test
	public void homeFeedShowsCachedPageThenServerPageAndActsOnTaps() throws Exception {
		AppPreferences pref = new AppPreferences(androidx());
		pref.setMainPageData("{\"AdvertisementList\":[{\"AdType\":6,\"Name\":\"旧版\",\"Data\":[{\"Pic\":\"a.png\",\"Name\":\"缓存广告\","
				+ "\"Action\":{\"ActionType\":3,\"Paramter\":\"苹果\"}}]}]}");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertNotNull("cached page shown at once", find(home.getWindow().getDecorView(), "缓存广告"));
		pull(home.findViewById(R.id.home_main_fragment)); // the fragment's root, its RefreshableView
		waitFor("server page", () -> find(home.getWindow().getDecorView(), "热卖推荐") != null);
		String texts = show(home, "home-feed");
		assertFalse(texts.contains("缓存广告"));
		assertTrue(pref.getMainPageData().contains("好店推荐"));
		tap(home, "水果生鲜");
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(ClassificationActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra(ClassificationActivity.CATEGORY_ID));
		tap(home, "可乐");
		next(home, GetGoodsDetailActivity.class);
	}

	@Test
	public void topBarShowsPlaceAndUnreadCountAndOpensItsScreens() throws Exception {
		loginAs(androidx(), "13800138000", "123456");
		HomePageActivity home = home();
		TextView label = (TextView) home.findViewById(R.id.tv_location);
		TextView badge = (TextView) home.findViewById(R.id.main_tab_message_tv);
		waitFor("place and unread count", () -> label.getText().length() > 0 && badge.getVisibility() == View.VISIBLE);
		assertEquals("越秀区府前路1号", label.getText().toString());
		assertEquals("3", badge.getText().toString());
		show(home, "home-top");
		home.findViewById(R.id.home_search_static_tv).performClick();
		assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("type", -1));
		home.findViewById(R.id.head_mic_iv).performClick();
		assertEquals(VoiceRecognitionActivity.class.getName(), started(home));
		home.findViewById(R.id.home_top_barcode_ib).performClick();
		assertEquals(CaptureActivity.class.getName(), started(home));
		home.findViewById(R.id.location_lay).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1002, pick.requestCode);
		ChangeAddressActivity change = Robolectric.buildActivity(ChangeAddressActivity.class, pick.intent).setup().get();
		tap(change, "测试用户");
		assertTrue(change.isFinishing());
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
		settle(100);
		assertEquals("府前路1号", label.getText().toString());
	}

	static android.content.Context androidx() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
