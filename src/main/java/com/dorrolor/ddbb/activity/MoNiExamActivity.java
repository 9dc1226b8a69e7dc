/*
 * Runs a timed mock exam: it draws a random question set from TiKuDao according to the subject
 * number in the launching Intent, shows it in a ViewPager with a popup grid for jumping between
 * questions, and counts down 45 minutes. A Timer thread posts a message to mHandler each second;
 * the handler updates the clock on the UI thread and submits the paper when time runs out.
 * Submitting, whether by the timer or the confirm dialog, scores the answers locally, sends them
 * through JiaoJuanService, and dataCallBack turns the reply into an ExamResultActivity launch. The
 * isAlive flag stops a submission once the activity is destroyed.
 */
package com.dorrolor.ddbb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.dorrolor.ddbb.adapter.MoNiExamGridViewAdapter;
import com.dorrolor.ddbb.adapter.MoNiExamPagerAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.ExamResultEntity;
import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.ddbb.services.JiaoJuanService;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 模拟考试界面 
 *
 */
@SuppressLint("HandlerLeak")
public class MoNiExamActivity extends MBaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {

	private ViewPager viewPager;

	private MoNiExamPagerAdapter adapter1;

	/**
	 * The same list instance is handed to both the pager adapter and the grid adapter, so answer
	 * state set on a TiMu is seen by both.
	 */
	private List<TiMu> timus;
	private TiKuDao tikuDao;

	private TextView problem_number, next_problem, pre_problem, durTime_tv,
			title_tv, jiaoJuan_tv;
	/** 底部布局 */
	private FrameLayout bottom_layout;

	private Button clearBtn, shouQiBtn;// 清空答案和收起按钮

	private MoNiExamGridViewAdapter adapter;
	private AlertDialog dialog;// 确定交卷对话框
	private ImageView return_iv;

	private PopupWindow popWin; // 显示题号列表

	/**
	 * Refreshed from the pager before each previous or next step, so it follows swipes as well as
	 * button presses.
	 */
	private int currentItem = 0;

	/** 默认考试时间 */
	private long durtion_time = 45 * 60 * 1000;

	private final static String TAG = "ZhangJieLianXiActivity--->>";

	/** UI更新消息 */
	private final static int UPDATE_UI = 1;
	/** 倒计时结束 */
	private final static int TIMEOUT = 2;

	/**
	 * Created in initData and scheduled in addListener; cancelled on timeout, on submission and in
	 * onDestroy.
	 */
	private Timer mTimer;

	private ExamResultEntity resultEntity;

	/**
	 * Shown while the submission request runs; dataCallBack dismisses it and clears the field.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_study_zhangjie_lianxi);
		isAlive = true;
		// The order matters: initView reads SUBJECT_NO, which the question loading in initData
		// needs, and addListener needs the filled timus list and the Timer created in initData.
		initView();
		initData();
		addListener();
	}

	/**
	 * Read from the "moNi" extra. Only 1 and 4 load questions; any other value, including the
	 * default 0, leaves the list empty.
	 */
	private int SUBJECT_NO;
	private Button submitError_bt;

	private void initView() {
		SUBJECT_NO = getIntent().getIntExtra("moNi", 0);
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		jiaoJuan_tv = (TextView) findViewById(R.id.top_right_tv);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		problem_number = (TextView) findViewById(R.id.problem_number);
		next_problem = (TextView) findViewById(R.id.next_problem);
		pre_problem = (TextView) findViewById(R.id.pre_problem);
		durTime_tv = (TextView) findViewById(R.id.ji_shi_tv);
		bottom_layout = (FrameLayout) findViewById(R.id.bottom_layout);
		submitError_bt = (Button) findViewById(R.id.submitError_bt);

	}

	private void initData() {
		timus = new ArrayList<TiMu>();
		tikuDao = new TiKuDao(this);
		// Sent with the submission together with endTime.
		startTime = System.currentTimeMillis();
		title_tv.setText("模拟考试"); 
		jiaoJuan_tv.setText("交卷");
		jiaoJuan_tv.setVisibility(View.VISIBLE);
		durTime_tv.setVisibility(View.VISIBLE);
		bottom_layout.setVisibility(View.VISIBLE);
		mTimer = new Timer();
		refreshTiMuData();

	}
	
