/*
 * Lists the certified coaches passed in the intent under "jxCoachList", reusing the coach-list
 * layout with its search bar hidden and its title bar shown. Rows are drawn by CoachListAdapter
 * over that list. Tapping a row opens the coach detail screen with the chosen coach. The
 * pull-to-refresh header shows the time the screen was created as its last-updated label.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.CoachListAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.CoachEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JiaXiaoCoachListActivity extends MBaseActivity {
	private ImageView returnBtn;
	private TextView titleText;
	private LinearLayout search_ly;
	private View titleView;
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private CoachListAdapter adapter;
	/**
	 * initData replaces this list with the one from the intent, so the initial empty list is
	 * discarded.
	 */
	private List<CoachEntity> coachList = new ArrayList<CoachEntity>();
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_coach_list);
		context = this;
		initView();
		initData();
	}

	private void initView() {
		search_ly = (LinearLayout) findViewById(R.id.search_ly);
		search_ly.setVisibility(View.GONE);
		
		titleView = findViewById(R.id.coach_list_top_title_view);
		titleView.setVisibility(View.VISIBLE);
		
		titleText = (TextView) findViewById(R.id.top_title_tv);
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.coach_list_lv);
		mListView = mPullRefreshListView.getRefreshableView();
		
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		// The label is built once, from the current time, with the date and time both shown in
		// abbreviated form.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		startLabels.setLastUpdatedLabel(label);
		
	}
	
	@SuppressWarnings("unchecked")
	private void initData() {
		titleText.setText("认证教练");
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		coachList = (List<CoachEntity>) getIntent().getSerializableExtra("jxCoachList");
		adapter = new CoachListAdapter(context, coachList);
		mListView.setAdapter(adapter);
		// A transparent selector removes the highlight drawn on pressed rows.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带下拉刷新头部，位置需减一
				Intent i = new Intent(context, CoachDetailActivity.class);
				// For example, the first coach row arrives as position 1 and reads coachList index
				// 0.
				i.putExtra("coach", (Serializable)coachList.get(position - 1));
				startActivity(i);
			}
		});
	}
	
	
}
