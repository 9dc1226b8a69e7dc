/*
 * Shows a driving school's introduction text from the jianjie extra, falling back to a fixed
 * placeholder when the extra fails isNotNullString; the back icon just finishes the activity.
 */
package com.dorrolor.ddbb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.utils.StringUtil;

/**
 * 驾校简介
 */
public class JiaXiaoJianJieActivity extends MBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaxiao_jianjie);
		ImageView returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		TextView titleText = (TextView) findViewById(R.id.top_title_tv);
		TextView text = (TextView) findViewById(R.id.jiaxiao_jianjie_text);
		titleText.setText("驾校简介");
		// When the detail screen opens this before its detail response arrives, this extra is an
		// empty string.
		String jianjieStr = getIntent().getStringExtra("jianjie");
		if (StringUtil.isNotNullString(jianjieStr))
			text.setText(jianjieStr);
		else
			text.setText("暂无简介");

		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
