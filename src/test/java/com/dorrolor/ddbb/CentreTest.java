/*
 * Tests the personal-centre screens against the test server: the profile rows, checking in and
 * out, withdrawal and top-up, points, messages, complaints, sharing a campaign and the saved
 * position. Every test but the last logs in first. Each then launches a screen, drives it by
 * clicks and typing, and uses idleUntil to wait for the asynchronous answers before asserting on
 * what the views show. Lists are read through rows, which unwraps header adapters and flattens
 * each row's visible texts with collect. Static state in MyApplication (currentQiandaoStatus,
 * hasNewMessage) is read and set directly, so it carries across screens within a test.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.ddbb.activity.ActivityDetailActivity;
import com.dorrolor.ddbb.activity.ChongZhiActivity;
import com.dorrolor.ddbb.activity.ChongZhiPayActivity;
import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.ddbb.activity.MyComplainActivity;
import com.dorrolor.ddbb.activity.MyIntegralActivity;
import com.dorrolor.ddbb.activity.MyMessageActivity;
import com.dorrolor.ddbb.activity.MyRoomActivity;
import com.dorrolor.ddbb.activity.MyZhangDanActivity;
import com.dorrolor.ddbb.activity.MyZhangHuActivity;
import com.dorrolor.ddbb.activity.QuXianActivity;
import com.dorrolor.ddbb.activity.SettingActivity;
import com.dorrolor.ddbb.activity.XueCheJiLuActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CentreTest extends ServerTest {

	@Test
	public void myRoomShowsTheUserAndItsRowsOpenTheirScreens() {
		login(PHONE, PASSWORD);
		MyRoomActivity room = launch(MyRoomActivity.class, null);
		assertEquals("王小明", text(room, R.id.nickName_tv));
		// Each row click is followed by started(room), and only the class name of that Intent's
		// component is compared, so the check is which screen the row targets.
		click(room, R.id.myroom_setbtn);
		assertEquals(SettingActivity.class.getName(), started(room).getComponent().getClassName());
		click(room, R.id.my_room_layout5);
		assertEquals(MyZhangHuActivity.class.getName(), started(room).getComponent().getClassName());
		click(room, R.id.my_room_layout6);
		assertEquals(XueCheJiLuActivity.class.getName(), started(room).getComponent().getClassName());
	}

	@Test
	public void checkInAndOutFromHomeThenTheRecordsListIt() {
		login(PHONE, PASSWORD);
		MainActivity main = launch(MainActivity.class, null);
		// settle lets the home screen's startup answers arrive before the top-left label is read.
		settle();
		assertEquals("签到", text(main, R.id.top_left_icon));

		click(main, R.id.top_left_icon);
		// Pressing the negative button dismisses the prompt, so the status must stay 0 and the
		// label must not change.
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		settle();
		assertEquals(0, MyApplication.currentQiandaoStatus);
		assertEquals("签到", text(main, R.id.top_left_icon));

		click(main, R.id.top_left_icon);
		// The label changes only after the server answers, so the test polls for it instead of
		// asserting at once.
		confirm();
		idleUntil("check-in", () -> "签退".equals(text(main, R.id.top_left_icon)));
		assertEquals(1, MyApplication.currentQiandaoStatus);

		click(main, R.id.top_left_icon);
		// Only a word in the second prompt's message is checked, which tells it apart from the
		// first prompt.
		assertTrue(dialogMessage().contains("结束"));
		confirm();
		idleUntil("check-out", () -> "签到".equals(text(main, R.id.top_left_icon)));
		assertEquals(0, MyApplication.currentQiandaoStatus);

		XueCheJiLuActivity records = launch(XueCheJiLuActivity.class, null);
		ListView list = refreshableList(records, R.id.xuechejilu_listview);
		idleUntil("records", () -> !rows(list).isEmpty());
		// The date is formatted as yyyy/MM/dd in the default locale, the form the records list is
		// expected to show.
		String today = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date());
		assertEquals(1, rows(list).size());
		// One check-in and check-out pair gives one record, and its joined row text must contain
		// today's date exactly twice.
		assertEquals(2, count(rows(list).get(0), today));
	}

	@Test
	public void walletWithdrawsUpToTheMaxAndTheBillListsIt() {
		login(PHONE, PASSWORD);
		MyZhangHuActivity account = account();
		// money drops the two leading characters, so a label such as "￥ 250.75" reads as 250.75.
		double before = money(text(account, R.id.ke_yong_jin_e_tv));
		click(account, R.id.qu_xian_layout);
		QuXianActivity quXian = launch(QuXianActivity.class, started(account));
		// The maximum on the withdrawal screen must match the account's available-balance text
		// exactly.
		assertEquals(text(account, R.id.ke_yong_jin_e_tv), text(quXian, R.id.maxMoney_tv));

		// The whole part plus one always exceeds the balance (250.75 gives 251), so the screen
		// must refuse with a dialog and not submit.
		type(quXian, R.id.money_et, String.valueOf((int) before + 1));
		click(quXian, R.id.complete_btn);
		assertTrue(dialogMessage().contains("最大可体现金额"));

		// The leading zero checks that the input is read as the number 100, because the balance
		// must then fall by exactly 100.
		type(quXian, R.id.money_et, "0100");
		click(quXian, R.id.complete_btn);
		// The withdrawal screen finishing is taken as the sign that the server accepted the
		// request.
		idleUntil("withdrawal", () -> quXian.isFinishing());
		assertTrue(toast().contains("提现申请已提交"));
		// A new account screen reloads the balance from the server, and the old screen's text is
		// not reused.
		MyZhangHuActivity after = account();
		assertEquals(before - 100, money(text(after, R.id.ke_yong_jin_e_tv)), 0.001);

		click(after, R.id.zhangDan_tv);
		MyZhangDanActivity bill = launch(MyZhangDanActivity.class, started(after));
		ListView list = refreshableList(bill, R.id.order_listview);
		idleUntil("bill", () -> !rows(list).isEmpty());
		// The newest bill row comes first and must start with its label and -100.00; the row text
		// doubles as the failure message.
		assertTrue(rows(list).get(0), rows(list).get(0).startsWith("提现申请|-100.00|"));
	}

	@Test
	public void topUpPaymentAnswersUnpaidAndAddsNothing() {
		login(PHONE, PASSWORD);
		MyZhangHuActivity account = account();
		String before = text(account, R.id.ke_yong_jin_e_tv);
		click(account, R.id.chong_zhi_layout);
		ChongZhiActivity chongZhi = launch(ChongZhiActivity.class, started(account));
		// "0050" typed here must leave as "50" in the money extra, so the amount is normalised
		// before it reaches the payment screen.
		type(chongZhi, R.id.money_et, "0050");
		click(chongZhi, R.id.sure_btn);
		Intent next = started(chongZhi);
		assertEquals("50", next.getStringExtra(ChongZhiActivity.money_key));

		ChongZhiPayActivity pay = launch(ChongZhiPayActivity.class, next);
		assertEquals("￥ 50", text(pay, R.id.pay_money_tv));
		click(pay, R.id.pay_btn);
		assertEquals("支付未完成，充值没有成功", text(pay, R.id.pay_result_tv));
		assertEquals("未支付", toast());
		// The balance is read from a newly loaded account screen and must equal the text from
		// before, so an unpaid top-up credits nothing.
		assertEquals(before, text(account(), R.id.ke_yong_jin_e_tv));
	}

	@Test
	public void pointsShowTheServerTotalAndTabsSwitch() {
		login(PHONE, PASSWORD);
		MyIntegralActivity points = launch(MyIntegralActivity.class, null);
		// The test waits for the server's total to replace the label before it checks the exact
		// text.
		idleUntil("points", () -> text(points, R.id.my_integral_number).startsWith("您目前的积分是"));
		assertEquals("您目前的积分是20分", text(points, R.id.my_integral_number));

		ViewPager pager = points.findViewById(R.id.my_integral_viewpager);
		tab(points, R.id.my_integral_radiobtn1);
		assertEquals(1, pager.getCurrentItem());
		// Moving the pager back to page 0 must check the first radio button, so tab and page stay
		// bound in both directions.
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((android.widget.RadioButton) points.findViewById(R.id.my_integral_radiobtn0)).isChecked());
	}

	@Test
	public void openingMessagesClearsTheDotAndListsSystemMessagesAndMyReviews() {
		// A second account is used here; its server data holds the system messages and the review
		// listed below.
		login("13800000002", PASSWORD);
		// The flag is set directly so that the new-message dot starts out visible.
		MyApplication.hasNewMessage = true;
		ActivityController<MyRoomActivity> controller = open(MyRoomActivity.class, new Intent());
		MyRoomActivity room = controller.get();
		assertEquals(View.VISIBLE, room.findViewById(R.id.myroom_message_new).getVisibility());
		// The click clears the static flag at once, but the dot is only hidden after pause and
		// resume, which is why the controller cycles before the GONE check.
		click(room, R.id.myroom_message_btn);
		assertFalse(MyApplication.hasNewMessage);
		Intent open = started(room);
		controller.pause().resume();
		assertEquals(View.GONE, room.findViewById(R.id.myroom_message_new).getVisibility());

		MyMessageActivity messages = launch(MyMessageActivity.class, open);
		ViewPager pager = messages.findViewById(R.id.my_message_viewpager);
		// Both pager pages are read through list(), which takes each fragment's list by the same
		// view id.
		ListView system = list(pager, 0);
		// At least two rows must be present before the first two are checked in the server's
		// order.
		idleUntil("system messages", () -> rows(system).size() >= 2);
		assertTrue(rows(system).get(0).startsWith("题库更新|"));
		assertTrue(rows(system).get(1).startsWith("欢迎使用|"));

		tab(messages, R.id.my_message_radiobtn1);
		assertEquals(1, pager.getCurrentItem());
		ListView reviews = list(pager, 1);
		idleUntil("my reviews", () -> !rows(reviews).isEmpty());
		assertTrue(rows(reviews).get(0).contains("张教练很耐心，一次通过科目二！"));
	}

	@Test
	public void aTextComplaintIsSentAndJoinsTheConversation() {
		login(PHONE, PASSWORD);
		MyComplainActivity complain = launch(MyComplainActivity.class, null);
		ListView list = complain.findViewById(R.id.complain_listview);
		// The input panel becomes visible once the conversation has loaded, and the row count is
		// taken after that so the sent complaint shows as growth.
		idleUntil("conversation", () -> visible(complain, R.id.neirong_layout));
		int before = rows(list).size();

		type(complain, R.id.complain_input_et, "教练迟到了半小时");
		click(complain, R.id.send_btn);
		// The input is expected to be cleared right after sending, before the server answers.
		assertEquals("", text(complain, R.id.complain_input_et));
		idleUntil("complaint", () -> rows(list).size() > before);
		assertTrue(String.join("\n", rows(list)).contains("教练迟到了半小时"));
	}

	@Test
	public void aCampaignPageIsSharedThroughTheChooser() {
		login(PHONE, PASSWORD);
		Intent intent = new Intent();
		// tagId picks campaign 1 on the test server.
		intent.putExtra("tagId", 1);
		ActivityDetailActivity detail = launch(ActivityDetailActivity.class, intent);
		idleUntil("campaign", () -> text(detail, R.id.top_title_view).length() > 0);
		assertEquals("春季学车优惠", text(detail, R.id.top_title_view));

		click(detail, R.id.top_right_view);
		Intent chooser = started(detail);
		// Sharing goes through a chooser; the wrapped ACTION_SEND carries the title, a space and a
		// link that ends in the campaign's page path.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith("春季学车优惠 ") && body.endsWith("/files/activity1.html"));
	}

	@Test
	public void aSavedPositionIsRestoredAndNoneReadsAsZero() {
		// No login: with nothing saved, getAddress still returns an entity, and both coordinates
		// read as 0.0.
		android.content.Context context = application();
		AddressEntity none = AppHelper.getAddress(context);
		assertEquals(0.0, none.getLatitude(), 0);
		assertEquals(0.0, none.getLongitude(), 0);

		AddressEntity saved = new AddressEntity();
		saved.setAddress("人民广场");
		saved.setLatitude(31.2304);
		saved.setLongitude(121.4737);
		AppHelper.saveAddress(context, saved);
		AddressEntity read = AppHelper.getAddress(context);
		assertEquals("人民广场", read.getAddress());
		// The 1e-9 tolerance checks that the coordinates come back from storage with no visible
		// loss of precision.
		assertEquals(31.2304, read.getLatitude(), 1e-9);
		assertEquals(121.4737, read.getLongitude(), 1e-9);
	}

	/**
	 * Launches the account screen and waits until the available balance starts with the currency
	 * sign, which marks it as loaded.
	 */
	private static MyZhangHuActivity account() {
		MyZhangHuActivity account = launch(MyZhangHuActivity.class, null);
		idleUntil("balances", () -> text(account, R.id.ke_yong_jin_e_tv).startsWith("￥"));
		return account;
	}

	private static double money(String shown) {
		// substring(2) removes the currency sign and the space after it, so "￥ 50" becomes 50.0; a
		// shorter or non-numeric label throws.
		return Double.parseDouble(shown.substring(2));
	}

	/** Taps a tab (a radio button: it checks itself and has no click listener). */
	private static void tab(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper lets the check listener move the pager before the radio button's
		// state is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((android.widget.RadioButton) activity.findViewById(id)).isChecked());
	}

	private static ListView list(ViewPager pager, int page) {
		// The fragment from getItem must already have its view, because getView() is used without
		// a null check.
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.pingjia_lv)).getRefreshableView();
	}

	/** Each row's visible texts joined with '|'. */
	private static List<String> rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// Lists with header views wrap their adapter, and unwrapping it keeps headers out of the
		// rows.
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<String> rows = new ArrayList<>();
		// A list with no adapter yet reads as empty, so conditions that wait on rows just keep
		// waiting.
		if (adapter == null) return rows;
		for (int i = 0; i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<>();
			// getView with a null convertView builds a fresh view for each position, whatever is
			// on screen.
			collect(adapter.getView(i, null, list), texts);
			rows.add(String.join("|", texts));
		}
		return rows;
	}

	private static void collect(View view, List<String> texts) {
		// A GONE subtree adds nothing, but INVISIBLE views still add their text; empty TextViews
		// are skipped so no empty fields appear between the separators.
		if (view.getVisibility() == View.GONE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	private static int count(String text, String part) {
		int n = 0;
		// The search restarts one character after each match, so overlapping matches count: "aaa"
		// holds "aa" twice.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
		return n;
	}
}
