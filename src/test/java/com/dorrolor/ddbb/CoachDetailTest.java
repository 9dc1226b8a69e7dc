/*
 * Tests the coach detail screen against the test server: its shown fields, the link to reviews,
 * favourites the server keeps, voting, and a stalled request on the shared HTTP client. openDetail
 * passes a CoachEntity holding only id and name as the "coach" extra, and the screen loads
 * everything else. ask posts straight to the server as the stored user, so server state can be
 * checked apart from the UI. image and redStars read drawable resource ids through Robolectric
 * shadows, and the review and rules tests use them too.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.activity.EvaluateCoachListActivity;
import com.dorrolor.ddbb.activity.MyCollectActivity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.https.HttpClientUtils;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CoachDetailTest extends ServerTest {

	@Test
	public void detailShowsTheCoachAndOpensItsReviews() {
		CoachDetailActivity detail = openDetail("1", "张建国");
		idleUntil("detail", () -> text(detail, R.id.coach_detail_name).equals("张建国"));
		// The star row must show five red stars for this coach.
		assertEquals(5, redStars(detail.findViewById(R.id.coach_detail_star_layout)));
		assertEquals("浦江驾校", text(detail, R.id.coach_detail_jiaxiao_jiaxiao_name));
		assertEquals("8年", text(detail, R.id.coach_detail_year));
		assertEquals(R.drawable.level_four, image(detail.findViewById(R.id.coach_detail_levelimg)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.coach_detail_mingxing).getVisibility());
		// The pick-up address and the comment count each have their own wait, since both labels
		// can update after the name appears.
		idleUntil("pick-up address", () -> text(detail, R.id.coach_detail_zhaosheng_address).equals("人民广场地铁站1号口"));
		idleUntil("comment count", () -> text(detail, R.id.coach_detail_commentNum).equals("学员评价(2)"));

		click(detail, R.id.coach_detail_commentNum);
		Intent reviews = started(detail);
		assertEquals(EvaluateCoachListActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals("1", reviews.getStringExtra(CoachDetailActivity.coach_id_key));
		// The reviews Intent carries the coach id, the coach's separate user id "101" and the
		// name.
		assertEquals("101", reviews.getStringExtra(CoachDetailActivity.coach_user_id_key));
		assertEquals("张建国", reviews.getStringExtra(CoachDetailActivity.coach_name_key));
	}

	@Test
	public void favouriteThenUnfavouriteIsKeptByTheServer() {
		login(PHONE, PASSWORD);
		favourite("1", "张建国");
		assertEquals("收藏成功", toast());
		// In the server's answer, data 1 means the coach is stored as a favourite for this user.
		assertEquals(1, ask("check_coach_collection", "businessid", "1").optInt("data"));

		// A newly opened detail must learn the favourite state from the server and show the cancel
		// button.
		CoachDetailActivity again = openDetail("1", "张建国");
		idleUntil("server says favourite", () -> visible(again, R.id.coach_detail_collect_cancle));
		click(again, R.id.coach_detail_collect_cancle);
		idleUntil("unfavourited", () -> visible(again, R.id.coach_detail_collect));
		assertEquals("取消收藏成功", toast());
		assertEquals(0, ask("check_coach_collection", "businessid", "1").optInt("data"));
	}

	@Test
	public void myFavouritesListTheFavouritedCoach() {
		login(PHONE, PASSWORD);
		favourite("2", "李卫东");

		MyCollectActivity mine = launch(MyCollectActivity.class, null);
		ListView list = refreshableList(mine, R.id.shoucang_coach_lv);
		idleUntil("favourites", () -> !column(list, R.id.item_coach_list_name).isEmpty());
		assertEquals(Arrays.asList("李卫东"), column(list, R.id.item_coach_list_name));
		// Positions include the header views, so the first coach row is at getHeaderViewsCount().
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("2", ((CoachEntity) started(mine).getSerializableExtra("coach")).getId());
	}

	@Test
	public void votingCountsOnceForAStarCandidate() {
		login(PHONE, PASSWORD);
		CoachDetailActivity detail = openDetail("2", "李卫东");
		// The label must read 18 before voting, and one successful vote raises it to 19.
		idleUntil("detail", () -> text(detail, R.id.coach_detail_toupiaoNum).equals("18票"));
		assertTrue(visible(detail, R.id.coach_detail_toupiao));
		click(detail, R.id.coach_detail_toupiao);
		idleUntil("vote", () -> text(detail, R.id.coach_detail_toupiaoNum).equals("19票"));
		assertEquals("投票成功", toast());

		click(detail, R.id.coach_detail_toupiao);
		// A second vote is refused with a toast, and the count stays at 19.
		idleUntil("second vote refused", () -> "您已经投过票了".equals(toast()));
		assertEquals("19票", text(detail, R.id.coach_detail_toupiaoNum));
	}

	static CoachDetailActivity openDetail(String id, String name) {
		CoachEntity coach = new CoachEntity();
		coach.setId(id);
		coach.setRealName(name);
		return launch(CoachDetailActivity.class, new Intent().putExtra("coach", coach));
	}

	/** Opens the coach's detail, lets its answers arrive and favourites the coach. */
	private static void favourite(String id, String name) {
		CoachDetailActivity detail = openDetail(id, name);
		// settle lets the detail's requests answer first, so the click acts on a loaded screen.
		settle();
		click(detail, R.id.coach_detail_collect);
		idleUntil("favourited", () -> visible(detail, R.id.coach_detail_collect_cancle));
	}

	/** Asks the server directly, as the logged-in user. */
	static JSONObject ask(String name, String... fields) {
		try {
			UserInfoEntity user = AppHelper.getUserInfoObject(application());
			// The body starts with the stored user's id and access token, then adds fields as name
			// and value pairs; only values are URL-encoded, and an odd count of fields fails with
			// an index error.
			StringBuilder body = new StringBuilder("userId=" + user.getId() + "&accessToken=" + user.getAccessToken());
			for (int i = 0; i < fields.length; i += 2)
				body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/" + name).openConnection();
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The output stream is written but not closed, and getInputStream then completes the
			// request and reads the answer.
			http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = http.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// Any failure, including an error status that makes getInputStream throw, becomes an
			// AssertionError so the test fails.
			throw new AssertionError(e);
		}
	}

	/** The drawable resource the image view shows. */
	static int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	static int redStars(LinearLayout stars) {
		int red = 0;
		for (int i = 0; i < stars.getChildCount(); i++)
			if (image(stars.getChildAt(i)) == R.drawable.star_red) red++;
		return red;
	}

	/** The detail's three requests share one client: one that stalls before it is sent still gets its answer. */
	@Test
	public void aStalledRequestStillGetsItsAnswerWhileTheOthersFinish() throws Exception {
		// Reflection reaches the private static client field in HttpClientUtils, and from it the
		// underlying DefaultHttpClient.
		Field field = HttpClientUtils.class.getDeclaredField("client");
		field.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
		String detailPath = application().getString(R.string.get_coach_detail);
		// Only requests whose URI ends with the detail path are held for 500 ms; an interrupt is
		// rethrown as InterruptedIOException, since the interceptor may throw only IO or HTTP
		// exceptions.
		HttpRequestInterceptor stall = (request, context) -> {
			if (!request.getRequestLine().getUri().endsWith(detailPath)) return;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		};
		// Index 0 puts the stall ahead of the client's other request interceptors.
		http.addRequestInterceptor(stall, 0);
		try {
			CoachDetailActivity detail = openDetail("1", "张建国");
			idleUntil("detail", () -> text(detail, R.id.coach_detail_name).equals("张建国"));
		} finally {
			// Removal sits in finally so later tests on the same static client are not stalled; it
			// removes every interceptor of this lambda's class.
			http.removeRequestInterceptorByClass(stall.getClass());
		}
	}
}
