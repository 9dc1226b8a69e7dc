/*
 * Checks that each row of the answering-tips and learner-notes menus opens WebViewActivity with
 * its own numeric "webview_tag". It also checks that WebViewActivity maps every tag to a bundled
 * asset page that exists. tagsOpenedBy taps the rows in order and collects the tags. The test then
 * builds the expected tag-to-path map and launches WebViewActivity once per entry. For each entry
 * it compares the shadow WebView's last loaded URL and reads a byte of the asset.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorrolor.ddbb.activity.DaTiJiQiaoActiviy;
import com.dorrolor.ddbb.activity.WebViewActivity;
import com.dorrolor.ddbb.activity.XueCheXuZhiActivity;

import org.junit.Test;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LearnerPagesTest extends ServerTest {

	/**
	 * Taps each row in the given order and records the tag its intent carries; a missing extra
	 * reads as 0 and fails the list comparison.
	 */
	private static List<Integer> tagsOpenedBy(Activity menu, int... rows) {
		List<Integer> tags = new ArrayList<>();
		for (int row : rows) {
			click(menu, row);
			Intent next = started(menu);
			assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
			tags.add(next.getIntExtra("webview_tag", 0));
		}
		return tags;
	}

	@Test
	public void menuRowsOpenTheWebViewOnTheirBundledPages() throws Exception {
		assertEquals(Arrays.asList(11, 22, 33, 44, 55, 66, 77, 88, 99, 10), tagsOpenedBy(launch(DaTiJiQiaoActiviy.class, null),
				R.id.datijiqiao_layout1, R.id.datijiqiao_layout2, R.id.datijiqiao_layout3, R.id.datijiqiao_layout4,
				R.id.datijiqiao_layout5, R.id.datijiqiao_layout6, R.id.datijiqiao_layout7, R.id.datijiqiao_layout8,
				R.id.datijiqiao_layout9, R.id.datijiqiao_layout10));
		assertEquals(Arrays.asList(110, 120, 130, 140, 150), tagsOpenedBy(launch(XueCheXuZhiActivity.class, null),
				R.id.xuechexuzhi_layout1, R.id.xuechexuzhi_layout2, R.id.xuechexuzhi_layout3, R.id.xuechexuzhi_layout4,
				R.id.xuechexuzhi_layout5));

		// A LinkedHashMap keeps insertion order, so pages are checked in menu order.
		Map<Integer, String> pages = new LinkedHashMap<>();
		pages.put(1, "course1/kg/kaogui1.html");
		pages.put(4, "course4/kg/kaogui4.html");
		String[] tips = {"jiaogui", "bazhong", "chufa", "fakuan", "zuidi", "anquan", "riqi", "yihun", "2015", "jiujia"};
		int[] tipTags = {11, 22, 33, 44, 55, 66, 77, 88, 99, 10};
		// Tags pair with tip pages by index; for example, i = 9 maps tag 10 to
		// course1/dtjq/jiujia.html.
		for (int i = 0; i < tips.length; i++) pages.put(tipTags[i], "course1/dtjq/" + tips[i] + ".html");
		String[] notes = {"baomingxuzhi", "tijianxuzhi", "xuechefeiyong", "xuecheliucheng", "zuobiyuchufa"};
		// Note tags step by ten from 110: i = 0 gives 110 for baomingxuzhi, and i = 4 gives 150
		// for zuobiyuchufa.
		for (int i = 0; i < notes.length; i++) pages.put(110 + 10 * i, "xcxz/" + notes[i] + ".html");

		for (Map.Entry<Integer, String> page : pages.entrySet()) {
			WebViewActivity web = launch(WebViewActivity.class, new Intent().putExtra("webview_tag", page.getKey()));
			WebView view = web.findViewById(R.id.activity_webView);
			assertEquals("tag " + page.getKey(), "file:///android_asset/" + page.getValue(), shadowOf(view).getLastLoadedUrl());
			// open throws if the asset is absent, and a first byte of at least 0 shows the file is
			// not empty.
			try (InputStream asset = web.getAssets().open(page.getValue())) {
				assertEquals(true, asset.read() >= 0);
			}
		}
		// Tag 4 also sets the title bar, not just the page.
		assertEquals("科目四考规", text(launch(WebViewActivity.class, new Intent().putExtra("webview_tag", 4)), R.id.top_title_tv));
	}
}
