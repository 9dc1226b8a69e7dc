package com.dorrolor.ddbb.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;

public class WebViewActivity extends MBaseActivity {
	// 科目一界面
		public static final int LAYOUT_TAG1 = 11;
		/**
		 * These values serve as case labels in onCreate, so each must stay distinct from every
		 * other tag, including the private 1 and 4 and ACTIVITY_TAG11's 111.
		 */
		public static final int LAYOUT_TAG2 = 22;
		public static final int LAYOUT_TAG3 = 33;
		public static final int LAYOUT_TAG4 = 44;
		public static final int LAYOUT_TAG5 = 55;
		public static final int LAYOUT_TAG6 = 66;
		public static final int LAYOUT_TAG7 = 77;
		public static final int LAYOUT_TAG8 = 88;
		public static final int LAYOUT_TAG9 = 99;
		public static final int LAYOUT_TAG10 = 10;
		public static final int LAYOUT_TAG11 = 110;
		public static final int LAYOUT_TAG12 = 120;
		public static final int LAYOUT_TAG13 = 130;
		public static final int LAYOUT_TAG14 = 140;
		public static final int LAYOUT_TAG15 = 150;
		
		/**
		 * Its value of 111 sits between LAYOUT_TAG11 (110) and LAYOUT_TAG12 (120) and must not
		 * collide with either of them.
		 */
		public static final int ACTIVITY_TAG11 = 111;
		
		/**
		 * These are private, so callers have to pass the literal values 1 or 4; 1 is also the
		 * fallback when the extra is missing.
		 */
		private final int SUBJECT_TAG1 = 1;
		private final int SUBJECT_TAG4 = 4;

		private WebView mWebView;
		private WebSettings mWebSettings;
		private TextView mTitleView;
		
		private ImageView mReturnBtn;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must run before setContentView, because Android rejects window feature requests once
			// content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_webview_general);
			
			mTitleView = (TextView) findViewById(R.id.top_title_tv);
			
			mReturnBtn = (ImageView) findViewById(R.id.top_return_iv);
			
			mWebView = (WebView) findViewById(R.id.activity_webView);
			mWebSettings = mWebView.getSettings();
			// Enabled so scripts inside the loaded pages can run.
			mWebSettings.setJavaScriptEnabled(true);
			mWebSettings.setLightTouchEnabled(true);
			mWebSettings.setSupportZoom(true);
			// SINGLE_COLUMN reflows page content into one column that fits the screen width.
			mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// 以下两个属性必须配合使用
			mWebSettings.setUseWideViewPort(true);
			// Together with the wide viewport, the page is laid out at its own declared width and
			// then zoomed out so it fits the screen.
			mWebSettings.setLoadWithOverviewMode(true);

			mWebView.setHapticFeedbackEnabled(false);
			// An intent without this extra falls back to SUBJECT_TAG1 and shows the course one
			// exam rules.
			int tag = getIntent().getIntExtra("webview_tag", SUBJECT_TAG1);
			switch (tag) {
			case SUBJECT_TAG1:
				mTitleView.setText("科目一考规");
				mWebView.loadUrl("file:///android_asset/course1/kg/kaogui1.html");
				break;

			case SUBJECT_TAG4:
				mTitleView.setText("科目四考规");
				mWebView.loadUrl("file:///android_asset/course4/kg/kaogui4.html");
				break;
			case LAYOUT_TAG1:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/jiaogui.html");
				break;

			case LAYOUT_TAG2:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/bazhong.html");
				break;

			case LAYOUT_TAG3:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/chufa.html");
				break;

			case LAYOUT_TAG4:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/fakuan.html");
				break;

			case LAYOUT_TAG5:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/zuidi.html");
				break;

			case LAYOUT_TAG6:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/anquan.html");
				break;
			case LAYOUT_TAG7:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/riqi.html");
				break;
			case LAYOUT_TAG8:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/yihun.html");

				break;
			case LAYOUT_TAG9:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/2015.html");
				break;
			case LAYOUT_TAG10:
				mTitleView.setText("答题技巧");
				mWebView.loadUrl("file:///android_asset/course1/dtjq/jiujia.html");
				break;
			case LAYOUT_TAG11:
				mTitleView.setText("报名须知");
				mWebView.loadUrl("file:///android_asset/xcxz/baomingxuzhi.html");
				break;
			case LAYOUT_TAG12:
				mTitleView.setText("体检须知");
				mWebView.loadUrl("file:///android_asset/xcxz/tijianxuzhi.html");
				break;
			case LAYOUT_TAG13:
				mTitleView.setText("学车费用");
				mWebView.loadUrl("file:///android_asset/xcxz/xuechefeiyong.html");
				break;
			case LAYOUT_TAG14:
				mTitleView.setText("学车流程");
				mWebView.loadUrl("file:///android_asset/xcxz/xuecheliucheng.html");
				break;
			case LAYOUT_TAG15:
				mTitleView.setText("作弊与处罚");
				mWebView.loadUrl("file:///android_asset/xcxz/zuobiyuchufa.html");
				break;
			case ACTIVITY_TAG11:
				mTitleView.setText("明星教练评选");
				// The address comes straight from the caller's "urlPath" extra, and no asset page
				// is used for this tag.
				String urlString = this.getIntent().getStringExtra("urlPath");
				mWebView.loadUrl(urlString);
				break;

			// An unknown tag sets no title and loads nothing, so the screen keeps what the layout
			// defines.
			default:
				break;
			}
			
			// 返回按钮 
			mReturnBtn.setOnClickListener(new View.OnClickListener() {
		
				// Closes this screen and returns to the one that opened it.
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
}
