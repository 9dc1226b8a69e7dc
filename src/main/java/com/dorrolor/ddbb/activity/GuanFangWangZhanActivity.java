/*
 * Opens the official website in an embedded WebView with JavaScript, zoom, light touch and
 * single-column layout enabled, under a title bar. The page is loaded once, while the views are
 * set up in onCreate. Any click that reaches onClick closes the screen, because the return case
 * and the default case both call finish.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;

/**
 * 功能：官方网站
 */
public class GuanFangWangZhanActivity extends MBaseActivity 
		implements View.OnClickListener{
	private Context mContext;
	private WebView webView;
	private WebSettings mWebSettings;
	private ImageView returnBtn; 
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guanfangwangzhan);
		mContext = this;
		initView();
		initEvent();
	}
	
	private void initView(){
		returnBtn = (ImageView)findViewById(R.id.top_return_iv);
		titleView = (TextView)findViewById(R.id.top_title_tv);
		titleView.setText("官方网站");
		
		webView = (WebView)findViewById(R.id.guanfangwangzhan_webview);
		mWebSettings = webView.getSettings();
		
		//设置是否运行JavaScript
		mWebSettings.setJavaScriptEnabled(true);
		//启用轻触模式
		mWebSettings.setLightTouchEnabled(true);
		//设置缩放
		mWebSettings.setSupportZoom(true);
		//设置页面自适应大小
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Haptic feedback is turned off for touches on the web page.
		webView.setHapticFeedbackEnabled(false);
		
		webView.loadUrl("http://www.official-site.example");
	}
	
	private void initEvent(){
		returnBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_return_iv:
				finish();
				break;
			default:
				finish();
				break;
		}
	}
}
