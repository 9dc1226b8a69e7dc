/*
 * Shows a study screen for subject one or subject four, with progress counts drawn from the
 * question database and buttons that open practice, exam, favourites, wrong-answer, exam-record
 * and ranking screens. onCreate binds the views, builds the subject popup menu and the DAO, then
 * wires the clicks. onResume recounts the answered, unanswered and correct questions. The chosen
 * subject is held in SUBJECT_NO, which the popup menu sets and every launched screen receives.
 * Taps on the title, plus the popup's own dismiss listener, keep isMenuVisible, the arrow image
 * and the dimming overlay in step.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.database.TiKuDao;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.utils.ActivityUtils;

import java.util.List;

public class StudyActivity extends MBaseActivity implements View.OnClickListener {
	public static final String ZHANGJIE = "zhangjie";
	public static final int SUBJECT_ONE = 1;
	public static final int SUBJECT_FOUR = 4;
	private Context context;
	private TextView mJindu, mPaihangbang, mJiqiao, mWeidaNum, mDaduiNum;
	private TextView mKaogui, mzhuanxiangLX, mZhangjieLX, mShoucang,
			mCuoti, mKaoshijilu;
	private View mShunxuLX, mMoniKS, mWeidaView, mDaduiView;
	private View titleView, alphaView, parentView;
	private PopupWindow popupWindow;
	private TextView mTitle;
	private ImageView stateimg, returnBtn;
	private TiKuDao tiKuDao;
	private List<TiMu> timuList;
	private int timuTotalCount, timuYidaCount, timuWeidaCount, timuDaduiCount;
	/**
	 * True while the subject popup is showing. setTitleImageState reads it to decide whether to
	 * show or dismiss the popup.
	 */
	private boolean isMenuVisible = false;
	/**
	 * Subject on screen, either SUBJECT_ONE or SUBJECT_FOUR. Only the popup menu changes it, and
	 * freshData and every launch read it.
	 */
	private int SUBJECT_NO = SUBJECT_ONE;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**不显示标题栏*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_study);

		context = this;

		// initEvent needs the views bound here. freshData in onResume needs the DAO that initData
		// creates, and onCreate finishes before onResume runs.
		initView();
		initData();
		initEvent();

	}

	private void initView() {

		returnBtn = (ImageView) findViewById(R.id.study_top_return_btn);
		stateimg = (ImageView) findViewById(R.id.study_top_state);
		mTitle = (TextView) findViewById(R.id.study_top_title);
		titleView = findViewById(R.id.study_top_title_layout);
		alphaView = findViewById(R.id.study_alpha_view);
		parentView = findViewById(R.id.study_parentview);


		mKaogui = (TextView) findViewById(R.id.study_kaogui);
		mJiqiao = (TextView) findViewById(R.id.study_jiqiao);
		mzhuanxiangLX = (TextView) findViewById(R.id.study_zhuanxianglianxi);
		mZhangjieLX = (TextView) findViewById(R.id.study_zhangjielianxi);
		mShoucang = (TextView) findViewById(R.id.study_wodeshoucang);
		mCuoti = (TextView) findViewById(R.id.study_wodecuoti);
		mKaoshijilu = (TextView) findViewById(R.id.study_kaoshijilu);
		mPaihangbang = (TextView) findViewById(R.id.study_paihangbang);
		mJindu = (TextView) findViewById(R.id.study_lianxijindu);
		mWeidaNum = (TextView) findViewById(R.id.study_weida_num);
		mDaduiNum = (TextView) findViewById(R.id.study_dadui_num);
		mShunxuLX = findViewById(R.id.study_shunxulianxi);
		mMoniKS = findViewById(R.id.study_monikaoshi);
		mWeidaView = findViewById(R.id.study_weida_view);
		mDaduiView = findViewById(R.id.study_dadui_view);

	}

	private void initData() {
		initPopupWindow();
		tiKuDao = new TiKuDao(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Counting here rather than in onCreate means answers recorded on the practice screens
		// show up when the user comes back.
		freshData();

	}

	/**
	 * Reloads the current subject's questions and counts them. For example, 100 questions with 30
	 * answered (isAns > 0) and 5 marked wrong (isWrong == 1) show "30/100", 70 unanswered and 25
	 * correct.
	 */
	private void freshData() {
		timuList = tiKuDao.getTiMuByKeMu(SUBJECT_NO);
		timuYidaCount = 0;
		int wrongCount = 0;
		for (TiMu tm : timuList) {
			if(tm.getIsWrong() == 1) wrongCount++;
			if(tm.getIsAns() > 0) timuYidaCount++;
		}
		timuTotalCount = timuList.size();
		timuWeidaCount = timuTotalCount - timuYidaCount;
		// The wrong count is not limited to answered questions, so it can exceed the answered
		// count. The result is clamped so a negative correct count is never shown.
		timuDaduiCount = (timuYidaCount - wrongCount) > 0 ? timuYidaCount - wrongCount : 0;
		mJindu.setText(new StringBuilder().append(timuYidaCount)
				.append("/").append(timuTotalCount).toString());
		mWeidaNum.setText(new StringBuilder().append(timuWeidaCount).toString());
		mDaduiNum.setText(new StringBuilder().append(timuDaduiCount).toString());
	}

	private void initEvent() {

		returnBtn.setOnClickListener(this);
		titleView.setOnClickListener(this);
		mKaogui.setOnClickListener(this);
		mJiqiao.setOnClickListener(this);
		mzhuanxiangLX.setOnClickListener(this);
		mZhangjieLX.setOnClickListener(this);
		mShoucang.setOnClickListener(this);
		mCuoti.setOnClickListener(this);
		mKaoshijilu.setOnClickListener(this);
		mPaihangbang.setOnClickListener(this);
		mShunxuLX.setOnClickListener(this);
		mMoniKS.setOnClickListener(this);
		mWeidaView.setOnClickListener(this);
		mDaduiView.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.study_top_title_layout:
			// setTitleImageState reads isMenuVisible before it is flipped, so the call must come
			// first.
			setTitleImageState();
			this.isMenuVisible = !isMenuVisible;
			break;

		case R.id.study_top_return_btn:
			finish();
			break;
		case R.id.study_kaogui:
			Bundle bundle = new Bundle();
			// Passes the subject number itself, 1 or 4.
			bundle.putInt("webview_tag", this.SUBJECT_NO);
			ActivityUtils.to(context, WebViewActivity.class,bundle);
			break;
		case R.id.study_jiqiao:
			ActivityUtils.to(context, DaTiJiQiaoActiviy.class);
			break;
		case R.id.study_shunxulianxi:
			startKeMuActivity(ShunXuLianXiActivity.class);

			break;
		case R.id.study_weida_view://未答题目
			// Opens only when there is something to practise. The "flag" extra selects the
			// unanswered subset, and "daduiti" below selects the correct one.
			if (timuWeidaCount > 0) {
				Intent intentWd = new Intent(context,
						ShunXuLianXiActivity.class);
				intentWd.putExtra(ZHANGJIE, this.SUBJECT_NO);
				intentWd.putExtra("flag", "weidati");
				startActivity(intentWd);
			}
			break;
		case R.id.study_dadui_view://答对题目
			if (timuDaduiCount > 0) {
				Intent intentYd = new Intent(context,
						ShunXuLianXiActivity.class);
				intentYd.putExtra(ZHANGJIE, this.SUBJECT_NO);
				intentYd.putExtra("flag", "daduiti");
				startActivity(intentYd);
			}
			break;
		case R.id.study_zhuanxianglianxi:
			startKeMuActivity(ZhuanXiangActivity.class);
			break;
		case R.id.study_zhangjielianxi:
			// Each subject has its own chapter screen. Any other SUBJECT_NO value opens nothing.
			switch (this.SUBJECT_NO) {
				case SUBJECT_ONE:
					startKeMuActivity(ZhangJieActivity.class);
					break;
				case SUBJECT_FOUR:
					startKeMuActivity(ZhangJieKeMuSiActivity.class);
					break;
			}
			break;
		case R.id.study_wodeshoucang:
			Bundle bdle = new Bundle();
			bdle.putInt("subject", this.SUBJECT_NO);
			ActivityUtils.to(context, StudyMyCollectedTiMuActivity.class,bdle);
			break;
		case R.id.study_wodecuoti:
			switch (this.SUBJECT_NO) {
				case SUBJECT_ONE:
					startKeMuActivity(ErrorKeMuYiTiMuActivity.class);
					break;
				case SUBJECT_FOUR:
					startKeMuActivity(ErrorKeMuSiTiMuActivity.class);
					break;
			}
			break;
		case R.id.study_monikaoshi:
			startKeMuActivity(MoNiKaoShiActivity.class);
			break;
		case R.id.study_kaoshijilu:
			// Exam records and rankings require login. Otherwise the login screen opens and this
			// screen returns without launching anything.
			if(!AppHelper.isLogin(context)){
				ActivityUtils.to(context, LoginActivity.class);
				return;
			}
			Intent kaoshiIntent = new Intent(this, KaoshiJiluActivity.class);
			switch (this.SUBJECT_NO) {
				case SUBJECT_ONE:
					// The record screen is keyed 1 for subject one and 2 for subject four, not by
					// the subject number 4.
					kaoshiIntent.putExtra("keMu_key", 1);
					break;
				case SUBJECT_FOUR:
					kaoshiIntent.putExtra("keMu_key", 2);
					break;
			}

			startActivity(kaoshiIntent);
			break;
		case R.id.study_paihangbang:
			if(!AppHelper.isLogin(context)){
				ActivityUtils.to(context, LoginActivity.class);
				return;
			}
			Bundle bd = new Bundle();
			switch (this.SUBJECT_NO) {
				case SUBJECT_ONE:
					// Same mapping as the exam records: 1 for subject one, 2 for subject four.
					bd.putInt("subject", 1);
					break;
				case SUBJECT_FOUR:
					bd.putInt("subject", 2);
					break;
			}
			ActivityUtils.to(context, ChenJiPaiHangBangActivity.class,bd);
			break;
		}
	}

	/**
	 * Launches a screen with the current subject under the ZHANGJIE key, which the practice
	 * screens read.
	 */
	private void startKeMuActivity(Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra(ZHANGJIE, this.SUBJECT_NO);
		startActivity(intent);
	}

	/**
	 * Shows the popup below parentView and dims the page when the menu is hidden, otherwise
	 * dismisses it. isMenuVisible is not changed here; callers or the dismiss listener handle it.
	 */
	private void setTitleImageState() {
		if (isMenuVisible == false) {
			popupWindow.showAsDropDown(parentView);
			alphaView.setVisibility(View.VISIBLE);
			stateimg.setImageResource(R.drawable.state_up);

		} else {
			popupWindow.dismiss();
			alphaView.setVisibility(View.GONE);
			stateimg.setImageResource(R.drawable.state_down);
		}
	}

	private void initPopupWindow() {
		View popView = getLayoutInflater().inflate(
				R.layout.item_popupwindow_menu, null);

		TextView menuKemu1, menuKemu2;
		menuKemu1 = (TextView) popView.findViewById(R.id.study_menu_kemu1);
		menuKemu2 = (TextView) popView.findViewById(R.id.study_menu_kemu2);

		PopClickListener listener = new PopClickListener();

		menuKemu1.setOnClickListener(listener);
		menuKemu2.setOnClickListener(listener);

		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Focusable, with a background drawable set, so a tap outside the popup or the back key
		// can close it.
		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.alpha_bgColor)));

		popupWindow.setTouchable(true);
		// Dismissal from any source resets the arrow, the flag and the overlay, so the state is
		// correct even when the popup closes without a title tap.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				stateimg.setImageResource(R.drawable.state_down);
				isMenuVisible = false;
				alphaView.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Each item is tapped while the popup is showing, so setTitleImageState dismisses it and the
	 * dismiss listener clears isMenuVisible. The item then switches the subject and recounts
	 * straight away.
	 */
	public class PopClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.study_menu_kemu1:
				setTitleImageState();
				mTitle.setText("科目一");
				mKaogui.setText("科一考规");
				SUBJECT_NO = SUBJECT_ONE;
				freshData();
				break;
			case R.id.study_menu_kemu2:
				setTitleImageState();
				mTitle.setText("科目四");
				mKaogui.setText("科四考规");
				SUBJECT_NO = SUBJECT_FOUR;
				freshData();
				break;
			default:
				break;
			}

		}

	}

}
