/*
 * Posts a request to the server and loads the returned "picture" URL into a WebView scaled to fit
 * the screen, showing a short toast on a server error code, unparseable JSON or a network failure.
 * initView injects the annotated fields, which doBusiness then uses, so doBusiness depends on
 * initView having run first.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.BaseActivity;
import com.dorrolor.ddbb.utils.StringUtil;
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
 * 资讯信息
 */
public class ZiXunActivity extends BaseActivity {
    @ViewInject(R.id.id_webView)
    private WebView mWebView;
    @ViewInject(R.id.top_title_tv)
    private TextView title_tv;
    @ViewInject(R.id.top_return_iv)
    private ImageView back;
    private Context mContext;
    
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
        title_tv.setText("活动详情");
        this.mContext = mContext;
        WebSettings webSetting = mWebView.getSettings();
        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out to fit the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        AsyncHttpHelper.post(mContext, R.string.get_information,
            AsyncHttpHelper.getRequestParams(), new AsyncHttpResponseHandler() {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset.
                    String result = new String(responseBody);
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        // Only errorCode 0 counts as success; any other code shows the server's
                        // errorInfo text.
                        if (resultObj.getInt("errorCode") == 0) {
                            String url = resultObj.getJSONObject("data").getString("picture");
                            // A URL that StringUtil.isNotNullString rejects leaves the WebView
                            // blank and shows no message.
                            if (StringUtil.isNotNullString(url)) {
                                mWebView.loadUrl(url);
                            }
                            
                        } else {
                            T.showShort(ZiXunActivity.this.mContext, resultObj.getString("errorInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        T.showShort(ZiXunActivity.this.mContext, "数据解析失败");
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                    // Any failed request ends here whatever the status code.
                    T.showShort(ZiXunActivity.this.mContext, "网络请求失败");
                }
            });
    }
    
    @OnClick({R.id.top_return_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_return_iv:// 返回
                finish();
                break;
            
            default:
                break;
        }
    }
    
}
