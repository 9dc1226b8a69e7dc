/*
 * Tests the coach review list and writing a review. reviewsOfCoach1 builds the extras the list
 * needs for coach 1 (id, user id and name). contents reads every row's content text, row builds
 * one row's view past the headers, and content takes the EditText that is the first child of the
 * content container. A write request is allowed only for a learner bound to the coach, so the
 * tests use two accounts with different outcomes.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.activity.CommentCoachActivity;
import com.dorrolor.ddbb.activity.EvaluateCoachListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class CoachReviewTest extends ServerTest {

	@Test
	public void reviewsOfTheCoachAreListed() {
		EvaluateCoachListActivity reviews = launch(EvaluateCoachListActivity.class, reviewsOfCoach1());
		idleUntil("reviews", () -> contents(reviews).size() >= 2);
		assertTrue(contents(reviews).contains("张教练很耐心，一次通过科目二！"));
		assertTrue(contents(reviews).contains("讲解很细致，推荐。"));
		assertEquals("学员评价", text(reviews, R.id.top_title_tv));
	}

	@Test
	public void aBoundLearnerWritesAReviewThatThenShowsInTheList() {
		// This account is the learner bound to coach 1, so the write screen may open.
		login("13800000002", PASSWORD);
		ActivityController<EvaluateCoachListActivity> controller =
				open(EvaluateCoachListActivity.class, reviewsOfCoach1());
		EvaluateCoachListActivity reviews = controller.get();
		click(reviews, R.id.coach_comment_btn);
		// The write screen opens only after an asynchronous check, so the Intent is awaited
		// instead of read at once.
		Intent write = awaitStarted(reviews);
		assertEquals(CommentCoachActivity.class.getName(), write.getComponent().getClassName());

		CommentCoachActivity comment = launch(CommentCoachActivity.class, write);
		assertEquals("张建国", text(comment, R.id.comment_coach_name));
		// Tapping the fourth star gives the rating later seen as four red stars in the new row.
		click(comment, R.id.comment_star4);
		content(comment).setText("倒车入库教得很清楚");
		click(comment, R.id.comment_coach_submit);
		idleUntil("comment sent", comment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

		// The list reloads on resume, so the controller cycles to make the new review appear.
		controller.pause().resume();
		idleUntil("new review listed", () -> contents(reviews).contains("倒车入库教得很清楚"));
		View row = row(reviews, contents(reviews).indexOf("倒车入库教得很清楚"));
		assertEquals(4, CoachDetailTest.redStars(row.findViewById(R.id.item_evaluate_stars)));
		assertEquals("小李", rowText(row, R.id.item_evaluate_nickname));
	}

	@Test
	public void unboundLearnersAndEmptyReviewsAreRefused() {
		login(PHONE, PASSWORD);
		EvaluateCoachListActivity reviews = launch(EvaluateCoachListActivity.class, reviewsOfCoach1());
		click(reviews, R.id.coach_comment_btn);
		idleUntil("refusal", () -> "只能评价您绑定的教练".equals(toast()));
		// The refusal is a toast alone, and no screen is started.
		assertNull(started(reviews));

		// The comment screen is opened directly to check the empty-content rule without the
		// binding check.
		CommentCoachActivity comment = launch(CommentCoachActivity.class, new Intent()
				.putExtra(CoachDetailActivity.coach_id_key, "1").putExtra(CoachDetailActivity.coach_name_key, "张建国"));
		content(comment).setText("  ");
		click(comment, R.id.comment_coach_submit);
		assertEquals("请填写评价内容", toast());
		// Content of spaces alone counts as empty, so the screen stays open after the toast.
		assertFalse(comment.isFinishing());
	}

	private static Intent reviewsOfCoach1() {
		return new Intent().putExtra(CoachDetailActivity.coach_id_key, "1")
				.putExtra(CoachDetailActivity.coach_user_id_key, "101")
				.putExtra(CoachDetailActivity.coach_name_key, "张建国");
	}

	private static List<String> contents(Activity reviews) {
		return column(refreshableList(reviews, R.id.pingjia_lv), R.id.item_evaluate_content);
	}

	private static View row(Activity reviews, int index) {
		ListView list = refreshableList(reviews, R.id.pingjia_lv);
		// getAdapter() here includes headers, so the index is shifted past them.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static EditText content(Activity comment) {
		return (EditText) ((ViewGroup) comment.findViewById(R.id.comment_coach_content)).getChildAt(0);
	}
}
