/*
 * Exercises MainActivity, the home screen, against the test server under Robolectric. The tests
 * cover the routing of the circle menu and the GPS check before searches. They also cover the
 * banner the server supplies, the dial button, and whether menu items fit around the
 * steering-wheel image. Two more tests cover a coach's invitation dialog and the centre button,
 * which follows the learner's inquiry state. Private helpers switch the GPS provider through
 * Robolectric's shadow LocationManager, tap a menu item by its exact label, and compute a view's
 * rectangle in window coordinates. Tests that depend on server replies poll with idleUntil before
 * asserting.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.ddbb.activity.MyConsultActivity;
import com.dorrolor.ddbb.activity.OrderApplyCodeActivity;
import com.dorrolor.ddbb.activity.SeekCoachActivity;
import com.dorrolor.ddbb.activity.SeekJiaXiaoActivity;
import com.dorrolor.ddbb.activity.StudyActivity;
import com.dorrolor.ddbb.activity.XueCheXuZhiActivity;
import com.dorrolor.ddbb.adapter.QuotedAdapter;
import com.dorrolor.ddbb.application.AppHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;


/** The home screen's circle menu and banner. */
public class HomeTest extends ServerTest {

	/**
	 * Sets the GPS provider's state on the shadow LocationManager; searchWithGpsOffAsksToTurnItOn
	 * shows the menu checks it before opening a search screen.
	 */
	private static void gps(Activity activity, boolean on) {
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** Taps the circle menu item labelled with the given text. */
	private static void menu(MainActivity main, String label) {
		// findViewsWithText matches any text that contains the label, ignoring case, so the loop
		// keeps only an exact match. The tap goes to the label's parent, the item container.
		ArrayList<View> found = new ArrayList<View>();
		main.findViewById(R.id.id_menulayout).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (label.equals(((TextView) view).getText().toString())) {
				((View) view.getParent()).performClick();
				return;
			}
		}
		// Failing here, rather than returning quietly, stops a relabelled item from letting the
		// test pass without a tap.
		throw new AssertionError("no menu item " + label);
	}

	@Test
	public void circleMenuItemsOpenTheirScreens() {
		MainActivity main = launch(MainActivity.class, null);
		// GPS is switched on first, because with it off the search items show a dialog instead of
		// starting a screen.
		gps(main, true);
		// Each pair holds a menu label and the activity class its tap must start; the label also
		// serves as the assertion message.
		String[][] items = { { "找驾校", SeekJiaXiaoActivity.class.getName() },
				{ "学车须知", XueCheXuZhiActivity.class.getName() }, { "找教练", SeekCoachActivity.class.getName() },
				{ "学习", StudyActivity.class.getName() } };
		for (String[] item : items) {
			menu(main, item[0]);
			assertEquals(item[0], item[1], started(main).getComponent().getClassName());
		}
	}

	@Test
	public void searchWithGpsOffAsksToTurnItOn() {
		MainActivity main = launch(MainActivity.class, null);
		gps(main, false);
		menu(main, "找教练");
		// With GPS off, no screen starts and the prompt dialog takes its place.
		assertNull(started(main));
		assertEquals("定位服务未开启", dialogMessage());
	}

