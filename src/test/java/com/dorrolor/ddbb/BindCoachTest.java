package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorrolor.ddbb.activity.BindCoachActivity;
import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.entity.CoachEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BindCoachTest extends ServerTest {

	@Test
	public void bindByPhoneShowsMyCoachAndUnbindReleasesIt() {
		login(PHONE, PASSWORD);
		BindCoachActivity bind = launch(BindCoachActivity.class, null);
		type(bind, R.id.phone_et, "13900000003");
		click(bind, R.id.bangding_bt);
		Intent mine = CoachReviewTest.next(bind);
		assertEquals(CoachDetailActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(CoachDetailActivity.TAG_MY_COACH, mine.getStringExtra("tag"));
		assertEquals("3", ((CoachEntity) mine.getSerializableExtra("coach")).getId());
		assertTrue(bind.isFinishing());

		CoachDetailActivity detail = launch(CoachDetailActivity.class, mine);
		assertEquals("我的教练", text(detail, R.id.top_title_tv));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.my_coach_jieBang).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.coach_detail_xunjiaBtn).getVisibility());
		idleUntil("detail", () -> text(detail, R.id.coach_detail_name).equals("王芳"));
		click(detail, R.id.my_coach_jieBang);
		idleUntil("unbound", detail::isFinishing);
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("您还没有绑定教练", CoachDetailTest.ask("my_coach").optString("errorInfo"));
	}

	@Test
	public void aWrongPhoneIsRefused() {
		login(PHONE, PASSWORD);
		BindCoachActivity bind = launch(BindCoachActivity.class, null);
		type(bind, R.id.phone_et, "1390000");
		click(bind, R.id.bangding_bt);
		assertEquals("请输入正确手机号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		type(bind, R.id.phone_et, "13911112222");
		click(bind, R.id.bangding_bt);
		idleUntil("refusal", () -> "没有找到该手机号的教练".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
	}
}
