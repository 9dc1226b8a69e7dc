/*
 * Shows the screen after a successful sign-up and sends the user on to other screens, with back
 * redirected to the personal room screen. onCreate finds the views and sets this activity as their
 * one click listener. It then copies the coach id and name from the launching intent into fields.
 * Those fields are read again only when the review action forwards them to the evaluation list.
 * The share action opens a one-key share panel with fixed title, text and links.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.utils.ActivityUtils;

/**
 * 报名成功页
 */
public class BaoMingChengGongActivity extends MBaseActivity implements
		View.OnClickListener {
	/**返回，和分享按钮*/
	private ImageView back_iv, shareBtn;
	/**学习按钮*/
	private TextView study_iv;

	/**查看订单*/
	private Button dingdan;

	/**点评教练按钮*/
	private Button dianPin;

	private String coach_id;
	private String coach_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // This must run before setContentView, because requesting a window feature after content
		 // is set makes the framework throw.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bao_ming_sussess);

		// initView has to run first, because addListener calls setOnClickListener on the views it
		// looks up and would otherwise hit null.
		initView();
		addListener();

		// 初始化数据
		initData();
	}

	private void initView() {
		back_iv = (ImageView) findViewById(R.id.top_left_icon);
		study_iv = (TextView) findViewById(R.id.study_iv);
		dingdan = (Button) findViewById(R.id.chaKanDingDan);
		dianPin = (Button) findViewById(R.id.dianPin);
		shareBtn = (ImageView) findViewById(R.id.top_right_icon);
	}

	private void addListener() {
		back_iv.setOnClickListener(this);
		study_iv.setOnClickListener(this);
		dingdan.setOnClickListener(this);
		dianPin.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	/**
	 * Each field stays null when the launching intent lacks its extra, and startDianPingCoach
	 * forwards that null unchanged.
	 */
	private void initData() {
		Intent i = getIntent();
		if (i.hasExtra(CoachDetailActivity.coach_id_key)) {
			coach_id = i.getStringExtra(CoachDetailActivity.coach_id_key);
		}
		if (i.hasExtra(CoachDetailActivity.coach_name_key)) {
			coach_name = i.getStringExtra(CoachDetailActivity.coach_name_key);
		}
	}

	@Override
	public void onClick(View v) {
		// All five views share this one listener, so the view id alone picks the action; any id
		// not listed falls through and does nothing.
		switch (v.getId()) {
		case R.id.top_left_icon:
			ActivityUtils.to(this, MyRoomActivity.class);
			break;
		case R.id.top_right_icon: // 分享
			showShare();
			break;
		case R.id.chaKanDingDan: // 查看定单
			ActivityUtils.to(this, MyOrderActivity.class);
			break;
		case R.id.dianPin: // 点评
			startDianPingCoach();
			break;

		case R.id.study_iv: // 学车点滴
			ActivityUtils.to(this, StudyHomeActivity.class);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MyRoomActivity instead of the previous screen. Returning true for back
		// marks it as handled, so the default back behaviour never runs; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.to(this, MyRoomActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passes on the coach id and name from initData under the same keys they arrived with, plus a
	 * title for the next screen.
	 */
	public void startDianPingCoach() {
		Intent i = new Intent(this, EvaluateCoachListActivity.class);
		i.putExtra(CoachDetailActivity.coach_id_key, coach_id);
		i.putExtra(CoachDetailActivity.coach_name_key, coach_name);
		i.putExtra("com.title_key", "点评教练");
		startActivity(i);
	}

	/** 分享 **/
	private void showShare() {
		// The SDK is initialised on every share tap, right before the panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle(getString(R.string.share));
		oks.setText("这个教练不错哦http://www.drivingapp.example/share");
		oks.setTitleUrl("http://www.drivingapp.example/share");
		oks.setImageUrl("http://www.drivingapp.example/jx/icon.png");
		oks.setUrl("http://www.drivingapp.example");
		// 启动分享GUI
		oks.show(this);
	}

}
