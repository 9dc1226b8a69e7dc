/*
 * Fills a grid of numbered question cells from a list of TiMu, giving each cell a background that
 * shows its state. The constructor's type picks the mode. In exam mode (MoNikaoShi_type) a cell
 * shows only finished or unfinished. In the wrong-question mode (MoNikaoShi_error_type) a finished
 * cell also shows whether its answer was right or wrong. setTiMus only replaces the list, so the
 * grid changes only after the caller notifies the adapter.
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

public class MoNiExamGridViewAdapter extends BaseAdapter {
	public static final int MoNikaoShi_type=1;//模拟考试
	public static final int MoNikaoShi_error_type=2;//模拟考试错题集
	private Context context;
	private List<TiMu> tiMus;
	private int type;
	LinearLayout.LayoutParams lp;
	
	public MoNiExamGridViewAdapter(Context context, List<TiMu> tiMus, int type) {
		super();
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
	public TiMu getItem(int position) {
		return tiMus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TiMu tiMu = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.button_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.problem_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//模拟考试
		if (type == MoNikaoShi_type) {
			// Labels are 1-based, so position 0 shows "1". A complete_state other than 0 or 1
			// leaves a recycled cell with its previous background and number.
			switch (tiMu.getComplete_state()) {
			case 0:// 未完成
				holder.tv.setBackgroundResource(R.drawable.problem_unfinish_bg);
				holder.tv.setText((position + 1) + "");
				break;
			case 1:// 已完成
				holder.tv.setBackgroundResource(R.drawable.problem_finish_bg);
				holder.tv.setText((position + 1) + "");
				break;
			default:
				break;
			}
		}
		
		//错题集
		else if (type == MoNikaoShi_error_type) {
			switch (tiMu.getComplete_state()) {
			case 0:// 未完成
				holder.tv.setBackgroundResource(R.drawable.problem_unfinish_bg);
				holder.tv.setText((position + 1) + "");
				break;
			case 1:// 完成
				// true_state 3 marks a correct answer and 2 a wrong one. Any other value leaves
				// the cell as the recycled view had it.
				switch (tiMu.getTrue_state()) {
				case 3:// 正确
					holder.tv.setBackgroundResource(R.drawable.problem_yes_bg);
					holder.tv.setText((position + 1) + "");
					break;
				case 2:// 错误
					holder.tv.setBackgroundResource(R.drawable.problem_error_bg);
					holder.tv.setText((position + 1) + "");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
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
