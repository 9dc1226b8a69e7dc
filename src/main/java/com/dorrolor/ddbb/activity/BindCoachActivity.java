/*
 * Lets the user bind a coach by phone number or open a scanner screen, then shows the bound
 * coach's details. Binding checks the number, shows a progress dialog and posts the number. One
 * inner response class serves both requests, and its index field tells it which reply it is
 * parsing: 3 for binding, 0 for fetching the coach. A successful bind starts the coach fetch, and
 * a successful fetch with data opens the coach detail screen and closes this one.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.CoachInfoRootEntity;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zbar.lib.CaptureActivity;

import java.util.Map;

import org.apache.http.Header;

/**
 * 绑定教练  页面
 */
public class BindCoachActivity extends MBaseActivity implements View.OnClickListener {

	private ImageView return_iv;
	private TextView title_tv;
	private Button saoYiSao_bt, bangDing;
	private Context context;
	private LinearLayout progress_layout;
	private EditText phone_et;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_coach);
		context = this;
		initView();
		addListener();
		// 初始化数据
		initData();
	}

	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		saoYiSao_bt = (Button) findViewById(R.id.saoYiSao_bt);
		bangDing = (Button) findViewById(R.id.bangding_bt);
		phone_et = (EditText) findViewById(R.id.phone_et);
		progress_layout=(LinearLayout) findViewById(R.id.progressBar_lay);
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		saoYiSao_bt.setOnClickListener(this);
		bangDing.setOnClickListener(this);
	}

	private void initData() {
		title_tv.setText("我的教练");
	}
/***
 *  获取 教练信息
 */
	private void getMyCoach(){
		// Sends only the common parameters; index 0 routes the reply to the coach-detail branch of
		// MyResultListener.
		RequestParams params = AsyncHttpHelper.getRequestParams();
		AsyncHttpHelper.post(this, R.string.my_coach, params, new MyResultListener(0));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.bangding_bt://绑定
			bangDing();
			break;
		case R.id.saoYiSao_bt:  // 扫一扫
			Intent i=new Intent(this,CaptureActivity.class);
			i.putExtra("type_key", 1);
			startActivity(i);
			break;
		}
	}

	private void bangDing() {
		String mobile = phone_et.getText().toString().trim();
		// The number must be exactly eleven digits after trimming: "13812345678" passes, while a
		// ten-digit number, a leading plus sign or an inner space brings up the dialog and nothing
		// is sent.
		if (!mobile.matches("^[0-9]{11}$")) {
			DialogUtil.showNormalDialog(this, "提示", "请输入正确手机号");
		} else {
			progressDialog = DialogUtil.showProgressDialog(this, "请稍后..", true);
			RequestParams params = AsyncHttpHelper.getRequestParams();
			params.put("mobilephone", mobile);
			AsyncHttpHelper.post(this, R.string.shouJiBangDing, params,
					new MyResultListener(3));
		}
	}

	/***
	 * 教练信息返回监听器
	 */
	class MyResultListener extends AsyncHttpResponseHandler {
		/**
		 * Selects the parsing branch in onSuccess; any value other than 0 or 3 makes onSuccess do
		 * nothing beyond closing the dialog.
		 */
		int index;

		public MyResultListener(int index) {
			this.index = index;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// The dialog is dismissed and nulled on both outcomes; the null check covers the coach
			// fetch, which never opens a dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			T.showShort(context, "请求失败，请稍后重试");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Any exception while parsing is only logged, so the user sees no message in that
			// case.
			try {
				switch (index) {
				case 0:
					Gson gson = new Gson();
					CoachInfoRootEntity fromJson = gson.fromJson(
							new String(responseBody), CoachInfoRootEntity.class);
					progress_layout.setVisibility(View.GONE);
					if (fromJson.getErrorCode() == 0) {
						// An errorCode of 0 with no data leaves the screen open with the progress
						// area hidden and no toast.
						if (null != fromJson.getData()) {
							CoachEntity coachEntity = fromJson.getData();
							Intent i = new Intent(context,
									CoachDetailActivity.class);
							i.putExtra("tag", "my_coach"); // 点击教练详情，判断是否教练订单页面
							i.putExtra("coach", coachEntity);
							startActivity(i);
							finish();
						}
					}else{
						T.showShort(context, fromJson.getErrorInfo());
					}

					break;
				case 3://手机绑定后重新 加载教练信息
					Map<String, Object> map = JSONParser.parse(new String(
							responseBody));
					if (0 == (Integer) map.get("errorCode")) {
						T.showShort(context, "绑定成功");
						// Binding alone does not show the coach; this second request fetches it,
						// and its reply lands in case 0.
						getMyCoach();
					} else {
						T.showShort(context, map.get("errorInfo") + "");
					}
					break;
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
	}

}
