/*
 * Shows a list of option strings as radio buttons and keeps at most one checked, tracking the
 * checked state of each position in a map keyed by the position as a string. Clicking a button
 * clears every stored state, records that position's state, redraws the list and makes that button
 * unclickable. setEnable turns all buttons on or off together and redraws.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorrolor.ddbb.R;

import java.util.HashMap;
import java.util.List;

public class ExamAdapter extends BaseAdapter {
	
	public static final int mode_single = 0;
	public static final int mode_mul = 1;

	/**
	 * Keys are positions as strings; a missing key means unchecked.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	boolean isEnable = true;
	private Context context;
	private List<String> tiMus;
	private ListView lv;

	private int mode;

	LinearLayout.LayoutParams lp;

	public ExamAdapter(Context context, List<String> tiMus, ListView lv) {
		this.context = context;
		this.tiMus = tiMus;
		this.lv = lv;
		for (String key : states.keySet()) {
			states.put(key, false);

		}
	}

	@Override
	public int getCount() {
		return tiMus.size();
	}

	@Override
	public String getItem(int arg0) {
		return tiMus.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("tag", "getView");
		String tiMu = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_layout, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rb = (RadioButton) convertView.findViewById(R.id.rb_item);

		final RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.rb_item);
		holder.rb = radio;
		final ViewHolder holder1 = holder;
		
		// A fresh listener is attached on every bind, capturing this position and button, so a
		// recycled row reports the position it now shows.
		holder.rb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing every key first keeps the choice single: afterwards only the clicked
				// position can be true.
				for (String key : states.keySet()) {
					states.put(key, false);						
				}
				states.put(String.valueOf(position), radio.isChecked());
				ExamAdapter.this.notifyDataSetChanged();
				// The clicked button becomes unclickable, so tapping it again does not change the
				// state.
				holder1.rb.setClickable(false);
			}
		});
			
		boolean res = false;
		// A missing entry and a false entry both count as unchecked, and the missing case is
		// stored as false so later clears include it.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;

		holder.rb.setChecked(res);
		holder.rb.setText(tiMu);
		// isEnable applies to every row alike and is set through setEnable.
		holder.rb.setEnabled(isEnable);
		
		return convertView;
	}

	public static class ViewHolder {
		RadioButton rb;
	}
	
	public void setEnable(boolean enable){
		isEnable = enable;
		notifyDataSetChanged();
	}
}
