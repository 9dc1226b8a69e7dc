/*
 * Builds a SlidingMenu, attaches it to the given activity and fills the menu's list from the
 * slide_list string-array resource. Each entry is wrapped in a one-entry map keyed by its
 * position. The list replaces the data field and is also handed to a SlideMenuAdapter. Any
 * exception is swallowed, so the menu is returned with whatever setup finished before the failure.
 */
package com.base.slide.menu;

import android.app.Activity;
import android.widget.ListView;

import com.base.androidbaseutillib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SlideDrawView{
	/**
	 * Replaced with a new list on each successful initSlidingMenu call.
	 */
	public ArrayList<Map<Integer, String>> data = new ArrayList<Map<Integer, String>>();

	public void setData(ArrayList<Map<Integer, String>> data) {
		this.data = data;
	}

	public ArrayList<Map<Integer, String>> getData() {
		return data;
	}

	public  SlidingMenu initSlidingMenu(Activity activity) {
		SlidingMenu slidingMenu = new SlidingMenu(activity);
		try {
			// 窗口屏幕的哪里滑回来
			slidingMenu.setMode(0);
			slidingMenu.setTouchModeAbove(1);
			// set the shadow width
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			// set the behind offset
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			// set the fade degree
			slidingMenu.setFadeDegree(0.35f);
			// attach to activity
			slidingMenu.attachToActivity(activity, 1);

			slidingMenu.setBehindWidthRes(R.dimen.left_drawer_avatar_size);

			slidingMenu.setMenu(R.layout.slide_menu);

			// The list view lives in the menu layout, so this lookup only works after setMenu has
			// inflated it.
			ListView slideListView = (ListView) slidingMenu
					.findViewById(R.id.slideListView);
			ArrayList<Map<Integer, String>> data = new ArrayList<Map<Integer, String>>();

			String[] slide_list = activity.getResources().getStringArray(
					R.array.slide_list);
			for (int i = 0; i < slide_list.length; i++) {
				// For example, the array ["A","B"] becomes [{0:"A"}, {1:"B"}].
				Map<Integer, String> map = new HashMap<Integer, String>();
				map.put(i, slide_list[i]);
				data.add(map);
			}
			setData(data);
			SlideMenuAdapter slideMenuAdapter = new SlideMenuAdapter(data,
					activity);
			slideListView.setAdapter(slideMenuAdapter);
			slideMenuAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}

		// Returned even when a step above threw, so callers may get a menu that is only partly
		// configured.
		return slidingMenu;
	}
}
