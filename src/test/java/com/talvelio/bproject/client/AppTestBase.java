package com.talvelio.bproject.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import shopserver.ShopServer;

/**
 * Starts the replacement shop server once per test class and routes the app's HTTP and HTTPS through it; helpers to let the
 * main looper run until the app's background requests have answered, and to print and picture a screen.
 */
public abstract class AppTestBase {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start();
		server.useAsProxy();
		server.useAsHttpsProxy("cc.shopapp.example");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app's singletons outlive a test in this JVM; each test starts from none. */
	@Before
	public void resetSingletons() throws Exception {
		String[][] fields = {
				{"com.talvelio.bproject.client.db.XUtilDBHelper", "helper"},
				{"com.talvelio.bproject.client.pref.SettingMgr", "instance"},
				{"com.talvelio.bproject.client.app.api.BaseApiManager", "uniqueInstance"},
				{"com.talvelio.bproject.client.map.BaiduLocationUtil", "mBaiduLocationUtil"},
				{"com.talvelio.bproject.client.event.EventBus", "instance"}};
		for (String[] f : fields) {
			java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		java.lang.reflect.Field cart = Class.forName("com.talvelio.bproject.client.bean.ShoppingCart").getDeclaredField("instance");
		cart.setAccessible(true);
		java.lang.reflect.Field map = cart.getType().getDeclaredField("shopingCarMap");
		map.setAccessible(true);
		map.set(cart.get(null), null);
		com.talvelio.bproject.client.activity.login.LoginHomeActivity.isActivity = false;
	}

	/**
	 * Signs in through the app's own auto-login, as after an earlier session that stored the phone and
	 * password (the user id it stored is replaced by the server's).
	 */
	protected static void loginAs(android.content.Context context, String phone, String password) throws Exception {
		com.talvelio.bproject.client.pref.GlobalVal gv = com.talvelio.bproject.client.pref.GlobalVal.getGlobalVal(context);
		gv.setLoginName(phone);
		gv.setPassword(password);
		gv.setUserId("0");
		com.talvelio.bproject.client.pref.GlobalVal.setGlobalVal(gv, context);
		final boolean[] result = new boolean[2];
		com.talvelio.bproject.client.activity.login.LoginHomeActivity.autoLogin(context,
				new com.talvelio.bproject.client.activity.login.LoginHomeActivity.OnLoginFinishListener() {
					@Override
					public void onSuccess() {
						result[0] = true;
						result[1] = true;
					}

					@Override
					public void onFail() {
						result[0] = true;
					}
				}, true);
		waitFor("login", () -> result[0]);
		assertTrue("login as " + phone, result[1]);
		// a call sent before the login may still answer 403 and sign in again: wait until that has settled
		settle(300);
		waitFor("signed in", () -> com.talvelio.bproject.client.app.AppApplication.isLogin(context));
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, false);
	}

	/** Lets the app run until it has sent nothing to the server for 400 ms (at most 20 s). */
	protected static void quiet() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		int sent;
		do {
			sent = server.requests().size();
			settle(400);
		} while (sent != server.requests().size() && System.currentTimeMillis() < end);
	}

	/** Lets the requests in flight answer for a while. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Prints the visible texts of a screen and, when -Dscreens=DIR is given, writes a PNG of it there. */
	protected static String show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder sb = new StringBuilder();
		collectTexts(root, sb);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + sb);
		String dir = System.getProperty("screens");
		if (dir != null && !dir.isEmpty()) {
			new File(dir).mkdirs();
			int w = root.getWidth() > 0 ? root.getWidth() : 480;
			int h = root.getHeight() > 0 ? root.getHeight() : 800;
			// lay the screen out as it stands now: a change since the last frame is not laid out yet
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return sb.toString();
	}

	private static void collectTexts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), sb);
			}
		}
	}
}
