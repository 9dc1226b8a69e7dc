/*
 * Tests of the driving-school search, map and detail screens against the schools and coaches
 * seeded on the local server. The search screen hosts a fragment under
 * seek_jiaxiao_main_fragment_layout that shows either a pull-to-refresh list or a map. The private
 * helpers reach into that fragment, and they return empty results until it is attached, so
 * idleUntil can poll them from launch. The detail screen is opened with a jiaxiaoId and
 * coordinates, and each of its buttons is checked by launching or reading the intent it starts.
 * All data arrives asynchronously, so every read of a list follows an idleUntil.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.activity.JXAddressesActivity;
import com.dorrolor.ddbb.activity.JiaXiaoCoachListActivity;
import com.dorrolor.ddbb.activity.JiaXiaoCommentActivity;
import com.dorrolor.ddbb.activity.JiaXiaoDetailActivity;
import com.dorrolor.ddbb.activity.SeekJiaXiaoActivity;
import com.dorrolor.ddbb.activity.ShowImagePagersActivity;
import com.dorrolor.ddbb.activity.TrainingBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.TrainingBaseEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchoolTest extends ServerTest {

	@Test
	public void nearbySchoolsAreListedFilteredAndOpened() {
		awaitConfig();
		SeekJiaXiaoActivity seek = launch(SeekJiaXiaoActivity.class, null);
		// Three seeded schools appear for the default search, in the order asserted next.
		idleUntil("schools", () -> schoolNames(seek).size() == 3);
		assertEquals(Arrays.asList("浦江驾校", "申城驾校", "东方驾校"), schoolNames(seek));

		// pick opens the filter popup and taps the row whose item matches the label; afterwards
		// the bar shows only the licence code.
		SeekCoachTest.pick(seek, R.id.seek_jiaxiao_filter1, R.id.jiazhao_require_lv, "A1大型客车");
		idleUntil("A1 schools", () -> schoolNames(seek).size() == 1);
		assertEquals(Arrays.asList("东方驾校"), schoolNames(seek));
		assertEquals("A1", text(seek, R.id.seek_jiaxiao_filter1_text));

		type(seek, R.id.seek_jiaxiao_search_edittext, "申城");
		// Typing a name changes the search, and the test waits for the exact single-school result.
		idleUntil("by name", () -> schoolNames(seek).equals(Arrays.asList("申城驾校")));

		ListView list = schoolList(seek);
		// The first data row sits after the list's header views, so its position is
		// getHeaderViewsCount(); this row is school "2".
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = started(seek);
		assertEquals(JiaXiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("jiaxiaoId"));
		assertEquals(31.2304, detail.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(121.4737, detail.getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void theMapMarksEachSchoolAndItsWindowOpensTheDetail() {
		SeekJiaXiaoActivity seek = launch(SeekJiaXiaoActivity.class, null);
		idleUntil("schools", () -> schoolNames(seek).size() == 3);
		// Switches the fragment to map mode; fragmentView's first child is then the map.
		click(seek, R.id.seek_jiaxiao_top_change);
		MapView map = (MapView) ((ViewGroup) fragmentView(seek)).getChildAt(0);
		// The map holds five children for three schools. The last child is the info window that
		// windowName reads, and it starts on the first school.
		assertEquals(5, map.getChildCount());
		assertEquals("浦江驾校", windowName(map));

		// Clicking child 2 moves the window to the third school, and clicking the window itself
		// (the last child) opens that school's detail with id "3".
		assertTrue(map.getChildAt(2).performClick());
		assertEquals("东方驾校", windowName(map));
		assertTrue(map.getChildAt(map.getChildCount() - 1).performClick());
		Intent detail = started(seek);
		assertEquals("3", detail.getStringExtra("jiaxiaoId"));
		assertEquals(31.2304, detail.getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void detailShowsTheSchoolItsGroundCoachesAndComments() {
		JiaXiaoDetailActivity detail = openSchool1();
		assertEquals("上海市黄浦区西藏南路100号", text(detail, R.id.jiaxiao_detail_address));
		// School 1 is expected to show five filled stars.
		assertEquals(5, CoachDetailTest.redStars(detail.findViewById(R.id.jiaxiao_detail_star_layout)));
		assertEquals("西藏南路训练场", text(detail, R.id.jiaxiao_detail_changdi_name));
		assertEquals("上海市黄浦区西藏南路120号", text(detail, R.id.jiaxiao_detail_changdi_address));
		assertEquals("学员评论 (2)", text(detail, R.id.jiaxiao_detail_stuComment_num));
		// The coach preview loads after the school itself, so a second wait is needed before the
		// names are read.
		idleUntil("coaches", () -> text(detail, R.id.jiaxiao_detail_renzheng_num).equals("认证教练 (2)"));
		ListView preview = detail.findViewById(R.id.jiaxiao_detail_renzheng_coach_listview);
		assertEquals(Arrays.asList("张建国", "李卫东"), column(preview, R.id.item_coach_list_name));

		click(detail, R.id.jiaxiao_detail_stuComment);
		// The comment screen is opened with the intent the detail screen started, so it sees the
		// same extras.
		JiaXiaoCommentActivity comments = launch(JiaXiaoCommentActivity.class, started(detail));
		ListView list = refreshableList(comments, R.id.pingjia_lv);
		// The comments arrive from the server after launch, so the test waits for both rows.
		idleUntil("school comments", () -> column(list, R.id.item_evaluate_content).size() == 2);
		assertEquals(Arrays.asList("场地大，班车准时。", "报名流程很快。"), column(list, R.id.item_evaluate_content));
	}

	@Test
	public void detailButtonsHandTheirListsToTheNextScreens() {
		JiaXiaoDetailActivity detail = openSchool1();
		idleUntil("coaches", () -> text(detail, R.id.jiaxiao_detail_renzheng_num).equals("认证教练 (2)"));

		click(detail, R.id.jiaxiao_detail_coach_more);
		JiaXiaoCoachListActivity coaches = launch(JiaXiaoCoachListActivity.class, started(detail));
		ListView coachRows = refreshableList(coaches, R.id.coach_list_lv);
		assertEquals(Arrays.asList("张建国", "李卫东"), column(coachRows, R.id.item_coach_list_name));
		// The second coach is at header count + 1, and its intent must carry a serialized
		// CoachEntity with id "2".
		coachRows.performItemClick(null, coachRows.getHeaderViewsCount() + 1, 1);
		Intent coach = started(coaches);
		assertEquals(CoachDetailActivity.class.getName(), coach.getComponent().getClassName());
		assertEquals("2", ((CoachEntity) coach.getSerializableExtra("coach")).getId());

		click(detail, R.id.jiaxiao_detail_changdi_more);
		TrainingBaseActivity grounds = launch(TrainingBaseActivity.class, started(detail));
		ListView groundRows = grounds.findViewById(R.id.training_base_listview);
		assertEquals(Arrays.asList("西藏南路训练场", "龙华训练场"), column(groundRows, R.id.item_training_base_name));
		// The training-ground list has no header offset, so position 1 is the second ground.
		groundRows.performItemClick(null, 1, 1);
		Intent photos = started(grounds);
		assertEquals(ShowImagePagersActivity.class.getName(), photos.getComponent().getClassName());
		// The photo screen is started with tag 100 and the chosen ground as a serialized
		// TrainingBaseEntity.
		assertEquals(100, photos.getIntExtra("tag", 0));
		assertEquals("龙华训练场", ((TrainingBaseEntity) photos.getSerializableExtra("training_base")).getTraningBaseName());

		click(detail, R.id.jiaxiao_detail_changdi);
		// For a ground, the address screen uses the ground's name as its title and shows one
		// address on the map.
		JXAddressesActivity ground = launch(JXAddressesActivity.class, started(detail));
		assertEquals("西藏南路训练场", text(ground, R.id.top_title_tv));
		assertEquals(Arrays.asList("上海市黄浦区西藏南路120号"), mapTexts(ground));

		// The intent from the school address row is not launched; its title and address-list
		// extras are read directly.
		click(detail, R.id.jiaxiao_detail_address_view);
		Intent school = started(detail);
		assertEquals("驾校地址", school.getStringExtra(JXAddressesActivity.title_txt_key));
		@SuppressWarnings("unchecked")
		List<AddressEntity> where = (List<AddressEntity>) school.getSerializableExtra(JXAddressesActivity.address_key);
		// The school's own address is at latitude 31.2284, which differs from the 31.2304 passed
		// when the detail screen was opened.
		assertEquals(31.2284, where.get(0).getLatitude(), 1e-9);
		assertEquals("上海市黄浦区西藏南路100号", where.get(0).getAddress());
	}

	private static JiaXiaoDetailActivity openSchool1() {
		JiaXiaoDetailActivity detail = launch(JiaXiaoDetailActivity.class, new Intent()
				.putExtra("jiaxiaoId", "1").putExtra("latitude", 31.2304).putExtra("longitude", 121.4737));
		idleUntil("school", () -> text(detail, R.id.jiaxiao_detail_name).equals("浦江驾校"));
		return detail;
	}

	/**
	 * This returns null until the fragment is attached, so callers either check for the fragment
	 * first or run after its list has loaded.
	 */
	private static View fragmentView(Activity seek) {
		return seek.getFragmentManager().findFragmentById(R.id.seek_jiaxiao_main_fragment_layout).getView();
	}

	private static ListView schoolList(Activity seek) {
		return ((PullToRefreshListView) fragmentView(seek).findViewById(R.id.fragment_jiaxiao_listview)).getRefreshableView();
	}

	private static List<String> schoolNames(Activity seek) {
		// An empty list while the fragment is absent lets idleUntil conditions poll from launch
		// instead of failing on null.
		if (seek.getFragmentManager().findFragmentById(R.id.seek_jiaxiao_main_fragment_layout) == null) return new ArrayList<>();
		return column(schoolList(seek), R.id.item_jiaxiao_name);
	}

	private static String windowName(MapView map) {
		// The info window is the map's last child.
		return rowText(map.getChildAt(map.getChildCount() - 1), R.id.item_jiaxiao_map_name);
	}

	/** The texts shown on the map: the info window's. */
	private static List<String> mapTexts(Activity activity) {
		// The map is the first child of map_layout; only direct children that are TextViews are
		// collected.
		MapView map = (MapView) ((RelativeLayout) activity.findViewById(R.id.map_layout)).getChildAt(0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i) instanceof TextView) out.add(((TextView) map.getChildAt(i)).getText().toString());
		return out;
	}

	@Test
	public void aSchoolListsOnlyItsAuthenticatedCoaches() {
		JiaXiaoDetailActivity detail = launch(JiaXiaoDetailActivity.class, new Intent()
				.putExtra("jiaxiaoId", "2").putExtra("latitude", 31.2304).putExtra("longitude", 121.4737));
		// The test waits for the server to go quiet for 300 ms as well as for the name, so the
		// coach request has also been answered before the count is read.
		idleUntil("the school's answers", () -> server.quietFor(300) && text(detail, R.id.jiaxiao_detail_name).equals("申城驾校"));
		// School 2 is expected to show exactly one certified coach.
		assertEquals("认证教练 (1)", text(detail, R.id.jiaxiao_detail_renzheng_num));
		ListView preview = detail.findViewById(R.id.jiaxiao_detail_renzheng_coach_listview);
		assertEquals(Arrays.asList("王芳"), column(preview, R.id.item_coach_list_name));
	}
}
