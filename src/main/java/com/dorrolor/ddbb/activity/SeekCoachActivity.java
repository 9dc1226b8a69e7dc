/*
 * Finds driving coaches around a position and lets the user filter, page and message them. The
 * position comes from a "bundle" extra in the launching or a later intent, or else from a one-shot
 * location fix. Either path builds the map and list fragments, shows the list one, saves the
 * address and calls refresh(). refresh() and loadMore() read the three filter labels through
 * getParams_2() and send a coach-list request tagged 910. dataCallBack routes the answer into
 * coach_list and into whichever fragment SELECT_FRAGMENT names. Filter popups, the view switch and
 * group messaging act only once LOCATION_STATE is LOCATION_SUCCESS.
 */
package com.dorrolor.ddbb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.CoachListRoot;
import com.dorrolor.ddbb.fragment.SeekCoachByListFrg;
import com.dorrolor.ddbb.fragment.SeekCoachByMapFrg;
import com.dorrolor.ddbb.services.GetCoachListService;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.NetUtils;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找教练界面
 */
@SuppressLint("CutPasteId")
public class SeekCoachActivity extends MBaseActivity implements View.OnClickListener,HttpAysnResultInterface,SeekCoachByListFrg.Listener {

    /**
     * Log tag used when dataCallBack swallows an exception.
     */
    private static final String TAG ="SeekCoachActivity";

        /**
         * Values of LOCATION_STATE; onClick enables popups, view switching and group messages only
         * for LOCATION_SUCCESS.
         */
        public static final int LOCATION_SUCCESS = 0;// 定位成功
        public static final int LOCATION_FAIL = 1;// 定位失败
        public static final int LOCATION_LOCATIONING = 2;// 定位中
        /**
         * Set to the instance being created in onCreate.
         */
        public static SeekCoachActivity activity;
        /**
         * Static, so it is shared by every instance; it starts equal to MAP_FRG, is written by
         * setSelectFragment, and decides in dataCallBack which fragment receives results.
         */
        private static int SELECT_FRAGMENT = 100;
        /**
         * Static; initLocation sets it to LOCATION_LOCATIONING, and the bundle path or the
         * location listener later sets success or failure.
         */
        public static int LOCATION_STATE = LOCATION_SUCCESS;
        /**
         * Each popup is built in initPopupWin; choosing an item writes a label into the matching
         * TextView and calls refresh(), which reads those labels back.
         */
        private PopupWindow popWin_coach;// 教练要求pop
        private PopupWindow popWin_jiazhao;// 驾照要求pop
        private PopupWindow popWin_xuefei;// 学费要求pop
        private PopupWindow popWin_distance;// 距离要求pop
        /**
         * Anchor below which every filter popup drops down; it is the same view as layouts[0].
         */
        private LinearLayout parent;
        private ListView coach_lv;
        private ListView jiazhao_lv;
        private ListView distance_lv;
        private ListView xuefei_lv;
        private ImageView open_map;
        private ImageView open_list;
        private ImageView send_group;
        private ImageView back;
        private TextView starLevel;
        private TextView jiaZhao;
        private TextView distance;
        private TextView addresses;
        private Context context;

        /**
         * Sort labels shown in the coach popup; getParams_2 maps the chosen text to a numeric
         * code.
         */
        List<String> data;// 教练要求数据源
        /**
         * Licence labels from the config, with "所有" appended last; the click handler treats the
         * last index as "no filter".
         */
        List<String> data1;
        /**
         * Distance labels from the config, with "默认" appended last; index i of the config part
         * lines up with value_distance.get(i).
         */
        List<String> data3;
        private LinearLayout proLayout;// 请等待进度布局
        /**
         * Filter rows; index 2 holds require_layout3, the distance row.
         */
        private LinearLayout[] layouts = new LinearLayout[3];

        /**
         * Progress dialog for a running search; refreshData creates it only while it is null and
         * dataCallBack drops it, so only one is shown at a time.
         */
        private Dialog locDialog;
        /**
         * 界面是否存活
         */
        static boolean active = false;

