/*
 * Runs a question-practice screen for the subject number given in the "zhangjie" extra. The "flag"
 * extra chooses the set that TiKuDao loads: "weidati" loads unanswered questions, "daduiti" loads
 * correctly answered ones, and no flag loads all questions in order. A ViewPager built with
 * MyPagerAdapter1 shows one question per page, with previous and next buttons. A popup grid of
 * question numbers jumps to a page. The top-right button toggles whether the current question is
 * collected. onCreate depends on the order initView, initData, addListener: the subject number
 * comes first, then the question list, then the adapters built on that list.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.GridViewAdapter;
import com.dorrolor.ddbb.adapter.MyPagerAdapter1;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMu;

import java.util.List;

/**
 * 顺序练习，未答题 ， 答对题共用此 Activity
 *
 */
public class ShunXuLianXiActivity extends MBaseActivity implements OnClickListener {
	private static final String TAG = "ShunXuLianXiActivity--->>";
	
	public static boolean isFristIn = true;
	private ImageView return_iv;
	private TextView title_tv;
	private TextView collect_tv;
	private ViewPager viewPager;
	private Context context;
	private GridView mGridView;
	/**
	 * Scratch copy of the pager position, used only by the previous and next buttons.
	 */
	private int currentItem = 0;
	private int SUBJECT_NO;//科目
	/**
	 * Set from the current page each time a page is selected. The collect toggle writes to this
	 * id.
	 */
	private int currentTiMuId;//当前题目的ID
	private TextView problem_number;
	private TextView next_problem;
	private TextView pre_problem;
	private List<TiMu> timus;
	private PopupWindow popWin;
	private GridViewAdapter adapter;
	
	private Button clearBtn;
	
	private Button shouQiBtn;
	private MyPagerAdapter1 adapter1;

