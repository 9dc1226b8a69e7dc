package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.ddbb.activity.SeekCoachActivity;
import com.dorrolor.ddbb.activity.SeekJiaXiaoActivity;
import com.dorrolor.ddbb.activity.StudyActivity;
import com.dorrolor.ddbb.activity.XueCheXuZhiActivity;

import org.junit.Test;


/** The home screen's circle menu and banner. */
public class HomeTest extends ServerTest {

	private static void gps(Activity activity, boolean on) {
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** Taps the circle menu item labelled with the given text. */
	private static void menu(MainActivity main, String label) {
		ArrayList<View> found = new ArrayList<View>();
		main.findViewById(R.id.id_menulayout).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (label.equals(((TextView) view).getText().toString())) {
				((View) view.getParent()).performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	@Test
	public void circleMenuItemsOpenTheirScreens() {
		MainActivity main = launch(MainActivity.class, null);
		gps(main, true);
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
		assertNull(started(main));
		assertEquals("定位服务未开启", dialogMessage());
	}

	@Test
	public void bannerLoadsFromTheServer() {
		MainActivity main = launch(MainActivity.class, null);
		ViewPager banner = (ViewPager) main.findViewById(R.id.main_viewpager);
		idleUntil("banner", () -> banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dots)).getChildCount());
		banner.setCurrentItem(0);
		ArrayList<View> found = new ArrayList<View>();
		banner.findViewsWithText(found, "本周新增认证教练 12 名", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
