/*
 * Shows coaches as markers on a Baidu map around a given position and, when a coach marker is
 * tapped, opens a bottom popup with a swipeable gallery of all coaches and a row of page dots. The
 * map options are built in onCreate, the MapView is built in onCreateView, and markers are drawn
 * from the host activity's list through refresh, initOverlay and addOverlay. Each coach marker
 * carries a Bundle with its type and entity, which onMarkerClick reads back to choose the gallery
 * item. The isAlive flag, cleared in onDestroy, stops image-load callbacks that arrive late from
 * adding markers. The MapView's resume, pause and destroy calls follow the fragment's own
 * lifecycle.
 */
package com.dorrolor.ddbb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.SeekCoachActivity;
import com.dorrolor.ddbb.adapter.MyGaleryAdapter;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.ddbb.view.RoundImageView;
import com.dorrolor.imagehelper.UrlImageViewCallback;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.DensityUtils;
import com.dorrolor.utils.L;

import java.util.ArrayList;
import java.util.List;

public class SeekCoachByMapFrg extends Fragment implements BaiduMap.OnMarkerClickListener{

	private static final String TAG = "SeekCoachByMapFrg";
	/** 教练列表 */
	private List<CoachEntity> coachList = new ArrayList<CoachEntity>();
	/** 我的位置 */
	private LatLng latLng;
	/** 百度地图SDK */
	private MapView mMapView;		//百度地图提供的显示组件
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mCurrentMarker;	//覆盖物图标

	private Context context;
	private TextView tip_tv;
	/**
	 * Read by the asynchronous image callbacks so that a load finishing after onDestroy adds no
	 * marker to a map that is gone.
	 */
	private boolean isAlive; //判断当前活动状态（false：onDestroy(活动销毁）；true：onCreate之后）
	private BaiduMapOptions options;
	private FrameLayout view;
	
	/** 弹窗  相关部件 */
	private static PopupWindow popWindow;
	private Gallery mGallery;
	private LinearLayout imageButs;
	FrameLayout.LayoutParams lp1;
	LinearLayout.LayoutParams lp;
	/** 覆盖物图标 */
	private BitmapDescriptor iconOverlay;
	
	/** 当前活动对象实例 */
	private SeekCoachActivity mActivity; 
	/**
	 * Copy of the last non-empty coach list that was drawn; onMarkerClick feeds it to the popup
	 * gallery.
	 */
	private List<CoachEntity> mList;
	
	/**
	 * Stored under the key "type" in each marker's extra Bundle so that onMarkerClick can tell the
	 * user's own marker from coach markers.
	 */
	private final int TYPE_MY_LOCTION = 0;
	private final int TYPE_COACH_LOCTION = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("mapView","onCreate");
		isAlive = true;
		context = getActivity();
		
		lp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// getArguments() must not be null here; only missing keys fall back to the default
		// coordinates.
		Bundle arguments = getArguments();
		latLng = new LatLng(arguments.getDouble("Latitude",31.213248), arguments.getDouble("Longitude",121.618461));
		// The map opens centred on the given position at zoom level 14, with the compass and zoom
		// buttons turned off through the options used later in onCreateView.
		MapStatus ms = new MapStatus.Builder().target(latLng).zoom(14).build();
		
