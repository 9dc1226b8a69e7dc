package com.dorrolor.ddbb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.ddbb.activity.LoginActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.server.DdbbServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the server replacement runs on 127.0.0.1 for each test class and the
 * app is pointed at it before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/** The seed's learner account: balance 1000, profile complete, no coach bound. */
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "123456";

	protected static DdbbServer server;

	@BeforeClass
	public static void startServer() {
		server = DdbbServer.start(0);
		System.setProperty("ddbb.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void loggedOut() {
		MyApplication.isLogin = false;
	}

	/**
	 * Runs the main looper, advancing its clock, until the condition holds (network answers arrive
	 * from other threads).
	 */
	protected static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		if (intent == null) intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("view not clickable: " + activity.getResources().getResourceEntryName(id), view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in through the login screen, as a user does. */
	protected static void login(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.phone_et, phone);
		type(login, R.id.passwd_et, password);
		click(login, R.id.login_btn);
		idleUntil("login", () -> AppHelper.isLogin(login));
	}

	/** The activity the given one started last, or null. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
