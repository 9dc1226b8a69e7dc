/*
 * Tests the mock theory exam. The intro screen requires a login before starting. The exam draws
 * questions from the bank for each subject and can be answered and handed in for a score and a
 * mistake review. Handed-in exams show up in the records and the ranking. A hand-in the server
 * never answers must leave the exam open, and a question can be reported as wrong. Helpers read
 * private fields by reflection, mainly the exam's "timus" question list, so a test can tap the
 * right or a wrong option per question. Tests that point "ddbb.server" at an unreachable address
 * restore server.baseUrl() in finally so later requests reach the test server.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dorrolor.ddbb.activity.ChenJiPaiHangBangActivity;
import com.dorrolor.ddbb.activity.ErrorProblemLianXiActivity;
import com.dorrolor.ddbb.activity.ExamResultActivity;
import com.dorrolor.ddbb.activity.KaoshiJiluActivity;
import com.dorrolor.ddbb.activity.LoginActivity;
import com.dorrolor.ddbb.activity.MoNiExamActivity;
import com.dorrolor.ddbb.activity.MoNiKaoShiActivity;
import com.dorrolor.ddbb.entity.TiMu;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class MockExamTest extends ServerTest {

	/**
	 * Reads a private field declared on the owner's own class; getDeclaredField does not search
	 * superclasses. Reflection failures become an AssertionError so the test fails. A wrong T
	 * surfaces as a ClassCastException where the value is used.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The positions match answer letters A to D.
	 */
	private static final int[] OPTIONS = {R.id.item_bt0, R.id.item_bt1, R.id.item_bt2, R.id.item_bt3};

	/** Taps the option of the question on the given page: its right answer, or another one. */
	private static void answer(MoNiExamActivity exam, int position, boolean right) {
		List<TiMu> timus = field(exam, "timus");
		// The first letter of the answer minus 'A' gives the option; for example, "C" gives 2. For
		// a wrong tap, option 0 becomes 1 and any other becomes 0, so a right answer of C taps
		// option 0.
		int index = timus.get(position).getDaAn().charAt(0) - 'A';
		if (!right) index = index == 0 ? 1 : 0;
		tap(page(exam, position).findViewById(OPTIONS[index]));
	}

	/** Hands the paper in as the user does and returns the result screen it opens. */
	private static ExamResultActivity handIn(MoNiExamActivity exam, String unanswered) {
		// The dialog's message includes the number of unanswered questions, which the caller
		// passes as text.
		click(exam, R.id.top_right_tv);
		assertEquals("您有" + unanswered + "道提未做,确定交卷", dialogMessage());
		confirm();
		// Hand-in waits on the server, so the result intent is awaited; Robolectric does not start
		// it, so the helper launches it explicitly.
		Intent result = awaitStarted(exam);
		assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(exam.isFinishing());
		return launch(ExamResultActivity.class, result);
	}

	/**
	 * The "zhangjie" extra picks the subject, and the intro passes it on as "moNi" after the tip
	 * dialog is confirmed.
	 */
	private static MoNiExamActivity startFromIntro(int subject) {
		MoNiKaoShiActivity intro = launch(MoNiKaoShiActivity.class, new Intent().putExtra("zhangjie", subject));
		click(intro, R.id.start_kaoshi);
		assertEquals(intro.getString(R.string.exam_tip), dialogMessage());
		confirm();
		Intent next = started(intro);
		assertEquals(MoNiExamActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(subject, next.getIntExtra("moNi", 0));
		return launch(MoNiExamActivity.class, next);
	}

	/**
	 * Counts the questions of one type in the drawn list.
	 */
	private static int count(List<TiMu> timus, int tiXing) {
		int n = 0;
		for (TiMu t : timus) if (t.getTiXing() == tiXing) n++;
		return n;
	}

	/**
	 * A set of ids reveals duplicates: a size equal to the number drawn means every question is
	 * distinct.
	 */
	private static Set<Integer> ids(List<TiMu> timus) {
		Set<Integer> ids = new HashSet<>();
		for (TiMu t : timus) ids.add(t.getId());
		return ids;
	}

	@Test
	public void subjectOneExamDrawsTheBankAndHandsInForAScoreAndAReview() {
		login(PHONE, PASSWORD);
		MoNiExamActivity exam = startFromIntro(1);
		List<TiMu> timus = field(exam, "timus");
		assertEquals(100, pages(exam));
		assertEquals(100, ids(timus).size());
		assertEquals(40, count(timus, 0));
		assertEquals(60, count(timus, 1));
		answer(exam, 0, true);
		answer(exam, 1, false);

		// Two of 100 questions were answered, leaving 98; only the right one scores, giving "1".
		ExamResultActivity result = handIn(exam, "98");
		assertEquals("1", text(result, R.id.sourse_tv));
		assertEquals("很遗憾，考试不合格，继续加油！", text(result, R.id.miaoSu_tv));
		click(result, R.id.chaKanCuoTi_btn);
		Intent review = started(result);
		assertEquals(101, review.getIntExtra("error", 0));
		ErrorProblemLianXiActivity mistakes = launch(ErrorProblemLianXiActivity.class, review);
		assertEquals("错题回顾", text(mistakes, R.id.top_title_tv));
		// The review shows 99 pages: the 98 unanswered plus the one answered wrongly, which is 100
		// minus the single right answer.
		assertEquals(99, pages(mistakes));
	}

	@Test
	public void subjectFourExamNeedsALoginDrawsFiftyAndScoresTwoPerAnswer() {
		// Without a login, starting the exam asks to log in and opens LoginActivity instead.
		MoNiKaoShiActivity intro = launch(MoNiKaoShiActivity.class, new Intent().putExtra("zhangjie", 4));
		assertEquals("科目四理论考试", text(intro, R.id.miaoSu_tv));
		click(intro, R.id.start_kaoshi);
		assertEquals("模拟考试需要登录之后才能考试,是否登录", dialogMessage());
		confirm();
		assertEquals(LoginActivity.class.getName(), started(intro).getComponent().getClassName());

		login(PHONE, PASSWORD);
		MoNiExamActivity exam = startFromIntro(4);
		List<TiMu> timus = field(exam, "timus");
		// Subject four draws 50 distinct questions: 22 of type 0, 22 of type 1 and 6 of type 2.
		assertEquals(50, ids(timus).size());
		assertEquals(22, count(timus, 0));
		assertEquals(22, count(timus, 1));
		assertEquals(6, count(timus, 2));
		answer(exam, 0, true);
		TimeZone zone = TimeZone.getDefault();
		// Kolkata's offset is five and a half hours, so a duration formatted in local time would
		// show a shifted value. The elapsed time must still read 00:0x. The previous zone is
		// restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			ExamResultActivity result = handIn(exam, "49");
			// One right answer scores 2 in subject four.
			assertEquals("2", text(result, R.id.sourse_tv));
			assertTrue(text(result, R.id.time_tv), text(result, R.id.time_tv).matches("00:0\\d"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aHandedInExamIsListedInTheRecordsAndTheRanking() {
		login("13800000003", PASSWORD);
		// The exam is opened directly, without the intro, and handed in with all 100 questions
		// unanswered.
		MoNiExamActivity exam = launch(MoNiExamActivity.class, new Intent().putExtra("moNi", 1));
		handIn(exam, "100");

		KaoshiJiluActivity records = launch(KaoshiJiluActivity.class, new Intent().putExtra("keMu_key", 1));
		ListView list = records.findViewById(R.id.ksjl_listview);
		// This account ends with two records; the newest is listed first, scored 0 and numbered as
		// the second attempt.
		idleUntil("records", () -> list.getAdapter().getCount() == 2);
		View latest = list.getAdapter().getView(0, null, list);
		assertEquals("0分", rowText(latest, R.id.fenShu_tv));
		assertEquals("第2次", rowText(latest, R.id.number_tv));

		ChenJiPaiHangBangActivity ranking = launch(ChenJiPaiHangBangActivity.class, new Intent().putExtra("subject", 1));
		List<Fragment> tabs = field(ranking, "fragments");
		ListView today = tabs.get(0).getView().findViewById(R.id.fg_paihangbang_listview);
		idleUntil("ranking", () -> today.getAdapter().getCount() > 0);
		List<String> names = column(today, R.id.item_paihangbang_name);
		// lastIndexOf takes the last row named 小赵, and its grade must be the 0 just handed in.
		assertEquals("0分", column(today, R.id.item_paihangbang_grade).get(names.lastIndexOf("小赵")));
	}

	@Test
	public void aHandInTheServerNeverAnswersKeepsTheExamOpen() {
		login(PHONE, PASSWORD);
		MoNiExamActivity exam = launch(MoNiExamActivity.class, new Intent().putExtra("moNi", 1));
		// Port 1 on loopback refuses connections, so the hand-in fails quickly with a network
		// error.
		System.setProperty("ddbb.server", "http://127.0.0.1:1/jiaxiaoweb/webservice");
		try {
			click(exam, R.id.top_right_tv);
			confirm();
			idleUntil("failure", () -> "网络异常".equals(toast()));
		} finally {
			System.setProperty("ddbb.server", server.baseUrl());
		}
		// A failed hand-in starts no result screen and leaves the exam open.
		assertNull(started(exam));
		assertFalse(exam.isFinishing());
	}

	@Test
	public void aQuestionIsReportedAsWrongOnlyWhenTheReportIsConfirmed() {
		login(PHONE, PASSWORD);
		MoNiExamActivity exam = startFromIntro(1);
		assertTrue(visible(exam, R.id.submitError_bt));
		click(exam, R.id.submitError_bt);
		assertEquals("确定将此题作为错题进行上报?", dialogMessage());
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		// Declining the report sends nothing, which the server's quiet period and its empty report
		// list confirm.
		idleUntil("nothing sent", () -> server.quietFor(300));
		assertTrue(server.errorReports().isEmpty());

		// A report to the unreachable address fails with a toast and never reaches the test
		// server.
		System.setProperty("ddbb.server", "http://127.0.0.1:1/jiaxiaoweb/webservice");
		try {
			click(exam, R.id.submitError_bt);
			confirm();
			idleUntil("failure", () -> "网络异常".equals(toast()));
		} finally {
			System.setProperty("ddbb.server", server.baseUrl());
		}

		click(exam, R.id.submitError_bt);
		confirm();
		List<TiMu> timus = field(exam, "timus");
		idleUntil("the report", () -> server.errorReports().size() == 1);
		idleUntil("the reply", () -> "已上报,感谢您的反馈!".equals(toast()));
		// Only the third attempt reaches the server, so exactly one report exists, and it names
		// the first question's id.
		assertEquals(String.valueOf(timus.get(0).getId()), server.errorReports().get(0));
	}
}
