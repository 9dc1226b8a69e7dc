/*
 * Base screen that adds a POST helper to the usual title-less portrait window and task-list
 * registration. requestDataByPost sends params for url_id through AsyncHttpHelper and parses the
 * response body as JSON. When errorCode is 0 it hands the data field to parseDataResult; otherwise
 * it toasts errorInfo. Subclasses override parseDataResult, which does nothing here, to consume
 * results.
 */
package com.dorrolor.ddbb.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBaseActivity extends Activity {
	private MyApplication mApplication = null;
	private WeakReference<Activity> activity = null;
	private boolean isRunning = false;
	private Context context;
	private View progressBarLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 取消标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** 设置为竖屏 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		isRunning = true;
		context = this;
		activity = new WeakReference<Activity>(this);
		mApplication = (MyApplication) this.getApplicationContext();
		mApplication.pushTask(activity);
	}

	/** 网络请求 */
	public void requestDataByPost(final int url_id, RequestParams params) {
		// Toasts use the context field set in onCreate, so this should only be called after
		// onCreate has run.
		AsyncHttpHelper.post(context, url_id, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							// A missing or non-integer errorCode throws JSONException, which is
							// caught below and shown as a request failure.
							if (jsonObject.getInt("errorCode") == 0) {
								// data may be any JSON value (object, array, string, number or
								// JSONObject.NULL), so overrides must check its type. A missing
								// data key throws JSONException and ends in the failure toast.
								parseDataResult(jsonObject.get("data"));
							} else {
								T.showShort(context,
										jsonObject.getString("errorInfo"));
							}
						} catch (JSONException e) {
							// When the body cannot be parsed, the error is printed and the
							// user sees the request failure message.
							e.printStackTrace();
							T.showShort(context, "网络请求失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Transport errors and non-success statuses show the same message as an
						// unparseable body.
						T.showShort(context, "网络请求失败");
					}
				});
	}

	/** 解析数据 */
	public void parseDataResult(Object data) {
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		mApplication.removeTask(activity);
	}

}