	/**
	 * Subject 1 draws 40 type-0 and 60 type-1 questions, 100 in all. Subject 4 draws 22 type-0, 2
	 * with media type 2, 20 single-choice and 6 type-2 questions, 50 in all.
	 */
	private void refreshTiMuData() {
		List<TiMu> panduanTiList = null;
		List<TiMu> danxuanTiList = null; 
		List<TiMu> duoxuanTiList = null;
		List<TiMu> donghuaTiList = null;
		if(SUBJECT_NO == 1) {
			panduanTiList = tikuDao.getMoNiTiByType(0,SUBJECT_NO);
			danxuanTiList = tikuDao.getMoNiTiByType(1,SUBJECT_NO);
			timus.addAll(randomTopic(panduanTiList, 40));
			timus.addAll(randomTopic(danxuanTiList, 60));
			for (int i = 0; i < timus.size(); i++) {
				// Logs the position of any question whose trimmed option A equals this fixed text;
				// it does not change the question set.
				if(timus.get(i).getA() != null && "注意长时鸣喇叭".equals(timus.get(i).getA().trim())) {
					Log.i("--------------题号-------------", i+"");
				}
			}
		}else if(SUBJECT_NO == 4){
			panduanTiList = tikuDao.getMoNiTiByType(0,SUBJECT_NO);
			donghuaTiList = tikuDao.getMoNiTiByMediaType(2);
			danxuanTiList = tikuDao.getMoNiTiDanXuan();
			duoxuanTiList = tikuDao.getMoNiTiByType(2,SUBJECT_NO);
			timus.addAll(randomTopic(panduanTiList, 22));
			timus.addAll(randomTopic(donghuaTiList, 2));
			timus.addAll(randomTopic(danxuanTiList, 20));
			timus.addAll(randomTopic(duoxuanTiList, 6));
		}
	}
	
	/**
	 * 随机得出题目
	 * 
	 * @param list
	 *            题库
	 * @param count
	 *            抽取的题目数量
	 */
	private List<TiMu> randomTopic(List<TiMu> list, int count) {
		// Draws count distinct indices without replacement, which holds as long as count is not
		// larger than the list. sumValue marks taken indices with -1. Each draw picks a rank
		// myValue below the number still free and walks the array to the free entry with that
		// rank. Example with 5 items: a draw of 3 takes index 3; with 4 left, a second draw of 3
		// skips index 3 and takes index 4.
		int[] randoms = new int[count];
		int[] sumValue = new int[list.size()];
		int totalNum = list.size();
		for (int i = 0; i < count; i++) {
			int myValue = (int) (Math.random() * totalNum);
			int tempTotal = -1;
			for (int j = 0; j < sumValue.length; j++) {
				if (sumValue[j] != -1) {
					tempTotal++;
					if (tempTotal == myValue) {
						sumValue[j] = -1;
						randoms[i] = j;
					}
				}
			}
			// One fewer index is free, so the next rank is drawn from a smaller range.
			totalNum--;
		}
		List<TiMu> rslist = new ArrayList<TiMu>();
		for (int i = 0; i < count; i++) {
			TiMu xz = list.get(randoms[i]);
			rslist.add(xz);
		}
		return rslist;
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		problem_number.setOnClickListener(this);
		next_problem.setOnClickListener(this);
		jiaoJuan_tv.setOnClickListener(this);
		pre_problem.setOnClickListener(this);
		submitError_bt.setOnClickListener(this);
		errorTimus = new ArrayList<TiMu>();
		// Built only after refreshTiMuData has filled timus, because the adapter gets the list
		// instance itself.
		adapter1 = new MoNiExamPagerAdapter(this, timus, viewPager, 1);
		viewPager.setAdapter(adapter1);
		viewPager.setCurrentItem(0);
		initPopWin();
		// Fires at once and then every 1000 ms on the Timer thread. It only posts messages,
		// because views may be touched only through mHandler on the main thread.
		mTimer.schedule(new TimerTask() {

			// A private copy of the start value, so the timeout test does not depend on
			// updateTimoutUi decrementing durtion_time.
			private long temp = durtion_time;

			@Override
			public void run() {
				// Starting at 2,700,000 ms, the task sends 2700 UPDATE_UI messages for temp
				// 2,700,000 down to 1000, then TIMEOUT when temp reaches 0.
				if (temp >= 1000) {
					mHandler.sendEmptyMessage(UPDATE_UI);
				} else {
					mHandler.sendEmptyMessage(TIMEOUT);
				}
				temp -= 1000;
			}
		}, 0, 1000);

	}

	private long startTime, endTime;

	/**
	 * Created as a field on the main thread, so its messages are handled on the UI thread.
	 */
	@SuppressLint("SimpleDateFormat")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_UI:
				updateTimoutUi();
				break;
			case TIMEOUT:
				// The timer is stopped before submitting so no further ticks arrive; jiaoJuan
				// cancels it again, which has no further effect.
				mTimer.cancel();
				jiaoJuan();
				break;

