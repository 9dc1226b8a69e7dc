/*
 * Shows one order form as read-only text. onCreate sets the window and layout, finds the views,
 * posts a request and wires the back button. A successful reply with errorCode 0 fills each view
 * from the "data" object, a non-zero code shows errorInfo, and a network failure shows a toast.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFormDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	private Context context;
	private ImageView returnBtn; // 返回按钮
	private TextView titleView; // 标题
	private TextView orderNo; // 订单编号
	private TextView applyNo; // 申请编号
	private TextView orderStatus; // 订单状态
	private TextView orderCreatTime; // 订单创建时间
	private TextView quoteTime; // 报价时间
	private TextView driveType; // 报考类型
	private TextView myDescribe; // 我的描述
	private TextView driveXunjiaTime; // 询价时间
	private TextView driveTime; // 训练时间
	private TextView driveCost; // 驾考费用
	private TextView driveDescribe; // 教练描述
	private TextView driveAddress; // 训练场地
	private TextView driveSendType; // 接送要求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_order_form_detail);
		context = this;
		initView();
		// initView has to run before initData, because the reply callback writes into the views it
		// finds.
		initData();
		initEvent();
	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleView = (TextView) findViewById(R.id.top_title_tv);
		titleView.setText("订单详情");

		orderNo = (TextView) findViewById(R.id.order_from_detail_no);
		applyNo = (TextView) findViewById(R.id.order_from_detail_applyno);
		orderStatus = (TextView) findViewById(R.id.order_from_detail_status);
		orderCreatTime = (TextView) findViewById(R.id.order_from_detail_creattime);
		driveType = (TextView) findViewById(R.id.order_from_detail_drivetype);
		driveAddress = (TextView) findViewById(R.id.order_from_detail_driveaddress);
		myDescribe = (TextView) findViewById(R.id.order_from_detail_describe);
		driveXunjiaTime = (TextView) findViewById(R.id.order_from_detail_xunjiatime);
		driveCost = (TextView) findViewById(R.id.order_from_detail_cost);
		driveTime = (TextView) findViewById(R.id.order_from_detail_drivetime);
		driveSendType = (TextView) findViewById(R.id.order_from_detail_sendtype);
		driveDescribe = (TextView) findViewById(R.id.order_from_detail_mydescribe);
		quoteTime = (TextView) findViewById(R.id.order_from_detail_quotetime);
	}
	// 访问网络数据
	private void initData() {
		// 进行网络请求
				RequestParams params = AsyncHttpHelper.getRequestParams();
				AsyncHttpHelper.post(context, R.string.get_order_detail, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								try {
									JSONObject resultObj = new JSONObject(
											new String(arg2));
									// getInt and the getString calls below throw JSONException
									// when a key is missing, and the catch at the end then stops
									// filling the remaining views.
									int errorCode = resultObj.getInt("errorCode");
									if (0 == errorCode) {
										JSONObject obj = resultObj.getJSONObject("data");
										orderNo.setText(obj.getString("orderNo"));
										applyNo.setText(obj.getString("applyCode"));
										String status = obj.getString("status");
										// Status "3" shows as enrolling, "5" or "10" as enrolled;
										// any other value leaves the view's text unchanged.
										if("3".equals(status))
											orderStatus.setText("驾校报名中");
										else if("5".equals(status)||"10".equals(status))
											orderStatus.setText("报名成功");
										orderCreatTime.setText(obj
												.getString("updateDate"));
										driveType.setText(obj
												.getString("drivingLicenseType"));
										driveAddress.setText(obj
												.getString("address"));
										// An empty student note is shown as "无" (none) instead of
										// blank.
										if(StringUtil.isNullString(obj.getString("studentCoachContent")))
											myDescribe.setText("无");
										else 
											myDescribe.setText(obj
												.getString("studentCoachContent"));
										driveXunjiaTime.setText(obj
												.getString("createDate"));
										// An empty price or a price of 0 shows as negotiable,
										// while for example 1500 shows as "1500元"; a non-numeric
										// price text makes getInt throw.
										if(StringUtil.isNullString(obj.getString("price")) || obj.getInt("price") == 0)
											driveCost.setText("面议");
										else
											driveCost.setText(obj
												.get("price") + "元");
										// getInDays is shown with a day suffix, for example 30
										// becomes "30天".
										driveTime.setText(obj
												.get("getInDays") + "天");
										// autoNearFlag "0" means the student travels alone and "1"
										// means pickup nearby; other values leave the text
										// unchanged.
										if ("0".equals(obj.getString(
												"autoNearFlag")))
											driveSendType.setText("自行前往");
										else if ("1".equals(obj.getString(
												"autoNearFlag")))
											driveSendType.setText("就近接送");
										if(StringUtil.isNullString(obj.getString("coachStudentContent")))
											driveDescribe.setText("无");
										else
										driveDescribe.setText(obj
												.getString("coachStudentContent"));
										quoteTime.setText(obj
												.getString("quoteUpdateDate"));
									} else {
										T.showShort(context,
												resultObj.getString("errorInfo"));
									}
								} catch (JSONException e) {
									// A parse error is only printed, and views filled before the
									// failing key keep their new text.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								T.showShort(context, "网络请求失败");
							}
						});
	}

	private void initEvent() {
		returnBtn.setOnClickListener(this);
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
		default:
			break;
		}
	}
}
