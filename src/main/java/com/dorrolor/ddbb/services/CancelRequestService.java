/*
 * Sends one request that cancels an item, given by its id, for the stored user, and relays the
 * answer to the caller. requestNet builds the form map and posts it through HttpClientUtils, with
 * this object receiving completion. requestComplete forwards the tag, result and success flag to
 * the callback.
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

public class CancelRequestService implements HttpAysnTaskInterface {

	private static final String TAG = "---CheckCanSendRequestService-->";

	private Context context;
	private HttpAysnResultInterface callback;
	private Integer mTag;

	/**
	 * The tag is returned with the answer so a shared callback can tell which request finished;
	 * callback may be null.
	 */
	public CancelRequestService(Context context, Integer requestTag, HttpAysnResultInterface callback) {
		super();
		this.context = context;
		this.mTag = requestTag;
		this.callback = callback;
	}

	public void requestNet(String id) {
		try {
			String program_list_url = this.context.getResources().getString(R.string.cancel_request);

			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity obj = AppHelper.getUserInfoObject(this.context);
			// The identity fields are added only when a user is stored; otherwise the request is
			// sent without them.
			if (obj != null) {
				map.put("userId", obj.getId());
				map.put("accessToken", obj.getAccessToken());
			}
			map.put("clientType", "android_user");
			// The id is sent as given, with no check here.
			map.put("id", id);

			String url = "http://www.driving-school.example/jiaxiaoweb/webservice" + program_list_url;
			Log.e(TAG, "url = " + url);

			HttpClientUtils client = new HttpClientUtils();
			client.post(this.context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// On an exception, the error is only logged and no callback follows from this method.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}

	@Override
	public void requestComplete(Object requestTag, Object resultObj, boolean success) {
		if (callback != null)
			callback.dataCallBack(requestTag, parseJsonObject(resultObj), success);
	}

	/**
	 * Returns the result unchanged to requestComplete.
	 */
	public Object parseJsonObject(Object resultObj) {
		return resultObj;
	}

}
