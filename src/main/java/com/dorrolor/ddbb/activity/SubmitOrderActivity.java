/*
 * Confirms a consultation order for a coach. The screen shows the deposit passed in, today's date,
 * and the coach's name and school address, and it lets the user add an extra amount. The submit
 * button is enabled only once the user is logged in with a complete profile, reached through login
 * or info editing with one request code. Submitting needs a saved address; without one, the user
 * may start a Baidu location fix that only stores the address. Otherwise three network requests
 * are chained through dataCallBack by tag: 921 creates the order, 922 fetches a payment number,
 * and 923 reports payment. Success of the last opens MyRequestActivity.
 */
package com.dorrolor.ddbb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.OrderEntity;
import com.dorrolor.ddbb.entity.OrderRootEntity;
import com.dorrolor.ddbb.entity.PayEntity;
import com.dorrolor.ddbb.entity.PayRootEntity;
import com.dorrolor.ddbb.services.CreatOrderService;
import com.dorrolor.ddbb.services.GetPayNoService;
import com.dorrolor.ddbb.services.TellServicePaySuccessService;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.NetUtils;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 页面:使用baseActivity
 */
public class SubmitOrderActivity extends MBaseActivity implements View.OnClickListener,HttpAysnResultInterface {
	private ImageView return_iv;
	private TextView title_tv;
	private TextView hint_tv;
	private LinearLayout hint_layout;
	private TextView price;
	private TextView addPrice;
	private TextView baoMingTime_tv;
	private TextView lianxi_ren_tv;
	private TextView jia_xiao_address_tv;
	private Button submit_btn;
	private Button jia_jia_btn;
	private String availableMoney;
	private String deposit;
	/**
	 * Drive type from the intent. The generic value "驾照" is replaced by "C1" before it is sent
	 * with the order.
	 */
	private String driveType;
	private String toCoachIds;
	private Intent intent;
	private CoachEntity coach;
	/**
	 * Holds one progress dialog at a time, shared by the location flow and the network flow.
	 * Whichever callback arrives first dismisses it and sets it to null.
	 */
	private Dialog proDialog;
	private static final String TAG="SubmitOrderActivity--->>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submit_dingdan);
		