	@Test
	public void bannerLoadsFromTheServer() {
		MainActivity main = launch(MainActivity.class, null);
		ViewPager banner = (ViewPager) main.findViewById(R.id.main_viewpager);
		// The pager gets its adapter only once the server's banner data arrives.
		idleUntil("banner", () -> banner.getAdapter() != null);
		// The three slides and the three indicator dots must agree in count.
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dots)).getChildCount());
		banner.setCurrentItem(0);
		ArrayList<View> found = new ArrayList<View>();
		// Exactly one view in the pager must carry this server-supplied caption.
		banner.findViewsWithText(found, "本周新增认证教练 12 名", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void customerServiceDialsTheServersNumberOnTheFirstTap() {
		MainActivity main = launch(MainActivity.class, null);
		// The dialled number comes from the server, so the first tap waits until the start-up
		// requests have settled.
		idleUntil("the start-up requests", () -> server.quietFor(300));
		click(main, R.id.call_kefu);
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-820-8820", dial.getDataString());
	}

	/** At Robolectric's default screen (320x470), with real text measures. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuItemsAndTheirLabelsShowWholeAroundTheWheel() {
		// NATIVE graphics mode makes text measure with real fonts, so a cut label shows up as a
		// measured size larger than the laid-out one.
		MainActivity main = launch(MainActivity.class, null);
		ViewGroup menu = main.findViewById(R.id.id_menulayout);
		Rect wheel = bounds(main.findViewById(R.id.fangxiangpan));
		// Four items are expected, matching the four labels routed in
		// circleMenuItemsOpenTheirScreens.
		assertEquals(4, menu.getChildCount());
		for (int i = 0; i < menu.getChildCount(); i++) {
			ViewGroup item = (ViewGroup) menu.getChildAt(i);
			// Child 1 of each item is taken as its label view.
			TextView label = (TextView) item.getChildAt(1);
			// An UNSPECIFIED measure yields the size the text wants; a laid-out width or height
			// below it means the label is clipped.
			label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertTrue(label.getText() + " cut", label.getWidth() >= label.getMeasuredWidth() && label.getHeight() >= label.getMeasuredHeight());
			assertTrue(label.getText() + " off the menu", bounds(menu).contains(bounds(item)));
			// Any overlap between an item and the wheel image counts as the item being covered.
			assertFalse(label.getText() + " under the wheel", Rect.intersects(bounds(item), wheel));
		}
	}

	/**
	 * Gives a rectangle in window coordinates so views under different parents can be compared.
	 * For example, a 30x40 view at (10, 20) yields Rect(10, 20, 40, 60).
	 */
	private static Rect bounds(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	@Test
	public void aCoachsInvitationRefusedOnTheHomeScreenIsNotAskedAgain() {
		// This seed account is the one the server holds a pending coach invitation for, so the
		// dialog appears on launch.
		login("13800000003", PASSWORD);
		MainActivity main = launch(MainActivity.class, null);
		assertEquals("张建国 教练邀请您绑定他", dialogMessage());
		// The negative button refuses the invitation.
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		idleUntil("the refusal", () -> "已拒绝该教练的绑定邀请".equals(toast()));
		// After the refusal, the saved user's pre-student status reads "2" and no screen is
		// opened.
		assertEquals("2", AppHelper.getUserInfoObject(main).getPreStudent().getStatus());
		assertNull(started(main));
	}

	/** The wheel's centre opens what the learner's inquiry has reached. */
	@Test
	public void theCentreOpensTheInquiryOrTheEnrolmentItHasReached() {
		login(PHONE, PASSWORD);
		MainActivity main = launch(MainActivity.class, null);
		click(main, R.id.center_layout);
		// With no inquiry yet, the centre only shows a toast and starts nothing.
		idleUntil("no inquiry yet", () -> "您还没有向教练询价".equals(toast()));
		assertNull(started(main));

		// HomeTest extends ServerTest, so it calls the OrderFlows helpers statically. Once an
		// inquiry exists, the centre opens the inquiry list.
		MyConsultActivity consult = follow(OrderFlows.ask("101,", 0, ""), MyConsultActivity.class);
		click(main, R.id.center_layout);
		assertEquals(MyConsultActivity.class.getName(), awaitStarted(main).getComponent().getClassName());

		ListView quotes = OrderFlows.list(consult, QuotedAdapter.class);
		idleUntil("the quote", () -> OrderFlows.row(quotes, "张建国") != null);
		OrderFlows.row(quotes, "张建国").findViewById(R.id.item_myconsult_applyBtn).performClick();
		confirm();
		// This drains the enrolment screen that applying starts, so the next awaitStarted on main
		// sees only the centre's intent.
		awaitStarted(consult);
		click(main, R.id.center_layout);
		assertEquals(OrderApplyCodeActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
	}
}
