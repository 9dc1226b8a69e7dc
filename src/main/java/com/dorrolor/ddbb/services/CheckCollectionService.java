/*
 * Asks whether a coach, by id, is in the stored user's collection, and passes the server's answer
 * to the caller. requestNet builds the form map and posts it via HttpClientUtils, listening
 * through this object. requestComplete then relays the tag, result and success flag to the
 * callback.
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
 * 检查收藏
 */
public class CheckCollectionService implements HttpAysnTaskInterface {

	private static final String TAG = "---CheckCollectionService-->";

	private Context context;
	private HttpAysnResultInterface callback;
	private Integer mTag;

	/**
	 * requestTag is handed to HttpClientUtils and returned with the answer so callers can match
	 * it; callback may be null.
	 */
	public CheckCollectionService(Context context, Integer requestTag, HttpAysnResultInterface callback) {
		super();
		this.context = context;
		this.mTag = requestTag;
		this.callback = callback;
	}

	public void requestNet(String coachId) {
		try {
			String program_list_url = this.context.getResources().getString(R.string.check_coach_collection);

			RequestParams params = new RequestParams();
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity obj = AppHelper.getUserInfoObject(this.context);
			// Without a stored user, the check is sent with no userId or accessToken.
			if (obj != null) {
				map.put("userId", obj.getId());
				map.put("accessToken", obj.getAccessToken());
			}
			map.put("clientType", "android_user");
			// businessid and type match those used when adding or removing the coach, so the check
			// looks up the same entry.
			map.put("businessid", coachId);
			map.put("type", "1");

			String url = "http://www.driving-school.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
			Log.e(TAG, "url = " + url);

			HttpClientUtils client = new HttpClientUtils();
			client.post(this.context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// Exceptions are only logged; no callback is made when the request cannot be built or
			// sent.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}

	@Override
	public void requestComplete(Object requestTag, Object resultObj, boolean success) {
		if (callback != null)
			callback.dataCallBack(requestTag, parseJsonObject(resultObj), success);
	}

	/**
	 * Gives the callback the raw result exactly as received.
	 */
	public Object parseJsonObject(Object resultObj) {
		return resultObj;
	}

}