		initView();
		addListener();
		initData();
	}
	//findViewById
	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		hint_tv = (TextView) findViewById(R.id.hint2);
		price = (TextView) findViewById(R.id.xue_che_ding_jin_tv);
		addPrice = (TextView) findViewById(R.id.add_price_tv);
		baoMingTime_tv  =(TextView) findViewById(R.id.baoMingTime_tv);
		lianxi_ren_tv = (TextView) findViewById(R.id.lianxi_ren_tv);
		jia_xiao_address_tv = (TextView) findViewById(R.id.jia_xiao_address_tv);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		jia_jia_btn = (Button) findViewById(R.id.jia_jia_btn);
		hint_layout = (LinearLayout) findViewById(R.id.hint_layout);
	}
	//addListener
	private void addListener() {
		return_iv.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		jia_jia_btn.setOnClickListener(this);
		hint_tv.setOnClickListener(this);
	}
	//initData
	@SuppressLint("SimpleDateFormat") 
	private void initData() {
		title_tv.setText("提交咨询");
		intent = getIntent();
		availableMoney = intent.getStringExtra("availableMoney");
		deposit = intent.getStringExtra("deposit");
		driveType = intent.getStringExtra("driveType");
		if("驾照".equals(driveType)){
			driveType="C1";
		}
		toCoachIds = intent.getStringExtra("toCoachIds");
		coach = (CoachEntity) intent.getSerializableExtra("coach");
		//显示数据
		price.setText(deposit);
		//获取当前时间
		Date date=new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		baoMingTime_tv.setText(sdf.format(date));
		// Both the coach and its driving school must be present. Otherwise the contact and address
		// labels keep their layout text.
		if(coach!=null&&coach.getDrivingSchool()!=null){
			lianxi_ren_tv.setText(""+coach.getRealName());
			jia_xiao_address_tv.setText(coach.getDrivingSchool().getAddress());
		}
		//设置可见性
		if(AppHelper.isLogin(this)){
			//已经登录根据获取的个人信息是否完全判断状态
			if(AppHelper.isCompleteInfo(this)){
				//信息完全,登录了
				submit_btn.setEnabled(true);
				// Only this branch enables submission. The other two branches just relabel the
				// hint as a link to login or to info editing.
				submit_btn.setBackgroundResource(R.drawable.general_button_bg);
				hint_layout.setVisibility(View.GONE);
			}else{
				//信息不完全,登录了
				hint_tv.setText("完善信息");
			}
		}else{
			//没有登录
			hint_tv.setText("登录");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.search_passwd_tv:
			//忘记密码
			startActivity(new Intent(this, ResetPasswdActivity.class));
			break;
		case R.id.register_tv:
			//立即注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.jia_jia_btn://加价
			jiaJia();
			break;
		case R.id.hint2://登录
			// A tap here opens login, or info editing when logged in with an incomplete profile.
			// When the profile is already complete, the tap does nothing.
			if(AppHelper.isLogin(SubmitOrderActivity.this)){
				//已经登录了
				if(!AppHelper.isCompleteInfo(SubmitOrderActivity.this)){
					//信息不完全去完善
					Intent intent = new Intent(SubmitOrderActivity.this,
							EditInfoActivity.class);
					startActivityForResult(intent, REQUEST_CODE_LOGIN);
				}
			}else{
				//没有登录就去登录
				Intent intent = new Intent(SubmitOrderActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			}
			break;
		case R.id.submit_btn://提交按钮
			submitOrder();
			break;
		default:
			break;
		}
	}

	private AlertDialog dialog1;
	private void jiaJia() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择加价金额");
		// Choices are matched by index from the end. The last index (4) resets the extra amount to
		// "0", index 3 opens the free-input dialog, and indexes 0 to 2 set their own text, so
		// which=1 sets "300".
		final String[] items = { "100", "300", "500", "更多", "取消加价" };
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == items.length - 1){
					addPrice.setText("0");
				}else if(which == items.length-2){
					creatInputDialog();
				}else{
					addPrice.setText(""+items[which]);
				}
				// The choice dialog closes after any pick, including "更多", whose input dialog is
				// shown on its own.
				dialog1.dismiss();
			}
		});
		dialog1 = builder.create();
		dialog1.show();
	}
	
	/**
	 * 生成输入金额对话框
	 */
	private AlertDialog dialog2;
	/**
	 * Holds state for the input dialog most recently built by creatInputDialog.
	 */
	EditText et;
	String money = "";
    public void creatInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_money, null);
        et = (EditText) view.findViewById(R.id.editText1);
        Button sure = (Button) view.findViewById(R.id.button1);
        Button cancel = (Button) view.findViewById(R.id.button2);
        sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				money = et.getText().toString();
				// Empty input keeps the dialog open and changes nothing.
				if(money!=null&&!"".equals(money)){
					// Integer.valueOf throws NumberFormatException for text that is not a valid
					// int.
					int temp = Integer.valueOf(money);
					// Only multiples of 100 are kept. For example, 250 % 100 = 50 shows a toast
					// and resets the amount to "0", while 400 is kept as typed.
					if(temp%100!=0){
						ToastUtil.showNormalToast(SubmitOrderActivity.this, "请输入一百的整数倍");
						addPrice.setText("0");
					}else{
						addPrice.setText(""+money);
					}
					dialog2.dismiss();
				}
			}
		});
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
        builder.setView(view);
        dialog2 = builder.create();
        dialog2.show();
    }
	
	/**
	 * Login and info editing both use this code. RESULT_OK enables submission once the profile is
	 * complete, and otherwise opens info editing.
	 * Other results leave the screen unchanged.
	 */
	private static final int REQUEST_CODE_LOGIN = 100;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both login and info editing return here under REQUEST_CODE_LOGIN. Any result other than
		// RESULT_OK changes nothing.
		if (requestCode == REQUEST_CODE_LOGIN
				&& resultCode == RESULT_OK
				&& AppHelper.isCompleteInfo(SubmitOrderActivity.this)) {
			// 已经登录
			submit_btn.setEnabled(true);
			submit_btn.setBackgroundResource(R.drawable.general_button_bg);
			hint_layout.setVisibility(View.GONE);
		} else if (requestCode == REQUEST_CODE_LOGIN
				&& resultCode == RESULT_OK) {
			// 登录成功
			if (!AppHelper.isCompleteInfo(SubmitOrderActivity.this)) {
				// When the profile is still incomplete after login, info editing is started with
				// the same code. Its RESULT_OK lands back in this method and is checked again.
				Intent intent = new Intent(SubmitOrderActivity.this,
						EditInfoActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
				hint_tv.setText("完善信息");
			} else {
				submit_btn.setEnabled(true);
				submit_btn
						.setBackgroundResource(R.drawable.general_button_bg);
				hint_layout.setVisibility(View.GONE);
			}
		}
	}
	
	private static final int REQUEST_CODE_EDIT_INFO = 100;
	
	@SuppressWarnings("static-access")
	private void submitOrder(){
		AddressEntity address = AppHelper.getAddress(this);
		// An address counts as missing only when its text is empty and both coordinates are
		// exactly 0.0.
		if(address.getAddress().equals("") && address.getLatitude()== 0.0 && address.getLongitude() ==0.0){
			//未保存地址信息
			DialogUtil.showDialogCallback(this, "无法获取位置信息,请定位获取当前位置",
					new DialogUtil.DialogListener() {
						
						@Override
						public void onClickPositive() {

							// The listener dismisses this dialog when a fix arrives.
							proDialog = DialogUtil.showProgressDialog(SubmitOrderActivity.this, "正在定位", false);
							// Locating only saves the address. The user must tap submit again to
							// send the order.
							startLocation();							
						}

					});
		}else{
			proDialog = DialogUtil.showProgressDialog(this, "提交订单中",false);
			// The deposit and extra amount are read back from the labels. The extra amount is "0"
			// or the chosen value, or the layout's initial text if nothing was chosen.
			String price = this.price.getText().toString().trim();//定金
			String addPrice = this.addPrice.getText().toString().trim();//加价
			//调用创建订单接口
			CreatOrderService service = new CreatOrderService(this, 921, this);
			service.requestNet(driveType, price, addPrice, toCoachIds, address.getAddress(), address.getLatitude(), address.getLongitude());
		}
	}
	
	LocationClient mLocClient;
    public MyLocationListenner myListener;

	//开启定位
    private void startLocation() {  
    	// Without a network connection no client is created and only a toast is shown.
    	if(NetUtils.isConnected(this)){
    		//有网络才定位
    		mLocClient = new LocationClient(this);// 声明LocationClient类
    		myListener = new MyLocationListenner();
    		mLocClient.registerLocationListener(myListener);// 注册监听函数
    		LocationClientOption option = new LocationClientOption();//设置定位参数
    		option.setOpenGps(true);// 是否打开GPS
    		// Requests Baidu bd09ll coordinates, and asks for an address so getAddrStr is filled.
    		option.setCoorType("bd09ll");// 设置返回值的坐标类型
    		option.setIsNeedAddress(true);//返回地址信息
    		mLocClient.setLocOption(option);//设置定位参数        
    		mLocClient.start();//启动定位SDK
    	}else{
    		Toast.makeText(this, "您还没有连接网络,请检查网络设置",Toast.LENGTH_LONG).show();
    	}
	}
    
	// 定位
  	public class MyLocationListenner implements BDLocationListener {
  		@Override
  		public void onReceiveLocation(BDLocation location) {
  			//取消对话框
  			if(proDialog!=null&&proDialog.isShowing())
  			{
  				proDialog.dismiss();
  				proDialog = null;
  			}
  			if (location == null){
  				T.showShort(SubmitOrderActivity.this, "定位失败");
  			}
  			else
  			{
  				// Stores the fix through AppHelper, where submitOrder reads it on the next tap.
  				saveAddress(location.getLatitude(), location.getLongitude(), location.getAddrStr());
  			}
  			//停止定位服务
  			mLocClient.stop();
  		}
  	}
  	//存储地址
  	public void saveAddress(double latitude, double longitude, String addrStr){
  		AddressEntity entity = new AddressEntity();
  		entity.setAddress(addrStr);
  		entity.setLatitude(latitude);
  		entity.setLongitude(longitude);
  		AppHelper.saveAddress(SubmitOrderActivity.this, entity);
  	}

	@Override
	public void dataCallBack(Object tagObject, Object object, boolean flag) {
		// Runs for every tag, so only the first request shows a progress dialog and the 922 and
		// 923 requests run without one.
		if(proDialog !=null && proDialog.isShowing()){
			proDialog.dismiss();
			proDialog = null;
		}
			
		// A failed request is ignored silently, with no toast.
		if(flag){
			try {
			if(((Integer)tagObject)==921){
				 //创建订单
				OrderRootEntity entity = (OrderRootEntity) object;
				if(entity.getErrorCode()==0){
					OrderEntity order = entity.getData();
					//获取支付码
					GetPayNoService gpns = new GetPayNoService(this, 922, this);
					// Feeds the id of the created order into the payment-number request, tagged
					// 922.
					gpns.requestNet("1", "学车押金", order.getId(), "1", "0", null);
				}else{
					Toast.makeText(this, "订单提交失败", Toast.LENGTH_SHORT).show();
				}
			}else if(((Integer)tagObject)==922){
				//获取支付码
				PayRootEntity entity = (PayRootEntity) object;
				if(entity.getErrorCode()==0){
					PayEntity pe = entity.getData();
					// Only result 2 continues to the payment report. Any other result ends the
					// chain without a message.
					if(pe.getResult()==2){
						//发送支付成功
						TellServicePaySuccessService tps = new TellServicePaySuccessService(this, 923, this);
						tps.requestNet(pe.getOrdernum());
					}
				}else{
					Toast.makeText(this, "订单提交失败", Toast.LENGTH_SHORT).show();
				}
			}else if(((Integer)tagObject)==923){
				//确定支付成功
				JSONObject json = new JSONObject(object.toString());
				if(json.optInt("errorCode")==0){
					//确定支付成功跳转到我的请求界面
					startActivity(new Intent(this, MyRequestActivity.class));
					finish();
				}else{
					Toast.makeText(this, "订单提交失败", Toast.LENGTH_SHORT).show();
				}
			}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}
}
