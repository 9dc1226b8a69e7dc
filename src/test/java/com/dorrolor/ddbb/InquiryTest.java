/*
 * Tests MyConsultActivity, the learner's list of inquiries, against the test server. One test
 * checks that a sent inquiry yields a listed quote with its words, price and school location. The
 * others check that quotes can be ignored or applied for, and that an unanswered inquiry shows its
 * time left and can be cancelled. Further tests check that the last row of each list disappears
 * and that pull to refresh simply ends when no location fix exists. Each test logs in, sends an
 * inquiry with the inherited ask helper, and follows the intent it returns. Rows are found by
 * coach name after idleUntil has waited for the server's asynchronous replies.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrolor.ddbb.activity.JXAddressesActivity;
import com.dorrolor.ddbb.activity.MyConsultActivity;
import com.dorrolor.ddbb.activity.OrderApplyCodeActivity;
import com.dorrolor.ddbb.adapter.QuotedAdapter;
import com.dorrolor.ddbb.adapter.UnquoteAdapter;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

public class InquiryTest extends OrderFlows {

	@Test
	public void aLearningRequestReachesTheCoachAndItsReplyIsListed() {
		login(PHONE, PASSWORD);
		// ask returns the intent for the next screen; the success toast is read before that screen
		// is launched.
		Intent next = ask("101,", 0, "周末练车");
		assertEquals("提交成功", toast());
		MyConsultActivity consult = follow(next, MyConsultActivity.class);
		ListView quotes = list(consult, QuotedAdapter.class);
		idleUntil("coach 1's quote", () -> row(quotes, "张建国") != null);
		View quote = row(quotes, "张建国");
		assertEquals("周末可练车，可到地铁站接送。", rowText(quote, R.id.item_myconsult_words));
		assertEquals("3600元", rowText(quote, R.id.item_myconsult_cost));
		// The quoted-count badge counts the one quote received.
		assertEquals("1", text(consult, R.id.my_consult_quoted_remind));

		// Tapping the distance opens the school map, whose extras carry a title and a serialized
		// address list; coordinates are compared with a 1e-9 tolerance.
		tap(quote.findViewById(R.id.item_myconsult_jxDistance));
		Intent map = started(consult);
		assertEquals("驾校地址", map.getStringExtra(JXAddressesActivity.title_txt_key));
		@SuppressWarnings("unchecked")
		List<AddressEntity> school = (List<AddressEntity>) map.getSerializableExtra(JXAddressesActivity.address_key);
		assertEquals("浦江驾校", school.get(0).getAddress());
		assertEquals(31.2284, school.get(0).getLatitude(), 1e-9);
		assertEquals(121.4800, school.get(0).getLongitude(), 1e-9);
	}

	@Test
	public void aQuoteCanBeIgnoredOrAppliedFor() {
		login(PHONE, PASSWORD);
		// Both coaches in this inquiry answer, so two quote rows are awaited before either is
		// touched.
		MyConsultActivity consult = follow(ask("101,102,", 0, ""), MyConsultActivity.class);
		ListView quotes = list(consult, QuotedAdapter.class);
		idleUntil("two quotes", () -> row(quotes, "张建国") != null && row(quotes, "李卫东") != null);

		row(quotes, "李卫东").findViewById(R.id.item_myconsult_ignore).performClick();
		confirm();
		// The row goes only after the server confirms the ignore, so the test polls instead of
		// checking at once.
		idleUntil("the ignored quote to go", () -> row(quotes, "李卫东") == null);
		assertEquals("已忽略", toast());

		row(quotes, "张建国").findViewById(R.id.item_myconsult_applyBtn).performClick();
		confirm();
		Intent next = awaitStarted(consult);
		assertEquals(OrderApplyCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("报名成功", toast());
		// Applying finishes the inquiry list, so going back does not return to a quote already
		// taken.
		assertTrue(consult.isFinishing());
		OrderApplyCodeActivity code = follow(next, OrderApplyCodeActivity.class);
		// The apply code loads asynchronously and is expected to be six digits.
		idleUntil("the apply code", () -> text(code, R.id.order_applyNo_applyNo).matches("\\d{6}"));
	}

	@Test
	public void anUnansweredInquiryShowsItsTimeLeftAndCanBeCancelled() {
		login(PHONE, PASSWORD);
		MyConsultActivity consult = follow(ask("103,", 0, ""), MyConsultActivity.class);
		// This switches to the unquoted tab, whose list uses UnquoteAdapter.
		click(consult, R.id.my_consult_unquote_check);
		ListView waiting = list(consult, UnquoteAdapter.class);
		idleUntil("coach 3's inquiry", () -> row(waiting, "王芳") != null);
		View inquiry = row(waiting, "王芳");
		// A fresh inquiry counts down from a day, so its row starts with 23 whole hours left; the
		// full text is the failure message.
		assertTrue(rowText(inquiry, R.id.item_unquote_leftTime), rowText(inquiry, R.id.item_unquote_leftTime).startsWith("剩余 23 小时"));

		inquiry.findViewById(R.id.item_unquote_cancleXunjia).performClick();
		confirm();
		idleUntil("the cancelled inquiry to go", () -> row(waiting, "王芳") == null);
		assertEquals("取消询价成功", toast());
		assertNull(row(waiting, "王芳"));
	}

	@Test
	public void theLastQuoteAndTheLastInquiryLeaveTheirListsOnceIgnoredOrCancelled() {
		// Uses a second seed account instead of PHONE for its lists.
		login("13800000002", PASSWORD);
		MyConsultActivity consult = follow(ask("101,103,", 0, ""), MyConsultActivity.class);
		ListView quotes = list(consult, QuotedAdapter.class);
		idleUntil("the only quote", () -> row(quotes, "张建国") != null);
		row(quotes, "张建国").findViewById(R.id.item_myconsult_ignore).performClick();
		confirm();
		// Waiting for the server to go quiet as well ensures any refresh that follows the ignore
		// has finished before the row is judged gone.
		idleUntil("the ignored quote to go", () -> server.quietFor(300) && row(quotes, "张建国") == null);

		click(consult, R.id.my_consult_unquote_check);
		ListView waiting = list(consult, UnquoteAdapter.class);
		idleUntil("the only inquiry", () -> row(waiting, "王芳") != null);
		row(waiting, "王芳").findViewById(R.id.item_unquote_cancleXunjia).performClick();
		confirm();
		idleUntil("the cancelled inquiry to go", () -> server.quietFor(300) && row(waiting, "王芳") == null);
	}

	@Test
	public void withoutALocationPullingTheQuotesJustEnds() {
		login(PHONE, PASSWORD);
		// This property makes the location fix fail; it is cleared in finally so later tests get a
		// fix again.
		System.setProperty("ddbb.location", "none");
		try {
			MyConsultActivity consult = launch(MyConsultActivity.class, null);
			idleUntil("the failed fix", () -> "定位失败".equals(toast()));
			ListView quotes = list(consult, QuotedAdapter.class);
			// The pull-to-refresh wrapper is found by searching the decor view for the one whose
			// inner list is the quote list.
			PullToRefreshListView list = (PullToRefreshListView) find(consult.getWindow().getDecorView(),
					view -> view instanceof PullToRefreshListView && ((PullToRefreshListView) view).getRefreshableView() == quotes);
			pull(list, false);
			// With no location the refresh cannot request quotes, so it ends at once instead of
			// staying in the refreshing state.
			assertFalse(list.isRefreshing());
		} finally {
			System.clearProperty("ddbb.location");
		}
	}
}
