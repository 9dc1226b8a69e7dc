/*
 * Checks coach binding through ServerTest's helpers. Binding by phone opens the coach detail as my
 * coach, and unbinding clears the binding on the server. A malformed or unknown phone is refused,
 * and accepting the invitation dialog on the home screen binds the inviting coach.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorrolor.ddbb.activity.BindCoachActivity;
import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.CoachEntity;

import org.junit.Test;

public class BindCoachTest extends ServerTest {

	/** Logs the seed learner in and asks to bind the coach with the given phone. */
	private static BindCoachActivity bind(String coachPhone) {
		login(PHONE, PASSWORD);
		BindCoachActivity bind = launch(BindCoachActivity.class, null);
		type(bind, R.id.phone_et, coachPhone);
		click(bind, R.id.bangding_bt);
		return bind;
	}

	@Test
	public void bindByPhoneShowsMyCoachAndUnbindReleasesIt() {
		// This phone belongs to the seeded coach whose id is 3.
		BindCoachActivity bind = bind("13900000003");
		Intent mine = awaitStarted(bind);
		assertEquals(CoachDetailActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(CoachDetailActivity.TAG_MY_COACH, mine.getStringExtra("tag"));
		assertEquals("3", ((CoachEntity) mine.getSerializableExtra("coach")).getId());
		// The bind screen finishes itself after handing off to the detail screen.
		assertTrue(bind.isFinishing());

		CoachDetailActivity detail = launch(CoachDetailActivity.class, mine);
		assertEquals("我的教练", text(detail, R.id.top_title_tv));
		// In my-coach mode my_coach_jieBang is shown and coach_detail_xunjiaBtn is hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.my_coach_jieBang).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.coach_detail_xunjiaBtn).getVisibility());
		idleUntil("detail", () -> text(detail, R.id.coach_detail_name).equals("王芳"));
		click(detail, R.id.my_coach_jieBang);
		idleUntil("unbound", detail::isFinishing);
		assertEquals("解除绑定成功", toast());
		// Asks the server directly, so the unbinding is confirmed there and not only in the UI.
		assertEquals("您还没有绑定教练", CoachDetailTest.ask("my_coach").optString("errorInfo"));
	}

	@Test
	public void aWrongPhoneIsRefused() {
		BindCoachActivity bind = bind("1390000");
		// A seven-digit number gets the format dialog at once, without waiting on the looper.
		assertEquals("请输入正确手机号", dialogMessage());

		type(bind, R.id.phone_et, "13911112222");
		click(bind, R.id.bangding_bt);
		idleUntil("refusal", () -> "没有找到该手机号的教练".equals(toast()));
		// A refused bind leaves the screen open for another try.
		assertFalse(bind.isFinishing());
	}

	@Test
	public void aCoachsInvitationAcceptedOnTheHomeScreenMakesHimMyCoach() {
		// This seeded learner has a pending invitation, so the home screen opens with a confirm
		// dialog.
		login("13800000003", PASSWORD);
		MainActivity main = launch(MainActivity.class, null);
		assertEquals("张建国 教练邀请您绑定他", dialogMessage());
		confirm();
		Intent mine = awaitStarted(main);
		assertEquals("绑定成功", toast());
		assertEquals(CoachDetailActivity.TAG_MY_COACH, mine.getStringExtra("tag"));
		assertEquals("1", ((CoachEntity) mine.getSerializableExtra("coach")).getId());
		// The stored user info is updated too: its pre-student status becomes "1".
		assertEquals("1", AppHelper.getUserInfoObject(main).getPreStudent().getStatus());
	}
}