	private int isCollected=0;//1为收藏 ，0为未收藏
	private TiKuDao tiKuDao;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_study_zhangjie_lianxi);
		context = this;
		initView();
		initData();
		addListener();
	}
	private void initView() {
		// Read here because refreshTiMuData, called from initData, queries by this subject number.
		// A missing extra means subject 0.
		SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);
		
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		collect_tv=(TextView) findViewById(R.id.top_right_tv);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		problem_number = (TextView) findViewById(R.id.problem_number);
		next_problem = (TextView) findViewById(R.id.next_problem);
		pre_problem = (TextView) findViewById(R.id.pre_problem);
	}
	
	private void initData() {
		//显示收藏按钮
		collect_tv.setVisibility(View.VISIBLE);
		collect_tv.setBackgroundResource(R.drawable.collect_study);
		
		// The DAO has to exist before refreshTiMuData runs.
		tiKuDao = new TiKuDao(this);
		refreshTiMuData();

		//设置收藏信息
		if(!timus.isEmpty()){
			// No adapter is attached yet, so the pager position is 0 and this picks the first
			// question.
			currentTiMuId=timus.get(viewPager.getCurrentItem()).getId();
			refreshCollectMsg(currentTiMuId);
		}

	}
	/**
	 * 根据类型查询 题目数据
	 */
	private void refreshTiMuData(){
		if(getIntent().hasExtra("flag")){
			String flag=getIntent().getStringExtra("flag");
			if("weidati".equals(flag)){
				title_tv.setText("未答题");
				timus=tiKuDao.getWeiDaTiByKemu(SUBJECT_NO);
			}else if("daduiti".equals(flag)){
				title_tv.setText("答对题");
				timus=tiKuDao.getDaDuiTiByKemu(SUBJECT_NO);
			}
		}else{
			title_tv.setText("顺序练习");
			timus=tiKuDao.getTiMuByKeMu(SUBJECT_NO);
		}
	}


	
	/**
	 * 设置收藏信息
	 * @param tmId
	 */
	public void refreshCollectMsg(int tmId){
		// A status of 0 shows the "not collected" icon; any other value shows the "collected"
		// icon.
		isCollected=tiKuDao.getIsCollectionStatus(tmId);
		if(isCollected==0){
			collect_tv.setBackgroundResource(R.drawable.collect_study);
		}else{
			collect_tv.setBackgroundResource(R.drawable.collected_study);
		}
	}
	

	private void addListener() {
		return_iv.setOnClickListener(this);
		collect_tv.setOnClickListener(this);
		problem_number.setOnClickListener(this);
		next_problem.setOnClickListener(this);
		pre_problem.setOnClickListener(this);
		// Built here, after initData, so that timus is already loaded.
		adapter1 = new MyPagerAdapter1(this, timus, viewPager, 0);
		viewPager.setAdapter(adapter1);
		viewPager.setCurrentItem(0);
		// initPopWin gives the grid adapter the same timus list as the pager adapter.
		initPopWin();
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Only positions inside timus update the current id and collection icon.
				if(viewPager.getCurrentItem()<timus.size()){
					currentTiMuId=timus.get(viewPager.getCurrentItem()).getId();
					refreshCollectMsg(currentTiMuId);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initPopWin() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_exam_timu, null);
		mGridView = (GridView) view.findViewById(R.id.ti_mu_gridView);
		shouQiBtn = (Button) view.findViewById(R.id.shou_qi_btn);
		clearBtn = (Button) view.findViewById(R.id.clear_all_btn);
		
		adapter = new GridViewAdapter(this, timus, 0);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A grid position maps directly to a pager page of the same index.
				viewPager.setCurrentItem(arg2);
				popWin.dismiss();
			}
		});

		shouQiBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		// Being focusable lets the popup take key input, so the back key closes it.
		popWin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		popWin.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the full window opacity that the problem_number click lowered to 0.4.
				backgroundAlpha(1.0f);
			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.pre_problem:
			currentItem = viewPager.getCurrentItem();
			if (currentItem > 0) {
				viewPager.setCurrentItem(currentItem - 1);
			}
			break;
		case R.id.problem_number:
			// Queries the question set again and gives it to both adapters, so the grid and pages
			// show the database's current state before the popup opens.
			refreshTiMuData();
			adapter.setTiMus(timus);
			adapter.notifyDataSetChanged();
			adapter1.setTiMus(timus);
			adapter1.notifyDataSetChanged();
			backgroundAlpha(0.4f);
			popWin.showAsDropDown(problem_number, 0, 0);
			break;
		case R.id.next_problem:
			currentItem = viewPager.getCurrentItem();
			// Guarded only against the list size; moving past the last index is left to the
			// ViewPager.
			if (currentItem < timus.size()) {
				viewPager.setCurrentItem(currentItem + 1);
			}
			break;
		case R.id.clear_all_btn:
			//清除所有答案记录
			for (TiMu tMu : timus) {
				//如果题目没有答案则跳过
				if(tMu.getIsAns()!=0){
					tiKuDao.setTiMuIsAns(tMu.getId(), 0);
					tiKuDao.setTiMuIsWrong(tMu.getId(), 0);
				}
			}
			refreshTiMuData();
			adapter.setTiMus(timus);
			adapter.notifyDataSetChanged();
			popWin.dismiss();
			finish();
			break;
		case R.id.shou_qi_btn:
			popWin.dismiss();
			break;
		case R.id.top_right_tv:
			// Flips the local state and icon first, then saves it. For example, with isCollected
			// at 0 the icon becomes "collected" and 1 is written for currentTiMuId.
			if(isCollected==0){
				collect_tv.setBackgroundResource(R.drawable.collected_study);
				isCollected=1;
			}else{
				collect_tv.setBackgroundResource(R.drawable.collect_study);
				isCollected=0;
			}
			tiKuDao.setTiMuIsCollection(currentTiMuId, isCollected);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter1 is always created in addListener during onCreate, so it is set by the time
		// onDestroy runs.
		adapter1.onDestroy();
	}
	
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Changes the whole window's opacity: 1.0 is fully opaque, and the 0.4 used here dims it
		// behind the popup.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

}
