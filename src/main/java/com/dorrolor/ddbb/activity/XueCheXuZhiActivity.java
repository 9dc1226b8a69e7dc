/*
 * Shows a menu of five rows that each open WebViewActivity, plus a back button. Each row passes a
 * different integer, 110 to 150, under the webview_tag key. WebViewActivity decides what each
 * number shows.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.utils.ActivityUtils;

public class XueCheXuZhiActivity extends MBaseActivity implements
		View.OnClickListener {

	private ImageView backBtn;
	private TextView titleText;
	/**
	 * The five rows are filled in initView and then given this activity as their click listener in
	 * addListener, so initView must run first.
	 */
	private RelativeLayout[] layouts = new RelativeLayout[5];
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting a window feature has to happen before setContentView, otherwise Android
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xuechexuzhi);
		context = this;
		initView();
		addListener();
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleText = (TextView) findViewById(R.id.top_title_tv);
		titleText.setText("学车须知");
		layouts[0] = (RelativeLayout) findViewById(R.id.xuechexuzhi_layout1);
		layouts[1] = (RelativeLayout) findViewById(R.id.xuechexuzhi_layout2);
		layouts[2] = (RelativeLayout) findViewById(R.id.xuechexuzhi_layout3);
		layouts[3] = (RelativeLayout) findViewById(R.id.xuechexuzhi_layout4);
		layouts[4] = (RelativeLayout) findViewById(R.id.xuechexuzhi_layout5);

	}

	private void addListener() {
		backBtn.setOnClickListener(this);
		for (int i = 0; i < layouts.length; i++) {
			layouts[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A new bundle is built on each click, but only the row cases use it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.top_return_iv:
			this.finish();
			break;
		case R.id.xuechexuzhi_layout1:
			// Each row sends its own tag value, rising in steps of 10 from 110 for the first row
			// to 150 for the fifth.
			bundle.putInt("webview_tag", 110);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.xuechexuzhi_layout2:
			bundle.putInt("webview_tag", 120);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.xuechexuzhi_layout3:
			bundle.putInt("webview_tag", 130);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.xuechexuzhi_layout4:
			bundle.putInt("webview_tag", 140);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.xuechexuzhi_layout5:
			bundle.putInt("webview_tag", 150);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
