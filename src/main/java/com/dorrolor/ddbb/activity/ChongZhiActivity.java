/*
 * Lets the user enter a recharge amount and, on confirm, opens ChongZhiPayActivity with it as a
 * string under money_key, then closes itself. A text watcher enables the confirm button only while
 * the text parses as a positive int.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;

/**
 * 充值界面
 */
public class ChongZhiActivity extends MBaseActivity implements View.OnClickListener {
	private static final String TAG = "ChongZhiActivity--->>";
	private ImageView return_iv;
	private TextView title_tv;
	private EditText et;
	private Button btn;
	/**
	 * Extra key under which the amount string is passed to ChongZhiPayActivity.
	 */
	public static final String money_key = "money_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chong_zhi);
		initView();
		addListener();
		initData();
	}

	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		et = (EditText) findViewById(R.id.money_et);
		btn = (Button) findViewById(R.id.sure_btn);
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		btn.setOnClickListener(this);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Starts false so empty text disables the button; for example "0" parses to 0 and
				// stays invalid, "007" parses to 7 and is valid, and "abc" throws and stays
				// invalid.
				boolean valid = false;
				if(!TextUtils.isEmpty(arg0)){
					// 超出int范围或非数字的输入视为无效
					try {
						valid = Integer.parseInt(arg0.toString())>0;
					} catch (NumberFormatException e) {
						valid = false;
					}
				}
				if(valid){
					btn.setBackgroundResource(R.drawable.general_button_bg);
					btn.setEnabled(true);
				}else{
					btn.setBackgroundResource(R.drawable.btn_enable_false_bg);
					btn.setEnabled(false);
				}
			}
		});
	}

	private void initData() {
		title_tv.setText("充值");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			String money = et.getText().toString().trim();
			// Strips leading zeros while keeping at least one digit: "007" becomes "7", "100"
			// stays "100", and "000" becomes "0".
			money = money.replaceAll("0*(\\d+)", "$1");
			Intent i = new Intent(ChongZhiActivity.this,
					ChongZhiPayActivity.class);
			i.putExtra(money_key, money);
			startActivity(i);
			finish();
			break;
		case R.id.top_return_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
