/*
 * Shows the VIP pass-guarantee page, which has a return image and two share controls. onCreate
 * sets the layout, finds the views in initView and then, in initEvent, points all three at this
 * activity's single onClick. The two share controls only show a short toast, and the return image
 * finishes the activity.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.utils.T;

/****
 * vip保过界面
 * 
 */
public class VipBaoGuoActivity extends MBaseActivity implements
		View.OnClickListener {

	private ImageView returnBtn, shareBtn;
	private Button shareToFrendsBtn;
	private TextView titleText;
	/**
	 * Kept so the toasts in onClick have a context.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipbaoguo);
		mContext = this;

		initView();
		initEvent();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.top_title_view);
		returnBtn = (ImageView) findViewById(R.id.top_return_view);
		shareBtn = (ImageView) findViewById(R.id.top_right_view);
		shareToFrendsBtn = (Button) findViewById(R.id.vipbaoguo_share_to_frends);
	}

	@SuppressWarnings("unused")
	private void initData() {
		titleText.setText("VIP保过服务");
	}

	private void initEvent() {
		shareToFrendsBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; ids other than these three fall through with no action.
		switch (v.getId()) {
		case R.id.vipbaoguo_share_to_frends:
			T.showShort(mContext, "分享给好友");
			break;

		case R.id.top_return_view:
			this.finish();
			break;

		case R.id.top_right_view:
			T.showShort(mContext, "分享");
			break;
		}
	}

}
