/*
 * Lets the user pick an address from three sources: the device's current position, a keyword
 * search in AddressesInputActivity, or the stored history list. A pick from the position or from
 * the history is packed into a Bundle under "Latitude", "Longitude" and "address" and put in the
 * extra "bundle". When the launching intent carried TAG_FROM_MYREQUIREMENT, that pick is returned
 * as this activity's result; otherwise SeekCoachActivity is started with it. Locating is a small
 * state machine in location_state: initData and MyLocationListenner set the state, and each tap on
 * the current-location row acts on whatever state was left, so one tap starts locating and a later
 * tap uses the stored fix.
 */
package com.dorrolor.ddbb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dorrolor.database.HistoryAddress;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.AddressesListAdapter;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换地址界面
 * 
 */
public class ChangeAddressesActivity extends MBaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageView return_iv;
	private LinearLayout current_location, search;
	private TextView title_tv, location_service_tv,tv_clear;
	private ListView listView;

	/**
	 * 历史地址列表的适配器
	 */
	private AddressesListAdapter historyAdapter;
	/**
	 * Backing list shared with historyAdapter; refreshHistoryAddress clears and refills this same
	 * instance so the adapter keeps seeing it.
	 */
	private List<AddressEntity> address_list;

	private PoiSearch mPoiSearch = null;
	private int load_Index = 0;

	/**
	 * History store used to read, clear and add saved addresses.
	 */
	private HistoryAddress mHistoryAddress;
	
	LocationClient mLocClient;
	public MyLocationListenner myListener;
	
	/**
	 * Values of location_state; setLocation switches on them to decide what a tap on the
	 * current-location row does.
	 */
	private static final int NOT_HAVE_LOCATION = 0;
	private static final int LOACTION_SUCCESS = 1;
	private static final int LOACTION_FAIL = 2;
	private static final int OFF_GPS_SERVICE = 3;
	
	private int location_state;
	/**
	 * Last fix, written only when MyLocationListenner sets LOACTION_SUCCESS, which is the only
	 * state in which setLocation reads it.
	 */
	private Bundle latlog;
	/**
	 * onActivityResult acts only on INPUT_ADDRESS, so coming back from the location settings
	 * changes nothing until the row is tapped again.
	 */
	private static final int OPEN_GPS = 100;
	private static final int INPUT_ADDRESS = 101;
	private Dialog locDialog;
	
	/**
	 * Stays empty unless the intent has a "tag" extra; compared with TAG_FROM_MYREQUIREMENT to
	 * choose between returning a result and opening SeekCoachActivity.
	 */
	private String tag = "";
	public static final String TAG_FROM_MYREQUIREMENT = "tag_myrequirement";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_location);
		// Views must be found before listeners are attached, and initData needs both the views and
		// the adapter setup it creates.
		initView();
		addListener();
		initData();
	}

	private void initView() {
		return_iv = (ImageView) findViewById(R.id.top_return_iv);
		title_tv = (TextView) findViewById(R.id.top_title_tv);
		listView = (ListView) findViewById(R.id.history_addresses_lv);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		search = (LinearLayout) findViewById(R.id.addresses_input_ly);
		current_location = (LinearLayout) findViewById(R.id.location_current_layout);
		location_service_tv = (TextView) findViewById(R.id.location_hint_tv);
	}

	private void addListener() {
		return_iv.setOnClickListener(this);
		current_location.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		search.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
	}
	

	private void initData() {
		title_tv.setText("切换地址");
		if(getIntent().hasExtra("tag")){
			tag = getIntent().getStringExtra("tag");
		}
		
		// With GPS off, the state starts as OFF_GPS_SERVICE and the settings prompt is shown at
		// once; otherwise the first tap will start locating.
		if(!AppHelper.isGPSOpen(ChangeAddressesActivity.this)){
			location_state = OFF_GPS_SERVICE;
			location_service_tv.setText("定位服务未开启");
			CreatDialog();
		}else{
			location_state = NOT_HAVE_LOCATION;
		}
		
		// The list must exist before the adapter wraps it and before refreshHistoryAddress fills
		// it.
		address_list = new ArrayList<AddressEntity>();
		mHistoryAddress = new HistoryAddress(this);
		historyAdapter = new AddressesListAdapter(this, address_list);
		listView.setAdapter(historyAdapter);
		refreshHistoryAddress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		case R.id.addresses_input_ly:
			setInputAddress();
			break;
		case R.id.location_current_layout:
			setLocation();
			break;
		case R.id.tv_clear:
			clearAddress();
			break;
		default:
			break;
		}
	}

	private void clearAddress() {
		// Clearing runs off the main thread; the refresh is posted back because it changes the
		// list, the adapter and a view.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHistoryAddress.clearHistoryAddress();
				// 清空完成后回到主线程刷新列表
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshHistoryAddress();
					}
				});
			}
		}).start();
	}

	private void setInputAddress() {
		Intent i = new Intent(ChangeAddressesActivity.this,
				AddressesInputActivity.class);
		// Passes the tag on so the search screen can tell which flow it serves.
		i.putExtra("tag", tag);
		startActivityForResult(i, INPUT_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A place picked by keyword for the requirement screen goes back to it like the other picks.
		if (requestCode == INPUT_ADDRESS && resultCode == RESULT_OK) {
			// The data is forwarded unchanged; a cancelled search leaves this screen open.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void refreshHistoryAddress() {
		address_list.clear();
		List<AddressEntity> temp = mHistoryAddress.getHistoryAddressList();
		// A null or empty history hides the clear button, so it is shown only when there is
		// something to clear.
		if (temp != null && temp.size() > 0) {
			address_list.addAll(temp);
			tv_clear.setVisibility(View.VISIBLE);
		}else{
			tv_clear.setVisibility(View.GONE);
		}
		historyAdapter.notifyDataSetChanged(); 
	}
	
	private void setLocation(){
		switch(location_state){
		case NOT_HAVE_LOCATION:
			// Locating starts only with a network connection; otherwise a toast is shown and the
			// state stays the same.
			if (NetUtils.isConnected(ChangeAddressesActivity.this)) {
				initLocation();
			}else{
				Toast.makeText(ChangeAddressesActivity.this, "您还没有连接网络,请检查网络设置", Toast.LENGTH_LONG).show();
			}
			break;
		case LOACTION_SUCCESS:
				// The fix is saved into the history before the screen is left, so it appears in
				// the list next time.
				AddressEntity entity = new AddressEntity();
				entity.setAddress(latlog.getString("address"));
				entity.setLatitude(latlog.getDouble("Latitude"));
				entity.setLongitude(latlog.getDouble("Longitude"));
			HistoryAddress mHistoryAddress = new HistoryAddress(ChangeAddressesActivity.this);
			mHistoryAddress.insertSingleAddress(entity);
			
			if(tag.equals(TAG_FROM_MYREQUIREMENT)){
				toMyRequirement(entity);
			}else{
			Intent i = new Intent(ChangeAddressesActivity.this, SeekCoachActivity.class);
			i.putExtra("bundle", latlog);
			startActivity(i);
			finish();
			}
			break;
		case LOACTION_FAIL:
			// After a failed fix, each tap simply tries again.
			initLocation();
			break;
		case OFF_GPS_SERVICE:
			// Re-checks GPS after the user may have visited settings; on success the state becomes
			// 0, NOT_HAVE_LOCATION, so locating starts only on the next tap.
			if(AppHelper.isGPSOpen(ChangeAddressesActivity.this)){
				Log.e("tag", "on");
				location_state = 0;
				location_service_tv.setText("点击定位当前位置");
			}else{
			CreatDialog();
			}
			break;
		}
	}
	
	private void CreatDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(ChangeAddressesActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage("定位服务未开启");
		dialog.setPositiveButton("去设置", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent i = new Intent("android.settings.LOCATION_SOURCE_SETTINGS"); 
				startActivityForResult(i, OPEN_GPS);
			}
		});
		dialog.setNegativeButton("知道了", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.create();
		dialog.show();
	}
	
	private void initLocation() {
		// Progress dialog shown while waiting; MyLocationListenner dismisses it when a result
		// arrives.
		locDialog = new Dialog(ChangeAddressesActivity.this, R.style.dialog_pro);
		View view = LayoutInflater.from(ChangeAddressesActivity.this)
				.inflate(R.layout.dialog_pro_layout, null);
		locDialog.setContentView(view);
		locDialog.show();
		
		// A new client is built on each call; bd09ll asks for Baidu coordinates, and the address
		// flag is needed for getAddrStr to give text.
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	/**
	 * Receives the fix, records it in location_state and latlog, and stops the client so each tap
	 * yields one fix.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("tag", "onReceiveLocation");
			locDialog.dismiss();
			// A null location counts as a failure, which makes the next tap retry.
			if (location == null){
				location_state = LOACTION_FAIL;
				location_service_tv.setText("定位失败");
			}
			else {
				location_state = LOACTION_SUCCESS;
				location_service_tv.setText("定位成功");
				
				latlog = new Bundle();
				latlog.putDouble("Latitude", location.getLatitude());
				latlog.putDouble("Longitude", location.getLongitude());
				latlog.putString("address", location.getAddrStr());
				
				
				location_service_tv.setText(location.getAddrStr());
			}
			mLocClient.stop();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Position maps directly into address_list, which the adapter shows in the same order.
		AddressEntity entity = address_list.get(position);
		if(tag.equals(TAG_FROM_MYREQUIREMENT)){
			toMyRequirement(entity);
		}else{
		Intent i = new Intent(ChangeAddressesActivity.this, SeekCoachActivity.class);
		Bundle bd = new Bundle();
		bd.putDouble("Latitude", entity.getLatitude());
		bd.putDouble("Longitude", entity.getLongitude());
		bd.putString("address", entity.getAddress());
		i.putExtra("bundle", bd);
		startActivity(i);
		finish();
		}
	}

	/**
	 * Returns the address to the caller as RESULT_OK with the same "bundle" layout
	 * SeekCoachActivity receives.
	 */
	private void toMyRequirement(AddressEntity entity){
		Intent it = new Intent();
		Bundle bd = new Bundle();
		bd.putDouble("Latitude", entity.getLatitude());
		bd.putDouble("Longitude", entity.getLongitude());
		bd.putString("address", entity.getAddress());
		it.putExtra("bundle", bd);
		ChangeAddressesActivity.this.setResult(RESULT_OK, it);
		ChangeAddressesActivity.this.finish();		
	}
	
	@Override
	protected void onDestroy() {
		// The client exists only once locating has been started, hence the null check.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
}
