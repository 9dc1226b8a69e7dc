/*
 * Lets the user type feedback and post it to the server. Views are injected by xUtils, and a text
 * watcher updates a length counter and enables submit only while there is text. A reply with
 * errorCode 0 thanks the user and closes the screen; any other reply shows the server's errorInfo.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.BaseActivity;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YiJianFanKuiActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * When a starting intent carries this extra, its string is placed in the text box as the
	 * initial content.
	 */
	public static final String DATA_KEY = "activity_jieshao_input";

	@ViewInject(R.id.top_return_iv)
	private ImageView back;

	@ViewInject(R.id.submit_tv)
	private Button submitBt;

	@ViewInject(R.id.jieJian_et)
	private EditText JianJie_et;

	@ViewInject(R.id.tv_count)
	private TextView count;

	@Override
	public int bindLayout() {
		return R.layout.activity_jieshao_input;
	}

	@Override
	public void initView(View view) {
		// Fills every @ViewInject field; doBusiness uses those fields, so it depends on this
		// having run first.
		ViewUtils.inject(this);
	}

	@Override
	public void doBusiness(Context mContext) {
		back.setOnClickListener(this);
		submitBt.setOnClickListener(this);
		JianJie_et.addTextChangedListener(new MyTextWatcher());

		Intent i = getIntent();
		// setText triggers the watcher, so the counter and the submit button match the pre-filled
		// text.
		if (i.hasExtra(DATA_KEY)) {
			JianJie_et.setText(i.getStringExtra(DATA_KEY));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			this.finish();
			break;
		case R.id.submit_tv:
			submit();
			break;
		}
	}

	private void submit() {
		// Whitespace is trimmed only here. The watcher enables the button for any non-empty text,
		// so an all-space entry is sent as an empty string.
		String content = JianJie_et.getText().toString().trim();

		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("content", content);
		AsyncHttpHelper.post(this, R.string.fan_kui, params, new MyResponseHandler());
	}

	class MyResponseHandler extends AsyncHttpResponseHandler {
		/**
		 * A failed request is logged with its status and shown as a retry message, and the screen
		 * stays open so the text isn't lost.
		 */
		@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			L.e("feedback post failed: " + statusCode + " " + error);
			T.showShort(YiJianFanKuiActivity.this, "提交失败,请稍后重试");
		}
		@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(new String(responseBody));
				// optInt returns 0 when errorCode is missing, so a reply without that field counts
				// as success.
				if (obj.optInt("errorCode") == 0) {
					T.showShort(YiJianFanKuiActivity.this, "系统已收到意见,感谢您提出的宝贵意见");
					finish();
				} else {
					T.showShort(YiJianFanKuiActivity.this,obj.optString("errorInfo"));
				}
			} catch (JSONException e) {
				L.e(e.toString());
			}
		}
	}

	class MyTextWatcher implements TextWatcher {
		@Override public void onTextChanged(CharSequence s,int start, int before, int count) {
			// Only shows the length against 140; nothing in this class limits the input.
			YiJianFanKuiActivity.this.count.setText(s.length()+"/140");
		}
		@Override public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}
		@Override public void afterTextChanged(Editable s) {
			// An empty box disables submit, so clearing the text blocks sending.
			if (!TextUtils.isEmpty(s)){
				submitBt.setEnabled(true);
			}else{
				submitBt.setEnabled(false);
			}
				
		}
	}
}
