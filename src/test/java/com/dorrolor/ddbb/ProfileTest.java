/*
 * Robolectric tests of the profile edit, avatar, agreement, settings, feedback and about screens,
 * run against the local server that ServerTest starts. Each test begins logged out, then either
 * registers a fresh account through LoginTest.register or logs in the seeded account. Where the
 * server must hold a change, the test wipes the local user data and logs in again, so the values
 * it checks can only come from the server. Screens are opened directly with launch, and the
 * intents they start are read back or replayed.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dorrolor.ddbb.activity.CutPicActivity;
import com.dorrolor.ddbb.activity.AboutUsActivity;
import com.dorrolor.ddbb.activity.DesignImagesActivity;
import com.dorrolor.ddbb.activity.EditInfoActivity;
import com.dorrolor.ddbb.activity.LoginActivity;
import com.dorrolor.ddbb.activity.NewFunctionActivity;
import com.dorrolor.ddbb.activity.RegisterActivity;
import com.dorrolor.ddbb.activity.SettingActivity;
import com.dorrolor.ddbb.activity.UserXieYiActivity;
import com.dorrolor.ddbb.activity.YiJianFanKuiActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.entity.UserInfoEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class ProfileTest extends ServerTest {

	/**
	 * Every edit test opens the screen with the TAG_MYROOM tag, after a user has registered or
	 * logged in.
	 */
	private static EditInfoActivity editFromMyRoom() {
		return launch(EditInfoActivity.class, new Intent().putExtra("activity_tag", EditInfoActivity.TAG_MYROOM));
	}

	@Test
	public void editedProfileIsHeldByTheServer() {
		// Registers a new account with this password and returns its phone number, which is used
		// to log back in below.
		String phone = LoginTest.register("654321");
		EditInfoActivity edit = editFromMyRoom();
		type(edit, R.id.info_realName_et, "赵六");
		type(edit, R.id.info_nickName_et, "六六");
		// The check at the end expects getSex() to be 0 after this radio button is chosen.
		edit.findViewById(R.id.info_woman_radio).performClick();
		click(edit, R.id.info_submit_btn);
		// The screen finishes once the update has been handled, so finishing is the signal to
		// continue.
		idleUntil("update", edit::isFinishing);

		// Clears the cached user and the login flag, so the values read after the next login come
		// from the server's login answer.
		edit.getSharedPreferences("user_info_ddbb", 0).edit().clear().commit();
		MyApplication.isLogin = false;
		login(phone, "654321");
		// The edit activity serves only as the Context for reading the stored user.
		UserInfoEntity user = AppHelper.getUserInfoObject(edit);
		assertEquals("赵六", user.getRealName());
		assertEquals("六六", user.getNickname());
		assertEquals(0, user.getSex());
	}

	@Test
	public void designerAvatarPickedComesBackAndIsSaved() {
		LoginTest.register("654321");
		EditInfoActivity edit = editFromMyRoom();
		click(edit, R.id.info_headimg_view);
		PopupWindow popup = latestPopup();
		// performClick returns true only when a listener is attached, so this asserts that the
		// popup row is wired.
		assertTrue(popup.getContentView().findViewById(R.id.design_select_picture).performClick());
		// The request intent is used twice: to launch the picker screen, and to route the result
		// back under the same request code.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();

		// The intent is copied before DesignImagesActivity is launched, because launch sets its
		// class, and pick.intent must stay unchanged for receiveResult below.
		DesignImagesActivity design = launch(DesignImagesActivity.class, new Intent(pick.intent));
		GridView cartoons = design.findViewById(R.id.design_image_katong_gridview);
		// Position 2 is the third cartoon; the URL check below expects a file name ending in
		// stylist_kt3.png.
		cartoons.performItemClick(null, 2, 2);
		idleUntil("designer picture", design::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(design).getResultCode());
		Intent result = shadowOf(design).getResultIntent();
		assertTrue(result.getStringExtra("photo_url").endsWith("stylist_kt3.png"));

		// receiveResult finds the request code by matching pick.intent, so the edit screen gets
		// the picked URL as if the picker had returned.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, result);
		// The success toast is shown only after the server has answered, so the stored picture is
		// read after it.
		idleUntil("avatar update", () -> "头像修改成功".equals(toast()));
		assertEquals(result.getStringExtra("photo_url"), AppHelper.getUserInfoObject(edit).getPicture());
	}

	@Test
	public void croppedAvatarIsSavedUploadedAndSet() {
		// External storage is marked as mounted before the crop screen runs, because the test then
		// checks that an icon file was written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginTest.register("654321");
		Bundle bd = new Bundle();
		// The crop screen takes its bitmap from the "data" entry of the "bd" bundle; its pixels
		// are never checked, only that the saved file is not empty.
		bd.putParcelable("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
		CutPicActivity cut = launch(CutPicActivity.class, new Intent().putExtra("flag", 0).putExtra("bd", bd));
		click(cut, R.id.btn_done);
		assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
		assertTrue(cut.isFinishing());
		String path = AppHelper.getUserIconFilePath(cut);
		assertTrue(new File(path).length() > 0);

		EditInfoActivity edit = editFromMyRoom();
		// The edit screen's crop branch is driven by starting an intent for request code 102 and
		// answering it.
		Intent clip = new Intent(edit, CutPicActivity.class);
		edit.startActivityForResult(clip, 102);
		// The result carries no data, so the file saved above is what gets uploaded; the URL check
		// for /files/upload_ confirms that.
		shadowOf(edit).receiveResult(clip, Activity.RESULT_OK, null);
		idleUntil("avatar upload", () -> "头像修改成功".equals(toast()));
		assertTrue(AppHelper.getUserInfoObject(edit).getPicture().contains("/files/upload_"));
	}

	@Test
	public void agreementOpensTheConfiguredUrl() {
		RegisterActivity register = launch(RegisterActivity.class, null);
		click(register, R.id.app_hint_tv);
		// The click's intent is captured before waiting, and the agreement screen is launched only
		// once the config has arrived.
		Intent open = started(register);
		awaitConfig();

		UserXieYiActivity agreement = launch(UserXieYiActivity.class, open);
		WebView web = agreement.findViewById(R.id.id_webView);
		// The expected URL is the server base with its /webservice part replaced by
		// /files/agreement.html.
		assertEquals(server.baseUrl().replace("/webservice", "/files/agreement.html"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void logOutClearsTheLoginAndOpensLogin() {
		login(PHONE, PASSWORD);
		SettingActivity setting = launch(SettingActivity.class, null);
		click(setting, R.id.setting_quit);
		// Quitting asks for confirmation; confirm presses the positive button of the latest
		// dialog.
		confirm();

		// Both the login flag and the auto-login flag must be cleared.
		assertFalse(AppHelper.isLogin(setting));
		assertFalse(AppHelper.isAutoLogin(setting));
		assertEquals(LoginActivity.class.getName(), started(setting).getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void feedbackIsReceivedByTheServer() {
		login(PHONE, PASSWORD);
		YiJianFanKuiActivity feedback = launch(YiJianFanKuiActivity.class, null);
		type(feedback, R.id.jieJian_et, "希望增加夜间模式");
		click(feedback, R.id.submit_tv);
		// The screen finishes after the server accepts the feedback; the toast is checked after
		// that.
		idleUntil("feedback", feedback::isFinishing);
		assertEquals("系统已收到意见,感谢您提出的宝贵意见", toast());
	}

	@Test
	public void aboutUsRowsOpenNewFeaturesRatingWeChatAndMail() {
		AboutUsActivity about = launch(AboutUsActivity.class, null);
		click(about, R.id.aboutus_new_function);
		// follow asserts that the started intent names NewFunctionActivity before launching a copy
		// of it.
		NewFunctionActivity features = follow(started(about), NewFunctionActivity.class);
		WebView web = features.findViewById(R.id.id_webView);
		// The page URL is loaded asynchronously, so the test waits until one has been loaded.
		idleUntil("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(server.baseUrl().replace("/webservice", "/files/newfunction.html"), shadowOf(web).getLastLoadedUrl());

		click(about, R.id.aboutus_gwpf);
		// The rating row opens the store details for the app's own package name.
		assertEquals("market://details?id=com.dorrolor.ddbb", started(about).getDataString());

		// This row both starts another app by package name and copies the account name to the
		// clipboard; all three effects are checked.
		click(about, R.id.aboutus_wxgzh);
		assertEquals("com.tencent.mm", started(about).getComponent().getPackageName());
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("sh_drivemate", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("微信公众号已复制到剪切板", toast());

		// Both rows must open a chooser that wraps a send intent with the same single recipient.
		for (int row : new int[] {R.id.aboutus_rczm, R.id.aboutus_swhz}) {
			click(about, row);
			Intent chooser = started(about);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertArrayEquals(new String[] {"hr@drivemate.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		}
	}
}
