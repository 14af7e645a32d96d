/*
 * End-to-end Robolectric tests of the account jobs, each started from the screen a user would
 * start it on and run against the shop server from AppTestBase. Static helpers, shared with
 * AccountChecksTest, type into fields, click enabled views, follow the next started activity, wait
 * for toasts and dialog buttons, and count requests per endpoint. Screens are built one at a time:
 * when a screen starts another, next reads the intent Robolectric recorded and builds that
 * activity from it. The tests cover registering, signing in with cart merging, auto-login,
 * password reset and change, phone change and logging out.
 */
package com.talvelio.bproject.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.activity.login.ForgotPasswordActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.login.LoginRegisterActivity;
import com.talvelio.bproject.client.activity.login.RegisterActivity;
import com.talvelio.bproject.client.activity.mine.AccountUpdate;
import com.talvelio.bproject.client.activity.mine.MineAccountActity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the screen that starts it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTestBase {

	/**
	 * Passed to server.lastCode together with a phone number to read the last code of that kind;
	 * REGISTER is also used for the new number in a phone change.
	 */
	static final String REGISTER = "100001601", RESET = "100001602", OLD_PHONE = "100001603";

	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		// Polls with peek so the intent is not consumed before it arrives; it is then taken and
		// must name the expected class.
		waitFor(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Builds the activity from that intent, so its extras reach the new screen.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A disabled view fails the test here instead of silently ignoring the click.
		assertTrue(v.isEnabled());
		v.performClick();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits for the toast with this text. */
	static void toast(String text) throws Exception {
		// Only the latest toast is checked, so if another toast follows before the check, this
		// waits until it times out.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** How many requests went to this endpoint so far. */
	static int sent(String endpoint) {
		int n = 0;
		// Matches only the end of the path, so "Login" counts login requests whatever the path
		// before it.
		for (String p : server.requests())
			if (p.endsWith("/" + endpoint))
				n++;
		return n;
	}

	/** Waits for a dialog with a button of this text and clicks it. */
	static void clickInDialog(String text) throws Exception {
		View[] button = new View[1];
		// The lambda stores the view it found in button[0], so the click goes to the exact view
		// that matched.
		waitFor("dialog button " + text, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && (button[0] = find(d.getWindow().getDecorView(), text)) != null;
		});
		button[0].performClick();
	}

	private static View find(View v, String text) {
		// Depth-first search that returns the first TextView, buttons included, whose whole text
		// equals the wanted text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens a fresh home page and switches to the fifth tab, the one backed by mine_fragment.
	 */
	static HomePageActivity mineTab() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.radio_button_5)).performClick();
		settle(200);
		return home;
	}

	@Test
	public void registerFromTheMineTab() throws Exception {
		HomePageActivity home = mineTab();
		click(home, R.id.title_setting);
		LoginHomeActivity login = next(home, LoginHomeActivity.class);
		click(login, R.id.bnRegisterLogin_home);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.etPhonenumberLogin_register, "13900139000");
		click(reg, R.id.regiter_checkBox_layout);
		show(reg, "register-1");
		click(reg, R.id.regiter_next_step);
		LoginRegisterActivity form = next(reg, LoginRegisterActivity.class);
		click(form, R.id.bnSendnumberLogin_register);
		toast("验证码已发送");
		// Right after sending, the send button is disabled and shows a countdown text.
		assertFalse(form.findViewById(R.id.bnSendnumberLogin_register).isEnabled());
		assertTrue(text(form, R.id.bnSendnumberLogin_register).startsWith("重新获取("));
		type(form, R.id.etPhonenumberLogin_register, "新用户");
		// Reads the code the server recorded for this number, since no real message is sent.
		type(form, R.id.etVerificationLogin_register, server.lastCode("13900139000", REGISTER));
		type(form, R.id.edSetPwLogin_registe, "abc789");
		type(form, R.id.edMoresetpwLogin_register, "abc789");
		show(form, "register-2");
		click(form, R.id.bnConfirmLogin_register);
		// Registration asks for confirmation in a dialog before the success toast.
		clickInDialog("确定");
		toast("注册成功");
		GlobalVal gv = GlobalVal.getGlobalVal(form);
		assertEquals("13900139000", gv.getLoginName());
		assertEquals("新用户", gv.getNickName());
		assertEquals("abc789", gv.getPassword());
		// Both the user id and the token must be non-empty after registration.
		assertFalse(gv.getUserId().isEmpty() || gv.getToken().isEmpty());
		HomePageActivity back = next(form, HomePageActivity.class);
		View mine = back.getFragmentManager().findFragmentById(R.id.mine_fragment).getView();
		// The mine fragment's view is looked up once, and the wait then polls its name field until
		// the new nickname shows.
		waitFor("signed in", () -> AppApplication.isLogin(back) && text(mine, R.id.title_name).equals("新用户"));
		show(back, "register-3-home");
	}

	@Test
	public void logInFromTheMineTabMergesTheCart() throws Exception {
		HomePageActivity home = mineTab();
		show(home, "login-0-mine");
		click(home, R.id.title_setting);
		LoginHomeActivity login = next(home, LoginHomeActivity.class);
		type(login, R.id.etHandphoneLogin_home, "13800138000");
		type(login, R.id.etPWLogin_home, "123456");
		show(login, "login-1");
		click(login, R.id.bnLoginLogin_home);
		toast("登录成功");
		GlobalVal gv = GlobalVal.getGlobalVal(login);
		assertEquals("1", gv.getUserId());
		assertEquals("测试用户", gv.getNickName());
		assertEquals("123456", gv.getPassword());
		AppPreferences pref = new AppPreferences(login);
		// After login, the cart stored under user id 1 must contain goods 202 from the server's
		// cart.
		waitFor("server cart kept", () -> pref.getLoginShoppingCart("1").contains("\"GoodsId\":\"202\""));
		assertTrue(sent("SyncCart") > 0 && sent("GetUnReadMessageList") > 0);
		HomePageActivity back = next(login, HomePageActivity.class);
		settle(300);
		// show returns the bracketed texts, so the three adjacent entries prove that name, logout
		// button and amount appear in this order with nothing visible between them.
		assertTrue(show(back, "login-2-mine").contains("[测试用户][退出][¥15.50]"));
	}

	@Test
	public void autoLoginAtStartAndAfterA403() throws Exception {
		GlobalVal gv = GlobalVal.getGlobalVal(app());
		gv.setLoginName("13800138001");
		gv.setPassword("abc123");
		// A stored user id, name and password are what let the home page sign in by itself at
		// start.
		gv.setUserId("2");
		GlobalVal.setGlobalVal(gv, app());
		int logins = sent("Login");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		waitFor("signed in at start", () -> AppApplication.isLogin(home));
		assertTrue(sent("Login") > logins);

		// a stale token: the next call that needs a user is answered 403, the app logs in again and repeats it
		quiet();
		gv = GlobalVal.getGlobalVal(app());
		gv.setToken("stale");
		GlobalVal.setGlobalVal(gv, app());
		// Snapshot taken after quiet, so only requests caused by getUnReadMessage follow it.
		List<String> before = server.requests();
		LoginHomeActivity.getUnReadMessage(home);
		waitFor("request repeated after a new login", () -> {
			// Takes the new requests and drops image loads. It then needs a login after the first
			// request, followed by that first request again; for example, [A, Login, A] passes,
			// while [Login, A] fails because the login must come after index 0.
			List<String> after = new java.util.ArrayList<>(server.requests().subList(before.size(), server.requests().size()));
			after.removeIf(path -> path.matches(".*\\.(png|jpg|jpeg|gif)$"));
			int login = after.indexOf("/Customer/CustomerVirtualImp/Login");
			return login > 0 && after.subList(login, after.size()).contains(after.get(0));
		});
		// The new login replaced the stale token.
		assertFalse(GlobalVal.getGlobalVal(app()).getToken().equals("stale"));

		// BaseActivity.onStart signs in again only when the last login is 2 minutes old
		quiet();
		// Counted once things are quiet, so the comparisons below see only what opening
		// MineAccountActity sends.
		int again = sent("Login");
		Robolectric.buildActivity(MineAccountActity.class).setup();
		settle(200);
		assertEquals(again, sent("Login"));
		// Backdates the last login by exactly LOGIN_INTERVAL, so the next start treats it as old
		// enough.
		new AppPreferences(app()).setLastAutoLoginTime(System.currentTimeMillis() - LoginHomeActivity.LOGIN_INTERVAL);
		Robolectric.buildActivity(MineAccountActity.class).setup();
		// Exactly one more login is expected, not several.
		waitFor("login on start", () -> sent("Login") == again + 1);
	}

	@Test
	public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
		LoginHomeActivity login = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
		click(login, R.id.bnForgetPwLogin_home);
		ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
		type(forgot, R.id.forget_phone_et, "13800138006");
		click(forgot, R.id.get_code_button);
		toast("验证码已发送");
		// The countdown reads 59 right after the send toast.
		assertEquals("重新获取(59)", text(forgot, R.id.get_code_button));
		type(forgot, R.id.Vcode_edit, server.lastCode("13800138006", RESET));
		type(forgot, R.id.set_password_edit, "newpw6");
		type(forgot, R.id.confirm_password_edit, "newpw6");
		show(forgot, "forgot");
		click(forgot, R.id.submit_btn);
		toast("密码重置成功");
		// After the reset the stored password is empty, so the next login uses what is typed.
		assertEquals("", GlobalVal.getGlobalVal(forgot).getPassword());
		LoginHomeActivity again = next(forgot, LoginHomeActivity.class);
		type(again, R.id.etHandphoneLogin_home, "13800138006");
		type(again, R.id.etPWLogin_home, "newpw6");
		click(again, R.id.bnLoginLogin_home);
		toast("登录成功");
	}

	@Test
	public void changePasswordFromTheMineTab() throws Exception {
		loginAs(app(), "13800138004", "123456");
		HomePageActivity home = mineTab();
		click(home, R.id.ly_cedits);
		MineAccountActity account = next(home, MineAccountActity.class);
		// The account screen shows the number masked in the middle.
		assertTrue(show(account, "account").contains("138****8004"));
		click(account, R.id.loginPw_ly);
		AccountUpdate update = next(account, AccountUpdate.class);
		settle(1100);
		click(update, R.id.next_button);
		// The next button opens the password section of the update screen.
		assertEquals(View.VISIBLE, update.findViewById(R.id.set_password_ly).getVisibility());
		type(update, R.id.old_password_edit, "123456");
		type(update, R.id.set_password_edit, "newpw4");
		type(update, R.id.confirm_password_edit, "newpw4");
		settle(50);
		show(update, "change-password");
		click(update, R.id.submit);
		toast("密码修改成功");
		assertEquals("newpw4", GlobalVal.getGlobalVal(update).getPassword());
		next(update, HomePageActivity.class);
		// Signs in with the stored password, which must now be the new one.
		loginAs(app(), "13800138004", GlobalVal.getGlobalVal(app()).getPassword());
	}

	@Test
	public void changePhoneWithCodesToTheOldAndTheNewNumber() throws Exception {
		loginAs(app(), "13800138005", "123456");
		MineAccountActity account = Robolectric.buildActivity(MineAccountActity.class).setup().get();
		click(account, R.id.changPhone_ly);
		AccountUpdate update = next(account, AccountUpdate.class);
		click(update, R.id.get_code_button);
		// The code is sent in the background, so the test waits until the server has recorded it.
		waitFor("code to the old phone", () -> server.lastCode("13800138005", OLD_PHONE) != null);
		type(update, R.id.code_edit, server.lastCode("13800138005", OLD_PHONE));
		settle(1100);
		click(update, R.id.next_button);
		assertEquals(View.VISIBLE, update.findViewById(R.id.change_phone_ly).getVisibility());
		type(update, R.id.mEdtTelphone, "13900139005");
		click(update, R.id.get_new_code_button);
		waitFor("code to the new phone", () -> server.lastCode("13900139005", REGISTER) != null);
		// a second tap during the countdown sends nothing and keeps the old number for the change
		click(update, R.id.get_new_code_button);
		type(update, R.id.note_code_edit, server.lastCode("13900139005", REGISTER));
		settle(50);
		show(update, "change-phone");
		click(update, R.id.changephone_submit_button);
		// The change form hides as soon as submit is tapped, before the success toast.
		assertEquals(View.GONE, update.findViewById(R.id.change_phone_ly).getVisibility());
		toast("手机号码修改成功");
		assertEquals("13900139005", GlobalVal.getGlobalVal(update).getLoginName());
		next(update, HomePageActivity.class);
		// the stored password survives the change: the next start signs in by itself
		quiet();
		// Marks the app signed out, so the next home page must sign in by itself with the stored
		// values.
		AppApplication.setLogin(app(), false);
		int logins = sent("Login");
		HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		waitFor("signed in at the next start", () -> AppApplication.isLogin(again) && sent("Login") > logins);
	}

	@Test
	public void mineTabShowsTheUserAndLogsOut() throws Exception {
		loginAs(app(), "13800138003", "123456");
		HomePageActivity home = mineTab();
		View mine = home.getFragmentManager().findFragmentById(R.id.mine_fragment).getView();
		// Waits on the amount, which arrives with the user info from the server.
		waitFor("user info", () -> text(mine, R.id.bonus_num).equals("¥8.80"));
		assertEquals("李四", text(mine, R.id.title_name));
		assertEquals("退出", text(mine, R.id.title_setting));
		show(home, "mine-in");
		int syncs = sent("SyncCart");
		mine.findViewById(R.id.title_setting).performClick();
		// Logging out asks for confirmation in a dialog whose button has the same text.
		clickInDialog("退出");
		// Logging out sends at least one more SyncCart request.
		waitFor("cart purged", () -> sent("SyncCart") > syncs);
		GlobalVal gv = GlobalVal.getGlobalVal(home);
		// The concatenation is empty only if the user id, password and token are all empty.
		assertEquals("", gv.getUserId() + gv.getPassword() + gv.getToken());
		assertFalse(AppApplication.isLogin(home));
		// Logout finishes this home page and starts a new one.
		assertTrue(home.isFinishing());
		HomePageActivity fresh = next(home, HomePageActivity.class);
		((RadioButton) fresh.findViewById(R.id.radio_button_5)).performClick();
		settle(200);
		// Once signed out, the same button reads the login text.
		assertEquals("登录", text(fresh.getFragmentManager().findFragmentById(R.id.mine_fragment).getView(), R.id.title_setting));
	}
}
