/*
 * Shows driving schools on a map inside SeekJiaXiaoActivity. onCreate reads a centre point from
 * the arguments, onCreateView builds the MapView, and the school list is pulled from the host
 * activity to draw a current-location marker plus one flag marker per school. Each marker carries
 * a Bundle holding a type tag and, for schools, the entity itself, which onMarkerClick reads back
 * to build an info window. Drawing overlays opens the nearest school's info window, and tapping
 * any info window starts JiaXiaoDetailActivity with the school id and the current centre.
 * locateByCity geocodes a city name, and the result callback recentres the map and redraws schools
 * from the list kept in mList.
 */
package com.dorrolor.ddbb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.JiaXiaoDetailActivity;
import com.dorrolor.ddbb.activity.SeekJiaXiaoActivity;
import com.dorrolor.ddbb.entity.JiaXiaoEntity;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;

import java.util.ArrayList;
import java.util.List;

public class SeekJiaXiaoByMapFrg extends Fragment implements BaiduMap.OnMarkerClickListener,
OnGetGeoCoderResultListener {
	private FrameLayout frgView;
	private LinearLayout imageButs;
	LinearLayout.LayoutParams lp;
	FrameLayout.LayoutParams lp1;
	private List<JiaXiaoEntity> jiaxiaoList = new ArrayList<JiaXiaoEntity>();
	/**
	 * Set true in onCreate and false in onDestroy; addOverlay adds markers only while it is true.
	 */
	private boolean isAlive;
	/**
	 * Centre point from the arguments, replaced by each successful geocode result; info-window
	 * click handlers read it at click time, so they pass the latest centre.
	 */
	private LatLng latLng;
	private SeekJiaXiaoActivity mActivity;
	private BaiduMap mBaiduMap;
	private BaiduMapOptions options;
	private MapView mMapView; // 地图View

	private BitmapDescriptor mCurrentMarker;

	private BitmapDescriptor iconOverlay;

	private Context context;

	/**
	 * Type tags stored under "type" in each marker's extra Bundle, so onMarkerClick can tell the
	 * current-location marker from school markers.
	 */
	private final int TYPE_MY_LOCTION = 0;
	private final int TYPE_JIAXIAO_LOCTION = 1;

	private Gallery mGallery;
	/**
	 * Copy of the last non-empty list drawn by initOverlay, reused by onGetGeoCodeResult to redraw
	 * schools after clearing the map.
	 */
	private List<JiaXiaoEntity> mList;

	// 搜索相关
	private GeoCoder mSearch = null; // 搜索模块
	private static final String TAG = "SeekJiaXiaoByMapFrg";
	private static PopupWindow popWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("mapView", "onCreate");
		isAlive = true;
		context = getActivity();

		lp1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		Bundle arguments = getArguments();

		// The fragment needs an arguments Bundle; a missing key falls back to the fixed
		// coordinates.
		latLng = new LatLng(arguments.getDouble("Latitude",31.213248),
				arguments.getDouble("Longitude",121.618461));

		// Zoom 14 matches the zoom used whenever a school marker is focused.
		MapStatus ms = new MapStatus.Builder().target(latLng).zoom(14).build();
		options = new BaiduMapOptions().mapStatus(ms).compassEnabled(false)
		.zoomControlsEnabled(false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		frgView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_map_seek_jiaxiao, container, false);

		((SeekJiaXiaoActivity) getActivity()).setFilterVisible(false);
		// 建立地图实例
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		mMapView = new MapView(getActivity(), options);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(false);
		// Index 0 puts the map beneath the other children of the inflated layout.
		frgView.addView(mMapView, 0, lp1);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		addListener();
		// The list comes from the host activity stored in onAttach.
		List<JiaXiaoEntity> temp = getDataFromActivity();
		refresh(temp, latLng);
		return frgView;
	}

	private List<JiaXiaoEntity> getDataFromActivity() {
		return mActivity.getDataList();
	}

	/**
	 * Public entry point that redraws everything for a new list and centre; initOverlay clears the
	 * map first, so repeated calls do not stack markers.
	 */
	public void refresh(List<JiaXiaoEntity> list, LatLng latLng) {
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);
		initOverlay(list, latLng);
	}

	/**
	 * 添加地图定位按钮
	 * 
	 * @param latlng
	 */
	private void addMyLocationIcon(LatLng latlng) {
		// Turns on the built-in location layer and feeds it one fix with a fixed accuracy of 10.
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder().accuracy(10)
				.latitude(latlng.latitude).longitude(latlng.longitude).build();
		mBaiduMap.setMyLocationData(locData);
	}

	private void addListener() {
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(new MyMapClickListener());
	}

	private void initOverlay(List<JiaXiaoEntity> jiaxiaoList, LatLng latLng) {
		// Clearing removes all markers and any open info window before redrawing.
		mBaiduMap.clear();
		if (latLng != null) {
			BitmapDescriptor myLoc = BitmapDescriptorFactory
					.fromResource(R.drawable.my_location_icon);
			Marker mMarker = (Marker) (mBaiduMap.addOverlay(new MarkerOptions()
					.position(latLng).zIndex(10).icon(myLoc)));
			Bundle bd = new Bundle();
			bd.putInt("type", TYPE_MY_LOCTION);
			mMarker.setExtraInfo(bd);
			
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(u);
		}

		// A null or empty list leaves only the location marker, and mList keeps its previous
		// contents.
		if (jiaxiaoList != null && jiaxiaoList.size() > 0) {
			try {
				// mList is copied only after addOverlay returns, so an exception keeps the earlier
				// list.
				addOverlay(jiaxiaoList);
				mList = new ArrayList<JiaXiaoEntity>();
				mList.addAll(jiaxiaoList);
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
	}

	/**
	 * Needs a non-empty list because it starts from element 0. A single pass adds the markers and
	 * finds the nearest school; the strict comparison keeps the earliest of equal distances, so
	 * distances [3.2, 1.5, 1.5] give minIndex 1.
	 */
	public void addOverlay(List<JiaXiaoEntity> jiaxiaos) throws Exception {
		// 将最近的驾校显示出来
		double minDistace = jiaxiaos.get(0).getDistance();
		int minIndex=0;
		
		for (int i = 0; i < jiaxiaos.size(); i++) {
			JiaXiaoEntity jiaxiao = jiaxiaos.get(i);

			BitmapDescriptor Overlay = BitmapDescriptorFactory
					.fromResource(R.drawable.jiaxiao_flag);// 驾校marker的图标
			LatLng latlng = new LatLng(jiaxiao.getLatitude(),
					jiaxiao.getLongitude());
			OverlayOptions option = new MarkerOptions().position(latlng)
					.zIndex(5).icon(Overlay);
			// The school entity goes into the marker's Bundle so a later click can rebuild its
			// info window without a lookup.
			if (isAlive) {
				Marker _marker=(Marker) (mBaiduMap.addOverlay(option));
				Bundle bd = new Bundle();
				bd.putInt("type", TYPE_JIAXIAO_LOCTION);
				bd.putSerializable("jiaxiao", jiaxiao);
				_marker.setExtraInfo(bd);
			}
			if (minDistace>jiaxiao.getDistance()) {
				minDistace=jiaxiao.getDistance();
				minIndex=i;
			}
		}
		
		// The nearest school gets the same info window that onMarkerClick builds, and this camera
		// move is requested after the pan to latLng in initOverlay.
		LatLng jiaxiaoLatlng = new LatLng(jiaxiaos.get(minIndex).getLatitude(),jiaxiaos.get(minIndex).getLongitude());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_jiaxiao_in_map, null);

		// 获取标题
		TextView name = (TextView) view.findViewById(R.id.item_jiaxiao_map_name);
		name.setText(jiaxiaos.get(minIndex).getName());

		// 获取星星布局
		LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.item_jiaxiao_map_star_layout);
		creatStarLayout(starLayout, jiaxiaos.get(minIndex).getGrade());

		// 获取认证教练数量
		TextView renzheng = (TextView) view.findViewById(R.id.item_jiaxiao_map_renzheng);
		if (StringUtil.isNotNullString(jiaxiaos.get(minIndex).getAuthCoachNum()+"")) {
			renzheng.setText(jiaxiaos.get(minIndex).getAuthCoachNum() + "名认证教练");
		} else {
			renzheng.setText("0名认证教练");
		}

		// 获取logo
		String url = jiaxiaos.get(minIndex).getLogo();
		ImageView logo = (ImageView) view.findViewById(R.id.item_jiaxiao_map_logo);
		// default_image is the placeholder used for the logo view.
		UrlImageViewHelper.setUrlDrawable(logo, url, R.drawable.default_image);
		
		// 给布局设置点击监听器
		final String jiaxiaoId = jiaxiaos.get(minIndex).getId();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), JiaXiaoDetailActivity.class);
				i.putExtra("jiaxiaoId",jiaxiaoId);
				i.putExtra("latitude", latLng.latitude);
				i.putExtra("longitude", latLng.longitude);
				startActivity(i);
			}
		});
		
		// 添加InfoWindow
		InfoWindow mInfoWindow = new InfoWindow(view, jiaxiaoLatlng, 0);
		// showInfoWindow replaces any open window, so only one is visible at a time.
		mBaiduMap.showInfoWindow(mInfoWindow);
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(jiaxiaoLatlng).zoom(14).build());
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	/**
	 * 创建星级布局
	 */
	private void creatStarLayout(LinearLayout view, int grade) {
		// Emptied first so a reused layout does not pile up stars.
		view.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		for (int i = 0; i < grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.ic_star);
			view.addView(star, lp);
		}

		for (int i = 0; i < 5 - grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_null);
			view.addView(star, lp);
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle extraInfo = marker.getExtraInfo();
		// A marker without a "type" entry is treated as a school.
		int type = extraInfo.getInt("type", TYPE_JIAXIAO_LOCTION);
		switch (type) {
		case TYPE_MY_LOCTION: // 当前位置
			// Consumes the tap on the current-location marker without opening an info window.
			return true;
		case TYPE_JIAXIAO_LOCTION: // 驾校：
			// Reads the entity that addOverlay stored with putSerializable.
			JiaXiaoEntity jiaxiao = (JiaXiaoEntity) extraInfo.get("jiaxiao");
			final String currentJiaxiaoId = jiaxiao.getId();
			
			LatLng latlng = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_jiaxiao_in_map, null);

			// 获取标题
			TextView name = (TextView) view.findViewById(R.id.item_jiaxiao_map_name);
			name.setText(jiaxiao.getName());

			// 获取星星布局
			LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.item_jiaxiao_map_star_layout);
			creatStarLayout(starLayout, jiaxiao.getGrade());

			// 获取认证教练数量
			TextView renzheng = (TextView) view.findViewById(R.id.item_jiaxiao_map_renzheng);
			if (StringUtil.isNotNullString(jiaxiao.getAuthCoachNum()+"")) {
				renzheng.setText(jiaxiao.getAuthCoachNum() + "名认证教练");
			} else {
				renzheng.setText("0名认证教练 ");
			}

			// 获取logo
			String url = jiaxiao.getLogo();
			ImageView logo = (ImageView) view.findViewById( R.id.item_jiaxiao_map_logo);
			UrlImageViewHelper.setUrlDrawable(logo, url, R.drawable.default_image);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(),JiaXiaoDetailActivity.class);
					i.putExtra("jiaxiaoId",currentJiaxiaoId);
					i.putExtra("latitude", latLng.latitude);
					i.putExtra("longitude", latLng.longitude);
					startActivity(i);
				}
			});
			InfoWindow mInfoWindow = new InfoWindow(view, latlng, 0);
			mBaiduMap.showInfoWindow(mInfoWindow);
			MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(14).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.animateMapStatus(mMapStatusUpdate);
		}
		// Returning true marks the click as handled by this listener.
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("mapView", "onDestroy");
		isAlive = false;
		// Nulled after destroy, so the next onCreateView does not destroy it a second time.
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView must receive the fragment's resume and pause calls; onPause forwards the
		// matching call.
		mMapView.onResume();
	}

	/**
	 * Any tap on the map closes the open info window; POI taps return false and are left
	 * unhandled.
	 */
	public class MyMapClickListener implements BaiduMap.OnMapClickListener {
		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			return false;
		}

		@Override
		public void onMapClick(LatLng arg0) {
			mBaiduMap.hideInfoWindow();
		}
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host of another type leaves mActivity unset.
			mActivity = (SeekJiaXiaoActivity) activity;
		} catch (ClassCastException e) {
		}
	}

	/**
	 * 定位到某个城市
	 * 
	 * @param cityString
	 */
	public void locateByCity(String cityString) {
		// Asynchronous: the name is passed as both city and address, and the answer arrives in
		// onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city(cityString).address(
				cityString));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure a toast is shown and the map is left unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			T.showShort(context, "抱歉，未能找到结果");
			return;
		}
		// Clearing also removes the current-location marker, which this path does not redraw; only
		// school markers come back.
		mBaiduMap.clear();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newLatLng(result.getLocation()));

		// Updating latLng makes later detail clicks carry the geocoded centre.
		latLng = new LatLng(result.getLocation().latitude,
				result.getLocation().longitude);
		try {
			// addOverlay then moves the camera to the nearest school after the jump to the
			// geocoded point.
			addOverlay(mList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			T.showShort(context, "抱歉，未能找到结果");

			return;
		}

		// A successful reverse geocode is shown only as a toast of the address.
		T.showShort(context, result.getAddress());
	}

}
