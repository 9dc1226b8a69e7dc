/*
 * Tests of the find-coach screen: the list after the location fix, failed locating without a
 * network, the filter popups, the map with its gallery popup, and search by name. The screen hosts
 * a fragment under main_fragment_layout whose root is either a pull-to-refresh list or a map.
 * coachList, coachNames and mapView reach into that fragment, and coachNames returns nothing until
 * the fragment is attached, so it can be polled. pick drives one filter popup and is also used by
 * SchoolTest.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapView;
import com.dorrolor.ddbb.activity.CoachDetailActivity;
import com.dorrolor.ddbb.activity.SearchCoachActivity;
import com.dorrolor.ddbb.activity.SeekCoachActivity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SeekCoachTest extends ServerTest {

	@Test
	public void nearbyCoachesAreListedByDistanceAfterTheLocationFix() {
		SeekCoachActivity seek = launch(SeekCoachActivity.class, null);
		// Four coaches are found within the default radius, in order of distance.
		idleUntil("coach list", () -> coachNames(seek).size() == 4);
		assertEquals(Arrays.asList("张建国", "李卫东", "王芳", "陈强"), coachNames(seek));
		// The nearest row shows a label instead of a distance.
		assertEquals("离你最近", column(coachList(seek), R.id.item_coach_list_distance).get(0));
		assertEquals("黄浦区人民广场", text(seek, R.id.addresses_tv));
	}

	@Test
	public void withoutANetworkLocatingFailsAndTheSpinnerGoes() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the mobile network as disconnected before launch; the screen is expected to report
		// failure at launch, with no further idling.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		SeekCoachActivity seek = launch(SeekCoachActivity.class, null);
		// Both checks run straight after launch, since launch has already idled the looper.
		assertEquals("定位失败", text(seek, R.id.addresses_tv));
		assertEquals(View.GONE, seek.findViewById(R.id.find_coach_wait_layout).getVisibility());
	}

	@Test
	public void sortLicenceAndDistanceFiltersChangeTheSearch() {
		awaitConfig();
		SeekCoachActivity seek = launch(SeekCoachActivity.class, null);
		idleUntil("coach list", () -> coachNames(seek).size() == 4);

		// Widening the distance to 10 km adds a fifth coach, and the bar shows the chosen
		// distance.
		pick(seek, R.id.require_layout3, R.id.distance_require_lv, "10公里");
		idleUntil("10 km", () -> coachNames(seek).size() == 5);
		assertEquals("10公里", text(seek, R.id.distance_tv));

		// Sorting by popularity moves 刘洋 to the front; the other four keep their distance order.
		pick(seek, R.id.require_layout0, R.id.require_listview, "人气最高");
		idleUntil("by popularity", () -> coachNames(seek).get(0).equals("刘洋"));
		assertEquals(Arrays.asList("刘洋", "张建国", "李卫东", "王芳", "陈强"), coachNames(seek));

		// The licence filter leaves two coaches, and the bar shows only the licence code.
		pick(seek, R.id.require_layout1, R.id.jiazhao_require_lv, "C2自动挡");
		idleUntil("C2 only", () -> coachNames(seek).size() == 2);
		assertEquals(Arrays.asList("李卫东", "王芳"), coachNames(seek));
		assertEquals("C2", text(seek, R.id.jiaZhao_tv));
	}

	@Test
	public void mapShowsAMarkerPerCoachAndTheGalleryOpensTheDetail() {
		SeekCoachActivity seek = launch(SeekCoachActivity.class, null);
		idleUntil("coach list", () -> coachNames(seek).size() == 4);
		click(seek, R.id.open_map_icon);
		MapView map = mapView(seek);
		// The map has five children once the four listed coaches are marked.
		idleUntil("markers", () -> map.getChildCount() == 5);

		// Clicking the first child opens a popup whose gallery holds all four coaches.
		assertTrue(map.getChildAt(0).performClick());
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		Gallery gallery = popup.getContentView().findViewById(R.id.item_coach_gallery);
		// The gallery holds one item per listed coach.
		assertEquals(4, gallery.getAdapter().getCount());
		CoachEntity selected = (CoachEntity) gallery.getSelectedItem();
		// The selected row is built straight from the adapter, so it does not depend on the
		// gallery having laid out its children.
		View item = gallery.getAdapter().getView(gallery.getSelectedItemPosition(), null, gallery);
		assertEquals(selected.getRealName(), rowText(item, R.id.item_coach_nearby_name));
		assertTrue(item.findViewById(R.id.item_coach_nearby_detail_btn).performClick());

		Intent detail = started(seek);
		assertEquals(CoachDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(selected.getId(), ((CoachEntity) detail.getSerializableExtra("coach")).getId());
	}

	@Test
	public void searchByNameOpensTheCoachDetail() {
		SearchCoachActivity search = launch(SearchCoachActivity.class, null);
		type(search, R.id.search_et, "王");
		ListView list = search.findViewById(R.id.coach_list_lv);
		idleUntil("search answer", () -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("王芳"), column(list, R.id.item_coach_list_name));

		// The row's own view is passed; the search screen opens the detail and then finishes
		// itself.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = started(search);
		assertEquals(CoachDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", ((CoachEntity) detail.getSerializableExtra("coach")).getId());
		assertTrue(search.isFinishing());
	}

	static ListView coachList(Activity seek) {
		// This throws if the fragment is not attached yet; coachNames checks for the fragment
		// first.
		View frg = seek.getFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
		return ((PullToRefreshListView) frg.findViewById(R.id.coach_list_lv)).getRefreshableView();
	}

	private static List<String> coachNames(Activity seek) {
		// An empty list while the fragment is absent lets idleUntil conditions poll from launch.
		if (seek.getFragmentManager().findFragmentById(R.id.main_fragment_layout) == null) return new ArrayList<>();
		return column(coachList(seek), R.id.item_coach_list_name);
	}

	private static MapView mapView(Activity seek) {
		ViewGroup frg = (ViewGroup) seek.getFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
		// In map mode the map is the first child of the fragment's root view.
		return (MapView) frg.getChildAt(0);
	}

	/** Opens the filter pop-up under the given bar and taps the row showing the label. */
	static void pick(Activity activity, int bar, int listId, String label) {
		click(activity, bar);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared through String.valueOf, so a row matches if its item is the label
			// or its toString equals the label.
			if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				// The popup is expected to close once a row is chosen.
				assertTrue(!popup.isShowing());
				return;
			}
		}
		// If no row shows the label, the test fails and names the missing label.
		throw new AssertionError("no row " + label);
	}
}
