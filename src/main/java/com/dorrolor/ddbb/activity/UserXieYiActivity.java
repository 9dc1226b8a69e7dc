/*
 * Shows the service terms in a WebView, loading an address read from the application's cached
 * config map. initView runs the xUtils ViewUtils.inject call, which fills the @ViewInject fields
 * and binds the @OnClick handler. doBusiness relies on those fields when it sets the title and
 * loads the page.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.BaseActivity;
import com.dorrolor.utils.L;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

/*****
 * 用户协议页面
 *
 */
public class UserXieYiActivity extends BaseActivity {

	@ViewInject(R.id.top_title_tv)
	private TextView title;
	@ViewInject(R.id.top_return_iv)
	private ImageView back;
	@ViewInject(R.id.id_webView)
	private WebView mWebView;
	@Override
	public int bindLayout() {
		return R.layout.activity_xie_yi;
	}

	@Override
	public void initView(View view) {
		ViewUtils.inject(this);
	}

	@Override
	public void doBusiness(Context mContext) {
		title.setText("51嘀叭服务条款");
		String url = getUrl();
		// Logs the resolved address, which may be null.
		L.e("url = " + url);
		// When no matching config entry exists, nothing is loaded and the WebView stays empty.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 从系统配置中查找 label 为 AGREEMENT_COACH_URL 的条目
	 * @return 协议地址，未找到时为 null
	 */
	@SuppressWarnings("unchecked")
	private String getUrl(){
		String url = null;
		MyApplication.getInstance().getConfigMap();
		Map<String, Object> configMap = MyApplication.getInstance().getConfigMap();
		if (configMap != null){
			// The expected shape is configMap → "data" → "sys_config", a list of maps that each
			// carry "label" and "value"; the scan stops at the first matching label, so later
			// duplicates are ignored.
			Map<String, Object> data1= (Map<String, Object>) configMap.get("data");
			List<Object> list =(List<Object>) data1.get("sys_config");
			for (int i = 0;i < list.size();i++){
				Map<String, Object> s = (Map<String, Object>) list.get(i);
				if (s.get("label").toString().equals("AGREEMENT_COACH_URL")){
					url = s.get("value").toString();
					break;
				}
			}
		}
		return url;
	}

	/**
	 * Bound by the ViewUtils.inject call in initView, so it fires only after injection has run.
	 */
	@OnClick(R.id.top_return_iv)
	public void onClick(View v) {
		finish();
	}
}
