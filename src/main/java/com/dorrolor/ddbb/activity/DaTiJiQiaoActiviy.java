/*
 * Shows a fixed list of ten rows. Tapping a row opens WebViewActivity with an int "webview_tag"
 * chosen by that row, and the back icon finishes the activity. initView fills the layout array and
 * addListener then registers this activity as the single click listener for every row and the back
 * icon, so initView must run first.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.utils.ActivityUtils;

public class DaTiJiQiaoActiviy extends MBaseActivity implements
		View.OnClickListener {
	private ImageView backBtn;
	private TextView titleText;
	/**
	 * The size of 10 matches the ten ids looked up in initView. addListener walks the whole array,
	 * so every slot must be filled before it runs.
	 */
	private RelativeLayout[] layouts=new RelativeLayout[10];
	private Context context;
	
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datijiqiao);
		this.context=this;
		initView();
		addListener();
	}

	private void initView() {
		backBtn=(ImageView)findViewById(R.id.top_return_iv);
		titleText=(TextView)findViewById(R.id.top_title_tv);
		titleText.setText("答题技巧");
		layouts[0]=(RelativeLayout)findViewById(R.id.datijiqiao_layout1);
		layouts[1]=(RelativeLayout)findViewById(R.id.datijiqiao_layout2);
		layouts[2]=(RelativeLayout)findViewById(R.id.datijiqiao_layout3);
		layouts[3]=(RelativeLayout)findViewById(R.id.datijiqiao_layout4);
		layouts[4]=(RelativeLayout)findViewById(R.id.datijiqiao_layout5);
		layouts[5]=(RelativeLayout)findViewById(R.id.datijiqiao_layout6);
		layouts[6]=(RelativeLayout)findViewById(R.id.datijiqiao_layout7);
		layouts[7]=(RelativeLayout)findViewById(R.id.datijiqiao_layout8);
		layouts[8]=(RelativeLayout)findViewById(R.id.datijiqiao_layout9);
		layouts[9]=(RelativeLayout)findViewById(R.id.datijiqiao_layout10);
	}

	private void addListener() {
		backBtn.setOnClickListener(this);
		for (int i = 0; i < layouts.length; i++) {
			layouts[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh bundle is built on every click; only the row cases put anything into it.
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.top_return_iv:
			this.finish();
			break;
		// Rows 1 to 9 send their number written twice (row 3 sends 33, row 9 sends 99), while row
		// 10 sends 10. WebViewActivity receives only this int to tell the rows apart.
		case R.id.datijiqiao_layout1:
			bundle.putInt("webview_tag", 11);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout2:
			bundle.putInt("webview_tag", 22);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout3:
			bundle.putInt("webview_tag", 33);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout4:
			bundle.putInt("webview_tag", 44);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout5:
			bundle.putInt("webview_tag", 55);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout6:
			bundle.putInt("webview_tag", 66);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout7:
			bundle.putInt("webview_tag", 77);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout8:
			bundle.putInt("webview_tag", 88);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout9:
			bundle.putInt("webview_tag", 99);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		case R.id.datijiqiao_layout10:
			bundle.putInt("webview_tag", 10);
			ActivityUtils.to(context, WebViewActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
