/*
 * Drives one enrolment end to end against the test server. A learner logs in, asks coach 105 for
 * lessons, applies for that coach's quote, and checks the enrolment code screen and the form it
 * opens. The learner then cancels with a reason and confirms that the enrolment is gone. Most
 * steps wait with idleUntil for an asynchronous server reply before reading the screen, so the
 * steps only work in this order.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorrolor.ddbb.activity.CancleOrderActivity;
import com.dorrolor.ddbb.activity.MyConsultActivity;
import com.dorrolor.ddbb.activity.MyRoomActivity;
import com.dorrolor.ddbb.activity.OrderApplyCodeActivity;
import com.dorrolor.ddbb.activity.OrderFormDetailActivity;
import com.dorrolor.ddbb.adapter.QuotedAdapter;

import org.junit.Test;

public class EnrolmentTest extends OrderFlows {

	@Test
	public void anEnrolmentShowsItsCodeAndFormAndCanBeCancelled() {
		login(PHONE, PASSWORD);
		// follow launches the screen named by the intent that ask returns, which is the inquiry
		// list here.
		MyConsultActivity consult = follow(ask("105,", 1, "想学自动挡"), MyConsultActivity.class);
		ListView quotes = list(consult, QuotedAdapter.class);
		// The quote arrives asynchronously, so the row for the coach's name is polled until it
		// exists; reading it at once could give null.
		idleUntil("coach 5's quote", () -> row(quotes, "刘洋") != null);
		row(quotes, "刘洋").findViewById(R.id.item_myconsult_applyBtn).performClick();
		// Applying goes through a confirmation dialog, which confirm accepts.
		confirm();

		// The enrolment screen starts only after the server answers the application, so
		// awaitStarted waits for it.
		OrderApplyCodeActivity code = follow(awaitStarted(consult), OrderApplyCodeActivity.class);
		idleUntil("the enrolment", () -> text(code, R.id.order_applyNo_cName).equals("刘洋"));
		// The apply code is kept so the form screen can be matched against it below.
		String applyCode = text(code, R.id.order_applyNo_applyNo);
		assertEquals("4800元", text(code, R.id.order_applyNo_cost));
		assertEquals("驾校报名中", text(code, R.id.order_applyNo_orderStatus));

		click(code, R.id.order_applyNo_orderDetail);
		OrderFormDetailActivity form = follow(started(code), OrderFormDetailActivity.class);
		idleUntil("the form", () -> text(form, R.id.order_from_detail_applyno).equals(applyCode));
		assertEquals("C2", text(form, R.id.order_from_detail_drivetype));
		assertEquals("想学自动挡", text(form, R.id.order_from_detail_describe));
		assertEquals("4800元", text(form, R.id.order_from_detail_cost));
		assertEquals("3天", text(form, R.id.order_from_detail_drivetime));
		assertEquals("就近接送", text(form, R.id.order_from_detail_sendtype));

		// The cancel button is on the code screen, which is still alive after the form was opened
		// from it.
		click(code, R.id.order_applyNo_cancleApply);
		confirm();
		Intent cancelIntent = started(code);
		assertEquals("3", cancelIntent.getStringExtra("status"));
		CancleOrderActivity cancel = follow(cancelIntent, CancleOrderActivity.class);
		click(cancel, R.id.cancle_order_submitBtn);
		// Submitting with no cause and no text is refused locally with this toast, before any
		// cause is ticked.
		assertEquals("请选择或填写取消订单原因", toast());
		((CheckBox) cancel.findViewById(R.id.cancle_order_cause2)).setChecked(true);
		type(cancel, R.id.cancle_order_content, "时间不合适");
		click(cancel, R.id.cancle_order_submitBtn);
		// A successful cancellation moves on to MyRoomActivity rather than back to the code
		// screen.
		assertEquals(MyRoomActivity.class.getName(), awaitStarted(cancel).getComponent().getClassName());
		assertEquals("取消订单成功", toast());

		// Reopening the code screen with no intent looks the enrolment up again; the lookup is
		// asynchronous, so the test waits for the "not enrolled" toast.
		launch(OrderApplyCodeActivity.class, null);
		idleUntil("the enrolment to be gone", () -> "您还没有报名".equals(toast()));
	}
}
