/*
 * Shows a chapter-practice menu with four rows. Each row's button shows the number of questions in
 * that chapter, read from the local question database through TiKuDao. Tapping a row opens
 * ZhangJieLianXiActivity with that chapter's type and the subject number this screen received
 * under "zhangjie". Rows do nothing unless the database returns at least four entries; back always
 * works.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMuNumber;

import java.util.List;

public class ZhangJieActivity extends MBaseActivity implements View.OnClickListener {

	public static final String FLAG = "flag";
	/**
	 * Intent key under which the chosen chapter's type is passed to the practice screen.
	 */
	public static final String TYPE = "type";
	private static final String TAG = "ZhangJieActivity--->>";
	private List<TiMuNumber> list;
	/**
	 * Read from the starting intent's "zhangjie" extra, defaulting to 0, and forwarded unchanged
	 * to the practice screen.
	 */
	private int SUBJECT_NO;
	private ImageView return_iv;
	private TextView title_tv;
	/**
	 * Index i of layouts and btns matches index i of list, so row 0 shows and opens the first
	 * chapter entry.
	 */
	private RelativeLayout[] layouts = new RelativeLayout[4];
	private Button[] btns = new Button[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_study_zhangjie);
		initView();
		addListener();
		// initData runs after initView because it writes to the title view and the buttons that
		// initView looks up.
		initData();
	}

	private void initView() {
		SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		layouts[0] = (RelativeLayout) findViewById(R.id.zj_layout0);
		layouts[1] = (RelativeLayout) findViewById(R.id.zj_layout1);
		layouts[2] = (RelativeLayout) findViewById(R.id.zj_layout2);
		layouts[3] = (RelativeLayout) findViewById(R.id.zj_layout3);
		
		btns[0] = (Button) findViewById(R.id.zj_btn0);
		btns[1] = (Button) findViewById(R.id.zj_btn1);
		btns[2] = (Button) findViewById(R.id.zj_btn2);
		btns[3] = (Button) findViewById(R.id.zj_btn3);
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		for (int i = 0; i < layouts.length; i++) {
			layouts[i].setOnClickListener(this);
		}

	}

	private void initData() {
		title_tv.setText("章节练习");
		initProblem();
	}

	private void initProblem() {
		TiKuDao tiKuDao = new TiKuDao(this);
		// Only the first four entries are used; further entries are ignored.
		list = tiKuDao.getZhangJieTiMuNumber();
		// A null or short list leaves the buttons with their layout text, and onClick then ignores
		// row taps.
		if (list != null && list.size() >= 4) {
			btns[0].setText("" + list.get(0).getGeshu());
			btns[1].setText("" + list.get(1).getGeshu());
			btns[2].setText("" + list.get(2).getGeshu());
			btns[3].setText("" + list.get(3).getGeshu());
		}
	}

	@Override
	public void onClick(View v) {
		// The back button skips this guard, while row taps return early. For example, with three
		// entries no row opens, because indexes up to 3 would be out of range.
		if (v.getId() != R.id.top_return_iv && (list == null || list.size() < 4)) {
			return;
		}
		switch (v.getId()) {
		case R.id.top_return_iv:
			this.finish();
			break;
		case R.id.zj_layout0:
			Intent intent=new Intent(this,ZhangJieLianXiActivity.class);
			// The chapter's type, together with SUBJECT_NO, tells the practice screen which
			// questions to load.
			intent.putExtra(TYPE, list.get(0).getType());
			intent.putExtra("zhangjie", SUBJECT_NO);
			startActivity(intent);
			break;
		case R.id.zj_layout1:
			Intent intent1=new Intent(this,ZhangJieLianXiActivity.class);
			intent1.putExtra(TYPE, list.get(1).getType());
			intent1.putExtra("zhangjie", SUBJECT_NO);
			startActivity(intent1);
			break;
		case R.id.zj_layout2:
			Intent intent2=new Intent(this,ZhangJieLianXiActivity.class);
			intent2.putExtra(TYPE, list.get(2).getType());
			intent2.putExtra("zhangjie", SUBJECT_NO);
			startActivity(intent2);
			break;
		case R.id.zj_layout3:
			Intent intent3=new Intent(this,ZhangJieLianXiActivity.class);
			intent3.putExtra(TYPE, list.get(3).getType());
			intent3.putExtra("zhangjie", SUBJECT_NO);
			startActivity(intent3);
			break;
		}
	}
}
