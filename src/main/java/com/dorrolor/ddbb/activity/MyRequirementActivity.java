/*
 * Collects a learner's request for one coach, identified by the cuId extra, and posts it to the
 * server. The license-type choices come from the application's config map as parallel value and
 * label lists, shown in a reusable picker dialog. The address starts from a single location fix
 * and is replaced by whatever ChangeAddressesActivity returns. A successful submit opens
 * MyConsultActivity and closes this screen; an error code or a network failure only shows a toast.
 */
package com.dorrolor.ddbb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.widget.CustomEditTextShowNum;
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

public class MyRequirementActivity extends MBaseActivity implements View.OnClickListener {
	private Context context;
	
	private ImageView returnBtn;
	private TextView titleView;
	
	private TextView driveType, driveAddress, cost;
	private CustomEditTextShowNum contentEt;
	private Button submitBtn;
	
	/**
	 * Replaced in initData by the first configured value and sent as drivingLicenseType.
	 */
	private String dType = "C1";
	private String coachUserId;
	
	private AlertDialog dialog;
	/**
	 * Parallel lists: index i holds the value sent to the server in typeParamsList and the label
	 * shown in dataList.
	 */
	private List<String> typeParamsList = new ArrayList<String>();
	private List<String> dataList = new ArrayList<String>();
	/**
	 * Filled by the location listener or the address picker, whichever answered last; submit reads
	 * it as it stands.
	 */
	private AddressEntity addressEntity = new AddressEntity();
	
	
	/**
	 * Request code that onActivityResult matches against the picker's result.
	 */
	private final int CHANGE_ADDRESS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_requirement);
		context = this;
		initView();
		initEvent();
		
		initData();
	}
	
	private void initView() {
		returnBtn = (ImageView)findViewById(R.id.top_return_iv);
		titleView = (TextView)findViewById(R.id.top_title_tv);
		titleView.setText("我的学车需求");
		
		driveType 	 = (TextView)findViewById(R.id.my_requirement_driveType);
		driveAddress = (TextView)findViewById(R.id.my_requirement_driveAddress);
		cost 		 = (TextView)findViewById(R.id.my_requirement_averageCost);
		contentEt 	 = (CustomEditTextShowNum)findViewById(R.id.my_requirement__content);
		submitBtn 	 = (Button)findViewById(R.id.my_requirement_submitBtn);
		
		contentEt.setMaxNum(20);
		contentEt.setContentHint("想对教练说点什么？");
	}
	
	private void initData() {
		coachUserId = getIntent().getStringExtra("cuId");
		locate();
		// Must fill both lists before get(0) and creatDialog, which need at least one configured
		// license type.
		getJiaZhaoList();
		driveType.setText(dataList.get(0));
		dType = typeParamsList.get(0);
		creatDialog();
	}
	
	private void initEvent() {
		returnBtn.setOnClickListener(this);
		driveType.setOnClickListener(this);
		driveAddress.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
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
		case R.id.my_requirement_driveType:
			dialog.show();
			break;
		case R.id.my_requirement_driveAddress:
			Intent intent = new Intent(context, ChangeAddressesActivity.class);
			// The tag extra tells the picker which screen opened it.
			intent.putExtra("tag", "tag_myrequirement");
			startActivityForResult(intent, CHANGE_ADDRESS);
			break;
		case R.id.my_requirement_submitBtn:
			submitRequirement();
			break;
		}
	}
	
	/**
	 * GPS enabled, Baidu bd09ll coordinates, and address lookup on so getAddrStr is filled; the
	 * fix arrives later in myListener.
	 */
	private void locate() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	private void submitRequirement() {
		RequestParams params=AsyncHttpHelper.getRequestParams();
		params.put("toCoachUserId", coachUserId);
		params.put("latitude", Double.valueOf(addressEntity.getLatitude()));
		params.put("longitude", Double.valueOf(addressEntity.getLongitude()));
		params.put("address", addressEntity.getAddress());
		params.put("drivingLicenseType", dType);
		params.put("studentCoachContent", contentEt.getContentText());
		AsyncHttpHelper.post(context, R.string.order_request_submit_advisory, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// errorCode is cast to Integer, and 0 means success; any other code shows
				// errorInfo as a toast.
				Map<String, Object> map=JSONParser.parse(new String(arg2));
				int errorCode = (Integer) map.get("errorCode");
				if (errorCode==0) {
					T.showShort(context, "提交成功");
					ActivityUtils.to(context, MyConsultActivity.class);
					finish();
				} else {
					T.showShort(context, (String) map.get("errorInfo"));
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				T.showShort(context, "网络请求失败");
			}});
	}
	
	/**
	 * Built once and reused on every license-type click; one tapped position picks both the label
	 * and the value, keeping the two lists aligned.
	 */
	private void creatDialog(){
		View view=LayoutInflater.from(this).inflate(R.layout.pop_jiazhao_require_layout, null);
		ListView jzListView=(ListView) view.findViewById(R.id.jiazhao_require_lv);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dataList);
		jzListView.setAdapter(adapter);
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("请选择驾照类型");
		builder.setCancelable(true);
		builder.setView(view);
		dialog=builder.create();
		jzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				driveType.setText(dataList.get(position));
				dType = typeParamsList.get(position);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Expects data, then driving_license_type, as a list of maps with value and label keys; an
	 * entry with value V and label L adds V to typeParamsList and L to dataList. With no config
	 * map both lists stay empty.
	 */
	private void getJiaZhaoList(){
		Map<String, Object> map=MyApplication.getInstance().getConfigMap();
		if(map!=null){
			Map<String, Object> data=(Map<String, Object>) map.get("data");
			List<Object> list=(List<Object>) data.get("driving_license_type");
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> jiazhao=(Map<String, Object>) list.get(i);
				typeParamsList.add(jiazhao.get("value").toString());
				dataList.add(jiazhao.get("label").toString());
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the picker's bundle stored under "bundle", with keys address, Latitude and
		// Longitude, and overwrites any address from the location fix.
		if(resultCode == RESULT_OK && requestCode == CHANGE_ADDRESS) {
			Bundle bundle = data.getBundleExtra("bundle");
			addressEntity.setAddress(bundle.getString("address"));
			addressEntity.setLatitude(bundle.getDouble("Latitude"));
			addressEntity.setLongitude(bundle.getDouble("Longitude"));
			driveAddress.setText(addressEntity.getAddress());
		}
	}
	
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	
	public class MyLocationListenner implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("tag", "onReceiveLocation");
			// A null fix only shows a toast, leaving the address as it was.
			if (location == null) {
				T.showShort(context, "定位失败");
			} else {
				addressEntity.setAddress(location.getAddrStr());
				addressEntity.setLatitude(location.getLatitude());
				addressEntity.setLongitude(location.getLongitude());
				driveAddress.setText(addressEntity.getAddress());
			}
			// a single fix is enough
			mLocClient.stop();
		}
	}
	
}
