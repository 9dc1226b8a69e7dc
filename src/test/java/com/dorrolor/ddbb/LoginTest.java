/*
 * Tests login, registration and password reset against the test server. Static helpers build the
 * flows: freshPhone makes a new number, and requestCode asks for an SMS code and reads it back
 * from the server's record. signUp fills the register form, and register combines signUp with a
 * fresh number. requestCode and register are package-visible, so other tests can create accounts.
 * The tests check the login state AppHelper saves, error toasts, and which activity starts next.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorrolor.ddbb.activity.EditInfoActivity;
import com.dorrolor.ddbb.activity.LoginActivity;
import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.ddbb.activity.RegisterActivity;
import com.dorrolor.ddbb.activity.ResetPasswdActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

public class LoginTest extends ServerTest {

	/**
	 * Seeded from nanoTime modulo 1,000,000 so separate runs start at different numbers; the
	 * atomic counter keeps calls within a run from repeating.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	static String freshPhone() {
		// The number is "137" plus eight zero-padded digits; for example, a counter of 42 gives
		// 13700000042. The modulo keeps the suffix to eight digits.
		return String.format("137%08d", SEQ.incrementAndGet() % 100000000);
	}

	/** Asks for the SMS code on the register or reset screen and returns the code the server sent. */
	static String requestCode(Activity screen, String phone) {
		type(screen, R.id.reg_phone_et, phone);
		click(screen, R.id.get_code_normal_btn);
		// The code is sent asynchronously, and the server records the last code per phone, so the
		// helper polls until it exists.
		idleUntil("SMS code", () -> server.lastCode(phone) != null);
		return server.lastCode(phone);
	}

	/** Signs the phone number up through the register screen; leaves it logged in. */
	private static RegisterActivity signUp(String phone, String password) {
		RegisterActivity register = launch(RegisterActivity.class, null);
		type(register, R.id.code_et, requestCode(register, phone));
		type(register, R.id.reg_passwd_et, password);
		type(register, R.id.sure_passwd_et, password);
		click(register, R.id.register_next_btn);
		// Registration completes asynchronously, so the helper waits until AppHelper reports a
		// login.
		idleUntil("register", () -> AppHelper.isLogin(register));
		return register;
	}

	/** Signs a fresh phone number up through the register screen; leaves it logged in. */
	static String register(String password) {
		String phone = freshPhone();
		signUp(phone, password);
		return phone;
	}

	@Test
	public void loginWithTheSeedAccountSavesTheUser() {
		login(PHONE, PASSWORD);
		assertTrue(AppHelper.isLogin(application()));
		assertFalse(AppHelper.getUserInfoObject(application()).getAccessToken().isEmpty());
	}

	@Test
	public void wrongPasswordIsRefusedAndInvalidPhoneIsNotSent() {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.phone_et, PHONE);
		type(login, R.id.passwd_et, "wrong1");
		click(login, R.id.login_btn);
		idleUntil("refusal", () -> "密码错误".equals(toast()));
		assertFalse(AppHelper.isLogin(login));
		assertFalse(login.isFinishing());

		LoginActivity again = launch(LoginActivity.class, null);
		// Resetting ShadowDialog ensures the null check below sees only dialogs from this second
		// attempt.
		ShadowDialog.reset();
		// A ten-digit number is rejected locally; no dialog appearing means no request was sent.
		type(again, R.id.phone_et, "1380000000");
		type(again, R.id.passwd_et, PASSWORD);
		click(again, R.id.login_btn);
		assertEquals("请输入正确手机号", toast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerLogsTheNewUserInAndOpensCompleteInfoAboveHome() {
		// Home is launched first so the test can check that registering leaves it open underneath.
		MainActivity home = launch(MainActivity.class, null);
		String phone = freshPhone();
		RegisterActivity register = signUp(phone, "654321");

		// The first element of the saved credentials is the phone number.
		assertEquals(phone, AppHelper.getPasswd(register).get(0));
		assertFalse(AppHelper.getUserInfoObject(register).getAccessToken().isEmpty());
		Intent next = started(register);
		assertEquals(EditInfoActivity.class.getName(), next.getComponent().getClassName());
		// The activity_tag extra tells the info screen it was opened from registration.
		assertEquals(EditInfoActivity.TAG_REGISTER, next.getIntExtra("activity_tag", 0));
		assertTrue(register.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		String phone = freshPhone();
		RegisterActivity register = launch(RegisterActivity.class, null);
		String code = requestCode(register, phone);
		// Picks whichever of two codes differs from the one sent, so the typed code is always
		// wrong.
		type(register, R.id.code_et, code.equals("000000") ? "111111" : "000000");
		type(register, R.id.reg_passwd_et, "654321");
		type(register, R.id.sure_passwd_et, "654321");
		click(register, R.id.register_next_btn);
		idleUntil("refusal", () -> "验证码错误".equals(toast()));
		assertFalse(AppHelper.isLogin(register));
		assertNull(started(register));
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() {
		String phone = register("654321");
		// register leaves the user logged in, so the static flag is cleared before the reset
		// screen opens.
		MyApplication.isLogin = false;

		ResetPasswdActivity reset = launch(ResetPasswdActivity.class, null);
		type(reset, R.id.code_et, requestCode(reset, phone));
		type(reset, R.id.new_passwd_input, "777888");
		click(reset, R.id.register_next_btn);
		idleUntil("reset", () -> "密码修改成功".equals(toast()));
		// A successful reset opens the home screen.
		assertEquals(MainActivity.class.getName(), started(reset).getComponent().getClassName());

		login(phone, "777888");
		assertTrue(AppHelper.isLogin(application()));
	}
}
