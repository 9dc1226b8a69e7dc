/*
 * Shows a settings screen with a back button, an "about" entry and a log-out entry, and all three
 * clicks go through one onClick switch. Log-out first asks for confirmation in a dialog. On
 * confirmation it clears the stored login state and user info, opens the login screen and calls
 * removeToTop on the application instance.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;

public class SettingActivity extends MBaseActivity implements OnClickListener{

	private ImageView returnBtn;//返回
	private TextView titleView;//标题
	private TextView aboutView;//关于
	private TextView quitView;//退出登录
	
	/**
	 * Keeps the activity so that the dialog's anonymous listener can hand it to AppHelper and
	 * ActivityUtils.
	 */
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		this.mContext = this;
		// initView must run first, since initEvent attaches listeners to the views that initView
		// looks up; in the other order the fields would still be null.
		initView();
		initEvent();
	}
	
	private void initView(){
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleView = (TextView) findViewById(R.id.top_title_tv);
		aboutView = (TextView) findViewById(R.id.setting_about);
		quitView = (TextView) findViewById(R.id.setting_quit);
		
		titleView.setText("设置");
	}
	
	private void initEvent(){
		returnBtn.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		quitView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.setting_about:
			ActivityUtils.to(SettingActivity.this, AboutUsActivity.class);
			break;
		case R.id.setting_quit:
			// Only the positive callback is supplied here, so nothing is changed unless the user
			// confirms.
			DialogUtil.showDialogCallback(this, "注销账号", "确定退出当前帐号？", new DialogUtil.DialogListener(){
				@Override
				public void onClickPositive() {
					// The login flag and user info are cleared before the login screen is started,
					// and removeToTop is called last.
					AppHelper.setLoginState(mContext, false);
					AppHelper.clearUserInfo(mContext);
					ActivityUtils.to(mContext, LoginActivity.class);
					MyApplication.getInstance().removeToTop();
				}});
			break;
		}
	}


		
}
