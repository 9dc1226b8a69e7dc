/*
 * Tests choosing a search place by keyword. In the first test the place starts the coach search,
 * is stored as the current address and history entry, and the history is then reused and cleared.
 * In that test each started Intent is launched by hand as the next screen. The second test opens
 * the same chain from the requirement form; there the picked place comes back as activity results,
 * which the test passes to each caller with receiveResult, innermost screen first.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorrolor.ddbb.activity.AddressesInputActivity;
import com.dorrolor.ddbb.activity.ChangeAddressesActivity;
import com.dorrolor.ddbb.activity.MyRequirementActivity;
import com.dorrolor.ddbb.activity.SeekCoachActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ChangeAddressTest extends ServerTest {
	/**
	 * This is the only place the server returns for the keyword; it is expected as the list entry,
	 * as the address in the bundle and as the stored address.
	 */
	private static final String BUND = "上海市黄浦区中山东一路";

	@Test
	public void aPlaceFoundByKeywordBecomesTheSearchPointAndIsKeptInHistory() {
		ChangeAddressesActivity change = launch(ChangeAddressesActivity.class, null);
		click(change, R.id.addresses_input_ly);
		AddressesInputActivity input = launch(AddressesInputActivity.class, started(change));
		type(input, R.id.addresses_input_et, "外滩");
		click(input, R.id.addresses_input_search);
		ListView places = input.findViewById(R.id.poi_address_lv);
		idleUntil("places", () -> places.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList(BUND), column(places, R.id.item_poi_address));

		// Position 0 is the single search result.
		places.performItemClick(null, 0, 0);
		Intent seekIntent = started(input);
		assertEquals(SeekCoachActivity.class.getName(), seekIntent.getComponent().getClassName());
		// The point travels in a Bundle extra named "bundle", with capitalised coordinate keys and
		// a lowercase address key.
		Bundle point = seekIntent.getBundleExtra("bundle");
		assertEquals(31.24, point.getDouble("Latitude"), 1e-9);
		assertEquals(121.49, point.getDouble("Longitude"), 1e-9);
		assertEquals(BUND, point.getString("address"));

		SeekCoachActivity seek = launch(SeekCoachActivity.class, seekIntent);
		// The coach search shows a shorter form of the address, while the full string is kept in
		// the state_file preferences under "address".
		assertEquals("黄浦区中山东一路", text(seek, R.id.addresses_tv));
		assertEquals(BUND, seek.getSharedPreferences("state_file", Context.MODE_PRIVATE).getString("address", ""));
		ListView coaches = SeekCoachTest.coachList(seek);
		// The test waits until exactly three coaches are listed, then checks their names in server
		// order.
		idleUntil("coaches near the place", () -> column(coaches, R.id.item_coach_list_name).size() == 3);
		assertEquals(Arrays.asList("张建国", "王芳", "李卫东"), column(coaches, R.id.item_coach_list_name));

		// A new address screen lists the place in its history, and picking it sends the same
		// bundle again.
		ChangeAddressesActivity again = launch(ChangeAddressesActivity.class, null);
		ListView history = again.findViewById(R.id.history_addresses_lv);
		List<String> kept = column(history, R.id.item_history_address_tv);
		assertEquals(Arrays.asList(BUND), kept);
		history.performItemClick(null, 0, 0);
		Bundle picked = started(again).getBundleExtra("bundle");
		assertEquals(31.24, picked.getDouble("Latitude"), 1e-9);
		assertEquals(BUND, picked.getString("address"));

		ChangeAddressesActivity third = launch(ChangeAddressesActivity.class, null);
		click(third, R.id.tv_clear);
		ListView cleared = third.findViewById(R.id.history_addresses_lv);
		// Clearing empties the history list and hides the clear button.
		idleUntil("history cleared", () -> cleared.getAdapter().getCount() == 0);
		assertEquals(View.GONE, third.findViewById(R.id.tv_clear).getVisibility());
	}

	@Test
	public void aPlaceFoundByKeywordForARequestGoesBackToTheRequestForm() {
		awaitConfig();
		MyRequirementActivity form = launch(MyRequirementActivity.class, new Intent().putExtra("cuId", "101,"));
		// The form's address starts as a locating placeholder, and the test waits for it to be
		// replaced before opening the address screen.
		idleUntil("location", () -> !text(form, R.id.my_requirement_driveAddress).equals("正在定位..."));
		click(form, R.id.my_requirement_driveAddress);
		Intent toChange = started(form);
		ChangeAddressesActivity change = launch(ChangeAddressesActivity.class, toChange);
		click(change, R.id.addresses_input_ly);
		Intent toInput = started(change);
		AddressesInputActivity input = launch(AddressesInputActivity.class, toInput);
		type(input, R.id.addresses_input_et, "外滩");
		click(input, R.id.addresses_input_search);
		ListView places = input.findViewById(R.id.poi_address_lv);
		idleUntil("places", () -> places.getAdapter().getCount() > 0);
		places.performItemClick(null, 0, 0);
		// Opened from the form, picking a place starts no screen and finishes the input screen, so
		// the place is returned as its result.
		assertNull(started(input));
		assertTrue(input.isFinishing());

		// The results are delivered by hand: the input screen's result goes to the address screen,
		// which then finishes, and its result goes to the form, which then shows the full address.
		shadowOf(change).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertTrue(change.isFinishing());
		shadowOf(form).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals(BUND, text(form, R.id.my_requirement_driveAddress));
	}
}
