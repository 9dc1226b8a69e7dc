/*
 * Shows one driving-school order, lets the user confirm an exam, complain about or cancel it, and
 * links to the coach's phone and the school's map location. doBusiness reads the order id from the
 * intent and calls requestNet, whose reply goes through parseResult into setView, which fills the
 * text views, builds the star row and, when coordinates exist, stores the school location in
 * entity. Each of the three order buttons opens a confirmation dialog; its positive button calls
 * orderOperation, and MyAsyncHttpListener reloads the details with requestNet when the server
 * accepts. The static activity and isCreate fields expose the live instance to other pages until
 * onDestroy clears them.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.BaseActivity;
import com.dorrolor.ddbb.entity.AddressEntity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.utils.ImageUtil;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.TimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 此Activity是订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /** 订单页传递过来的 订单id */
    public static final String ORDER_ID_KEY = "com.order.id";
    /** 标识订单页面是否已经创建 */
    public static boolean isCreate;
    /** 本Activity */
    public static OrderDetailActivity activity;
    /** 返回键 */
    @ViewInject(R.id.id_bt_back)
    private ImageView back;
    /** 提示 */
    @ViewInject(R.id.id_tv_hint)
    private TextView hint_tv;
    /** 订单状态 */
    @ViewInject(R.id.id_tv_situation)
    private TextView situation_tv;
    /** 驾校名称 */
    @ViewInject(R.id.id_tv_jia_xiao)
    private TextView jiaXiao_tv;
    /** 驾校地址 */
    @ViewInject(R.id.jiaxiao_address_tv)
    private TextView address_tv;
    /** 订单编号 */
    @ViewInject(R.id.order_no_tv)
    private TextView orderNo_tv;
    /** 下单时间 */
    @ViewInject(R.id.tv_time)
    private TextView time_tv;
    /** 教练头像 */
    @ViewInject(R.id.coach_picture_detail)
    private ImageView headPic;
    /** 教练级别 */
    @ViewInject(R.id.coach_level_detail)
    private ImageView levelPic;
    /** 教练名称 */
    @ViewInject(R.id.coach_name_tv)
    private TextView name_tv;
    /** 教龄 */
    @ViewInject(R.id.experience_tv)
    private TextView jingYan_tv;
    /** 联系电话 */
    @ViewInject(R.id.call_phone)
    private TextView phone_tv;
    /** 星星的布局 */
    @ViewInject(R.id.star_layout)
    private LinearLayout starLayout;
    /** 已考试 */
    @ViewInject(R.id.yi_kao_shi_bt)
    private Button yiKaoShi_bt;
    /** 订单投诉 */
    @ViewInject(R.id.touSu_bt)
    private Button touSu_bt;
    /** 订单撤销 */
    @ViewInject(R.id.ceDan_bt)
    private Button ceDan_bt;
    /** 订单页传递过来的 订单id */
    private String order_id;
    public static final String order_key = "order_key";
    /**
     * Codes sent as the "action" parameter by orderOperation and matched again in
     * MyAsyncHttpListener to pick the success branch.
     */
    private final int ACTION_CANCEL = 1, ACTION_EXAM = 2, ACTION_COMPLAIN = 3;
   /**
    * Bound to the same view id as starLayout, so both fields point at the one star container;
    * setView draws into this one.
    */
   @ViewInject(R.id.star_layout)
    private LinearLayout starLay;
    @ViewInject(R.id.progressBar_lay)
    private LinearLayout proLayout;
    /**
     * Set by orderOperation and dismissed and nulled by MyAsyncHttpListener on either outcome.
     */
    private Dialog proDialog;
    /**
     * Shared by every star ImageView; built in doBusiness before any reply can arrive.
     */
    private LinearLayout.LayoutParams lp;
    /**
     * Stays null unless the school in the reply had both latitude and longitude, and while null a
     * tap on the address does nothing.
     */
    private  AddressEntity entity;
    @Override
    public int bindLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView(View view) {
        // Fills every @ViewInject field; addListener dereferences these fields, so injection has
        // to happen first.
        ViewUtils.inject(this);

    }

    @Override
    public void doBusiness(Context mContext) {
        // These static fields hold this instance for other pages. They are set here and cleared in
        // onDestroy.
        isCreate=true;
        activity = this;
        addListener();
        lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each star gets a 10 px left margin so the stars sit apart in the row.
        lp.setMargins(10, 0, 0, 0);
        Intent intent = getIntent();
        // Without the extra, order_id stays null, no request is made and the layout keeps its
        // default texts.
        if (intent.hasExtra(ORDER_ID_KEY))// 获得 order_id;
            order_id = intent.getStringExtra(ORDER_ID_KEY);
        if (order_id != null)
            requestNet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance that is still registered clears the statics, so if a newer page
        // already replaced activity, an older page's destroy leaves it alone.
        if (activity == this) {
            activity = null;
            isCreate = false;
        }
    }

    // 添加监听器
    public void addListener() {
        address_tv.setOnClickListener(this);// 驾校地址
        yiKaoShi_bt.setOnClickListener(this);// 已考试
        touSu_bt.setOnClickListener(this);// 订单投诉
        ceDan_bt.setOnClickListener(this);// 订单撤消
        phone_tv.setOnClickListener(this);//跳到拨打电话界面
        back.setOnClickListener(this);//返回键
    }

    /**
     * 向服务器发送请求，获取订单详情
     */
    public void requestNet() {

        // The reply is routed to parseResult; the order id is the only parameter added here.
        RequestParams params = AsyncHttpHelper.getRequestParams();
        params.put("id", order_id);
        AsyncHttpHelper.post(context, R.string.order_detail, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The progress layout is hidden on both success and failure, so it never stays on
                // screen after a reply.
                proLayout.setVisibility(View.GONE);
                try {
                    parseResult(new String(responseBody));
                } catch (Exception e) {
                    L.e(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                proLayout.setVisibility(View.GONE);
                T.showShort(context, "网络异常");
            }

        });

    }

    // 解析数据
    private void parseResult(String result) {
        try {
            // errorCode 0 means success, with the order in "data"; any other code carries a
            // message in errorInfo.
            Map<String, Object> map = JSONParser.parse(result);
            // The cast unboxes errorCode, so it must arrive as an Integer. Any other type throws,
            // and the catch below logs it and shows a toast. A missing or non-zero code shows a toast and
            // leaves the views untouched.
            if (((int) map.get("errorCode")) == 0) {
                L.e(map.toString());
                Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                setView(dataMap);
            } else {
                T.showShort(this, map.get("errorInfo") + "");
            }
        } catch (Exception e) {
            L.e(e.toString());
            T.showShort(this, "数据异常");
        }

    }

    // 填充View
    private void setView(Map<String, Object> dataMap) {
        try {
            // Each of these toString calls throws if its key is missing; the catch then ends the
            // method, so views set before the failing key keep their new values and later ones
            // keep their old ones.
            orderNo_tv.setText(dataMap.get("orderNo").toString());//订单编号
            situation_tv.setText(dataMap.get("statusDesc").toString());//订单状态
            hint_tv.setText(dataMap.get("tipInfo").toString());//提示

            // createDate must arrive as a Long, because the cast unboxes it, and is shown as a
            // year-month-day date.
            time_tv.setText(TimeUtil.getDateFormatStr(((long) dataMap.get("createDate")), "yyyy年MM月dd日"));//下单时间
            Map<String,Object> coach = (Map<String, Object>) (dataMap.get("coach"));

            CoachEntity coachEntity=new CoachEntity();
            coachEntity.setId(coach.get("id")+"");
            // isAuth is parsed only when its text passes StringUtil's check; a value that is not a
            // whole number makes parseInt throw and stops setView at the catch.
            if (StringUtil.isNotNullString(coach.get("isAuth")+""))
                coachEntity.setIsAuth(Integer.parseInt(coach.get("isAuth")+""));
            // The +"" turns a missing key into the text "null" rather than throwing, so these
            // entity fields never end up null.
            coachEntity.setPicture(coach.get("picture")+"");
            coachEntity.setDriverLicensePicuture(coach.get("driverLicensePicuture")+"");
            coachEntity.setVehicleLicensePicuture(coach.get("vehicleLicensePicuture")+"");
            coachEntity.setCoachCertificatePicuture(coach.get("coachCertificatePicuture")+"");
            coachEntity.setIdPositive(coach.get("idPositive")+"");
            // ImageUtil draws the coach's head picture and level icon from the entity just built.
            ImageUtil.setHeadAndLevel(headPic,levelPic,coachEntity);

            name_tv.setText(coach.get("realName").toString());//教练名字
            // teachingYear is optional, for example 3 shows as "3年"; when it is absent the view
            // keeps its previous text.
            if (coach.get("teachingYear")!=null)
                jingYan_tv.setText(coach.get("teachingYear").toString()+"年");//教练教龄
            phone_tv.setText(coach.get("mobilephone").toString());//教练电话
            // grade must be present and a whole number: "4" draws four stars, while "4.5" throws
            // NumberFormatException and ends setView.
            String star=coach.get("grade").toString();//动态创建5角星，并显示  添加到starLayout里
            if (star!= null && !"".equals(star))
                creatStarLayout(starLay,Integer.valueOf(star));


            if (coach.get("drivingSchool").toString()!=null&&!"".equals(coach.get("drivingSchool").toString())) {//驾校信息不为空的情况
                // drivingSchool has to be a nested map, or this cast throws and the school fields
                // stay unfilled.
                Map<String,Object> school= (Map<String, Object>) (coach.get("drivingSchool"));
                jiaXiao_tv.setText(school.get("name").toString());//驾校名字
                // The address is skipped both when it is absent and when the server sends the
                // literal text "null".
                if(school.get("address")!=null&&!school.get("address").equals("null"))
                    address_tv.setText(school.get("address").toString());//驾校地址
                String lat = school.get("latitude").toString();//纬度
                String longti = school.get("longitude").toString();//经度
                // Only a school with both coordinates produces an AddressEntity, and the map link
                // depends on it.
                if (!"".equals(lat) && lat != null && !"".equals(longti) && longti != null) {
                    entity = new AddressEntity();
                    entity.setAddress(school.get("address").toString());
                    entity.setLatitude(Double.valueOf(lat));
                    entity.setLongitude(Double.valueOf(longti));
                }
            }

        } catch (Exception e) {
            // Unlike parseResult, a failure here is only printed, with no toast.
            e.printStackTrace();
        }

    }

    /**
     * 动态创建星星，并把星星添加到它的父容器里
     */
    private void creatStarLayout(LinearLayout view,int grade) {
        // Old stars are removed first, so a reload after an order action redraws the row instead
        // of adding to it; a grade of 0 or less leaves it empty.
        view.removeAllViews();
        for (int i = 0; i < grade; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.ic_star);
            view.addView(iv, lp);
        }
    }

    @Override
    public void onClick(View v) {
        // The three order buttons do not send anything right away; each goes through a
        // confirmation dialog first.
        switch (v.getId()) {
            case R.id.id_bt_back:// 返回键
                finish();
                break;
            case R.id.yi_kao_shi_bt: //已考试
                creatDialog(ACTION_EXAM, "您确定已经参加科目一考试?");
                break;
            case R.id.touSu_bt: //投诉键
                creatDialog(ACTION_COMPLAIN, "您确定要发起投诉?");
                break;
            case R.id.ceDan_bt: //撤单键
                creatDialog(ACTION_CANCEL,"您确定要撤销订单?");
                break;
            case R.id.call_phone:          //教练电话
                String mobile = phone_tv.getText().toString().trim();
                // An empty phone text does nothing; otherwise ACTION_CALL dials at once, which
                // Android allows only with the CALL_PHONE permission.
                if (mobile != null && !"".equals(mobile)) {
                    Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
                    startActivity(phoneIntent);
                }
                break;
            case R.id.jiaxiao_address_tv: //驾校地址
                showAddressOnMap();
                break;
            default:
                break;
        }
    }
    // 操作dialog
    private void creatDialog(final int action,String msg){
        // Only the positive button leads to orderOperation, and action is final so the anonymous
        // listener can capture it.
        DialogUtil.showDialogCallback(this, "提示", msg,
                new DialogUtil.DialogListener() {
                    @Override
                    public void onClickPositive() {
                        orderOperation(action);
                    }
                });
    }
    // 操作订单请求  参数:操作的标志
    public void orderOperation(int index) {
        proDialog= DialogUtil.showProgressDialog(this,"操作正在进行",true);
        RequestParams params = AsyncHttpHelper.getRequestParams();
        params.put("id", order_id);
        // index is one of ACTION_CANCEL, ACTION_EXAM or ACTION_COMPLAIN, and the same value is
        // handed to the listener below.
        params.put("action", index);// 返回要做的动作的参数
        AsyncHttpHelper.post(context, R.string.order_operation,params, new MyAsyncHttpListener(index));
    }

    /**
     * Holds the action code of its request, so each reply is matched to the action that caused it.
     */
    class MyAsyncHttpListener extends AsyncHttpResponseHandler{
        int index;
        public MyAsyncHttpListener(int i){
            index=i;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                byte[] responseBody, Throwable error) {
            // The dialog is nulled after dismissal so the next orderOperation creates a fresh one.
            if (proDialog!=null&&proDialog.isShowing()){
                proDialog.dismiss();
                proDialog=null;
            }
            T.showShort(OrderDetailActivity.this, "网络异常");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (proDialog!=null&&proDialog.isShowing()){
                proDialog.dismiss();
                proDialog=null;
            }
            // Here errorCode must unbox to an int, and a success reply must carry data with
            // tipInfo. A failure is caught below, logged and shown as a toast.
            try {
            Map<String, Object> map=JSONParser.parse(new String(responseBody));
            if ((int)map.get("errorCode")==0){
                Map<String,Object>dataMap=(Map<String, Object>) map.get("data");
                // Every accepted action reloads the order with requestNet and then shows the
                // server's tipInfo; requestNet is asynchronous, so the toast appears before the
                // refreshed details.
                switch (index) {
                case ACTION_CANCEL: //当为1时为 撤单
                    requestNet();
                    T.showShort(OrderDetailActivity.this,dataMap.get("tipInfo").toString());
                    break;
                case ACTION_EXAM:   //当为2时为 确认考试
                    requestNet();
                    T.showShort(OrderDetailActivity.this,dataMap.get("tipInfo").toString());
                    break;
                case ACTION_COMPLAIN: //当为3时为 投诉
                    requestNet();
                    T.showShort(OrderDetailActivity.this,dataMap.get("tipInfo").toString());
                    break;
                    default:
                        break;
                }

            }else{
                // A non-zero errorCode shows errorInfo; if errorInfo is missing, toString throws
                // and the catch shows the generic data-error toast instead.
                T.showShort(OrderDetailActivity.this, map.get("errorInfo").toString());
            }
            } catch (Exception e) {
                L.e(e.toString());
                T.showShort(OrderDetailActivity.this, "数据异常");
            }
        }

    }

    //跳转到驾校界面显示驾校位置
    public void showAddressOnMap() {
        if (entity!=null){
            List<AddressEntity> list=new ArrayList<AddressEntity>();
            list.add(entity);
            // JXAddressesActivity takes a list, so the single school location is wrapped in a
            // one-element list and passed under "address_key".
            ActivityUtils.to(context, JXAddressesActivity.class, (Serializable) list, "address_key");
        }
    }

}
