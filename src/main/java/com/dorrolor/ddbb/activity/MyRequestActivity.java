/*
 * Shows the signed-in user's current request together with its countdown, order number, creation
 * date, status and the list of responses under it. A fetch tagged 924 and a cancel tagged 927 both
 * answer asynchronously through dataCallBack, which tells them apart by tag. A 924 answer either
 * fills the detail views through setView and refills the list in place, or shows the empty
 * message. When the countdown view reports expiry, mHandler runs requestTimout, which posts the
 * order id and fetches again on success. The static activity and isCreate fields expose the live
 * instance to outside code.
 */
package com.dorrolor.ddbb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.RequestListAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.MyRequestRootEntity;
import com.dorrolor.ddbb.services.CancelRequestService;
import com.dorrolor.ddbb.services.GetMyRequestService;
import com.dorrolor.ddbb.view.RushBuyCountDownTimerView;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the HTTP result callback for both service calls and as the
 * adapter's listener for the confirm action on a list row.
 */
@SuppressLint("SimpleDateFormat")
public class MyRequestActivity extends MBaseActivity implements View.OnClickListener,
		HttpAysnResultInterface, RequestListAdapter.Listener {
	private static final String TAG = "MyRequestActivity";
	/**
	 * Message codes handled by mHandler; all UI changes from the countdown listener and the
	 * delayed runnable go through it.
	 */
	private static final int DISSMISS_HINT_LAYOUT=0;
	private static final int UPDATE_UI=1;
	private static final int TIMEOUT=2;
	private ImageView back_iv;
	private Button cancel_request;
	private RushBuyCountDownTimerView  time_tv;
	/**
	 * Remaining milliseconds copied from the order in setView; updateTimoutUi lowers it by one
	 * second.
	 */
	private long time=0;
	private TextView hint_txt_tv,request_no,request_number,request_time,request_state,request_state_tv;
	private LinearLayout hint_layout;
	private TextView no_request_tv;
	private LinearLayout contentLy;
	private ListView mListView;
	/**
	 * Shared with the adapter, so dataCallBack changes it in place and then calls
	 * notifyDataSetChanged instead of swapping in a new list.
	 */
	private List<MyRequestRootEntity.DrivingOrderRequestList> list;
	private RequestListAdapter adapter;
	@SuppressLint("HandlerLeak")
	Handler mHandler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		    switch (msg.what) {
			// Sent five seconds after setView, swapping the hint banner for the order number.
			case DISSMISS_HINT_LAYOUT:
				hint_layout.setVisibility(android.view.View.GONE);
				request_number.setVisibility(android.view.View.VISIBLE);
				request_no.setVisibility(android.view.View.VISIBLE);
				break;
			case UPDATE_UI:
				updateTimoutUi();
				break;
			case TIMEOUT:
				requestTimout();
				break;
			default:
				break;
			} 
		}

    };
   
	private Dialog loadingDialog;
	/**
	 * The order currently shown; dataCallBack sets it again on each 924 answer and leaves it null
	 * when the server returns none.
	 */
	private MyRequestRootEntity.DrivingOrderEntity mDrivingOrderEntity;
	private Timer mTimer;
    /**
     * Set in onCreate and cleared in onDestroy only when the instance being destroyed is still the
     * stored one.
     */
    public static boolean isCreate;
	
	public static MyRequestActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_request_detail);
		isCreate=true;
		activity=this;
		// Views must be bound before listeners are set and before initData starts the fetch,
		// because the fetch callback writes into these views.
		initView();
		addListener();
		initData();
	}
	
	private void initView() {
		back_iv = (ImageView) findViewById(R.id.top_return_iv1);
		cancel_request = (Button) findViewById(R.id.cancel_request_btn);
		time_tv = (RushBuyCountDownTimerView) findViewById(R.id.request_time_tv);
		hint_txt_tv = (TextView) findViewById(R.id.request_hint_tv);
		request_no = (TextView) findViewById(R.id.request_no);
		request_number = (TextView) findViewById(R.id.request_no_tv);
		request_time = (TextView) findViewById(R.id.request_create_time);
		request_state = (TextView) findViewById(R.id.request_state);
		request_state_tv = (TextView) findViewById(R.id.request_state_tv);
		mListView=(ListView) findViewById(R.id.request_coach_lv);
		hint_layout=(LinearLayout) findViewById(R.id.request_hint_layout);
		no_request_tv=(TextView) findViewById(R.id.no_request_tv);
    	contentLy=(LinearLayout)findViewById(R.id.content_layout);
	}
	
	private void addListener() {
		back_iv.setOnClickListener(this);
		cancel_request.setOnClickListener(this);
	}
	
	private void initData() {
		list=new ArrayList<MyRequestRootEntity.DrivingOrderRequestList>();
		adapter=new RequestListAdapter(this, list, this);
		// A transparent selector, so tapping a row shows no highlight.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setAdapter(adapter);
		mTimer=new Timer();
		refresh();
	}
	
	/**
	 * The result arrives later in dataCallBack under tag 924.
	 */
	public void refresh(){
		GetMyRequestService service=new GetMyRequestService(this, 924, this);
        service.requestNet();
	}
	
	/**
	 * With no current order the post goes out without an id. On success the screen fetches again;
	 * a failed post is ignored.
	 */
	private void requestTimout() {
		RequestParams params=AsyncHttpHelper.getRequestParams();
		if(mDrivingOrderEntity!=null){
			params.put("id", mDrivingOrderEntity.getId());
		}
		AsyncHttpHelper.post(this, R.string.request_timout, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						refresh();
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv1:
			ActivityUtils.to(this, MyRoomActivity.class);
			finish();
			break;
		case R.id.cancel_request_btn:
			cancelRequest();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirming sends the cancel tagged 927 and shows a progress dialog; dataCallBack dismisses
	 * it when the answer arrives.
	 */
	private void cancelRequest(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确认取消订单")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CancelRequestService service=new CancelRequestService(MyRequestActivity.this, 927, MyRequestActivity.this);
				service.requestNet(mDrivingOrderEntity.getId() + "");
				loadingDialog = DialogUtil.showProgressDialog(MyRequestActivity.this, "请稍后...", true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		}).create().show();
	}

	/**
	 * Back goes to MyRoomActivity instead of the previous screen. Only back is consumed; other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode== KeyEvent.KEYCODE_BACK) {
			ActivityUtils.to(this, MyRoomActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The hint takes whole minutes by integer division: 600000 ms gives 10 and 90000 ms gives 1.
	 * At zero or below the countdown is not started, but the hint, the delayed dismissal and the
	 * text fields are still set.
	 */
	private void setView(){
		time = mDrivingOrderEntity.getTimeoutRemaining();
		if(time>0){
			time_tv.setTime(time);
			time_tv.start(new RushBuyCountDownTimerView.TimoutListener() {

				@Override
				public void setOnTimoutListener() {
					mHandler.sendEmptyMessage(TIMEOUT);
				}
			});
		}
		int minutes=(int)(time/(1000*60));
		hint_txt_tv.setText(minutes+"分钟后无教练回复可重新发送请求哦");
		// A new Handler on the UI thread posts the dismissal after 5000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(DISSMISS_HINT_LAYOUT);
			}
		}, 5000);
		request_number.setText(mDrivingOrderEntity.getOrderNo());
		// createDate is read as epoch milliseconds and shown as a year-month-day date.
		request_time.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(mDrivingOrderEntity.getCreateDate())));
		request_state.setText(mDrivingOrderEntity.getStatusDesc());
		request_state_tv.setText(mDrivingOrderEntity.getStatusDesc());
	}
	
	
	
	/**
	 * Stops once time drops below zero, so 0 becomes -1000 and stays there.
	 */
	public void updateTimoutUi(){
		if(time>=0){
		    time -= 1000;
		}
	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean state) {
		// The progress dialog is closed first, whatever the tag and whether or not the call
		// succeeded.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// A failed call changes nothing else on screen.
		if (state) {
			try {
				// Tag 924 delivers an already parsed entity; tag 927 delivers raw JSON text that
				// is parsed below.
				if (((Integer) tagObject) == 924) {

					MyRequestRootEntity entity = (MyRequestRootEntity) result;
					if (entity.getErrorCode() == 0) {
						MyRequestRootEntity.RequestInfoData data = entity.getData();
						// Cleared first so an answer without data shows the empty state instead of
						// the previous order.
						mDrivingOrderEntity = null;
						if(data!=null){
							mDrivingOrderEntity = data.getDrivingOrder();
						}
						if(mDrivingOrderEntity!=null){
							no_request_tv.setVisibility(View.GONE);
							contentLy.setVisibility(View.VISIBLE);
							setView();
							// Cleared even when the new list is empty or null, so old rows never
							// remain.
							list.clear();
							List<MyRequestRootEntity.DrivingOrderRequestList> temp = entity.getData().getDrivingOrderRequestList();
							if (temp != null && temp.size() > 0) {
								list.addAll(temp);
							}
							adapter.notifyDataSetChanged();
							
						}else{
							no_request_tv.setVisibility(View.VISIBLE);
							contentLy.setVisibility(View.GONE);
							no_request_tv.setText("您还没有发起请求哦");
						}
					} else {
						ToastUtil.showNormalToast(this, entity.getErrorInfo());
					}
				} else if (((Integer) tagObject) == 927) {

					JSONObject obj = new JSONObject(result.toString());
					if (obj.optInt("errorCode") == 0) {
						ToastUtil.showNormalToast(this, "取消订单成功");
						ActivityUtils.to(this, MyRoomActivity.class);
						finish();
					} else {
						DialogUtil.showNormalDialog(this, "提示", obj.optString("errorInfo"));
					}
				}
			} catch (Exception e) {
				Log.e(TAG ,e.toString());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTimer!=null){
		  mTimer.cancel();
		}
		// Guard against an older instance's late onDestroy wiping a newer instance's static
		// reference.
		if (activity == this) {
			activity = null;
			isCreate = false;
		}
	}

	
	@Override
	public void sureBaoMingSussess(String coach_userId,String coach_number) {
		Intent i =new Intent(this, BaoMingChengGongActivity.class);
		i.putExtra(CoachDetailActivity.coach_id_key, coach_userId);
		i.putExtra(CoachDetailActivity.coach_name_key, coach_number);
		startActivity(i);
		finish();
	}

}
