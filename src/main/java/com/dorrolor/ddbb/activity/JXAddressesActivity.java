/*
 * Shows the teaching locations on a map built in code from a serialized AddressEntity list in the
 * intent. The map is centred at zoom 12 on the first entry. Every entry gets a marker that carries
 * its address, and the first address is shown in an info window from the start. Tapping a marker
 * shows that marker's address, and tapping the map hides the window. The map view only exists when
 * the address extra is present, so the lifecycle methods check it for null. An optional title
 * extra replaces the header text.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;

import java.util.List;

/**
 * 教学地址界面
 */
public class JXAddressesActivity extends MBaseActivity implements View.OnClickListener,BaiduMap.OnMarkerClickListener,BaiduMap.OnMapClickListener{
	private ImageView return_iv;//返回键
	private TextView title_tv;
	/**
	 * Null unless the title extra is given; in that case initData leaves the header text
	 * unchanged.
	 */
	private String title;
	public final static  String address_key="address_key";
	public static final String title_txt_key="title_txt_key";
	private List<AddressEntity> entitys;
	private MapView mMapView;   //百度地图
	private BaiduMapOptions options;
    private BaiduMap mBaiduMap;  //此类是MapView的基本地图附加层，主要是操纵百度地图，支持定位任务。
    private BitmapDescriptor iconOverlay;//将添加到Marker上的图标。 
    private RelativeLayout map_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiaxiao_addresses);
		initView();
		addListener();
		initData();
	}
	
	@SuppressWarnings("unchecked")
	private void initView() {
		//返回键
		return_iv=(ImageView) findViewById(R.id.top_return_iv);
		title_tv=(TextView) findViewById(R.id.top_title_tv);
		map_layout = (RelativeLayout)findViewById(R.id.map_layout);
		Intent i=getIntent();
		// Without this extra no map is created, mMapView stays null and no marker listeners are
		// set.
		if(i.hasExtra(address_key)){
			//集合实体
			entitys=(List<AddressEntity>) i.getSerializableExtra(address_key);
			//获取地址 
			LatLng latLng = new LatLng(entitys.get(0).getLatitude(), entitys.get(0).getLongitude());
			MapStatus ms = new MapStatus.Builder().target(latLng).zoom(12f).build();
            options = new BaiduMapOptions()
            		.mapStatus(ms)    // 地图状态设定
            		.compassEnabled(false)
                    .zoomControlsEnabled(false); //zoomControlsEnabled 地图缩放控件使能   
            
            // The map view is built with the options object so the centre and zoom apply from the
            // start, and it is added to map_layout further down.
            mMapView = new MapView(this, options);
            mBaiduMap = mMapView.getMap();
            // 构建Marker图标  
            iconOverlay = BitmapDescriptorFactory.fromResource(R.drawable.maker );
            
            for (int j = 0; j < entitys.size(); j++) {
            	LatLng temp = new LatLng(entitys.get(j).getLatitude(), entitys.get(j).getLongitude());
            	// 构建MarkerOption，用于在地图上添加Marker    
                OverlayOptions option = new MarkerOptions().position(temp).zIndex(5).icon(iconOverlay); 
                
                Marker mMarker = (Marker) mBaiduMap.addOverlay(option); 
                
				Bundle bundle = new Bundle(); 
                // The address stored under "address_key" is read back in onMarkerClick to fill the
                // info window.
                bundle.putString("address_key", entitys.get(j).getAddress()); 
                mMarker.setExtraInfo(bundle); 
                
			}
              //创建InfoWindow展示的view  
            TextView tv=new TextView(this);  
            // The view is styled the same way as in onMarkerClick; the -57 y offset passed to the
            // InfoWindow below sets its vertical position relative to the point.
            tv.setText(entitys.get(0).getAddress());  
            tv.setTextColor(Color.parseColor("#ffffff"));  
            tv.setBackgroundResource(R.drawable.location_tips);  
            tv.setPadding(30, 20, 30, 30);  
            //定义用于显示该InfoWindow的坐标点  
            LatLng fLatlng=new LatLng(entitys.get(0).getLatitude(), entitys.get(0).getLongitude()); 
            
            //创建InfoWindow  
			 InfoWindow mInfoWindow=new InfoWindow(tv, fLatlng, -57);  
            //显示InfoWindow  
			 mBaiduMap.showInfoWindow(mInfoWindow);  
	            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
     			   RelativeLayout.LayoutParams.MATCH_PARENT,
     			   RelativeLayout.LayoutParams.MATCH_PARENT);
     		map_layout.addView(mMapView, params);
     		// The listeners are registered here, inside the branch, because mBaiduMap only exists
     		// when the map was built.
     		mBaiduMap.setOnMarkerClickListener(this);
     		mBaiduMap.setOnMapClickListener(this);
		}
		
		if(i.hasExtra(title_txt_key)){
			title =i.getStringExtra(title_txt_key);
		}
	}
	
	private void addListener() {
		return_iv.setOnClickListener(this);
	}
	private void initData() {
		if(title!=null){
			title_tv.setText(title);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle step is forwarded to the map view, which is null when no address extra
		// was given.
		if(mMapView!=null){
			mMapView.onPause();
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        if(mMapView!=null){
        	mMapView.onResume();
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMapView!=null){
			mMapView.onDestroy();
		}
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

	@Override
	public void onMapClick(LatLng arg0) {
		// Any tap on the map outside a marker closes the info window shown there.
		mBaiduMap.hideInfoWindow();
		
	}


	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves taps on points of interest unhandled.
		return false;
	}


	@Override
	public boolean onMarkerClick(Marker marker) {
		// Every marker created in initView carries this bundle, so the address is read back here.
		String addressStr=marker.getExtraInfo().getString("address_key"); 
		 //创建InfoWindow展示的view  
        TextView tv=new TextView(this);  
        tv.setText(addressStr);  
        tv.setTextColor(Color.parseColor("#ffffff"));  
        tv.setBackgroundResource(R.drawable.location_tips);  
        tv.setPadding(30, 20, 30, 30);  
        //定义用于显示该InfoWindow的坐标点  
        LatLng latlng = marker.getPosition();
        //创建InfoWindow  
		 InfoWindow mInfoWindow=new InfoWindow(tv, latlng, -57);  
        //显示InfoWindow  
		 mBaiduMap.showInfoWindow(mInfoWindow);  
		// Returning true marks the marker click as handled.
		return true;
	}
}