        // 百度定位地图
        MapView mMapView;
        BaiduMap mBaiduMap;
        /**
         * Search centre sent with every request and passed to the map fragment; initData gives it
         * a fixed default until a bundle or a location fix replaces it.
         */
        private LatLng mLatLng;
        /**
         * Created only by initLocation, so it stays null on the bundle path and when the network
         * is off; onDestroy checks for that.
         */
        LocationClient mLocClient;
        public MyLocationListenner myListener = new MyLocationListenner();
        
        /**
         * Cleared on the first callback, so the listener acts on one location result only.
         */
        boolean isFirstLoc = true;
        boolean isfrist = true;
        

    /**
     * fragment 管理
     */
    private FragmentManager frgManager;
    /**
     * Reassigned by each setSelectFragment call.
     */
    private FragmentTransaction transaction;
    /**
     * MAP_FRG has the same value as the initial SELECT_FRAGMENT.
     */
    private final static int MAP_FRG = 100;
    private final static int LIST_FRG = 101;
    /**
     * Both fragments are created together; only mapFrg gets the position bundle as arguments.
     */
    private SeekCoachByMapFrg mapFrg;
    private SeekCoachByListFrg ListFrg;
    /**
     * Request values for the distance config, filled by getDistanceList in the same order as its
     * labels.
     */
    List<String> value_distance=new ArrayList<String>();
    

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before setContentView, since a window feature cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
        setContentView(R.layout.activity_select_coach);
        // Stays true until onDestroy; dataCallBack only dismisses the dialog while it is true.
        active = true;
        context = this;
        activity = this;
        // Order matters: views are looked up first, listeners attach to them, then initData writes
        // to them and may start a search that reads the filter labels.
        initView();
        addListener();
        initData();

    }


    private void initView() {
        // All views are looked up by id from activity_select_coach; the popups' own views are
        // inflated separately in initPopupWin.
        open_map = (ImageView) findViewById(R.id.open_map_icon);
        open_list = (ImageView) findViewById(R.id.open_list_icon);
        send_group = (ImageView) findViewById(R.id.send_msg_group_coach);
        back = (ImageView) findViewById(R.id.return_iv);
        proLayout = (LinearLayout) findViewById(R.id.find_coach_wait_layout);
        layouts[0] = (LinearLayout) findViewById(R.id.require_layout0);
        layouts[1] = (LinearLayout) findViewById(R.id.require_layout1);
        layouts[2] = (LinearLayout) findViewById(R.id.require_layout3);
        addresses = (TextView) findViewById(R.id.addresses_tv);
        distance = (TextView) findViewById(R.id.distance_tv);

        jiaZhao = (TextView) findViewById(R.id.jiaZhao_tv);
        starLevel = (TextView) findViewById(R.id.star_level_tv);
        // The three filter popups and their lists are built once here, before any click can open
        // them.
        initPopupWin();
    }

    private void addListener() {
        // Every listed view reports to onClick, which dispatches on the view id.
        open_map.setOnClickListener(this);
        open_list.setOnClickListener(this);
        send_group.setOnClickListener(this);
        back.setOnClickListener(this);
        addresses.setOnClickListener(this);
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setOnClickListener(this);
        }
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	  // Without the "bundle" extra the new intent is ignored and the current position stays.
    	  if (intent.hasExtra("bundle")) {
              // 跳转数据
              Bundle b = intent.getBundleExtra("bundle");
              mLatLng = new LatLng(b.getDouble("Latitude"), b.getDouble("Longitude"));
              // Fragments are created only the first time; if they already exist they are kept,
              // mapFrg keeps its old arguments, and the new centre reaches searches only through
              // mLatLng.
              if (mapFrg == null) {
                  mapFrg = new SeekCoachByMapFrg();
                  ListFrg = new SeekCoachByListFrg();
                  mapFrg.setArguments(b);
                  // frgManager is set in both branches of initData, so it is ready here.
                  setSelectFragment(LIST_FRG);
              }
              // Starts a page-1 search around the new centre with the current filters.
              refresh();
              LOCATION_STATE = LOCATION_SUCCESS;
              proLayout.setVisibility(View.GONE);
              addresses.setText(getAddressWithCut(b.getString("address")));

              // Persists the chosen position through AppHelper.saveAddress.
              saveAddress(b.getDouble("Latitude"), b.getDouble("Longitude"), b.getString("address"));
          }
    	
    }

    private void initData() {
    	// Fixed default centre, replaced below when the intent carries a bundle.
    	mLatLng=new LatLng(31.213248, 121.618461);
        Intent intent = getIntent();
        if (intent.hasExtra("bundle")) {
            //跳转数据
            mapFrg = new SeekCoachByMapFrg();
            ListFrg = new SeekCoachByListFrg();
            Bundle b = intent.getBundleExtra("bundle");
            mLatLng = new LatLng(b.getDouble("Latitude"), b.getDouble("Longitude"));
            // Must be set before setSelectFragment, which begins its transaction on it.
            frgManager = getFragmentManager();
            mapFrg.setArguments(b);
            // The list view is selected before refresh(), so the reply is routed to ListFrg.
            setSelectFragment(LIST_FRG);
            refresh();
            LOCATION_STATE = LOCATION_SUCCESS;
            proLayout.setVisibility(View.GONE);
            addresses.setText(getAddressWithCut(b.getString("address")));
            saveAddress(b.getDouble("Latitude"), b.getDouble("Longitude"), b.getString("address"));

        } else {
            // Placeholder shown until the location listener writes success, failure or an address.
            addresses.setText("定位中");
            //没有跳转数据
            if(NetUtils.isConnected(this)){
            	initLocation();
            	
            	
            }else{
            	Toast.makeText(this, "您还没有连接网络,请检查网络设置",Toast.LENGTH_LONG).show();
            	addresses.setText("定位失败");
            	LOCATION_STATE = LOCATION_FAIL;
            	proLayout.setVisibility(View.GONE);
            
            }
            // Set in this branch too, because the location listener and onClick both begin
            // transactions on it.
            frgManager = getFragmentManager();
        }
    }
    
    /*
     * 保存地址
     * 
     * @param latitude
     * @param longitude
     * @param address
     */
    public void saveAddress(double latitude, double longitude, String address) {
        // Wraps the three values in an AddressEntity and stores it through AppHelper.
        AddressEntity entity = new AddressEntity();
        entity.setAddress(address);
        entity.setLatitude(latitude);
        entity.setLongitude(longitude);
        AppHelper.saveAddress(this, entity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen and finishes; the event is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtils.toHomeAct(this);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化教练，驾照，距离pop
     */
    @SuppressWarnings("deprecation")
    private void initPopupWin() {

        // Same row as layouts[0]; all three popups use it as their drop-down anchor.
        parent = (LinearLayout) findViewById(R.id.require_layout0);
        // 教练
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_star_require_layout, null);
        // The outer layout fills the full-screen popup, so tapping outside the list closes it.
        LinearLayout layout = (LinearLayout) contentView
                .findViewById(R.id.star_pop_view);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 关闭
                popWin_coach.dismiss();
            }
        });
        coach_lv = (ListView) contentView.findViewById(R.id.require_listview);
        // The sort labels are fixed; getParams_2 compares against exact strings to pick the
        // request code.
        data = new ArrayList<String>();
        data.add("满意度最高");
        data.add("人气最高");
        data.add("评价最好");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, data);
        coach_lv.setAdapter(adapter);

        coach_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                popWin_coach.dismiss();
                // The chosen label becomes the text that getParams_2 later reads.
                starLevel.setText(data.get(arg2));
                refresh();
            }
        });

        // The popup covers the whole screen; its backdrop layout handles closing.
        popWin_coach = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        // 获取焦点
        popWin_coach.setFocusable(true);
        // A non-null background, together with focus, lets the PopupWindow close on back press or
        // an outside touch.
        popWin_coach.setBackgroundDrawable(new BitmapDrawable());

        // -----------------------分隔线------------------------------
        // 驾照
        View contentView1 = LayoutInflater.from(this).inflate(
                R.layout.pop_jiazhao_require_layout, null);
        LinearLayout layout2 = (LinearLayout) contentView1
                .findViewById(R.id.jiazhao_pop_view);
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 关闭
                popWin_jiazhao.dismiss();
            }
        });
        jiazhao_lv = (ListView) contentView1
                .findViewById(R.id.jiazhao_require_lv);
        data1 = new ArrayList<String>();
        // Filling data1 also fills typeParamsList, so row i in the list lines up with
        // typeParamsList.get(i).
        data1.addAll(getJiaZhaoList());
        data1.add("所有");

        ArrayAdapter<String> adapter_jiazhao = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, data1);
        jiazhao_lv.setAdapter(adapter_jiazhao);

        jiazhao_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                popWin_jiazhao.dismiss();
                // The last row is "所有"; it writes "驾照", which getParams_2 turns into a null
                // licence parameter.
                if (arg2 == data1.size() - 1) {
                    jiaZhao.setText("驾照");
                } else {
                    // The config value, not the label, is written into jiaZhao; getParams_2 sends
                    // that text unchanged and dataCallBack passes it on as driveType.
                    jiaZhao.setText(typeParamsList.get(arg2));
                }
                refresh();
            }
        });

        popWin_jiazhao = new PopupWindow(contentView1,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // 获取焦点
        popWin_jiazhao.setFocusable(true);
        popWin_jiazhao.setBackgroundDrawable(new BitmapDrawable());

        // -----------------------分隔线------------------------------
        // 距离
        View contentView3 = LayoutInflater.from(this).inflate(
                R.layout.pop_distance_require_layout, null);
        LinearLayout layout3 = (LinearLayout) contentView3
                .findViewById(R.id.distance_pop_view);
        layout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 关闭
                popWin_distance.dismiss();
            }
        });
        distance_lv = (ListView) contentView3
                .findViewById(R.id.distance_require_lv);
        data3 = new ArrayList<String>();
        // Filling data3 also appends to value_distance in the same order.
        data3.addAll(getDistanceList());
        data3.add("默认");

        ArrayAdapter<String> adapter_distance = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, data3);
        distance_lv.setAdapter(adapter_distance);

        distance_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                popWin_distance.dismiss();
                // The last row is "默认"; it restores "距离要求", which getParams_2 replaces with
                // "5000".
                if (arg2 == data3.size() - 1) {
                    distance.setText("距离要求");
                } else {
                    // The label is shown; getParams_2 maps it back to its value by position.
                    distance.setText(data3.get(arg2));
                }

                refresh();
            }
        });

        popWin_distance = new PopupWindow(contentView3,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // 获取焦点
        popWin_distance.setFocusable(true);
        popWin_distance.setBackgroundDrawable(new BitmapDrawable());

    }
    
    
    /**
     * Reads data.distance_config, a list of maps with "value" and "label"; values go into the
     * value_distance field and labels are returned. Each call appends to value_distance, so
     * calling it more than once would leave duplicates out of step with the labels.
     */
    private List<String> getDistanceList() {
    	List<String> dataList=new ArrayList<String>();
        Map<String, Object> configMap = MyApplication.getInstance().getConfigMap();
        // With no config both lists stay empty, so the distance popup offers only "默认".
        if (configMap != null) {
            // A present config is expected to hold "data" with a "distance_config" list; otherwise
            // a cast or null access throws.
            List list = (List) ((Map) configMap.get("data")).get("distance_config");
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> type = (Map) list.get(i);
                value_distance.add(type.get("value").toString());
                dataList.add(type.get("label").toString());
            }
            return dataList;
        }
		return dataList;

    }

    /**
     * Request values for the licence types, in the same order as the labels getJiaZhaoList
     * returns.
     */
    private List<String> typeParamsList = new ArrayList<String>();
    /**
     * Same shape as getDistanceList, reading data.driving_license_type; it fills typeParamsList as
     * a side effect.
     */
    private List<String> getJiaZhaoList() {
    	List<String> dataList=new ArrayList<String>();
        Map<String, Object> configMap = MyApplication.getInstance().getConfigMap();
        if (configMap != null) {
            List list = (List) ((Map) configMap.get("data")).get("driving_license_type");
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> type = (Map) list.get(i);
                typeParamsList.add(type.get("value").toString());
                dataList.add(type.get("label").toString());
            }
            return dataList;
        }
		return dataList;

    }

    /**
     * Keeps the text after the first '市'; with no '市' the index is -1, so the start is 0 and the
     * whole string is kept. For example "A市B区" gives "B区"; null gives "".
     */
    private String getAddressWithCut(String string) {
        String str = "";
        if (string != null) {
            str = string.substring(
                    string.indexOf('市') + 1, string.length());
        }
        return str;
    }


    private void initLocation() {
        // The listener is registered before start(), so the first result is not missed.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The address is requested because the listener shows and saves getAddrStr().
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Filters stay closed while in this state, until the listener reports.
        LOCATION_STATE = LOCATION_LOCATIONING;

    }

    /**
     * 选择显示的Fragment
     */
    public void setSelectFragment(int Index) {
        // Each call commits its own transaction that replaces the content of main_fragment_layout.
        // SELECT_FRAGMENT is recorded even when the fragment is still null, in which case an empty
        // transaction is committed; an unknown index leaves SELECT_FRAGMENT unchanged.
        transaction = frgManager.beginTransaction();
        switch (Index) {
            case MAP_FRG:
                SELECT_FRAGMENT = MAP_FRG;
                if (mapFrg != null) {
                    transaction.replace(R.id.main_fragment_layout, mapFrg);
                }
                break;
            case LIST_FRG:
                SELECT_FRAGMENT = LIST_FRG;
                if (ListFrg != null) {
                    transaction.replace(R.id.main_fragment_layout, ListFrg);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        transaction = frgManager.beginTransaction();
        // Return and address taps work in any state; every other action needs LOCATION_SUCCESS.
        switch (v.getId()) {
            case R.id.return_iv:
                ActivityUtils.toHomeAct(this);
                finish();
                break;
            case R.id.addresses_tv:
                startActivity(new Intent(this, ChangeAddressesActivity.class));
                break;
            case R.id.open_map_icon:
                // The icons swap so only the icon for the other view is visible; SELECT_FRAGMENT
                // changes with the view, which changes how later replies are handled.
                if (LOCATION_STATE == LOCATION_SUCCESS) {
                    open_map.setVisibility(View.GONE);
                    open_list.setVisibility(View.VISIBLE);
                    setSelectFragment(MAP_FRG);
                }

                break;
            case R.id.open_list_icon:
                if (LOCATION_STATE == LOCATION_SUCCESS) {
                    open_map.setVisibility(View.VISIBLE);
                    open_list.setVisibility(View.GONE);
                    setSelectFragment(LIST_FRG);
                }

                break;
            case R.id.require_layout0:
                // Opening a filter popup before a position is known does nothing.
                switch (LOCATION_STATE) {
                    case LOCATION_SUCCESS:
                        popWin_coach.showAsDropDown(parent);
                        break;
                    case LOCATION_LOCATIONING:
                    case LOCATION_FAIL:
                    default:
                        break;
                }
                break;
            case R.id.require_layout1:
                switch (LOCATION_STATE) {
                    case LOCATION_SUCCESS:
                        popWin_jiazhao.showAsDropDown(parent);
                        break;
                    case LOCATION_LOCATIONING:
                    case LOCATION_FAIL:
                    default:
                        break;
                }
                break;

            case R.id.require_layout3:
                switch (LOCATION_STATE) {
                    case LOCATION_SUCCESS:
                        popWin_distance.showAsDropDown(parent);
                        break;
                    case LOCATION_LOCATIONING:
                    case LOCATION_FAIL:
                    default:
                        break;
                }
                break;

            case R.id.send_msg_group_coach:
                // Group messaging uses coach_list, which holds results only after a successful
                // search.
                switch (LOCATION_STATE) {
                    case LOCATION_SUCCESS:
                        sendGroupMsg();
                        break;
                    case LOCATION_LOCATIONING:
                    case LOCATION_FAIL:
                    default:
                        break;
                }
                break;

            default:
                break;
        }

    }

    /**
     * 发送群消息,已登录则跳转至提交需求界面,携带教练ids
     */
    private void sendGroupMsg() {

        // Builds a comma-terminated list of the driver-user ids of at most the first 10 coaches;
        // for two coaches with ids 7 and 9 it gives "7,9,".
        if (coach_list.size() != 0 && coach_list != null) {
            StringBuffer sb = new StringBuffer();

            // 最多拼接10个教练id,以","分隔
            for (int i = 0; i < coach_list.size() && i < 10; i++) {
                sb.append(coach_list.get(i).getDriveruser().getId());
                sb.append(",");
            }
            // 页面跳转
            if (AppHelper.isLogin(this)) {
                Bundle bd = new Bundle();
                bd.putString("cuId", sb.toString());
                ActivityUtils.to(this,MyRequirementActivity.class, bd);
            } else {
                ActivityUtils.to(this, LoginActivity.class);
            }
        } else {
            // Shown when the last search returned no coaches.
            DialogUtil.showNormalDialog(context,"提示","您当前搜索条件下没有教练,请扩大范围搜索");
        }

    }

    /**
     *
     * @param conditionType
     *            排序条件编号
     * @param drivingLicenseType
     *            驾照编号
     * @param distance
     *            距离
     */
    public void refreshData(String conditionType,String drivingLicenseType,String distance) {
        // Not recreated while a dialog is still held, so a rapid second request shares the first
        // dialog.
        if (locDialog == null) {
            locDialog = DialogUtil.showProgressDialog(this, "正在搜索", true);
        }

        // Tag 910 is what dataCallBack matches to treat the reply as a coach list.
        GetCoachListService service = new GetCoachListService(this, 910, this);
        // Sends the centre as text, the three filters, the 1-based currentPage and a page size of
        // pageCount (10).
        service.requestNet(String.valueOf(mLatLng.latitude), String.valueOf(mLatLng.longitude), distance, conditionType, drivingLicenseType, currentPage, pageCount);

    }

    /**
     * 获取教练要求参数
     *
     * @return 排序条件, 驾照类型, 距离
     */
    public String[] getParams_2() {
        // Returns {sort code, licence value or null, distance value}, built from the current label
        // texts.
        String[] params = new String[3];
        // 满意度
        String conditionText = starLevel.getText().toString().toString()
                .trim();
        // Any text not matched below keeps code "1"; the popup's first label, "满意度最高", matches
        // none of the tests and so gets the default.
        String conditionType = "1";
        if ("星级最高".equals(conditionText)) {
            conditionType = "1";
        } else if ("人气最高".equals(conditionText)) {
            conditionType = "2";
        } else if ("评价最好".equals(conditionText)) {
            conditionType = "3";
        }
        // 获取jiazhao驾照信息
        String jiaZhaoStr = jiaZhao.getText().toString();
        // "驾照" is the text shown when no licence is chosen.
        if ("驾照".equals(jiaZhaoStr)) {// “所有”,转为null传参
            jiaZhaoStr = null;
        }

        String distanceStr = distance.getText().toString();
        // "距离要求" is the unset text; it is sent as "5000".
        if ("距离要求".equals(distanceStr)) {// 距离 默认5000
            distanceStr = "5000";
        }

        // Skips the trailing "默认" row; a label equal to the shown text is replaced by the value at
        // the same index, so if label 1 matches, value_distance.get(1) is sent.
        for (int i = 0; i < data3.size() - 1; i++) {
            if (data3.get(i).equals(distanceStr)) {
                distanceStr = value_distance.get(i);
            }
        }

        params[0] = conditionType;
        params[1] = jiaZhaoStr;
        params[2] = distanceStr;

        return params;

    }

    // 下面的为搜索教练 mapfragment 和listFragment 共同逻辑-----------

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Runs when the location client delivers a result; only the first delivery is acted
            // on.
            Log.e("tag","onReceiveLocation");
            // 只处理第一次定位结果
            if (isFirstLoc) {
                // Cleared before any work, so later callbacks do nothing even if this one fails.
                isFirstLoc = false;
                if (location == null) {
                    addresses.setText("定位失败");
                    LOCATION_STATE = LOCATION_FAIL;
                    proLayout.setVisibility(View.GONE);
                }else {
                    // Brief text, replaced below by the trimmed address.
                    addresses.setText("定位成功");
                    LOCATION_STATE = LOCATION_SUCCESS;

                    // The first fix always creates fresh fragments, with the fix position as the
                    // map fragment's arguments.
                    mapFrg = new SeekCoachByMapFrg();
                    ListFrg = new SeekCoachByListFrg();

                    Bundle b = new Bundle();
                    b.putDouble("Latitude", location.getLatitude());
                    b.putDouble("Longitude", location.getLongitude());
                    mLatLng = new LatLng(location.getLatitude(),location.getLongitude());

                    mapFrg.setArguments(b);
                    // The list view opens first. It is selected before the request goes out, so
                    // the answer finds the fragment in place.
                    setSelectFragment(LIST_FRG);
                    refresh();
                    proLayout.setVisibility(View.GONE);
                    addresses.setText(getAddressWithCut(location.getAddrStr()));

                    saveAddress(location.getLatitude(), location.getLongitude(), location.getAddrStr());

                }
                // The client is stopped after the first result, whether it succeeded or failed.
                mLocClient.stop();

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the window gone, so a reply arriving later will not dismiss the dialog on it.
        active = false;
        // Null when initLocation never ran.
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * 当前搜索到的教练列表
     */
    private List<CoachEntity> coach_list = new ArrayList<CoachEntity>();
	/**
	 * Set by refresh() and loadMore() just before the request, and read by dataCallBack to choose
	 * between replacing and appending.
	 */
	private int current_action=action_refresh;

    /**
     * 异步机制
     */
    @Override
    public void dataCallBack(Object tagObject, Object result, boolean complete) {
        // The dialog reference is always dropped, so the next refreshData builds a new one; it is
        // dismissed only while the activity is alive.
        if(locDialog!=null&&locDialog.isShowing()){
            if(active){
                locDialog.dismiss();
            }
            locDialog=null;
        }
        if (complete) {
            try {
                // The tag is cast to Integer; a wrong type throws and is caught below.
                if ((Integer) tagObject == 910) {
                    CoachListRoot root = (CoachListRoot) result;
                    // A non-zero errorCode shows the server's errorInfo and leaves coach_list
                    // unchanged.
                    if (root.getErrorCode()==0) {
                        List<CoachEntity> list = root.getData().getList();

                        switch (SELECT_FRAGMENT) {
                            case MAP_FRG:
                                // The map view always replaces coach_list and ignores
                                // current_action; an empty reply clears the map and shows a
                                // notice.
                                coach_list.clear();
                                if (list != null&&list.size()>0) {
                                    coach_list.addAll(list);
                                    if (mapFrg != null) {
                                        mapFrg.refresh(list, mLatLng);
                                    }
                                }
                                else {
                                    if (mapFrg!=null) {
                                        mapFrg.refresh(new ArrayList<CoachEntity>(), mLatLng);
                                    }
                                    DialogUtil.showNormalDialog(context, "提示", "当前范围内没有符合条件的教练，请更换地点试试");
                                }
                                break;
                            case LIST_FRG:

                                switch (current_action) {
                                    case action_refresh:
                                        // Refresh replaces coach_list; an empty reply clears the
                                        // list view and shows a notice.
                                        if (list != null&&list.size()>0) {
                                            coach_list.clear();
                                            coach_list.addAll(list);
                                            if (ListFrg != null) {
                                                ListFrg.refresh(list, action_refresh);
                                            }
                                        }else {
                                            coach_list.clear();
                                            if (ListFrg!=null) {
                                                ListFrg.refresh(new ArrayList<CoachEntity>(),  action_refresh);
                                            }
                                            DialogUtil.showNormalDialog(context, "提示", "当前范围内没有符合条件的教练，请更换地点试试");
                                        }

                                        break;
                                    case action_loadMore:

                                        if (list!=null) {
                                            // Load-more appends the new page to coach_list.
                                            coach_list.addAll(list);
                                        }

                                        // A page past the end gives "no more"; for example
                                        // totalPage 3 with currentPage 4 sends action_noMore, and
                                        // currentPage is not stepped back.
                                        if (root.getData().getTotalPage()<currentPage) {
                                            T.showShort(this, "已经没有更多");
                                            if (ListFrg != null) {
                                                ListFrg.refresh(list, action_noMore);
                                            }
                                        }else {
                                            if (ListFrg != null) {
                                                ListFrg.refresh(list, action_loadMore);
                                            }
                                        }
                                        break;
                                    default:
                                        break;

                                }

                                break;
                            default:
                                break;
                        }
                    }else {
                        ToastUtil.showNormalToast(this, root.getErrorInfo());
                    }
                }else if ((Integer) tagObject == 919) {
                    // The 919 reply is plain JSON text, parsed here.
                    JSONObject object=new JSONObject(result.toString());
                    if(object.optInt("errorCode")==0){

                        JSONObject data=object.optJSONObject("data");
                        //跳转到下单界面
                        String driveType = jiaZhao.getText().toString();

                        Intent intent=new Intent(SeekCoachActivity.this,SubmitOrderActivity.class);
                        intent.putExtra("availableMoney", data.optString("availableMoney"));
                        intent.putExtra("deposit", data.optString("deposit"));
                        intent.putExtra("driveType", driveType);

                        String toCoachIds="";
                        for (int i = 0; i < coach_list.size(); i++) {
                            // Uses each coach's own id, not the driver-user id used by
                            // sendGroupMsg.
                            toCoachIds+=(coach_list.get(i).getId()+",");

                        }
                        // Drops the trailing comma left by the loop.
                        toCoachIds=toCoachIds.substring(0,toCoachIds.length()-1);

                        intent.putExtra("toCoachIds", toCoachIds);
                        startActivity(intent);

                    }else {
                        DialogUtil.showNormalDialog(this, "提示", object.optString("errorInfo"));
                    }
                }

            } catch (Exception e) {
                // Any failure in handling the reply, including bad casts and JSON errors, is only
                // logged.
                Log.e(TAG, e.toString());
            }
        } else if ((Integer) tagObject == 910 && current_action == action_loadMore) {
            // A failed load-more undoes the increment made in loadMore, so the same page is
            // requested next time.
            currentPage--;
        }

    }


    @Override
    public void refresh() {
        // Restarts paging at page 1 and marks the reply as a replacement.
        currentPage = 1;
        current_action=action_refresh;
        String[] paramsStr = getParams_2();
        refreshData(paramsStr[0], paramsStr[1], paramsStr[2]);

    }

    @Override
    public void loadMore() {
        // The page is advanced before the request; dataCallBack steps it back if the request does
        // not complete.
        currentPage++;
        current_action=action_loadMore;
        String[] paramsStr = getParams_2();
        refreshData(paramsStr[0], paramsStr[1], paramsStr[2]);
    }


    /**
     * Modes passed to ListFrg.refresh; action_noMore is only ever sent by dataCallBack, never set
     * in current_action.
     */
    public static final int action_refresh=0;
    public static final int action_loadMore=1;
    public static final int action_noMore=2;

    /**
     * Page size sent with each request.
     */
    private int pageCount=10;
    /**
     * 1-based page number of the last requested page.
     */
    private int currentPage=1;
    /**
     * Returns the field itself, so callers see later clears and appends.
     */
    public List<CoachEntity> getDataList() {
        return coach_list;
    }
    
    
}
