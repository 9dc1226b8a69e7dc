/*
 * Displays one activity page in a WebView. doBusiness posts the tagId from the intent; on success
 * it fills the title, loads the returned page address and stores the share link, icon and title.
 * The share button later builds a one-key share dialog from those stored fields, so sharing before
 * the response arrives uses their empty defaults.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.BaseActivity;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.ddbb.view.MyProgressBar;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.T;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailActivity extends BaseActivity {

	@ViewInject(R.id.top_title_view)
	private TextView titleText;

	private String activityUrl;

	@ViewInject(R.id.detail_activity_webView)
	private WebView webView;

	@ViewInject(R.id.detail_activity_progressBar_lay)
	private LinearLayout progressBarLay;

	private Context mContext;
	@ViewInject(R.id.pro_txt)
	private TextView pro_txt;

	@ViewInject(R.id.pro_probar)
	private MyProgressBar mProBar;

	@OnClick(R.id.top_return_view)
	public void back(View view) {
		if (view.getId() == R.id.top_return_view) {
			this.finish();
		}
	}

	private String shareUrl = "";
	private String title = "";
	private String shareIconUrl = "";

	@OnClick(R.id.top_right_view)
	public void share(View view) {
		if (view.getId() == R.id.top_right_view) {
			showShare();
		}
	}

	@Override
	public int bindLayout() {

		return R.layout.activity_activity_detail;
	}

	@Override
	public void initView(View view) {
		// webView and the other annotated fields are null until this injection runs, so it must
		// come before the settings below.
		ViewUtils.inject(this);
		mContext = this;

		WebSettings mWebSettings = webView.getSettings();

		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);

		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setHapticFeedbackEnabled(false);
	}

	@Override
	public void doBusiness(Context mContext) {
		// A missing extra defaults to tagId 0, which is still posted.
		int tagId = getIntent().getIntExtra("tagId", 0);
		RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("tagId", tagId);
		AsyncHttpHelper.post(mContext, R.string.get_activity_detail, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The loading overlay is hidden before parsing, so a malformed body still
						// removes it.
						progressBarLay.setVisibility(View.GONE);
						String result = new String(responseBody);
						try {
							JSONObject json = new JSONObject(result);
							JSONObject dataObj = json.getJSONObject("data");
							// Each getString throws JSONException on a missing key, which skips
							// every later field. Example: a response without shareIconAddress
							// leaves title and activityUrl set, the page unloaded and shareUrl
							// still empty.
							title = dataObj.getString("currentActivityTitle");
							titleText.setText(title);
							activityUrl = dataObj
									.getString("currentActivityAddress");
							shareIconUrl = dataObj
									.getString("shareIconAddress");
							if (StringUtil.isNotNullString(activityUrl)) {
								webView.loadUrl(activityUrl);
							}
							shareUrl = dataObj.getString("currentShareAddress");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						progressBarLay.setVisibility(View.GONE);
						// A null body ends here with the overlay already hidden and no message
						// shown.
						if (responseBody == null) {
							return;
						}
						JSONObject json;
						try {
							json = new JSONObject(new String(responseBody));
							// optString yields an empty string instead of throwing when errorInfo
							// is absent.
							T.showShort(ActivityDetailActivity.this, json.optString("errorInfo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Package-private; set in showShare and read by the share callback below.
	 */
	String appName = "";

	private void showShare() {
		// Refreshed here, before the callback that reads it can run.
		appName = getResources().getString(R.string.app_name);
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
        // The page title goes in as the body text, while the app name becomes the share title.
        oks.setText(title);
		// title标题
		oks.setTitle(appName);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// imageUrl是图片的网络路径
		if (StringUtil.isNotNullString(shareIconUrl)) {
			oks.setImageUrl(shareIconUrl);
		} else {
			// A fixed fallback icon is used when the response gave no icon address.
			oks.setImageUrl("http://www.drivemate.example/jx/ic_launchers.png");
		}
		oks.setUrl(shareUrl);
		oks.setSiteUrl(shareUrl);
		// 自定义分享平台的文字
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 启动分享GUI
		oks.show(this);
	}

	public class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// For the SinaWeibo and TencentWeibo platforms the text is replaced by the app name
			// followed by the link, with no separator. Other platforms keep the page title set
			// above.
			if (SinaWeibo.NAME.equals(platform.getName())
					|| TencentWeibo.NAME.equals(platform.getName())) {
				paramsToShare
						.setText(appName + shareUrl);
			}
		}
	}
}
