/*
 * Renders one cell per TiMu, numbered from 1, with a background chosen from the entry's answered
 * and wrong flags and the adapter's type. The list can be swapped with setTiMus, after which the
 * caller must call notifyDataSetChanged for the grid to redraw.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.TiMu;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<TiMu> tiMus;
	LinearLayout.LayoutParams lp;
	/**
	 * Picks the colouring rule: 2 gives every answered entry one "finished" background, and any
	 * other value tells right from wrong.
	 */
	private int type;

	public GridViewAdapter(Context context, List<TiMu> tiMus, int type) {
		this.context = context;
		this.tiMus = tiMus;
		this.type = type;
	}

	public void setTiMus(List<TiMu> tiMus) {
		this.tiMus = tiMus;
	}

	@Override
	public int getCount() {
		return tiMus.size();
	}

	@Override
	public TiMu getItem(int arg0) {
		return tiMus.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TiMu tiMu = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.button_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.problem_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An entry counts as answered when isAns is above 0. With type 0, isAns 1 and isWrong 1
		// gives the error background and isWrong 0 the correct one, while isAns 0 gives the
		// unfinished background for any type. Only isWrong equal to 1 counts as wrong.
		if (tiMu.getIsAns() > 0) {
			if (type != 2) {
				if (tiMu.getIsWrong() == 1) {
					holder.tv.setBackgroundResource(R.drawable.problem_error_bg);
					holder.tv.setText("" + (position+1));
				} else {
					holder.tv.setBackgroundResource(R.drawable.problem_yes_bg);
					holder.tv.setText("" + (position+1));
				}
			} else {
				holder.tv.setBackgroundResource(R.drawable.problem_finish_bg);
				holder.tv.setText("" + (position+1));
			}
		} else {
			holder.tv.setBackgroundResource(R.drawable.problem_unfinish_bg);
			holder.tv.setText("" + (position+1));
		}
		
		return convertView;
	}
	

	@Override
	public int getViewTypeCount() {
		return 4;
	}


	public static class ViewHolder {
		TextView tv;
	}

}
