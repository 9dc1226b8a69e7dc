package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.ddbb.activity.LoginActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.server.DdbbServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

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
		T activity = open(type, intent).get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Creates, starts and resumes the activity; it is stopped and destroyed after the test. */
	protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller);
		return controller.setup();
	}

	/**
	 * Lets the screens' last answers arrive, then stops the screens, so that neither answers nor
	 * timers and background work (the home banner's scroller) post anything into the next test.
	 */
	@After
	public void closeScreens() {
		idleUntil("the app's requests to finish", () -> server.quietFor(500));
		for (ActivityController<?> controller : opened) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyClosed) {
				// a screen that finished itself
			}
		}
		opened.clear();
		shadowOf(Looper.getMainLooper()).idle();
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

	protected static Application application() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets pending network answers arrive. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 800;
		idleUntil("answers", () -> System.currentTimeMillis() > end);
	}

	/** Waits until the app's config has arrived from the server. */
	protected static void awaitConfig() {
		idleUntil("config", () -> MyApplication.getInstance().getConfigMap() != null);
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent awaitStarted(Activity activity) {
		Intent[] next = new Intent[1];
		idleUntil(activity.getClass().getSimpleName() + " to start a screen", () -> (next[0] = started(activity)) != null);
		return next[0];
	}

	/** Opens the screen the intent names, after checking it is the given one. */
	protected static <T extends Activity> T follow(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, new Intent(intent));
	}

	/** Clicks the view and runs what the click posted. */
	protected static void tap(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses the given button of the alert dialog shown last. */
	protected static void pressDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		assertTrue(dialog.getButton(which).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the positive button of the alert dialog shown last. */
	protected static void confirm() {
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(application()).getLatestPopupWindow();
	}

	/** The list inside the activity's pull-to-refresh view with the given id. */
	protected static ListView refreshableList(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The texts of the given view in each row the list's adapter builds. */
	protected static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		if (adapter == null) return out;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView text = row == null ? null : row.findViewById(id);
			if (text != null) out.add(text.getText().toString());
		}
		return out;
	}

	/** The text of the view with the given id inside a row (or a page). */
	protected static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The page the question pager shows for the given position (its stem starts with "position+1."). */
	protected static View page(Activity activity, int position) {
		ViewPager pager = activity.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			TextView stem = child.findViewById(R.id.problem_txt);
			if (stem != null && stem.getText().toString().startsWith((position + 1) + ".")) return child;
		}
		throw new AssertionError("no page " + position);
	}

	/** How many pages the question pager holds. */
	protected static int pages(Activity activity) {
		return ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount();
	}
}
