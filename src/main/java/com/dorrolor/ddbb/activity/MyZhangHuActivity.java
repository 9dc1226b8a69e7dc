/*
 * Shows the signed-in user's fund balances (total, available and frozen) and links to the bill,
 * recharge and withdrawal screens. Each onResume calls refresh, which asks GetUserInfoService for
 * the stored user's info under tag 926. dataCallBack receives that result, keeps the returned
 * entity and writes the three amounts. The withdrawal click reads that kept entity, so it does
 * nothing until a successful callback has set it.
 */
package com.dorrolor.ddbb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.ddbb.services.GetUserInfoService;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.ToastUtil;

public class MyZhangHuActivity extends MBaseActivity implements OnClickListener,HttpAysnResultInterface{
	private TextView zhangDan_tv,total_money,can_use_money,no_can_money;
	private ImageView back;
	private RelativeLayout layout0,layout1;
	/**
	 * Data from the latest successful 926 response; null before then, and null again if that
	 * response carries no data.
	 */
	private UserInfoEntity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_zhaohu);
		initView();
		addListener();
		// initData is empty; the first load comes from onResume, which Android runs after
		// onCreate.
		initData();
	}

	private void initView(){
		back=(ImageView) this.findViewById(R.id.zhanghu_back_iv);
		zhangDan_tv=(TextView) this.findViewById(R.id.zhangDan_tv);
		total_money=(TextView) this.findViewById(R.id.zi_jin_zhang_hu_tv);
		can_use_money=(TextView)this.findViewById(R.id.ke_yong_jin_e_tv);
		no_can_money=(TextView) this.findViewById(R.id.dong_jie_jin_e_tv);
		layout0=(RelativeLayout) this.findViewById(R.id.chong_zhi_layout);
		layout1=(RelativeLayout) this.findViewById(R.id.qu_xian_layout);
	}
	
	private void addListener(){
		zhangDan_tv.setOnClickListener(this);
		layout0.setOnClickListener(this);
		layout1.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}


	private void initData() {
	}
	
	/**
	 * Skips the request when no user object is stored, so the amounts keep their earlier text; tag
	 * 926 must match the case in dataCallBack.
	 */
	public void refresh(){
		GetUserInfoService getUserInfoService=new GetUserInfoService(this,926,this);
		UserInfoEntity userInfoEntity=AppHelper.getUserInfoObject(this);
		if(userInfoEntity!=null){
			getUserInfoService.requestNet(userInfoEntity.getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhanghu_back_iv:
			this.finish();
			break;
		case R.id.zhangDan_tv:
			ActivityUtils.to(this, MyZhangDanActivity.class);
			break;
		case R.id.chong_zhi_layout:
			ActivityUtils.to(this, ChongZhiActivity.class);
			break;
		case R.id.qu_xian_layout:
			if(entity!=null){
				String st=entity.getAvailableMoney();
				// A null or empty available amount is passed as "0.0", the cap handed to
				// QuXianActivity under "com.MAX_MONEY_KEY".
				this.startQuXian(StringUtil.isNullString(st)?"0.0":st);
			}
			break;
		}
	}
	
	private void startQuXian(String max_money){
		Intent intent = new Intent(this, QuXianActivity.class);
		intent.putExtra("com.MAX_MONEY_KEY",max_money);
		this.startActivity(intent);
	}
	
	@Override
	public void dataCallBack(Object tagObject, Object result, boolean success) {
		if(success){
			try {
				// A non-Integer tag or an unexpected result type throws, and the catch below only
				// prints the stack trace.
				int tag=(Integer)tagObject;
				switch (tag) {
				case 926:
					 UserInfoRootEntity userInfoRootEntity=(UserInfoRootEntity) result;
					 // Zero means success; any other code shows the server's errorInfo instead.
					 if(userInfoRootEntity.getErrorCode()==0){
						 entity=userInfoRootEntity.getData();
						 if(entity!=null){
							// Null or empty amounts fall back to "0.0", e.g. an empty totalMoney
							// is shown as "￥ 0.0".
							String totalMoney=StringUtil.isNullString(entity.getTotalMoney())?"0.0":entity.getTotalMoney();
							String availableMoney=StringUtil.isNullString(entity.getAvailableMoney())?"0.0":entity.getAvailableMoney();
							String freezeMoney=StringUtil.isNullString(entity.getFreezeMoney())?"0.0":entity.getFreezeMoney();
							
							this.total_money.setText("￥ "+totalMoney);
							this.can_use_money.setText("￥ "+availableMoney);
							this.no_can_money.setText("￥ "+freezeMoney);
						 }
					 }else{
						 ToastUtil.showNormalToast(this, userInfoRootEntity.getErrorInfo());
					 }
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}else{
			// Reached whenever the service reports failure, whatever the tag.
			ToastUtil.showNormalToast(this, "网络异常,请检查网络设置");
		}
	
	}
	
}