		options = new BaiduMapOptions()
		.mapStatus(ms)
		.compassEnabled(false)
		.zoomControlsEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		view = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_map_seek_coach, container, false);
		tip_tv = (TextView)view.findViewById(R.id.hint_tv);		
		
		// onCreateView can run again for the same instance while onDestroy runs only once, so any
		// earlier MapView is destroyed before a new one replaces it.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		mMapView = new MapView(getActivity(), options);
		mBaiduMap = mMapView.getMap();
  
        //关闭定位图层  
        mBaiduMap.setMyLocationEnabled(false);  	
        
        // Index 0 puts the map beneath the views already in the inflated FrameLayout, such as the
        // hint text, so they stay visible on top of it.
        view.addView(mMapView,0,lp1);
				
		//覆盖物的点击事件、地图的点击事件Listener
		addListener();
		
		// mActivity is set only when the host casts to SeekCoachActivity in onAttach; with any
		// other host it stays null and this call fails.
		List<CoachEntity> temp = getDataFromActivity();
		refresh(temp,latLng);
				
		return view;
	}
	
	private List<CoachEntity> getDataFromActivity() {
		return mActivity.getDataList();
	}

	/**
	 * Also public so that the host can redraw all markers with a new list and position; the old
	 * markers are removed in initOverlay.
	 */
	public void refresh(List<CoachEntity> list,LatLng latLng){
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		
		initOverlay(list,latLng);
	}

	private void addMyLocationIcon(LatLng latlng) {
		mBaiduMap.setMyLocationEnabled(true);  
		MyLocationData locData = new MyLocationData.Builder()  
		.accuracy(10)  
		.latitude(latlng.latitude)  
		.longitude(latlng.longitude)  
		.build();
		
		mBaiduMap.setMyLocationData(locData);
	}
	

	
	private void addListener() {
		mBaiduMap.setOnMarkerClickListener(this);
		// 给地图加单击监听
		mBaiduMap.setOnMapClickListener(new MyMapClickListener());
	
	}
		
	/** 做界面的初始化：我的位置、教练位置等 */
	private void initOverlay(List<CoachEntity> coachList,LatLng latLng) {
		//清空先前的覆盖物，重新绘制个人覆盖物和地图 
		mBaiduMap.clear(); 
		if (latLng != null){
			//只有当我的位置有值时，添加个人图标
			MarkerOptions option;
			Marker mMarker;
			BitmapDescriptor myLoc = BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon);
			// zIndex 10 draws the user's marker above the coach markers, which use 5.
			option = new MarkerOptions().position(latLng).zIndex(10).icon(myLoc);  
			mMarker = (Marker) mBaiduMap.addOverlay(option);
			Bundle bd = new Bundle();
			bd.putInt("type", TYPE_MY_LOCTION); 
			mMarker.setExtraInfo(bd);
			
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);  
			mBaiduMap.animateMapStatus(u);
		}
		// For example, a list of 7 coaches sets the hint to "第1-7个教练", and a null or empty list
		// shows the no-match hint and leaves mList as it was.
		if (coachList != null && coachList.size()>0){
			tip_tv.setText("第1-"+coachList.size()+"个教练");
			try {
				addOverlay(coachList);
				// mList is replaced only after addOverlay returns without throwing; if it throws,
				// the popup keeps the list from the previous draw.
				mList =new ArrayList<>();
				mList.addAll(coachList);
			} catch (Exception e) {
				L.e(e.toString());
			}
		}else{
			tip_tv.setText("没有符合的教练");
		}
	}	
	
	/** 添加地图覆盖物（教练位置） */
	public void addOverlay(final List<CoachEntity> coachs) throws Exception{
		
		for(final CoachEntity coach:coachs){
			OverlayOptions option;
			Marker mMarker;
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.marker_map, null);
			TextView name = (TextView) view.findViewById(R.id.name_tv);
			name.setText(coach.getRealName());
			
			LinearLayout starLayout = (LinearLayout)view.findViewById(R.id.star_layout);
			creatStarLayout(starLayout,coach.getGrade());
			
			int isAuth = coach.getDriveruser().getIsAuth();
			/** 图标 */
			ImageView levelImage = (ImageView)view.findViewById(R.id.coach_level_iv);
			
			String coachCertificatePic = coach.getCoachCertificatePicuture();
			String driverLicensePic = coach.getDriverLicensePicuture();
			String vehicleLicensePic = coach.getVehicleLicensePicuture();
			String idPositive = coach.getIdPositive();
			int pic_count = 0;
			/** 如果已经验证通过 */
			if (isAuth == 1){
				if(StringUtil.isNotNullString(coachCertificatePic)) pic_count++;
				if(StringUtil.isNotNullString(driverLicensePic)) pic_count++;
				if(StringUtil.isNotNullString(vehicleLicensePic)) pic_count++;
				if(StringUtil.isNotNullString(idPositive)) pic_count++;
				
				if (pic_count == 4) //四项认证全部通过
					levelImage.setImageResource(R.drawable.level_four);
				else if(pic_count == 3) //四项认证只通过三项
					levelImage.setImageResource(R.drawable.level_three);
				else
					levelImage.setImageResource(R.drawable.level_other);
			}else
				levelImage.setImageResource(R.drawable.level_other);
			
			String url = coach.getPicture();
			final RoundImageView icon = (RoundImageView)view.findViewById(R.id.coach_picture);
			
			try {
				Log.e("seekCoachMapFrg","url = "+url);
				
				// The marker is added inside the callback because fromView takes a snapshot of the
				// layout, and the photo must be in the RoundImageView before that snapshot is
				// taken.
				UrlImageViewHelper.setUrlDrawable(icon, coach.getPicture(), R.drawable.marker_icon,new UrlImageViewCallback() {
					
					@Override
					public void onLoaded(ImageView imageView, Bitmap bitmap, String loadedUrl, boolean loadedFromCache) {
						// If the callback reports no image view or no bitmap, the marker is still
						// added, but the layout is snapshotted without a loaded photo being set.
						if(imageView == null || bitmap == null){							
							BitmapDescriptor Overlay = BitmapDescriptorFactory.fromView(view);
							LatLng latlng = new LatLng(coach.getLatitude(), coach.getLongitude());
							OverlayOptions option = new MarkerOptions().position(latlng).zIndex(5).icon(Overlay);
							//如果地图所属活动没有销毁
							if (isAlive){
								Marker mMarker = (Marker) mBaiduMap.addOverlay(option);
								Bundle bd = new Bundle();
								bd.putInt("type", TYPE_COACH_LOCTION); 
								bd.putSerializable("coach", coach);
								mMarker.setExtraInfo(bd);	
							}
							return;
						}
						//如果地图所属活动没有销毁
						if (isAlive){
							icon.setImageBitmap(bitmap);
							BitmapDescriptor Overlay = BitmapDescriptorFactory.fromView(view);
							
							OverlayOptions mOption = new MarkerOptions().position(
									new LatLng(coach.getLatitude(), coach.getLongitude()))
									.zIndex(5).icon(Overlay);
							Marker mMark = (Marker) mBaiduMap.addOverlay(mOption);
							Bundle bd = new Bundle();
							bd.putInt("type", TYPE_COACH_LOCTION); 
							bd.putSerializable("coach", coach);
							mMark.setExtraInfo(bd);
						}						
					}
				});
				//当头像url为空时，直接生成头像覆盖物
				if (url==null || "".equals(url)){
					BitmapDescriptor Overlay = BitmapDescriptorFactory.fromView(view);
					LatLng latlng = new LatLng(coach.getLatitude(), coach.getLongitude());
					option = new MarkerOptions().position(latlng).zIndex(5).icon(Overlay);
					//如果地图所属活动没有销毁
					if (isAlive){
						mMarker = (Marker) mBaiduMap.addOverlay(option);
						Bundle bd = new Bundle();
						bd.putInt("type", TYPE_COACH_LOCTION); 
						bd.putSerializable("coach", coach);
						mMarker.setExtraInfo(bd);	
					}
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}	
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		Bundle extraInfo = marker.getExtraInfo();  
		// A marker whose Bundle has no "type" key is treated as a coach marker because of this
		// default value.
		int type = extraInfo.getInt("type", TYPE_COACH_LOCTION); 
		switch (type) {
		case TYPE_MY_LOCTION:
			
			break;

		case TYPE_COACH_LOCTION:
			final CoachEntity coach = (CoachEntity) extraInfo.get("coach");
			final String currentCoachId = coach.getId();
			
			// The popup lists every coach from the last draw, not only the one tapped; the tapped
			// coach's id only decides which gallery item starts selected.
			if (mList != null && mList.size()>0)
				initPopupWindow(mList,currentCoachId); 
			break;
		}		
		return true;
	}
	
	/** 弹出 */
	private void initPopupWindow(final List<CoachEntity> list,final String currentCoachId) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popview_coach_nearby, null);
		mGallery = (Gallery) contentView.findViewById(R.id.item_coach_gallery);
		imageButs = (LinearLayout) contentView.findViewById(R.id.item_coach_buts);
		mGallery.setAdapter(new MyGaleryAdapter(context, list));
		//设置被选中的item
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(currentCoachId)){
				mGallery.setSelection(i);
			}
		}		
		imageButs.removeAllViews();
		// One dot is added per coach, and the one at the gallery's selected position starts
		// focused.
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			ImageView view = new ImageView(contentView.getContext());

			if (i == mGallery.getSelectedItemPosition()) {
				view.setImageResource(R.drawable.dot_focused);
			} else {
				view.setImageResource(R.drawable.dot_unfocus);
			}

			lpa.setMargins(30, 0, 0, 0);
			view.setLayoutParams(lpa);

			imageButs.addView(view, i);
		}
		//为Gallery设置监听器
		mGallery.setOnItemSelectedListener(new OnItemSelectedLst());
		
		/* 定义PopupWindow */
		popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		// 0x44000000 is a semi-transparent black background; a PopupWindow needs a background
		// drawable for touches outside it and the back key to dismiss it.
		ColorDrawable dw = new ColorDrawable(0x44000000);
		popWindow.setBackgroundDrawable(dw);

		//当满足退出条件时，popupWindow退出
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				// Returning false lets the touch keep going to child views, such as the gallery,
				// after the popup has been asked to close.
				return false;
			}
		});
		//触屏退出
		imageButs.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		
		//返回键退出
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closePopupWindow();
				}
				return false;
			}
		});
		// The popup is anchored to the fragment's root view at the bottom of the screen, offset by
		// 5 pixels in x and y.
		popWindow.showAtLocation(view, Gravity.BOTTOM, 5, 5);
	}

	/**
	 * Safe to call when nothing is showing; popWindow is cleared after dismiss so that a later
	 * call does nothing.
	 */
	private static void closePopupWindow() {
		if (popWindow!=null && popWindow.isShowing()){
			popWindow.dismiss();
			popWindow = null;
		}
	}
	
	/** 指定布局中创建小星星布局 */
	private void creatStarLayout(LinearLayout view,int grade){
		view.removeAllViews();
		
		LinearLayout.LayoutParams lpstar = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(getActivity(), 10), DensityUtils.dp2px(getActivity(), 10));
		
		for (int i = 0; i < grade; i++) {
			ImageView star = new ImageView(context);
			star.setLayoutParams(lpstar);
			star.setScaleType(ImageView.ScaleType.FIT_XY);
			star.setImageResource(R.drawable.star_red);
			view.addView(star,lpstar);
		}
		
		for (int i = 0; i < 5-grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.star_null);
			star.setScaleType(ImageView.ScaleType.FIT_XY);
			view.addView(star,lpstar);
		}
	}
	
	class OnItemSelectedLst implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			for (int i = 0; i < imageButs.getChildCount(); i++) {
				ImageView view = (ImageView) imageButs.getChildAt(i);
				
				// The modulo maps a gallery position onto a dot index; for example, with 3 dots,
				// position 4 lights dot 1.
				if (position % imageButs.getChildCount() == i){
					view.setImageResource(R.drawable.dot_focused);
				}else{
					view.setImageResource(R.drawable.dot_unfocus);
				}
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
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
		Log.e("mapView","onDestroy");
		// isAlive is cleared before the MapView is destroyed so that image callbacks still pending
		// skip the map from here on.
		isAlive = false;
		closePopupWindow();
		popWindow = null;
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mMapView = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mActivity = (SeekCoachActivity) activity;
		} catch (ClassCastException e) {
		}
	}
	
	/** 地图点击监听类 */
	public class MyMapClickListener implements BaiduMap.OnMapClickListener{

		@Override
		public void onMapClick(LatLng point) {
			// Only a shown info window is hidden here; the coach popup is closed by its own touch
			// and key listeners.
			mBaiduMap.hideInfoWindow();		//隐藏窗口
		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}
	}
}
