/*
 * Shows the user's driving-school sign-up order: coach photo and name, serial number, fee and
 * status. onCreate posts once to get_apply_code, and ResponseHandler fills the views and stores
 * phoneNumber and status. The click handler depends on those stored values: calling the coach
 * needs phoneNumber, and the detail and cancel screens receive status in a Bundle. Clicks made
 * before the response arrives find phoneNumber null, so the call does nothing, and pass status as
 * an empty string.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名流水号界面
 */
public class OrderApplyCodeActivity extends FragmentActivity implements
		OnClickListener {
	
	private ImageView returnBtn; // 返回按钮
	private TextView titleView; // 标题
	
	private ImageView coachHeadImage; // 教练头像
	private TextView coachName; // 教练姓名
	private Button callBtn; // 联系教练按钮

	private TextView applyNo; // 报名流水号
	private TextView applyCost;  // 费用
	private TextView orderStatus;  // 订单状态
	
	private Button cancleBtn; //取消订单
	/**
	 * Starts as "" so Bundles built before the response carry an empty string rather than null.
	 */
	private String status=""; //报名状态
	
	private View orderDetailView;  //我的订单布局
	
	private Context context; // 上下文对象
	
	/**
	 * The only tag onSuccess handles; other tags parse nothing.
	 */
	private final int TAG_GET_DATA=1;  //数据初始化
	/**
	 * Stays null until the response supplies userName; the call button checks for null.
	 */
	private String phoneNumber;  //电话号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_applycode);
		context = this;

		// initView must come before initEvent, which sets listeners on the fields it assigns.
		initView(); // 初始化控件
		initData(); // 初始化数据
		initEvent(); // 初始化事件
	}

	// 初始化控件
	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.top_return_iv);
		titleView = (TextView) findViewById(R.id.top_title_tv);
		titleView.setText("订单详情");

		coachHeadImage = (ImageView) findViewById(R.id.order_applyNo_cHeadimage);
		coachName = (TextView) findViewById(R.id.order_applyNo_cName);
		callBtn = (Button) findViewById(R.id.order_applyNo_call);


		applyNo = (TextView) findViewById(R.id.order_applyNo_applyNo);	
		applyCost = (TextView) findViewById(R.id.order_applyNo_cost);
		orderStatus = (TextView) findViewById(R.id.order_applyNo_orderStatus);
		cancleBtn= (Button) findViewById(R.id.order_applyNo_cancleApply);
		orderDetailView=findViewById(R.id.order_applyNo_orderDetail);
	}

	//初始化数据
	private void initData() {
		AsyncHttpHelper.post(context, R.string.get_apply_code,AsyncHttpHelper.getRequestParams(), new ResponseHandler(TAG_GET_DATA));
	}

	// 初始化事件
	private void initEvent() {
		returnBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		orderDetailView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Inner class so the callbacks can reach the activity's views; tag chooses how the data block
	 * is read.
	 */
	class ResponseHandler extends AsyncHttpResponseHandler {
	
		int tag;
		public ResponseHandler( int tg) {
			this.tag = tg;
		}
		
		
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
			T.showShort(context, "网络请求失败");
		}

		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			
			try {
				JSONObject resultObject = new JSONObject(new String(arg2));
				// A missing errorCode or data throws JSONException, which is only printed, with no
				// message to the user.
				int errCode = resultObject.getInt("errorCode");
				
				if (errCode == 0) {
					switch (tag) {
					case TAG_GET_DATA:
						JSONObject obj = resultObject.getJSONObject("data");
						//教练头像
						if(StringUtil.isNotNullString(obj.optString("picture"))) {
							UrlImageViewHelper.setUrlDrawable(coachHeadImage,obj.getString("picture"), R.drawable.fengjing_3);
						}
						coachName.setText(obj.optString("realName"));
						applyNo.setText(obj.optString("applyCode"));
						
						// An absent or empty price is shown as "面议".
						if(StringUtil.isNullString(obj.optString("price"))){
							applyCost.setText("面议");
						}else{
							// Uses the raw value, so a numeric price 3000 is shown as "3000元".
							applyCost.setText(obj.get("price") +"元");
						}
						// The null fallback keeps phoneNumber null when userName is absent, which
						// leaves the call action inactive.
						phoneNumber=obj.optString("userName", null);
						status=obj.optString("status");
						// "3" shows 驾校报名中, "5" or "10" show 报名成功, and any other value leaves the
						// status text unchanged.
						if("3".equals(status)){
							orderStatus.setText("驾校报名中");
						}else if("5".equals(status) || "10".equals(status)){
							orderStatus.setText("报名成功");
						}
						break;
					}
				} else {
					T.showShort(context, resultObject.getString("errorInfo"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onClick(View v) {
		Bundle bdle=null;
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.order_applyNo_call:
			//拨打电话
			if(null!=phoneNumber)
				DialogUtil.showDialogCallback(context, "联系教练", phoneNumber, new DialogUtil.DialogListener() {
					
					@Override
					public void onClickPositive() {
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// places the call.
						Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + phoneNumber));
						context.startActivity(phoneIntent);
					}
				});
			
			break;
		case R.id.order_applyNo_orderDetail: 
			// Forwards the current status to OrderFormDetailActivity under the key "status".
			bdle=new Bundle();
			bdle.putString("status", status);
			ActivityUtils.to(context, OrderFormDetailActivity.class,bdle);
			break;
		case R.id.order_applyNo_cancleApply:  //取消报名
			// Only after the user confirms does this open CancleOrderActivity with the status;
			// this screen sends no cancel request itself.
			DialogUtil.showDialogCallback(context, "提示", "确定取消该次报名？", new DialogUtil.DialogListener() {
				
				@Override
				public void onClickPositive() {
					Bundle bdle=new Bundle();
					bdle.putString("status", status);
					ActivityUtils.to(context, CancleOrderActivity.class,bdle);
				}
			});
			break;
		}
	}
}
