package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.dorrolor.cache.ACache;
import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.ddbb.activity.MyRequestActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.receiver.PushDemoReceiver;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.receiver.BootReceiver;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** The launcher's first-run guide, what the app does as it starts (silent login, update check) and the receivers it relies on. */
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

	@Test
	public void aSavedLoginSignsInSilentlyAtStartAndAWrongSavedPasswordDoesNot() {
		login(PHONE, PASSWORD);
		MyApplication.isLogin = false;
		MainActivity main = launch(MainActivity.class, null);
		idleUntil("the silent login", () -> AppHelper.isLogin(main));

		MyApplication.isLogin = false;
		AppHelper.savePasswd(main, PHONE, "wrong1");
		MainActivity again = launch(MainActivity.class, null);
		idleUntil("the refusal", () -> "登录失败".equals(toast()));
		assertFalse(AppHelper.isLogin(again));
	}

	/** On Wi-Fi an older app is offered the server's version and 立即升级 fetches the package; the host can't check its signature, so none is kept. */
	@Test
	public void onlyOnWifiAnOlderAppIsOfferedTheUpdateWhichItDownloads() {
		shadowOf(application().getPackageManager()).getInternalMutablePackageInfo(application().getPackageName()).versionName = "0.9";
		launch(MainActivity.class, null);
		idleUntil("the start-up requests", () -> server.quietFor(300));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ConnectivityManager network = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = launch(MainActivity.class, null);
		idleUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("1. 优化教练搜索\n2. 修复已知问题", dialogMessage());
		confirm();
		NotificationManager notices = (NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("正在下载文件", shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentTitle());
		File folder = new File(Environment.getExternalStorageDirectory(), "download");
		idleUntil("the download", () -> folder.isDirectory() && server.quietFor(300));
		idleUntil("the unchecked package to be dropped", () -> !new File(folder, "ddbb-1.0.apk").exists());
		assertNull(started(main));
	}
}
