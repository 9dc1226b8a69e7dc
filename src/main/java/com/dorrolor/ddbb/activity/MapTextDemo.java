/*
 * Displays a Baidu map and follows the device location on it. onCreate initializes the SDK, builds
 * a MapView in code and lays it over the content, then starts a LocationClient with GPS, bd09ll
 * coordinates and addresses. Each fix updates the my-location layer. The first fix also centers
 * the map and toasts the address. Map taps close any open info window, and the MapView follows the
 * activity's resume, pause and destroy calls.
 */
package com.dorrolor.ddbb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dorrolor.ddbb.R;
import com.dorrolor.utils.ToastUtil;

/**
 * 定位中心
 */
public class MapTextDemo extends Activity {
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Created with the activity and registered with the client in initLocation; its callbacks
	 * write to mBaiduMap and isFirstLoc.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	BaiduMap mBaiduMap;
	// UI相关
	// 地图
	MapView mMapView;
	private BitmapDescriptor iconOverlay;

	/**
	 * Cleared by the first fix so later fixes only move the location marker and do not pan the map
	 * again.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before initView creates the MapView, which depends on the SDK being initialized.
		SDKInitializer.initialize(this);
		setContentView(R.layout.text);
		context=this;

		// The map is built before location starts, so mBaiduMap exists when the listener receives
		// its first fix.
		initView();

		initLocation();
		
		initOverlay();
		
		addListener();

	}

	private void initLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);

		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		// bd09ll is Baidu's latitude/longitude system, matching the map, so fixes can be plotted
		// without conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Address lookup is needed for getAddrStr in the first-fix toast.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void initOverlay() {

		iconOverlay = BitmapDescriptorFactory.fromResource(R.drawable.maker);

	}

	/**
	 * 初始化地图视图
	 */
	private void initView() {
		// 设置地图状态参数
		MapStatus ms = new MapStatus.Builder().zoom(14).build();
		BaiduMapOptions options = new BaiduMapOptions().mapStatus(ms).compassEnabled(false).zoomControlsEnabled(false);

		// 初始化地图
		mMapView = new MapView(this, options);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Added on top of the layout set in onCreate, filling the whole window.
		addContentView(mMapView, lp);

		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	}

	private void addListener() {
		mBaiduMap.setOnMapClickListener(new MyMapClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop first, so no callback writes to the map after it is destroyed.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 地图点击监听器
	 * 
	 * 
	 */
	public class MyMapClickListener implements OnMapClickListener {

		@Override
		public void onMapClick(LatLng latLng) {

			mBaiduMap.hideInfoWindow();

		}

		public boolean onMapPoiClick(MapPoi poi) {
			// Returning false leaves the POI tap unconsumed.
			return false;
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("tag", "onReceiveLocation");
			// getRadius supplies the accuracy circle drawn around the location point.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				Log.e("tag", "Latitude = " + location.getLatitude());
				Log.e("tag", "Longitude = " + location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				
				ToastUtil.showNormalToast(context, location.getAddrStr());
			}
		}

	}

}
