/*
 * Tests the deposit order flow: paying a deposit from the balance, the request page with its
 * countdown and coach replies, confirming a coach, the order list and detail, refusals, an expired
 * countdown, and paging. submitOrder and submitOrderTo build the extras that the submit screen is
 * opened with. submit handles the one-time locating prompt, and payAndOpenRequest follows the
 * started Intent to the request page. sureCoach confirms one coach's reply and follows on to the
 * enrolment screen. Rows are found by the text they contain, so assertions do not rely on list
 * order.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dorrolor.ddbb.activity.BaoMingChengGongActivity;
import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.activity.CommentCoachActivity;
import com.dorrolor.ddbb.activity.EvaluateCoachListActivity;
import com.dorrolor.ddbb.activity.MyOrderActivity;
import com.dorrolor.ddbb.activity.MyRequestActivity;
import com.dorrolor.ddbb.activity.MyRoomActivity;
import com.dorrolor.ddbb.activity.OrderDetailActivity;
import com.dorrolor.ddbb.activity.SubmitOrderActivity;
import com.dorrolor.ddbb.adapter.OrderListAdapter;
import com.dorrolor.ddbb.adapter.RequestListAdapter;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.https.AsyncHttpHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

public class DepositOrderTest extends OrderFlows {

	/**
	 * A countdown that has just started reads exactly 24:00:00 or 23:59 with any seconds,
	 * depending on whether a second has passed.
	 */
	private static final String A_DAY = "23:59:\\d\\d|24:00:00";
	private static final String COACH_1 = "{\"id\":\"1\",\"realName\":\"张建国\",\"drivingLicenseType\":\"C1\","
			+ "\"drivingSchool\":{\"name\":\"浦江驾校\",\"address\":\"上海市黄浦区西藏南路100号\"}}";

	/** SubmitOrderActivity with the extras CoachDetail's tag-919 branch builds. */
	private static SubmitOrderActivity submitOrder(String deposit) {
		CoachEntity coach = new Gson().fromJson(COACH_1, CoachEntity.class);
		// The balance is fixed at 1000.00, so a deposit of 5000 is more than the user has.
		Intent intent = new Intent().putExtra("availableMoney", "1000.00").putExtra("deposit", deposit).putExtra("coach", coach)
				.putExtra("driveType", coach.getDrivingLicenseType()).putExtra("toCoachIds", coach.getId());
		return launch(SubmitOrderActivity.class, intent);
	}

	/** SubmitOrderActivity as SeekCoach's tag-919 branch starts it, for several coaches. */
	private static SubmitOrderActivity submitOrderTo(String toCoachIds) {
		return launch(SubmitOrderActivity.class, new Intent().putExtra("availableMoney", "1000.00").putExtra("deposit", "200")
				.putExtra("driveType", "驾照").putExtra("toCoachIds", toCoachIds));
	}

	/** Submits; while no address is saved the app first asks to locate, then the user submits again. */
	private static void submit(SubmitOrderActivity order) {
		click(order, R.id.submit_btn);
		// The prompt appears only while no address is saved, so the second click happens only when
		// a dialog is showing.
		if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
			confirm();
			click(order, R.id.submit_btn);
		}
	}

	private static MyRequestActivity payAndOpenRequest(SubmitOrderActivity order) {
		submit(order);
		// The request page starts only after the server has created the order, so the Intent is
		// awaited.
		MyRequestActivity request = follow(awaitStarted(order), MyRequestActivity.class);
		// The order number is filled in asynchronously and marks the request as loaded.
		idleUntil("the request", () -> !text(request, R.id.request_no_tv).isEmpty());
		return request;
	}

	private static String countdown(MyRequestActivity request) {
		// The countdown is the first TextView found inside the time view.
		return find(request.findViewById(R.id.request_time_tv), android.widget.TextView.class).getText().toString();
	}

	private static BaoMingChengGongActivity sureCoach(MyRequestActivity request, String name) {
		ListView replies = list(request, RequestListAdapter.class);
		idleUntil("the reply of " + name, () -> row(replies, name) != null);
		row(replies, name).findViewById(R.id.sure_bao_ming).performClick();
		// The enrolment needs the confirmation dialog accepted before the success screen starts.
		confirm();
		return follow(awaitStarted(request), BaoMingChengGongActivity.class);
	}

	@Test
	public void aDepositIsPaidFromTheBalanceAndTheRequestCanBeCancelled() {
		login(PHONE, PASSWORD);
		// Two coaches are asked at once: one has already accepted and shows the confirm button,
		// and the other is still waiting with the button hidden.
		SubmitOrderActivity order = submitOrderTo("1,3");
		assertEquals("200", text(order, R.id.xue_che_ding_jin_tv));
		MyRequestActivity request = payAndOpenRequest(order);
		assertTrue(order.isFinishing());
		assertTrue(countdown(request), countdown(request).matches(A_DAY));
		assertEquals("等待教练回应", text(request, R.id.request_state));
		ListView replies = list(request, RequestListAdapter.class);
		idleUntil("two replies", () -> row(replies, "张建国") != null && row(replies, "王芳") != null);
		assertEquals("教练已接受，等待您确认", rowText(row(replies, "张建国"), R.id.request_item_state_tv));
		assertEquals(View.VISIBLE, row(replies, "张建国").findViewById(R.id.sure_bao_ming).getVisibility());
		assertEquals("等待教练回应", rowText(row(replies, "王芳"), R.id.request_item_state_tv));
		assertEquals(View.GONE, row(replies, "王芳").findViewById(R.id.sure_bao_ming).getVisibility());

		click(request, R.id.cancel_request_btn);
		confirm();
		// Cancelling returns the user to the room screen.
		assertEquals(MyRoomActivity.class.getName(), awaitStarted(request).getComponent().getClassName());
		assertEquals("取消订单成功", toast());
	}

	@Test
	public void confirmingACoachOpensTheEnrolmentSuccess() {
		login(PHONE, PASSWORD);
		SubmitOrderActivity order = submitOrder("200");
		assertEquals("张建国", text(order, R.id.lianxi_ren_tv));
		BaoMingChengGongActivity done = sureCoach(payAndOpenRequest(order), "张建国");
		assertEquals("报名成功", toast());
		assertEquals("1", done.getIntent().getStringExtra(CoachDetailActivity.coach_id_key));
		assertEquals("张建国", done.getIntent().getStringExtra(CoachDetailActivity.coach_name_key));

		click(done, R.id.dianPin);
		EvaluateCoachListActivity reviews = follow(started(done), EvaluateCoachListActivity.class);
		// After enrolment this learner may review the coach, so the comment button now opens the
		// comment screen.
		click(reviews, R.id.coach_comment_btn);
		assertEquals(CommentCoachActivity.class.getName(), awaitStarted(reviews).getComponent().getClassName());
	}

	@Test
	public void anOrderIsListedAndAnExamTakenChangesItsState() {
		login(PHONE, PASSWORD);
		MyRequestActivity request = payAndOpenRequest(submitOrder("200"));
		// The order number is kept to find the same order later in the list and detail.
		String orderNo = text(request, R.id.request_no_tv);
		BaoMingChengGongActivity done = sureCoach(request, "张建国");
		click(done, R.id.chaKanDingDan);

		MyOrderActivity orders = follow(started(done), MyOrderActivity.class);
		ListView list = list(orders, OrderListAdapter.class);
		idleUntil("the order in the list", () -> row(list, orderNo) != null);
		View row = row(list, orderNo);
		assertEquals("已报名", rowText(row, R.id.order_state_tv));
		// The click uses the row's real list position, so any header views are taken into account.
		list.performItemClick(row, list.getPositionForView(row), 0);

		OrderDetailActivity detail = follow(started(orders), OrderDetailActivity.class);
		idleUntil("the order detail", () -> text(detail, R.id.order_no_tv).equals(orderNo));
		assertEquals("已报名", text(detail, R.id.id_tv_situation));
		assertEquals("张建国", text(detail, R.id.coach_name_tv));
		assertEquals("浦江驾校", text(detail, R.id.id_tv_jia_xiao));
		click(detail, R.id.yi_kao_shi_bt);
		confirm();
		// Confirming the exam button changes the order's state on the server, and the detail shows
		// it once it reloads.
		idleUntil("the new state", () -> text(detail, R.id.id_tv_situation).equals("已参加科目一考试"));
		assertEquals("已记录您参加了科目一考试", toast());
	}

	@Test
	public void aDepositAboveTheBalanceIsNotPaidAndAnExpiredCountdownReloadsTheRequest() {
		login(PHONE, PASSWORD);
		SubmitOrderActivity tooDear = submitOrder("5000");
		submit(tooDear);
		settle();
		// A deposit above the balance starts no screen, but it still leaves an unpaid order with a
		// zero countdown.
		assertNull(started(tooDear));
		MyRequestActivity unpaid = launch(MyRequestActivity.class, null);
		idleUntil("the unpaid order", () -> text(unpaid, R.id.request_state).equals("待支付"));
		assertEquals("00:00:00", countdown(unpaid));

		MyRequestActivity request = payAndOpenRequest(submitOrder("200"));
		SubmitOrderActivity second = submitOrder("200");
		submit(second);
		// While one paid request is open, a second submission is refused.
		idleUntil("the refusal", () -> "订单提交失败".equals(toast()));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(23));
		// After 23 hours the clock moves one second at a time for at most two more hours, stopping
		// once the countdown reaches zero.
		for (int s = 0; s < 2 * 3600 && !countdown(request).equals("00:00:00"); s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:00:00", countdown(request));
		// An expired countdown reloads the request, which starts a new day-long countdown.
		idleUntil("the request to reload", () -> countdown(request).matches(A_DAY));

		click(request, R.id.cancel_request_btn);
		confirm();
		idleUntil("the cancel", () -> "取消订单成功".equals(toast()));
	}

	/** Orders come 20 to a page; pulling the list up adds the next page, not the first again. */
	@Test
	public void pullingUpTheOrderListAddsTheNextPage() {
		login(PHONE, PASSWORD);
		RequestParams params = AsyncHttpHelper.getRequestParams();
		// The same params object, with toCoachIds 1, is reused for all 22 posts.
		params.put("toCoachIds", "1");
		// A one-element array lets the anonymous handler count successful answers.
		int[] made = { 0 };
		// Each new unpaid order cancels the one before, which stays in the list.
		for (int i = 0; i < 22; i++) AsyncHttpHelper.post(application(), R.string.create_order, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				made[0]++;
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			}
		});
		// Twenty-two orders fill the first page of 20 and leave at least one for the second page.
		idleUntil("22 orders", () -> made[0] == 22);
		MyOrderActivity orders = launch(MyOrderActivity.class, null);
		ListView list = list(orders, OrderListAdapter.class);
		idleUntil("the first page", () -> column(list, R.id.order_number_tv).size() == 20);
		pull((PullToRefreshListView) orders.findViewById(R.id.order_listview), true);
		idleUntil("the second page", () -> column(list, R.id.order_number_tv).size() > 20);
		List<String> shown = column(list, R.id.order_number_tv);
		// A set of the same size as the list proves that no order number shows twice, so the pull
		// did not add the first page again.
		assertEquals(shown.size(), new HashSet<String>(shown).size());
	}
}