			default:
				break;
			}
		}

	};

	@SuppressLint("SimpleDateFormat")
	public void updateTimoutUi() {
		// Decrements before formatting, so the first tick already shows 44:59. For example,
		// 2,699,000 ms is 44 min 59 s, shown as "44:59".
		durtion_time -= 1000;
		Date date = new Date(durtion_time);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		// The remaining milliseconds are formatted as an instant after the epoch. UTC keeps the
		// local zone offset out of the minutes, and the mm field wraps at 60.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String time = formatter.format(date);
		durTime_tv.setText(time);
	}

	/**
	 * Filled by addErrorTiMus after a successful submission and passed to the result screen.
	 */
	private List<TiMu> errorTimus;

	/**
	 * Set true in onCreate and false in onDestroy; jiaoJuan does nothing while it is false.
	 */
	private boolean isAlive = false;

	/** 交卷操作 */
	private void jiaoJuan() {
		if (isAlive) {
			mTimer.cancel();
			endTime = System.currentTimeMillis();
			score = 0;
			// Subject 1 gives 1 point for each of 100 questions and subject 4 gives 2 points for
			// each of 50, so both top out at 100.
			if(SUBJECT_NO == 1) {
				for (TiMu timu : timus) {
					if (timu.getDaAn().equals(timu.getXuanZeDaAn())) {
						score++;
					}
				}
			}else if(SUBJECT_NO == 4) {
				for (TiMu timu : timus) {
					if (timu.getDaAn().equals(timu.getXuanZeDaAn())) {
						score+=2;
					}
				}
			}
			// One "index,id:chosenAnswer;" entry per question in list order, for example
			// "0,17:A;1,42:B;".
			StringBuffer daAnDetail = new StringBuffer();
			for (int i =0; i< timus.size(); i++) {
				daAnDetail.append(i);
				daAnDetail.append(',');
				daAnDetail.append(timus.get(i).getId());
				daAnDetail.append(':');
				daAnDetail.append(timus.get(i).getXuanZeDaAn()+"");
				daAnDetail.append(';');
			}
			daAnDetail.toString();
			
			// Tag 929 is the value dataCallBack checks to recognise this reply.
			JiaoJuanService service = new JiaoJuanService(this, 929, this);
			service.requestNet(SUBJECT_NO,daAnDetail.toString(), startTime, endTime, score);
			progressDialog = DialogUtil.showProgressDialog(this, "正在算分", false);
		}

	}

	/**
	 * Set by jiaoJuan and copied into the result entity in parseData, so the shown score is the
	 * locally computed one.
	 */
	private int score = 0;

	private void initPopWin() {

		View view = LayoutInflater.from(this).inflate(R.layout.pop_exam_timu,
				null);
		mGridView = (GridView) view.findViewById(R.id.ti_mu_gridView);
		shouQiBtn = (Button) view.findViewById(R.id.shou_qi_btn);
		clearBtn = (Button) view.findViewById(R.id.clear_all_btn);
		clearBtn.setVisibility(View.GONE);
		// Reuses the shared timus list, so the notifyDataSetChanged call before the popup opens
		// shows current answer states.
		adapter = new MoNiExamGridViewAdapter(this, timus, 1);
		mGridView.setAdapter(adapter);
		mGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Jumps the pager to the tapped question, since grid positions match pager
						// positions.
						viewPager.setCurrentItem(position);
						popWin.dismiss();
					}
				});
		shouQiBtn.setOnClickListener(this);
		popWin = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes input and outside touches or the back key can dismiss it.
		popWin.setFocusable(true);
		/** 窗口消失时恢复背景透明度 */
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.4 dimming applied when the popup opens, whatever way it is
				// dismissed.
				backgroundAlpha(1f);
			}
		});
	}

	private GridView mGridView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:// 返回按钮
			exit();
			break;
		case R.id.pre_problem:
			currentItem = viewPager.getCurrentItem();
			if (currentItem > 0) {
				viewPager.setCurrentItem(currentItem - 1);
			}
			break;
		case R.id.problem_number:
			// Refreshes the grid so it shows answers given since the popup was last opened.
			adapter.notifyDataSetChanged();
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
		case R.id.shou_qi_btn:
			popWin.dismiss();
			break;

		case R.id.top_right_tv:
			// Counts questions still at complete_state 0, which means unanswered, for the
			// confirmation message.
			int complete_state = 0;
			for (int i = 0; i < timus.size(); i++) {
				if (timus.get(i).getComplete_state() == 0) {
					complete_state++;
				}

			}
			creatDialog(complete_state);
			break;
		default:
			break;
		}

	}

	/**
	 * 提交错题信息
	 */
	private void submitError() {
		// Reports only after the user confirms in the dialog.
		DialogUtil.showDialogCallback(this, "错题反馈", "确定将此题作为错题进行上报?",
				new DialogUtil.DialogListener() {
					@Override
					public void onClickPositive() {
						submitErrorToService();
					}
				});
	}

	/** 提交错题反馈到服务器 */
	private void submitErrorToService() {
		// The report is about the question on the current pager page.
		int currentIndex = viewPager.getCurrentItem();
		TiMu timu = timus.get(currentIndex);
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("questionTableId", timu.getId());
		AsyncHttpHelper.post(this, R.string.error_fanKui, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						T.showShort(MoNiExamActivity.this, "已上报,感谢您的反馈!");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						T.showShort(MoNiExamActivity.this, "网络异常");
					}
				});
	}

	/** 返回 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it opens the exit confirmation instead of finishing the
		// activity at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出退出框
	 */
	public void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出模拟考试");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishing triggers onDestroy, which stops the timer.
						MoNiExamActivity.this.finish();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	/***
	 * @param unComplete
	 *            提未完成的题目
	 */
	private void creatDialog(int unComplete) {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("确定交卷");

		// With unanswered questions the dialog offers to continue; otherwise it only confirms
		// submission.
		if (unComplete > 0) {

			builder.setMessage("您有" + unComplete + "道提未做,确定交卷");
			builder.setPositiveButton("确定交卷",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog_,
								int which_) {
							// Dismisses through the field assigned below; by the time a button can
							// be pressed, dialog already holds this builder's dialog.
							dialog.dismiss();
							jiaoJuan();
						}
					});
			builder.setNegativeButton("继续考试",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog_,
								int which_) {

						}
					});
		} else {

			builder.setMessage("您已全部答完");
			builder.setPositiveButton("确定交卷",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog_,
								int which_) {
							dialog.dismiss();
							jiaoJuan();
						}
					});

		}
		dialog = builder.create();
		dialog.show();

	}

	/***
	 * 设置窗口背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole window so the content behind the popup looks dimmed.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@SuppressWarnings("unused")
	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// Dismissed first so the spinner closes on every outcome: success, server error or
		// failure.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (complete) {
			try {
				// A tag that is not an Integer, or a reply that is not valid JSON, throws and ends
				// in the catch below.
				int tag = (Integer) tagObject;

				if (tag == 929) {
					JSONObject obj = new JSONObject(result.toString());
					// errorCode 0 means success; any other value shows the server's errorInfo
					// text.
					if (obj.optInt("errorCode") == 0) {
						JSONObject data = obj.optJSONObject("data");
						if (data != null) {
							parseData(data);
						}
						// Runs only after a successful reply, so the error list is built once
						// before the result screen opens.
						addErrorTiMus();
						Intent i = new Intent(this,
								ExamResultActivity.class);
						i.putExtra("examResult", resultEntity);
						i.putExtra("error_timu", (Serializable) errorTimus);
						i.putExtra("zhangjie", SUBJECT_NO);  
						startActivity(i);
						finish();
					} else {
						ToastUtil.showNormalToast(this,
								obj.optString("errorInfo"));
					}
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
				ToastUtil.showNormalToast(this, "网络异常");
			}

		} else {
			// complete is false when the request itself failed.
			ToastUtil.showNormalToast(this, "网络异常");
		}

	}

	private void addErrorTiMus() {
		for (TiMu timu : timus) {
			// Unanswered questions, and answered ones with true_state 2, go into the error list.
			if (timu.getComplete_state() == 0) {
				errorTimus.add(timu);
			} else if (timu.getComplete_state() == 1
					&& timu.getTrue_state() == 2) {
				// Resets the shared TiMu to the unanswered state as it is added.
				timu.setComplete_state(0);
				errorTimus.add(timu);
			}
		}

	}

	private void parseData(JSONObject data) {
		resultEntity = new ExamResultEntity();
		// optString returns an empty string for a missing key.
		resultEntity.setAssess(data.optString("assess") + "");
		resultEntity.setTime(data.optString("time") + "");
		resultEntity.setWrongMap(data.optString("wrongMap") + "");
		resultEntity.setScore(score + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared before the timer is cancelled, so a TIMEOUT message still queued cannot submit
		// after destruction.
		isAlive = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
		adapter1.onDestroy();

	}
}
