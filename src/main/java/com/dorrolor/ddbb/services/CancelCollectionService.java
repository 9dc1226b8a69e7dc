/*
 * Sends one request that removes a coach, by id, from the stored user's collection, and returns
 * the server's answer through the caller's callback. requestNet assembles the form fields and
 * posts them through HttpClientUtils, naming this object as listener. requestComplete relays the
 * tag, result and success flag unchanged.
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
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/*
 * 取消收藏
 */
public class CancelCollectionService implements HttpAysnTaskInterface {

	private static final String TAG = "---CancelCollectionService-->";

	private Context context;
	private HttpAysnResultInterface callback;
	private Integer mTag;

	/**
	 * requestTag travels with the request and returns in requestComplete for matching; callback
	 * may be null, in which case the answer is discarded.
	 */
	public CancelCollectionService(Context context, Integer requestTag, HttpAysnResultInterface callback) {
		super();
		this.context = context;
		this.mTag = requestTag;
		this.callback = callback;
	}

	public void requestNet(String coachId) {
		try {
			String program_list_url = this.context.getResources().getString(R.string.cancel_coach_collection);

			RequestParams params = new RequestParams();
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity obj = AppHelper.getUserInfoObject(this.context);
			// If no user is stored, the request is sent without userId and accessToken.
			if (obj != null) {
				map.put("userId", obj.getId());
				map.put("accessToken", obj.getAccessToken());
			}
			map.put("clientType", "android_user");
			// Uses the same businessid and type fields as the add and check collection requests,
			// so the same coach id names the entry in all three.
			map.put("businessid", coachId);
			map.put("type", "1");

			String url = "http://www.driving-school.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
			Log.e(TAG, "url = " + url);

			HttpClientUtils client = new HttpClientUtils();
			client.post(this.context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// Exceptions are logged and swallowed, so the caller gets no callback from this path.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}

	@Override
	public void requestComplete(Object requestTag, Object resultObj, boolean success) {
		if (callback != null)
			callback.dataCallBack(requestTag, parseJsonObject(resultObj), success);
	}

	/**
	 * Hands back the result as received, without parsing.
	 */
	public Object parseJsonObject(Object resultObj) {
		return resultObj;
	}

}
