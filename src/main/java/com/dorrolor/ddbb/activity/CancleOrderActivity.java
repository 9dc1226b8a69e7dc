/*
 * Collects reasons for cancelling an order and posts them to the server. Each of five checkboxes
 * adds or removes a fixed code, "1" to "5", in reasonList as it is toggled. The status read from
 * the launching intent is sent along. On submit, the codes are joined with a comma after each and
 * sent together with the typed text. A success reply leads to the personal room screen and calls
 * finishAll; any other reply shows the server's errorInfo.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CancleOrderActivity extends MBaseActivity implements
		View.OnClickListener {
	private ImageView returnBtn;
	private TextView titleView;
	private CheckBox cbx1,cbx2,cbx3,cbx4,cbx5;
	private EditText contentEt;
	private Button submitBtn;
	private Context context;
	/**
	 * Holds codes in the order their boxes were ticked; unticking removes the code, so the list
	 * tracks the ticked boxes.
	 */
	private List<String> reasonList=new ArrayList<String>();
	private String status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_order);
		context = this;
		initView();
		initEvent();
	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleView = (TextView) findViewById(R.id.top_title_tv);
		titleView.setText("取消订单");
		
		cbx1=(CheckBox) findViewById(R.id.cancle_order_cause1);
		cbx2=(CheckBox) findViewById(R.id.cancle_order_cause2);
		cbx3=(CheckBox) findViewById(R.id.cancle_order_cause3);
		cbx4=(CheckBox) findViewById(R.id.cancle_order_cause4);
		cbx5=(CheckBox) findViewById(R.id.cancle_order_cause5);
		contentEt=(EditText) findViewById(R.id.cancle_order_content);
		submitBtn=(Button) findViewById(R.id.cancle_order_submitBtn);
		// This is null when the intent has no "status" extra, and it is forwarded unchanged in the
		// cancel request.
		status=getIntent().getStringExtra("status");
	}

	private void initEvent() {
		returnBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		cbx1.setOnCheckedChangeListener(new MyCheckedChangeLst());
		cbx2.setOnCheckedChangeListener(new MyCheckedChangeLst());
		cbx3.setOnCheckedChangeListener(new MyCheckedChangeLst());
		cbx4.setOnCheckedChangeListener(new MyCheckedChangeLst());
		cbx5.setOnCheckedChangeListener(new MyCheckedChangeLst());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_order_submitBtn:
			String content=contentEt.getText().toString().trim();
			// Joins the codes with a comma after each, so ticking boxes 2 then 4 gives "2,4,", and
			// ticking none gives an empty string.
			StringBuffer sb=new StringBuffer();
			for(String reason:reasonList) {
				sb.append(reason);
				sb.append(",");
			}
			// The request goes out when either the typed text or the joined codes pass the
			// non-empty check; only when both fail does the user get the prompt to pick or write a
			// reason.
			if(!StringUtil.isNullString(content)||!StringUtil.isNullString(sb.toString())) {
				RequestParams params = AsyncHttpHelper.getRequestParams();
				params.put("status", status);
				params.put("orderCancelDescription", sb.toString());
				params.put("orderCancelReason", content);
				AsyncHttpHelper.post(context, R.string.cancle_order, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Map<String, Object> resultMap=JSONParser.parse(new String(responseBody));
						// Comparing as text matches an errorCode of 0 whether the parser returns
						// it as an integer or as the string "0".
						if("0".equals(""+resultMap.get("errorCode"))) {
							T.showShort(context, "取消订单成功");
							ActivityUtils.to(context, MyRoomActivity.class);
							ActivityUtils.finishAll();
						}else {
							T.showShort(context, ""+resultMap.get("errorInfo"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						T.showShort(context, "网络请求失败");
					}
				});
			}else {
				T.showShort(context, "请选择或填写取消订单原因");
			}
			
			break;
		case R.id.top_return_iv:
			finish();
			break;
		}
	}
	/**
	 * A new instance is created for each checkbox, but the class holds no state; the button id
	 * decides which code to add or remove.
	 */
	class MyCheckedChangeLst implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()) {
			case R.id.cancle_order_cause1:
				if(isChecked) {
					reasonList.add("1");
				}else {
					// remove(Object) drops only the first matching string, which is enough because
					// each tick adds the code once.
					reasonList.remove("1");
				}
				break;
			case R.id.cancle_order_cause2:
				if(isChecked) {
					reasonList.add("2");
				}else {
					reasonList.remove("2");
				}
				break;
			case R.id.cancle_order_cause3:
				if(isChecked) {
					reasonList.add("3");
				}else {
					reasonList.remove("3");
				}
				break;
			case R.id.cancle_order_cause4:
				if(isChecked) {
					reasonList.add("4");
				}else {
					reasonList.remove("4");
				}
				break;
			case R.id.cancle_order_cause5:
				if(isChecked) {
					reasonList.add("5");
				}else {
					reasonList.remove("5");
				}
				break;
			}
		}
		
	}

}
