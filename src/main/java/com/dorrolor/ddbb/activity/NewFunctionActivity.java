/*
 * Shows a feature-introduction web page whose URL is fetched from the server. doBusiness sets the
 * title and back action, then posts the request; on success the WebView loads the returned
 * "studentFunction" address. doBusiness uses fields filled by initView's injection, so initView
 * must run before it.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.BaseActivity;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.T;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增功能活动
 */
public class NewFunctionActivity extends BaseActivity {

	@ViewInject(R.id.top_return_iv)
	private ImageView back; // 返回
	@ViewInject(R.id.top_title_tv)
	private TextView title; // 标题

	@ViewInject(R.id.id_webView)
	private WebView mWebView;

	@Override
	public int bindLayout() {
		return R.layout.activity_xie_yi;
	}

	@Override
	public void initView(View view) {
		// Fills the @ViewInject fields; without it back, title and mWebView stay null and
		// doBusiness fails.
		ViewUtils.inject(this);// xUtils注入初始化

	}

	@Override
	public void doBusiness(Context mContext) {

		title.setText("新功能介绍");

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});

		// 获取内容
		requestUrl();

	}

	/**
	 * 获取内容
	 */
	private void requestUrl() {

		// Posts the shared base parameters to the endpoint named by the get_newfunction string
		// resource.
		AsyncHttpHelper.post(context, R.string.get_newfunction,
				AsyncHttpHelper.getRequestParams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						JSONObject json;
						try {
							json = new JSONObject(new String(arg2));

							// A missing errorCode, data or studentFunction key throws
							// JSONException, which is reported to the user with a short message.
							if (json.getInt("errorCode") == 0) {// 成功
								JSONObject data = json.getJSONObject("data");
								String path = data.getString("studentFunction");
								if (path != null) {
									mWebView.loadUrl(path);
								}
							} else {
								// A non-zero errorCode shows the server's errorInfo and loads
								// nothing.
								T.showShort(context, json.getString("errorInfo"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							T.showShort(context, "数据解析失败");
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Any HTTP failure only shows a toast; the WebView stays empty.
						T.showShort(context, "网络请求失败");
					}
				});

	}

	/**
	 * Bound by xUtils to the same back icon that doBusiness also wires; both paths just finish the
	 * activity.
	 */
	@OnClick({ R.id.top_return_iv })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		}

	}

}
