/*
 * Finds driving schools near a position and shows them in a list fragment or a map fragment. The
 * position comes from a "bundle" intent extra (in initData, or later in onNewIntent) or from the
 * first Baidu location fix. Either way it is stored in mLatLng, saved through AppHelper, and used
 * to start a refresh. refreshData posts the license type, ordering code, name filter and
 * coordinates to the school-list endpoint. parseDataResult then fills jiaxiaoList and hands it to
 * whichever fragment SELECT_FRAGMENT names. Two filter popups and the search box set the values
 * later requests send, and a separate city popup opens from the title.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.JiaXiaoEntity;
import com.dorrolor.ddbb.fragment.SeekJiaXiaoByListFrg;
import com.dorrolor.ddbb.fragment.SeekJiaXiaoByMapFrg;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.NetUtils;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every view wired in initEvent, and serves as the list fragment's Listener,
 * whose refresh and loadMore calls both end in refreshData.
 */
public class SeekJiaXiaoActivity extends MBaseActivity implements
		View.OnClickListener, SeekJiaXiaoByListFrg.Listener {
	private Context context;
	private List<String> typeParamsList = new ArrayList<String>();
	/**
	 * License-type value sent as drivingLicenseType; an empty string means no type filter, which
	 * is what picking the appended catch-all entry produces.
	 */
	private String driveTypeString = "C1";
	/**
	 * Ordering code sent as conditionType and kept as text; the second filter sets it to 3 minus
	 * the tapped row, so row 0 gives the default "3" and row 1 gives "2".
	 */
	private String conditionType = "3";
	/**
	 * One instance reused for every response: parseDataResult clears it before filling it, and the
	 * same object goes to the fragments and out through getDataList.
	 */
	private List<JiaXiaoEntity> jiaxiaoList = new ArrayList<JiaXiaoEntity>();

	private ImageView changeBtn, returnBtn, stateimg;
	private View titleView;
	private LinearLayout mFilter1, mFilter2;
	private TextView mTitle, filter1Text, filter2Text;
	private ImageView filter1Arrow, filter2Arrow;
	private EditText searchEditText;
	private TextView searchLay;
	private View parentView,filterView,searchView;

	private SeekJiaXiaoByMapFrg mapFrg;
	private SeekJiaXiaoByListFrg listFrg;

	private FragmentManager frgManager;
	private FragmentTransaction transaction;

	/**
	 * current_action holds one of these; onFailure undoes a page increment only when it is
	 * action_loadMore.
	 */
	public static final int action_refresh = 0;
	public static final int action_loadMore = 1;
	public static final int action_noMore = 2;

	private final int DOWN = 0;
	private final int UP = 1;

	/**
	 * Values for SELECT_FRAGMENT and setSelectFragment; since SELECT_FRAGMENT is static, the
	 * selection is shared by every instance of this screen.
	 */
	private static final int MAP_FRG = 100;
	private static final int LIST_FRG = 101;

	// 记录目前选中的tab
	private static int SELECT_FRAGMENT = LIST_FRG;

	public static final int LOCATION_SUCCESS = 0;
	public static final int LOCATION_FAIL = 1;
	public static final int LOCATION_LOCATIONING = 2;
	/**
	 * The change button swaps fragments only once this is LOCATION_SUCCESS, because the fragments
	 * are created only after a position is known.
	 */
	public static int LOCATION_STATE = 0;

	private int current_action = action_refresh;
	private int pageCount = 10;
	/**
	 * Reset to 1 by refresh, raised by loadMore, and lowered again when a load-more request fails.
	 */
	private int currentPage = 1;
	private PopupWindow popupWindow;

	private boolean isMenuVisible = false;
	private Dialog locDialog;
	private LinearLayout proLayout;

	/**
	 * Cleared in onDestroy so that response callbacks arriving after the screen is gone skip
	 * dismissing the progress dialog.
	 */
	static boolean active = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_jiaxiao);
		context = this;
		active = true;
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.seek_jiaxiao_top_return_btn);
		titleView = findViewById(R.id.seek_jiaxiao_top_title_layout);
		stateimg = (ImageView) findViewById(R.id.seek_jiaxiao_top_state);
		mTitle = (TextView) findViewById(R.id.seek_jiaxiao_top_title);
		changeBtn = (ImageView) findViewById(R.id.seek_jiaxiao_top_change);
		parentView = findViewById(R.id.seek_jiaxiao_parentview);
		proLayout = (LinearLayout) findViewById(R.id.seek_jiaxiao_progress_layout);

		mFilter1 = (LinearLayout) findViewById(R.id.seek_jiaxiao_filter1);
		mFilter2 = (LinearLayout) findViewById(R.id.seek_jiaxiao_filter2);
		filter1Text = (TextView) findViewById(R.id.seek_jiaxiao_filter1_text);
		filter2Text = (TextView) findViewById(R.id.seek_jiaxiao_filter2_text);

		filter1Arrow = (ImageView) findViewById(R.id.seek_jiaxiao_filter1_arrow);
		filter2Arrow = (ImageView) findViewById(R.id.seek_jiaxiao_filter2_arrow);
		
		searchEditText = (EditText) findViewById(R.id.seek_jiaxiao_search_edittext);
		
		filterView = findViewById(R.id.seek_jiaxiao_filter_layout);
		searchView = findViewById(R.id.seek_jiaxiao_search_layout);
	}
	
	/**
	 * Shows or hides the filter bar and the search bar together.
	 */
	public void setFilterVisible(boolean isVisible){
		if(isVisible){
			filterView.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.VISIBLE);
		}else{
			filterView.setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化百度地图服务
	 */
	LocationClient mLocClient;
	/**
	 * Created with the activity, so it already exists when initLocation registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Lets onReceiveLocation act on the first callback only; any later callback does nothing.
	 */
	boolean isFirstLoc = true;
	boolean isfrist = true;
	private LatLng mLatLng;

	/**
	 * Requests GPS and an address, starts the client and marks the state as locating; the result
	 * arrives in MyLocationListenner.onReceiveLocation.
	 */
	private void initLocation() {
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		LOCATION_STATE = LOCATION_LOCATIONING;
	}

	/**
	 * 利用得到的经纬度初始化地图和UI及定位信息
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("tag", "onReceiveLocation");
			if (isFirstLoc) {
				isFirstLoc = false;
				// A null location ends as a failure: no fragments are created, so the change
				// button stays inactive and parseDataResult has no fragment to refresh.
				if (location == null) {
					LOCATION_STATE = LOCATION_FAIL;
					proLayout.setVisibility(View.GONE);
					T.showShort(context, "定位失败");
				} else {
					LOCATION_STATE = LOCATION_SUCCESS;
					// currentCity is set before initPopupWindow runs, so the rebuilt city popup
					// shows this city.
					currentCity = location.getCity();
					initPopupWindow();
					mapFrg = new SeekJiaXiaoByMapFrg();
					listFrg = new SeekJiaXiaoByListFrg();
					Bundle b = new Bundle();
					b.putDouble("Latitude", location.getLatitude());
					b.putDouble("Longitude", location.getLongitude());

					mLatLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					mapFrg.setArguments(b);
					listFrg.setArguments(b);
					// Fragments and their arguments are created, and the list selected, before
					// refresh, so parseDataResult can hand results to whichever one is selected.
					setSelectFragment(LIST_FRG);
					refresh();
					
					proLayout.setVisibility(View.GONE);
					saveAddress(location.getLatitude(),location.getLongitude(),location.getAddrStr());

				}
				// The client is stopped after the first callback, whether that callback succeeded
				// or failed.
				mLocClient.stop();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the position changes here; the existing fragments keep their original arguments and
		// get the new results through refresh.
		if (intent.hasExtra("bundle")) {
			Bundle b = intent.getBundleExtra("bundle");
			mLatLng = new LatLng(b.getDouble("Latitude"),
					b.getDouble("Longitude"));
			refresh();
			LOCATION_STATE = LOCATION_SUCCESS;
			proLayout.setVisibility(View.GONE);
			saveAddress(b.getDouble("Latitude"),b.getDouble("Longitude"),b.getString("address"));
		}
	}
	
	/**
	 * Wraps the coordinates and address text in an AddressEntity and passes it to
	 * AppHelper.saveAddress.
	 */
	public void saveAddress(double latitude,double longitude,String address){
		AddressEntity entity = new AddressEntity();
		entity.setAddress(address);
		entity.setLatitude(latitude);
		entity.setLongitude(longitude);
		AppHelper.saveAddress(this, entity);
	}

	private void initData() {
		// Fallback coordinates, used until a bundle or a location fix replaces them.
		mLatLng = new LatLng(31.213248, 121.618461);
		Intent intent = getIntent();
		if (intent.hasExtra("bundle")) {
			mapFrg = new SeekJiaXiaoByMapFrg();
			listFrg = new SeekJiaXiaoByListFrg();
			Bundle b = intent.getBundleExtra("bundle");
			mLatLng = new LatLng(b.getDouble("Latitude"),
					b.getDouble("Longitude"));
			// frgManager must be assigned before setSelectFragment, which begins a transaction on
			// it.
			frgManager = getFragmentManager();
			mapFrg.setArguments(b);
			listFrg.setArguments(b);
			setSelectFragment(LIST_FRG);
			refresh();
			LOCATION_STATE = LOCATION_SUCCESS;
			proLayout.setVisibility(View.GONE);
			saveAddress(b.getDouble("Latitude"),b.getDouble("Longitude"),b.getString("address"));
		} else {
			// 定位获取当前位置
			if (NetUtils.isConnected(this)) {
				initLocation();
			} else {
				Toast.makeText(this, "您还没有连接网络,请检查网络设置", Toast.LENGTH_LONG)
						.show();
				proLayout.setVisibility(View.GONE);
			}
			// Assigned in this branch too, so setSelectFragment works when the location callback
			// runs later.
			frgManager = getFragmentManager();
		}
		// Built with the current value of currentCity, which is still empty here unless a location
		// fix has already arrived; the location callback builds it again.
		initPopupWindow();
	}

	private void initEvent() {
		returnBtn.setOnClickListener(this);
		titleView.setOnClickListener(this);
		changeBtn.setOnClickListener(this);
		mFilter1.setOnClickListener(this);
		mFilter2.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text, including the setText("") that follows a filter pick, sends no
				// request; non-empty text searches by name alone, with no license filter and order
				// code "3".
				if(!TextUtils.isEmpty(arg0)){
					refreshData("", "3", arg0.toString());
				}
			}
		});	
	}
	
	/**
	 * A flag of 1 shows the up arrow and 0 the down arrow; any other value leaves the image as it
	 * is.
	 */
	private void changeArrow(ImageView imageView,int flag){
		if(flag == 1){
			imageView.setImageResource(R.drawable.arrow_up);
		}else if(flag == 0){
			imageView.setImageResource(R.drawable.arrow_down);
		}
	}
	
	/**
	 * Builds a new full-screen popup on each tap, listing data below the given text view;
	 * dismissing it turns the arrow back down, and tapping the outer layout dismisses it.
	 */
	private void createPopupWindowFilter(final TextView textView,final ImageView imageView,final List<String> data){
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_jiazhao_require_layout, null);
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.jiazhao_pop_view);
		ListView popListView = (ListView) contentView
				.findViewById(R.id.jiazhao_require_lv);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_jiaxiao_filter_list,
				R.id.item_jiaxiao_filter_text, data);
		popListView.setAdapter(adapter);
		final PopupWindow popWin = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popWin.setFocusable(true);
		// Setting a background drawable is what lets this focusable popup close on outside touches
		// and the back key.
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					changeArrow(imageView, 0);
				}
			});
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The license filter shows the value at the tapped position in typeParamsList, not
				// the label. The order filter shows the label and derives conditionType; for
				// example, row 1 gives 3-1 = 2.
				if(textView.getId() == R.id.seek_jiaxiao_filter1_text){
					textView.setText(typeParamsList.get(position));
				}else{
					textView.setText(data.get(position));
					String conditionTypeString = (3-position)+"";
					conditionType = conditionTypeString;
				}
				// driveTypeString is always read back from the license text, so changing the
				// ordering keeps the last license choice; the catch-all entry becomes an empty
				// filter.
				driveTypeString = filter1Text.getText().toString().trim();
				if("所有".equals(driveTypeString)){
					driveTypeString = "";
				}
				refreshData(driveTypeString, conditionType, "");
				popWin.dismiss();
				// Clearing the search box fires afterTextChanged with empty text, and that sends
				// no extra request.
				searchEditText.setText("");
			}
		});
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWin.dismiss();
			}
		});
		popWin.showAsDropDown(textView);
		changeArrow(imageView, 1);
	}
	
	/**
	 * Reads the labels from the config's data.driving_license_type entries and appends each value
	 * to typeParamsList in the same order, so a row position selects the matching value. Then it
	 * adds the catch-all entry to both lists. With no config it returns an empty list and leaves
	 * typeParamsList unchanged.
	 */
	private List<String> getJiaZhaoList(){
		List<String> dataList = new ArrayList<String>();
		Map<String,Object> configMap = MyApplication.getInstance().getConfigMap();
		if(configMap != null){
			List<Object> list = (List<Object>) ((Map<String,Object>)configMap.get("data")).get("driving_license_type");
			for(int i=0;i<list.size();i++){
				Map<String,Object> type = (Map<String,Object>)list.get(i);
				typeParamsList.add(type.get("value").toString());
				dataList.add(type.get("label").toString());
			}
			typeParamsList.add("所有");
			dataList.add("所有");
			return dataList;
		}else{
			return dataList;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seek_jiaxiao_top_return_btn:
			finish();
			break;
		case R.id.seek_jiaxiao_top_title_layout:
			setTitleImageState();
			isMenuVisible = !isMenuVisible;
			break;
		case R.id.seek_jiaxiao_top_change:
			// Swapping is ignored until a position is known; the icon is set to show the view that
			// the next tap will open.
			if (LOCATION_STATE == LOCATION_SUCCESS) {
				if (SELECT_FRAGMENT == LIST_FRG) {
					setSelectFragment(MAP_FRG);
					changeBtn.setImageResource(R.drawable.open_list_low);
				} else if (SELECT_FRAGMENT == MAP_FRG) {
					setSelectFragment(LIST_FRG);
					changeBtn.setImageResource(R.drawable.open_map_low);
				}
			}
			break;
		case R.id.seek_jiaxiao_filter1:
			createPopupWindowFilter(filter1Text, filter1Arrow, getJiaZhaoList());
			break;
		case R.id.seek_jiaxiao_filter2:
			// The order labels are fixed: row 0 maps to conditionType "3" and row 1 to "2".
			List<String> data2 = new ArrayList<String>();
			data2.add("离我最近");
			data2.add("评价最多");
			createPopupWindowFilter(filter2Text, filter2Arrow,data2);
			break;
		}
	}

	/**
	 * Opens or closes the city popup according to isMenuVisible and sets the title arrow to match;
	 * popupWindow already exists, because initData builds it.
	 */
	private void setTitleImageState() {
		if (!isMenuVisible) {
			popupWindow.showAsDropDown(parentView);
			stateimg.setImageResource(R.drawable.state_up);
		} else {
			popupWindow.dismiss();
			stateimg.setImageResource(R.drawable.state_down);
		}
	}

	private String currentCity = "";

	/**
	 * Each call replaces popupWindow with a new popup. The current-city row and the button each
	 * get a PopClickListener, and any dismissal resets the title arrow and isMenuVisible.
	 */
	private void initPopupWindow() {
		View popView = getLayoutInflater().inflate(
				R.layout.item_popupwindow_jiaxiao_city, null);
		View currentView = (View) popView
				.findViewById(R.id.pop_jiaxiao_current_city_view);
		TextView currentCityText = (TextView) popView
				.findViewById(R.id.pop_jiaxiao_current_city);
		Button yikaitongBtn = (Button) popView
				.findViewById(R.id.pop_jiaxiao_btn_yikaitong);

		currentCityText.setText(currentCity);
		currentView.setOnClickListener(new PopClickListener(currentCity));
		yikaitongBtn.setOnClickListener(new PopClickListener(yikaitongBtn
				.getText() + ""));

		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.alpha_bgColor)));
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				stateimg.setImageResource(R.drawable.state_down);
				isMenuVisible = false;
			}
		});
	}

	/**
	 * Picks its action by view id; the current-city row sets the title from currentCity as it
	 * stands at click time.
	 */
	public class PopClickListener implements View.OnClickListener {
		String city = currentCity;

		public PopClickListener(String cityStr) {
			city = cityStr;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pop_jiaxiao_current_city_view:
				setTitleImageState();
				mTitle.setText(currentCity);
				break;
			case R.id.pop_jiaxiao_btn_yikaitong:
				setTitleImageState();
				break;
			}
		}
	}

	/**
	 * Shows a progress dialog and posts the filters and mLatLng to the school-list endpoint. On
	 * success it passes the response body to parseDataResult; on failure it undoes a load-more
	 * page step and shows a toast.
	 */
	public void refreshData(String driverType, String orderType,String searchName) {

				locDialog = DialogUtil.showProgressDialog(this, "正在搜索",
						true);
				RequestParams params_2 = AsyncHttpHelper.getRequestParams();
				params_2.put("drivingLicenseType", driverType);
				params_2.put("conditionType", orderType);
				params_2.put("name", searchName);
				// initData sets mLatLng before initEvent wires any trigger, so it always holds
				// coordinates here.
				params_2.put("latitude",mLatLng.latitude);
				params_2.put("longitude",mLatLng.longitude);
				AsyncHttpHelper.post(context, R.string.get_driving_school_list,
						params_2, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								// 关闭加载
								if (locDialog != null && locDialog.isShowing()) {
									// The dialog reference is cleared either way, but the dialog
									// is dismissed only while the activity is still alive.
									if (active) {
										locDialog.dismiss();
									}
									locDialog = null;
								}
								// Decodes the body with the platform default charset.
								String result = new String(arg2);
								parseDataResult(result);
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// 关闭加载
								if (locDialog != null && locDialog.isShowing()) {
									if (active) {
										locDialog.dismiss();
									}
									locDialog = null;
								}
								if (current_action == action_loadMore) currentPage--;
								T.showShort(context, "网络请求失败");
							}
						});
				// Checked after posting; with no network the dialog is closed here instead of
				// waiting for a callback.
				if (AsyncHttpHelper.checkNetwork()) {

				} else {
					// 关闭加载
					if (locDialog != null && locDialog.isShowing()) {
						if (active) {
							locDialog.dismiss();
						}
						locDialog = null;
					}
				}
		
	}

	/**
	 * A missing required key throws JSONException. That stops parsing, shows a toast and skips the
	 * fragment refresh, so jiaxiaoList keeps only the entities read before the error.
	 */
	private void parseDataResult(String data) {
		jiaxiaoList.clear();
		try {
			JSONObject resultObject = new JSONObject(data);
			int resultCode = resultObject.getInt("errorCode");
			if (resultCode == 0) {
				JSONArray array = resultObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					JiaXiaoEntity entity = new JiaXiaoEntity();
					entity.setId(object.getString("id"));
					entity.setName(object.getString("name"));
					entity.setIntroduction(object.getString("introduction"));
					entity.setLogo(object.getString("logo") + "");
					entity.setPosterPicture(object.getString("posterPicture"));
					entity.setAddress(object.getString("address"));
					entity.setDistance(object.getDouble("distance"));
					// Optional numeric fields are read as strings first, and each is parsed and
					// set only when StringUtil.isNotNullString accepts its text; otherwise its
					// setter is skipped.
					if (StringUtil.isNotNullString(object
							.getString("longitude"))) {
						entity.setLongitude(object.getDouble("longitude"));
					}
					if (StringUtil
							.isNotNullString(object.getString("latitude"))) {
						entity.setLatitude(object.getDouble("latitude"));
					}
					if (StringUtil.isNotNullString(object.getString("grade"))) {
						entity.setGrade(object.getInt("grade"));
					}
					if (StringUtil.isNotNullString(object
							.getString("applySuccessNums"))) {
						entity.setApplySuccessNums(object
								.getInt("applySuccessNums"));
					}
					if (StringUtil.isNotNullString(object
							.getString("enquiryNums"))) {
						entity.setEnquiryNums(object.getInt("enquiryNums"));
					}
					if (StringUtil.isNotNullString(object
							.getString("commentNums"))) {
						entity.setCommentNums(object.getInt("commentNums"));
					}
					if (StringUtil.isNotNullString(object
							.getString("authCoachNum"))) {
						entity.setAuthCoachNum(object.getInt("authCoachNum"));
					}
					jiaxiaoList.add(entity);
				}
				// Only the selected fragment is refreshed: the map fragment also gets the search
				// centre, and the list fragment gets 0 as its second argument.
				if (SELECT_FRAGMENT == MAP_FRG) {
					if (mapFrg != null) {
						mapFrg.refresh(jiaxiaoList, mLatLng);
					}
				} else if (SELECT_FRAGMENT == LIST_FRG) {
					if (listFrg != null) {
						listFrg.refresh(jiaxiaoList, 0);
					}
				}
			} else {
				// A non-zero errorCode shows the server's errorInfo and leaves jiaxiaoList empty.
				T.showShort(context, resultObject.getString("errorInfo"));
			}

		} catch (JSONException e) {
			T.showShort(context, "json error");
			e.printStackTrace();
		}
	}

	/**
	 * Records the choice even when that fragment is null, in which case an empty transaction is
	 * committed; otherwise replace puts it into the shared container.
	 */
	public void setSelectFragment(int Index) {
		transaction = frgManager.beginTransaction();
		switch (Index) {
		case MAP_FRG:
			SELECT_FRAGMENT = MAP_FRG;
			if (mapFrg != null)
				transaction.replace(R.id.seek_jiaxiao_main_fragment_layout,
						mapFrg);
			break;
		case LIST_FRG:
			SELECT_FRAGMENT = LIST_FRG;
			if (listFrg != null)
				transaction.replace(R.id.seek_jiaxiao_main_fragment_layout,
						listFrg);
			break;
		}
		transaction.commit();
	}

	@Override
	public void refresh() {
		currentPage = 1;
		current_action = action_refresh;
		String searchString = searchEditText.getText().toString();
		if(StringUtil.isNotNullString(searchString)){
			refreshData("", conditionType, searchString);
		}else{
			refreshData(driveTypeString, conditionType, "");
		}
	}

	@Override
	public void loadMore() {
		currentPage++;
		current_action = action_loadMore;
		String searchString = searchEditText.getText().toString();
		if(StringUtil.isNotNullString(searchString)){
			refreshData("", conditionType, searchString);
		}else{
			refreshData(driveTypeString, conditionType, "");
		}
	}

	public String[] getParams_2() {
		String[] params = new String[3];
		return params;
	}

	/**
	 * Returns the live list, not a copy, so callers see later refreshes and clears.
	 */
	public List<JiaXiaoEntity> getDataList() {
		return jiaxiaoList;
	}

	/**
	 * Back opens the home screen through ActivityUtils and finishes this activity before the
	 * default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.toHomeAct(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
