package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.dorrolor.cache.ACache;
import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.receiver.BootReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The launcher's first-run guide, and the receivers the app's start relies on. */
public class StartTest extends ServerTest {

	private static Activity launchApp() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, launch).setup().get();
	}

	@Test
	public void launcherShowsTheGuideOnceThenGoesHome() throws Exception {
		Activity guide = launchApp();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		click(guide, R.id.open);
		assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertFalse(guide.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

		Activity again = launchApp();
		assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void homeScreenSavesThePushClientId() {
		MainActivity main = launch(MainActivity.class, null);
		idleUntil("client id", () -> main.getSharedPreferences("state_file", 0).getString("cilentId", null) != null);
	}

	@Test
	public void removingThePackageClearsTheCache() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ACache.get(ctx);
		File cached = new File(new File(ctx.getCacheDir(), "ACache"), "banner");
		assertTrue(cached.createNewFile());
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ctx.getPackageName()));
		removed.setComponent(new ComponentName(ctx, BootReceiver.class));
		ctx.sendBroadcast(removed);
		idleUntil("cache cleared", () -> !cached.exists());
	}
}
