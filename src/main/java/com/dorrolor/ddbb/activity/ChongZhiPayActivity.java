/*
 * Shows the top-up amount passed in by the previous screen. When pay is tapped, it asks
 * PayStandIn.pay for a yes/no outcome and writes that outcome into the result text view and a
 * short message.
 */
package com.dorrolor.ddbb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.pay.PayStandIn;
import com.dorrolor.utils.T;

/**
 * 充值支付界面：显示充值金额，点"支付"发起支付
 */
public class ChongZhiPayActivity extends MBaseActivity implements View.OnClickListener {
	private String money;
	private TextView result_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chong_zhi_pay);
		money = getIntent().getStringExtra(ChongZhiActivity.money_key);
		((TextView) findViewById(R.id.top_title_tv)).setText("充值");
		((TextView) findViewById(R.id.pay_money_tv)).setText("￥ " + money);
		result_tv = (TextView) findViewById(R.id.pay_result_tv);
		findViewById(R.id.top_return_iv).setOnClickListener(this);
		findViewById(R.id.pay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn:
			// The boolean return is the whole outcome, and false shows the unfinished-payment
			// text. The screen stays open in both cases, so pay can be tapped again.
			if (PayStandIn.pay(this, money)) {
				result_tv.setText("支付成功");
				T.showShort(this, "支付成功");
			} else {
				result_tv.setText("支付未完成，充值没有成功");
				T.showShort(this, "未支付");
			}
			break;
		case R.id.top_return_iv:
			finish();
			break;
		}
	}
}
