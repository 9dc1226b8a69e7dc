/*
 * Shows the answer options of one TiMu as rows with a radio button and reports the chosen answer
 * through SelectItemListener, in a way that depends on tiXing. Type 1 lists two fixed answers and
 * reports the picked text. Type 2 reports one letter from A to D. Type 3 collects several rows and
 * reports their letters when the external button is pressed. initDaAn builds the option list once
 * in the constructor, and getView binds each row and calls daTiChuLi to attach the click handlers
 * for the current type. selectedRadio, pos_list and isClicked are shared by all rows and hold the
 * answer state; jieshiLayout becomes visible once an answer is given.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.TiMu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProblemListAdapter extends BaseAdapter{
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private Context context;
	private TiMu tiMu;
	private List<String> list;
	/**
	 * Row index of the locked answer for types 1 and 2; -1 means nothing is chosen yet, and
	 * getView reads it to restore the checked state on recycled rows.
	 */
	private int selectedRadio = -1;
	private LayoutInflater li;
	private SelectItemListener mSelectItemListener;
	LinearLayout jieshiLayout;
	/**
	 * Set when the type 3 submit button is pressed; after that, row clicks no longer change
	 * pos_list.
	 */
	private boolean isClicked = false;
	private Button duoXuanBtn;
	/**
	 * Row positions picked in type 3, in click order and without duplicates; the submit button
	 * turns them into letters.
	 */
	private List<Integer> pos_list = new ArrayList<Integer>();
	public ProblemListAdapter(Context context,TiMu tiMu,LinearLayout jieshiLayout,Button btn,SelectItemListener mSelectItemListener){
		this.context = context;
		this.tiMu = tiMu;
		this.duoXuanBtn = btn;
		this.list = initDaAn(tiMu);
		this.mSelectItemListener = mSelectItemListener;
		li = LayoutInflater.from(context);
		this.jieshiLayout = jieshiLayout;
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
	public View getView(final int position, View view, final ViewGroup parentView) {
		ViewHolder vHolder;
		final String data = list.get(position);
		if (view == null) {
			vHolder = new ViewHolder();
			view = li.inflate(R.layout.search_problem_item, null);
			vHolder.answer = ((TextView) view.findViewById(R.id.answer));
			view.setTag(vHolder);
			RadioButton radio = (RadioButton) view.findViewById(R.id.radio_btn);
			vHolder.radio_btn = radio;
		} else {
			vHolder = (ViewHolder) view.getTag();
		}
		vHolder.answer.setText(data);
		// Row views are recycled, so the checked state is set here from selectedRadio rather than
		// kept from the row shown before.
		if (position != selectedRadio) {
			vHolder.radio_btn.setChecked(false);
		} else {
			vHolder.radio_btn.setChecked(true);
		}
		daTiChuLi(vHolder,position,parentView);
		return view;
	}

	public void daTiChuLi(final ViewHolder vHolder,final int pos,final ViewGroup parantView) {
		if(tiMu.getTiXing() == 2){
			vHolder.radio_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only the first pick counts: once selectedRadio is set, clicking a different
					// row unchecks it again, so the answer stays locked.
					if (selectedRadio == -1) {
						setRadioDisChecked(parantView);
							((RadioButton) v).setChecked(true);
							((RadioButton) v).setTag(true);
							selectedRadio = pos;
							jieshiLayout.setVisibility(View.VISIBLE);
							// The letter comes from the row position, e.g. position 2 reports "C";
							// a position above 3 reports nothing.
							if(pos == 0){
								mSelectItemListener.setOnSelectItemListener("A");
							}else if(pos == 1){
								mSelectItemListener.setOnSelectItemListener("B");
							}else if(pos == 2){
								mSelectItemListener.setOnSelectItemListener("C");
							}else if(pos == 3){
								mSelectItemListener.setOnSelectItemListener("D");
							}
					} else if (selectedRadio != pos) {
							((RadioButton) v).setChecked(false);
					}
				}
			});
		}else if(tiMu.getTiXing() == 3){
			duoXuanBtn.setVisibility(View.VISIBLE);
			vHolder.radio_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isClicked) {
						setRadioDisChecked(parantView);
						Log.e("www", ((RadioButton) v).isChecked()+"");
						RadioButton checedBtn = ((RadioButton) v);
						// The tag marks a row that is checked. A tagged row is unchecked
						// on click, an untagged one is checked, and the tag then follows the new state.
						if (checedBtn.getTag() != null && (Boolean)checedBtn.getTag()) {
							((RadioButton) v).setChecked(false);
						}else{
							((RadioButton) v).setChecked(true);
						}
						((RadioButton) v).setTag(checedBtn.isChecked());
						if (checedBtn.isChecked()) {
							if (!pos_list.contains(pos)) {
								pos_list.add(pos);
							}
						} else {
							pos_list.remove(Integer.valueOf(pos));
						}
					}
				}
			});
			duoXuanBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					jieshiLayout.setVisibility(View.VISIBLE);
					isClicked = true;
					String daAn = "";
					// Letters follow click order in pos_list, e.g. picking row 2 and then row 0
					// sends "CA"; an empty list sends an empty string.
					for (int i = 0; i < pos_list.size(); i++) {
						int index = pos_list.get(i);
						switch (index) {
						case 0:
							daAn = daAn + "A";
							break;
						case 1:
							daAn = daAn + "B";
							break;
						case 2:
							daAn = daAn + "C";
							break;
						case 3:
							daAn = daAn + "D";
							break;
						}
					}
					mSelectItemListener.setOnSelectItemListener(daAn);
				}
			});
		}else if(tiMu.getTiXing() == 1){
			vHolder.radio_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (selectedRadio == -1) {
						setRadioDisChecked(parantView);
							((RadioButton) v).setChecked(true);
							((RadioButton) v).setTag(true);
							selectedRadio = pos;
							jieshiLayout.setVisibility(View.VISIBLE);
							// Type 1 reports the option text itself rather than a letter.
							mSelectItemListener.setOnSelectItemListener(list.get(pos));
					} else if (selectedRadio != pos) {
							((RadioButton) v).setChecked(false);
					}
				}
			});
		}
	}
	
	/**
	 * Unchecks every visible row whose tag marks it as checked, and does nothing while
	 * selectedRadio is below 0. Each row must be a ViewGroup whose second child is the
	 * RadioButton, or the cast fails.
	 */
	private void setRadioDisChecked(ViewGroup showViews) {
		if(selectedRadio >= 0 && showViews != null && showViews.getChildCount()>=1){
			for (int i = 0; i < showViews.getChildCount(); i++) {
				RadioButton checedBtn = (RadioButton) ((ViewGroup)showViews.getChildAt(i)).getChildAt(1);
				if ((checedBtn.getTag()!=null)&&(Boolean) checedBtn.getTag()) {
					checedBtn.setChecked(false);
				}	
			}
		}
		
	}

	/**
	 * Type 1 gets the two fixed answers. Other types keep options A to D in order and skip any
	 * that are null or empty, so the list can have fewer than four rows.
	 */
	public List<String> initDaAn(TiMu tiMu) {
		List<String> li = new ArrayList<String>();
		if (tiMu.getTiXing() == 1) {
			li.add("对");
			li.add("错");
		} else {
			String a = tiMu.getA();
			if (a != null && !a.equals("")) {
				li.add(a);
			}
			String b = tiMu.getB();
			if (b != null && !b.equals("")) {
				li.add(b);
			}
			String c = tiMu.getC();
			if (c != null && !c.equals("")) {
				li.add(c);
			}
			String d =tiMu.getD();
			if (d != null && !d.equals("")) {
				li.add(d);
			}
		}
		return li;
	}

	/**
	 * 对上层界面开放接口，回传选中的答案
	 */
	public interface SelectItemListener {
		public void setOnSelectItemListener(String answer);
	}

	class ViewHolder {
		public RadioButton radio_btn;
		public TextView answer;
	}
}
