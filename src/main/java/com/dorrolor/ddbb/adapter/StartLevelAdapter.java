/*
 * Fills list rows from a list of strings: each row inflates pop_star_require_item, shows the
 * string at its position and, beside it, a row of star images whose count falls as the position
 * grows. Views are reused through a ViewHolder kept in the row's tag, so each call clears and
 * rebuilds the star layout.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;

import java.util.List;

public class StartLevelAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Row labels; their size is the row count, and index i is both the item and its id.
	 */
	private List<String> addresses;

	public StartLevelAdapter(Context context, List<String> addresses) {
		this.context = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int arg0) {
		return addresses.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_star_require_item, null);
			holder = new ViewHolder();
			holder.star_level = (TextView) convertView.findViewById(R.id.star_level_tv);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.star_level_layout);
			// The holder is cached as the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row keeps the stars of its former position, so they are built again.
		holder.layout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
		// One params object with a 10-pixel left margin is shared by every star added in this
		// call.
		lp.setMargins(10, 0, 0, 0);
		// star count by row: first row 5 stars down to 1
		int count = 0;
		switch (position) {
		case 0:
			count = 5;
			break;
		case 1:
			count = 4;
			break;
		case 2:
			count = 3;
			break;
		case 3:
			count = 2;
			break;

		case 4:
			count = 1;
			break;
		// Positions 5 and above keep count 0, so their rows show a label with no stars.
		default:
			break;
		}
		for (int i = 0; i < count; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.ic_star);
			holder.layout.addView(star, lp);
		}
		holder.star_level.setText(addresses.get(position));
		return convertView;
		
	}

	private void creatStar(int i){
		
	
	}
	public static class ViewHolder {
		LinearLayout layout;
		TextView star_level;
	}
}
