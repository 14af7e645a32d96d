/*
 * Robolectric tests of the refusals around sign-in, registration, password reset and account
 * changes. Input checks must show a toast while the counted endpoints receive no new request. Code
 * and password checks must be refused by the server, with the stored account values left as they
 * were. The helpers come from AccountJobsTest, and every wait runs the main looper through
 * AppTestBase.
 */
package com.talvelio.bproject.client.account;

import static com.talvelio.bproject.client.account.AccountJobsTest.app;
import static com.talvelio.bproject.client.account.AccountJobsTest.click;
import static com.talvelio.bproject.client.account.AccountJobsTest.next;
import static com.talvelio.bproject.client.account.AccountJobsTest.sent;
import static com.talvelio.bproject.client.account.AccountJobsTest.toast;
import static com.talvelio.bproject.client.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.login.ForgotPasswordActivity;
import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.activity.login.LoginRegisterActivity;
import com.talvelio.bproject.client.activity.login.RegisterActivity;
import com.talvelio.bproject.client.activity.mine.AccountUpdate;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The checks the account jobs rest on: each shows its message and sends nothing, or the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class AccountChecksTest extends AppTestBase {

	/**
	 * Opens AccountUpdate directly, with the given state as its MyLoadState extra.
	 */
	private static AccountUpdate accountUpdate(int state) {
		Intent i = new Intent(app(), AccountUpdate.class).putExtra("MyLoadState", state);
		return Robolectric.buildActivity(AccountUpdate.class, i).setup().get();
	}

	@Test
	public void emptyFieldsAndWrongPhoneFormatsSendNothing() throws Exception {
		// Totals the four endpoints first; the final assertion compares against this once the
		// screens have had time to send.
		int sentBefore = sent("Login") + sent("ExistPhone") + sent("SendVCode") + sent("ResetPwd");
		LoginHomeActivity login = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
		click(login, R.id.bnLoginLogin_home);
		toast("请输入手机号码");
		type(login, R.id.etHandphoneLogin_home, "13800138000");
		// Checks that the button is disabled instead of clicking it, because click asserts that
		// the view is enabled.
		assertFalse("no password, no login button", login.findViewById(R.id.bnLoginLogin_home).isEnabled());
		// Ten digits plus a password: the button is enabled, and the length check is what refuses.
		type(login, R.id.etHandphoneLogin_home, "1380013800");
		type(login, R.id.etPWLogin_home, "123456");
		click(login, R.id.bnLoginLogin_home);
		toast("请输入11位手机号码");

		click(login, R.id.bnRegisterLogin_home);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// Eleven digits starting with 2, so the length passes and the format check refuses.
		type(reg, R.id.etPhonenumberLogin_register, "23800138000");
		click(reg, R.id.regiter_checkBox_layout);
		reg.findViewById(R.id.regiter_next_step).performClick();
		toast("请输入正确的手机号码");

		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		type(forgot, R.id.forget_phone_et, "23800138000");
		click(forgot, R.id.get_code_button);
		toast("请输入正确的手机号码");
		type(forgot, R.id.forget_phone_et, "13800138000");
		type(forgot, R.id.set_password_edit, "newpw0");
		type(forgot, R.id.confirm_password_edit, "newpw0");
		assertFalse("no code, no submit button", forgot.findViewById(R.id.submit_btn).isEnabled());
		// Gives any request sent in the background time to reach the server before counting.
		settle(200);
		assertEquals(sentBefore, sent("Login") + sent("ExistPhone") + sent("SendVCode") + sent("ResetPwd"));
	}

	@Test
	public void wrongOrMissingCodesAreRefused() throws Exception {
		Intent i = new Intent(app(), LoginRegisterActivity.class).putExtra(LoginRegisterActivity.PHONE_NUMBER, "13900139001");
		LoginRegisterActivity form = Robolectric.buildActivity(LoginRegisterActivity.class, i).setup().get();
		click(form, R.id.bnSendnumberLogin_register);
		toast("验证码已发送");
		type(form, R.id.etPhonenumberLogin_register, "新用户");
		// wrong turns the code the server recorded for this number into a different one, so the
		// request is complete but refused.
		type(form, R.id.etVerificationLogin_register, wrong(server.lastCode("13900139001", AccountJobsTest.REGISTER)));
		type(form, R.id.edSetPwLogin_registe, "abc789");
		type(form, R.id.edMoresetpwLogin_register, "abc789");
		click(form, R.id.bnConfirmLogin_register);
		toast("验证码错误或已失效");
		// An empty user id shows that the refusal stored nothing.
		assertEquals("", GlobalVal.getGlobalVal(form).getUserId());

		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		type(forgot, R.id.forget_phone_et, "13800138000");
		click(forgot, R.id.get_code_button);
		toast("验证码已发送");
		type(forgot, R.id.Vcode_edit, wrong(server.lastCode("13800138000", AccountJobsTest.RESET)));
		type(forgot, R.id.set_password_edit, "newpw0");
		type(forgot, R.id.confirm_password_edit, "newpw0");
		click(forgot, R.id.submit_btn);
		toast("验证码错误或已失效");

		// change phone: a wrong code from the old number
		loginAs(app(), "13800138000", "123456");
		AccountUpdate update = accountUpdate(888887);
		click(update, R.id.get_code_button);
		waitFor("code", () -> server.lastCode("13800138000", AccountJobsTest.OLD_PHONE) != null);
		type(update, R.id.code_edit, wrong(server.lastCode("13800138000", AccountJobsTest.OLD_PHONE)));
		settle(1100);
		click(update, R.id.next_button);
		type(update, R.id.mEdtTelphone, "13900139002");
		click(update, R.id.get_new_code_button);
		waitFor("code", () -> server.lastCode("13900139002", AccountJobsTest.REGISTER) != null);
		// The new number gets its correct code, so only the old number's code is wrong.
		type(update, R.id.note_code_edit, server.lastCode("13900139002", AccountJobsTest.REGISTER));
		click(update, R.id.changephone_submit_button);
		toast("原手机验证码错误或已失效");
		// The stored login name is still the old number.
		assertEquals("13800138000", GlobalVal.getGlobalVal(update).getLoginName());
	}

	private static String wrong(String code) {
		// Always differs from its input: "000000" gives "111111", and anything else gives
		// "000000".
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void wrongPasswordsAreRefused() throws Exception {
		LoginHomeActivity login = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
		type(login, R.id.etHandphoneLogin_home, "13800138000");
		type(login, R.id.etPWLogin_home, "wrong1");
		click(login, R.id.bnLoginLogin_home);
		toast("手机号码或密码错误");
		assertFalse(AppApplication.isLogin(login));

		loginAs(app(), "13800138000", "123456");
		AccountUpdate update = accountUpdate(888885);
		settle(1100);
		click(update, R.id.next_button);
		type(update, R.id.old_password_edit, "wrong1");
		type(update, R.id.set_password_edit, "newpw0");
		type(update, R.id.confirm_password_edit, "newpw0");
		click(update, R.id.submit);
		toast("原密码错误");
		// The stored password is still the one loginAs used.
		assertEquals("123456", GlobalVal.getGlobalVal(update).getPassword());
	}

	@Test
	public void autoLoginReportsFailureWhenItCannotRun() throws Exception {
		int logins = sent("Login");
		GlobalVal gv = GlobalVal.getGlobalVal(app());
		gv.setLoginName("13800138000");
		gv.setPassword("123456");
		GlobalVal.setGlobalVal(gv, app());
		boolean[] failed = new boolean[2];
		// no user id stored
		LoginHomeActivity.autoLogin(app(), listener(failed, 0), true);
		// the last login is less than 2 minutes old and the caller does not force it
		gv.setUserId("1");
		GlobalVal.setGlobalVal(gv, app());
		// A last auto-login time of now makes the following unforced call too recent.
		new AppPreferences(app()).setLastAutoLoginTime(System.currentTimeMillis());
		LoginHomeActivity.autoLogin(app(), listener(failed, 1), false);
		// Both calls have reported failure before the main looper is run, and settle then confirms
		// that no login was sent.
		assertTrue(failed[0] && failed[1]);
		settle(200);
		assertEquals(logins, sent("Login"));
	}

	/**
	 * Each listener marks only its own slot, so the test can tell which call failed.
	 */
	private static LoginHomeActivity.OnLoginFinishListener listener(boolean[] failed, int i) {
		return new LoginHomeActivity.OnLoginFinishListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail() {
				failed[i] = true;
			}
		};
	}
}
