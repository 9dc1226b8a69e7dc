/*
 * Asks the server whether the stored user may send a new request, and passes the answer to the
 * caller's callback. requestNet posts a form map through HttpClientUtils with this object as
 * listener. requestComplete then forwards the tag, result and success flag.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

/*
 * 检查能否发送请求
 */
public class CheckCanSendRequestService implements HttpAysnTaskInterface {

	private static final String TAG = "---CheckCanSendRequestService-->";

	private Context context;
	private HttpAysnResultInterface callback;
	private Integer mTag;

	/**
	 * requestTag is echoed back in the callback for matching; callback may be null, which drops
	 * the answer.
	 */
	public CheckCanSendRequestService(Context context, Integer requestTag, HttpAysnResultInterface callback) {
		super();
		this.context = context;
		this.mTag = requestTag;
		this.callback = callback;
	}

	/**
	 * Takes no input; the user is identified only by the stored userId and accessToken, and
	 * checkType is always "1".
	 */
	public void requestNet() {
		try {
			String program_list_url = this.context.getResources().getString(R.string.check_send_request);

			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity obj = AppHelper.getUserInfoObject(this.context);
			// With no stored user, both identity fields are missing from the form, yet the post is
			// still made.
			if (obj != null) {
				map.put("userId", obj.getId());
				map.put("accessToken", obj.getAccessToken());
			}
			map.put("clientType", "android_user");
			map.put("checkType", "1");

			String url = "http://www.driving-school.example/jiaxiaoweb/webservice" + program_list_url;
			Log.e(TAG, "url = " + url);

			HttpClientUtils client = new HttpClientUtils();
			client.post(this.context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// Errors are logged only; the caller hears nothing back from this path.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}

	@Override
	public void requestComplete(Object requestTag, Object resultObj, boolean success) {
		if (callback != null)
			callback.dataCallBack(requestTag, parseJsonObject(resultObj), success);
	}

	/**
	 * The result is passed through unparsed.
	 */
	public Object parseJsonObject(Object resultObj) {
		return resultObj;
	}

}
