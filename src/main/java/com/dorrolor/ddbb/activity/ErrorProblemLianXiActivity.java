/*
 * Shows a pager of wrong-answered questions in one of two modes, chosen by the int extra under
 * "error": 100 loads the user's wrong questions from TiKuDao, and 101 reviews a question list
 * passed in by the caller. In mode 100 the star icon tracks and toggles each question's collection
 * flag. In mode 101 the user can report a question to the server. `onCreate` finds the views,
 * builds the mode-specific pager adapter and then the popup grid, so both adapters wrap the same
 * `timus` list. The popup grid jumps the pager to a question. In mode 100 it also offers a button
 * that clears every wrong flag and closes the screen.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.GridViewAdapter;
import com.dorrolor.ddbb.adapter.MoNiExamGridViewAdapter;
import com.dorrolor.ddbb.adapter.MoNiExamPagerAdapter;
import com.dorrolor.ddbb.adapter.MyPagerAdapter1;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ErrorProblemLianXiActivity extends MBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ZhangJieLianXiActivity--->>";
	private TextView title_tv;
	private TextView collect_tv;
	private ViewPager viewPager;
	private TextView problem_number;
	private TextView next_problem;
	private TextView pre_problem;
	private FrameLayout bottom_layout;// 包含交卷和时间的底部layout
	private TextView time_tv;// 时间显示
	private Button submit_btn;// 上报错题

	private ImageView return_iv;
	private PopupWindow popWin;
	private GridView mGridView;
	private Button shouQiBtn;// 收起
	private Button clearBtn;// 清除所有错题
	private Context context;
	private String type;

	private GridViewAdapter gridViewAdapter;
	private MoNiExamGridViewAdapter moNiExamGridViewAdapter;

	private MyPagerAdapter1 adapter1;
	private MoNiExamPagerAdapter adapter2;

	/**
	 * Backs both the pager and the popup grid. In mode 100 it is replaced by a fresh database
	 * query on each `refreshTiMuData` call. In mode 101 it is the list deserialized from the
	 * intent.
	 */
	private List<TiMu> timus;
	/** 进入类型标示 */
	public static final int flag_error = 100;// 错题练习
	public static final int flag_exam = 101;// 模拟考试

	/** 错题 分为章节错题和全部错题 0、章节错题 1、全部错题 */
	private int flag1;
	/** 进入类型，错题练习或模拟考试 */
	private int flag;
	/** 错题练习中标题类型 */
	private int Problem_type = 1;

	private List<View> views = new ArrayList<View>();
	private int currentItem;
	/** 章节编号 */
	private int SUBJECT_NO;

	/** 是否收藏 1收藏 0未收藏 */
	private int isCollected = 0;
	/** 当前题目Id */
	private int currentTiMuId;

	/**
	 * `key_data` carries the serializable question list used in mode 101. `key_flag_error` names
	 * the extra that selects the mode.
	 */
	public static final String key_data = "data";
	public static final String key_flag_error = "error";
	public static final String key_flag_exam = "exam";
	private TiKuDao tiKuDao;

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
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		collect_tv = (TextView) findViewById(R.id.top_right_tv);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		problem_number = (TextView) findViewById(R.id.problem_number);
		next_problem = (TextView) findViewById(R.id.next_problem);
		pre_problem = (TextView) findViewById(R.id.pre_problem);
		bottom_layout = (FrameLayout) findViewById(R.id.bottom_layout);
		time_tv = (TextView) findViewById(R.id.ji_shi_tv);
		submit_btn = (Button) findViewById(R.id.submitError_bt);

	}

	private void initData() {
		collect_tv.setVisibility(View.VISIBLE);
		collect_tv.setBackgroundResource(R.drawable.collect_study);

		tiKuDao = new TiKuDao(this);

		Intent intent = getIntent();
		timus = new ArrayList<TiMu>();
		// A missing extra gives 0, which matches neither branch, so no pager adapter is set and
		// every mode check below is skipped.
		flag = intent.getIntExtra(key_flag_error, 0);

		if (flag == 100) {
			Problem_type = 1;
			// 初始化标题
			title_tv.setText("我的错题");

			type = intent.getStringExtra("type");
			// `flag1` picks the query in `refreshTiMuData`: 0 loads wrong questions of `type` in
			// chapter `SUBJECT_NO`, and 1 loads all wrong questions for `SUBJECT_NO`.
			flag1 = intent.getIntExtra("flag", -1);
			SUBJECT_NO = intent.getIntExtra("zhangjie", 0);

			// Runs before the adapter is created so the adapter receives the queried list. At this
			// point the pager is still on item 0, so the star reflects the first question.
			refreshTiMuData();

			adapter1 = new MyPagerAdapter1(this, timus, viewPager, Problem_type);
			viewPager.setAdapter(adapter1);
			viewPager.setCurrentItem(0);

			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// Each page change re-reads the shown question's collection state so
							// the star icon and `isCollected` match it before the next toggle.
							currentTiMuId = timus.get(
									viewPager.getCurrentItem()).getId();
							refreshCollectMsg(currentTiMuId);

						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});

		} else if (flag == 101) {

			Problem_type = 3;
			title_tv.setText("错题回顾");
			collect_tv.setVisibility(View.INVISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
			time_tv.setVisibility(View.GONE);
			submit_btn.setVisibility(View.VISIBLE);
			submit_btn.setOnClickListener(this);

			@SuppressWarnings("unchecked")
			List<TiMu> errorTimus = (List<TiMu>) intent
					.getSerializableExtra(key_data);
			// Before any adapter sees the questions, each one with complete state 1 is reset to 0,
			// and all of them get edit state 101.
			timus = errorTimus;

			for (int i = 0; i < timus.size(); i++) {
				if (timus.get(i).getComplete_state() == 1) {
					timus.get(i).setComplete_state(0);
				}
				timus.get(i).setEditState(101);
			}

			adapter2 = new MoNiExamPagerAdapter(this, timus, viewPager, 2);
			viewPager.setAdapter(adapter2);
			viewPager.setCurrentItem(0);

		}
		// Built after `timus` has its final value, because the grid adapters are handed this same
		// list.
		initPopWin();
	}

	/**
	 * Only acts in mode 100. It re-queries the wrong-question list, then syncs `currentTiMuId` and
	 * the star icon to the pager's current page.
	 */
	private void refreshTiMuData() {

		if (flag == 100) {
			TiKuDao tiKuDao = new TiKuDao(this);

			if (flag1 == 0) {
				timus = tiKuDao.getErrorTiByType(type, SUBJECT_NO);
			} else if (flag1 == 1) {
				timus = tiKuDao.getErrorTiAll(SUBJECT_NO);
			}

			currentTiMuId = timus.get(viewPager.getCurrentItem()).getId();
			refreshCollectMsg(currentTiMuId);
		}

	}

	/**
	 * A stored status of 0 shows the empty star. Any other value shows the filled one.
	 * `isCollected` is cached here for the toggle in `onClick`.
	 */
	public void refreshCollectMsg(int tmId) {
		isCollected = tiKuDao.getIsCollectionStatus(tmId);
		if (isCollected == 0) {
			collect_tv.setBackgroundResource(R.drawable.collect_study);
		} else {
			collect_tv.setBackgroundResource(R.drawable.collected_study);
		}
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		problem_number.setOnClickListener(this);
		next_problem.setOnClickListener(this);
		pre_problem.setOnClickListener(this);
		collect_tv.setOnClickListener(this);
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
			// Re-queries first so the grid shows the latest database state. In mode 101
			// `refreshTiMuData` does nothing, so the grid keeps the passed-in list.
			refreshTiMuData();
			if (flag == 100) {
				gridViewAdapter.setTiMus(timus);
				gridViewAdapter.notifyDataSetChanged();
			} else if (flag == 101) {
				moNiExamGridViewAdapter.setTiMus(timus);
				moNiExamGridViewAdapter.notifyDataSetChanged();
			}

			// Dims the window while the popup is open. The popup's dismiss listener restores full
			// opacity.
			backgroundAlpha(0.4f);
			popWin.showAsDropDown(problem_number, 0, 0);
			break;
		case R.id.next_problem:

			currentItem = viewPager.getCurrentItem();
			if (currentItem < timus.size()) {
				viewPager.setCurrentItem(currentItem + 1);
			}
			break;
		case R.id.submitError_bt:
			submitError();
			break;
		case R.id.clear_all_btn:
			// 删除所有该类型错题
			for (TiMu tMu : timus) {
				if (tMu.getIsWrong() != 0) {
					tiKuDao.setTiMuIsAns(tMu.getId(), 0);
					tiKuDao.setTiMuIsWrong(tMu.getId(), 0);
				}
			}
			finish();
			break;
		case R.id.shou_qi_btn:
			popWin.dismiss();
			break;

		case R.id.top_right_tv:
			// Flips the local state and icon first, then writes the new value for the question
			// currently shown.
			if (isCollected == 0) {
				collect_tv.setBackgroundResource(R.drawable.collected_study);
				isCollected = 1;
			} else {
				collect_tv.setBackgroundResource(R.drawable.collect_study);
				isCollected = 0;
			}
			tiKuDao.setTiMuIsCollection(currentTiMuId, isCollected);
			break;
		}
	}

	/**
	 * 
	 * 上报错题
	 */
	private void submitError() {
		DialogUtil.showDialogCallback(this, "错题反馈", "确定将此题作为错题进行上报?",
				new DialogUtil.DialogListener() {
					@Override
					public void onClickPositive() {
						submitErrorToService();
					}
				});

	}

	/**
	 * Posts the current page's question id as `questionTableId`. Both response callbacks are
	 * empty.
	 */
	private void submitErrorToService() {
		int currentItem = viewPager.getCurrentItem();
		TiMu timu = timus.get(currentItem);
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("questionTableId", timu.getId());
		AsyncHttpHelper.post(this, R.string.error_fanKui, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
		// Shown as soon as the request is queued, before any response arrives, so the user sees it
		// whether or not the post succeeds.
		T.showShort(this, "已上报,感谢您的反馈!");
	}

	private void initPopWin() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_exam_timu,
				null);
		mGridView = (GridView) view.findViewById(R.id.ti_mu_gridView);

		shouQiBtn = (Button) view.findViewById(R.id.shou_qi_btn);
		clearBtn = (Button) view.findViewById(R.id.clear_all_btn);

		if (flag == 100) {
			// Mode 100 passes `Problem_type` (1) to `GridViewAdapter`. Mode 101 hides the clear
			// button and passes 2 to the exam grid adapter.
			gridViewAdapter = new GridViewAdapter(this, timus, Problem_type);
			mGridView.setAdapter(gridViewAdapter);
		} else if (flag == 101) {
			clearBtn.setVisibility(View.GONE);
			moNiExamGridViewAdapter = new MoNiExamGridViewAdapter(this, timus, 2);
			mGridView.setAdapter(moNiExamGridViewAdapter);
		}

		// 监听
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				// A grid position maps one-to-one onto a pager page, because both adapters index
				// the same list.
				viewPager.setCurrentItem(position);

				popWin.dismiss();
			}
		});

		shouQiBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);

		// 创建PopupWindow实例
		popWin = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置点击边缘和按键返回消失
		popWin.setFocusable(true);

		// 当PopupWindow消失时，去调整背景的透明度
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * 改变背景的透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, so 0.4 dims everything behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whichever pager adapter the mode created. A flag of 0 skips both branches.
		if (flag == 100) {
			adapter1.onDestroy();
		} else if (flag == 101) {
			adapter2.onDestroy();
		}

	}

}
