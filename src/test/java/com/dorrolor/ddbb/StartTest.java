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
import com.dorrolor.ddbb.activity.MyRequestActivity;
import com.dorrolor.ddbb.receiver.PushDemoReceiver;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.receiver.BootReceiver;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import org.junit.Test;

import java.io.File;

/** The launcher's first-run guide, and the receivers the app's start relies on. */
public class StartTest extends ServerTest {

	private static Activity launchApp() throws Exception {
		Context ctx = application();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return open(type, launch).get();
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
		Context ctx = application();
		ACache.get(ctx);
		File cached = new File(new File(ctx.getCacheDir(), "ACache"), "banner");
		assertTrue(cached.createNewFile());
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ctx.getPackageName()));
		removed.setComponent(new ComponentName(ctx, BootReceiver.class));
		ctx.sendBroadcast(removed);
		idleUntil("cache cleared", () -> !cached.exists());
	}

	@Test
	public void requestPushRefreshesTheOpenRequestScreen() {
		login(PHONE, PASSWORD);
		MyRequestActivity screen = launch(MyRequestActivity.class, null);
		idleUntil("no request shown", () -> text(screen, R.id.no_request_tv).equals("您还没有发起请求哦"));
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("toCoachIds", "1");
		boolean[] ordered = { false };
		AsyncHttpHelper.post(screen, R.string.create_order, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				ordered[0] = true;
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			}
		});
		idleUntil("order made", () -> ordered[0]);
		Intent push = new Intent("com.igexin.sdk.action.ddbb").setClassName(screen, PushDemoReceiver.class.getName())
				.putExtra("action", 10001).putExtra("payload", "{\"action\":\"1\",\"info\":\"\",\"id\":\"\"}".getBytes());
		screen.sendBroadcast(push);
		idleUntil("request shown", () -> !text(screen, R.id.request_no_tv).isEmpty());
	}

	/** Android 14 refuses a receiver registered without an export flag from an app that targets it. */
	@Test
	public void homeOpensOnAHostThatChecksReceiverExportFlags() {
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			assertFalse(launch(MainActivity.class, null).isFinishing());
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
	}
}
