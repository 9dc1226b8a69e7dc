/*
 * Lists answer strings, each row with a radio button, and lets the user pick one row once.
 * selectedRadio holds the picked position, or -1 when none is picked; the first tap records it and
 * notifies the SelectItemListener, and later taps on other rows are undone. getView sets each
 * recycled row's checked state from selectedRadio.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrolor.ddbb.R;

import java.util.HashMap;
import java.util.List;

public class MoNiKaoshiProblemListAdapter extends BaseAdapter {

	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private SelectItemListener mSelectItemListener;
	private LayoutInflater li;
	private List<String> list;
	private int selectedRadio = -1;
	private Context context;

	public interface SelectItemListener {
		public void setOnSelectItemListener(int pos);
	}

	public MoNiKaoshiProblemListAdapter(Context context, List<String> list,
			SelectItemListener mSelectItemListener) {
		this.context = context;
		this.list = list;
		this.mSelectItemListener = mSelectItemListener;
		li = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String data = list.get(position);
		final int pos = position;
		ViewHolder vHolder;
		final ViewGroup parantView = parent;

		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = li.inflate(R.layout.search_problem_item, null);
			vHolder.answer = (TextView) convertView.findViewById(R.id.answer);
			convertView.setTag(vHolder);
			RadioButton radio = (RadioButton) convertView
					.findViewById(R.id.radio_btn);
			vHolder.radio_btn = radio;
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.answer.setText(data);
		// Rows are recycled, so the checked state is set from selectedRadio every time.
		if (position != selectedRadio) {
			vHolder.radio_btn.setChecked(false);
		} else {
			vHolder.radio_btn.setChecked(true);
		}

		vHolder.radio_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first selection counts; after that, tapping another row unchecks it at
				// once.
				if (selectedRadio == -1) {
					setRadioDisChecked(parantView);
					((RadioButton) v).setChecked(true);
					((RadioButton) v).setTag(true);
					selectedRadio = pos;
					mSelectItemListener.setOnSelectItemListener(pos);
				} else {
					if (selectedRadio != pos) {
						((RadioButton) v).setChecked(false);
					}
				}

			}
		});

		return convertView;
	}

	/*
	 * 作用 把当前可见列表项中之前选中的单选按钮取消选中
	 */
	private void setRadioDisChecked(ViewGroup showViews) {
		// Expects each visible child to be a ViewGroup whose second child is the RadioButton, or
		// the casts throw ClassCastException.
		if (selectedRadio >= 0) {
			if (showViews != null) {
				if (showViews.getChildCount() >= 1) {
					for (int i = 0; i < showViews.getChildCount(); i++) {

						ViewGroup main_layout = (ViewGroup) showViews
								.getChildAt(i);
						RadioButton checedBtn = (RadioButton) main_layout
								.getChildAt(1);
						if (checedBtn.getTag() != null) {
							if ((Boolean) checedBtn.getTag()) {
								checedBtn.setChecked(false);
							}
						}
					}
				}
			}
		}
	}

	class ViewHolder {
		public TextView answer;
		public RadioButton radio_btn;
	}
}
