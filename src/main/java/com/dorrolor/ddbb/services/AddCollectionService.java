/*
 * Sends one request that adds a coach, by id, to the stored user's collection, and passes the
 * answer back to the caller. requestNet builds a form map and posts it through HttpClientUtils
 * with this object as the completion listener. requestComplete then hands the request tag, the
 * result and the success flag to the callback given at construction.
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

public class AddCollectionService implements HttpAysnTaskInterface {

	private static final String TAG = "---AddCollectionService-->";

	private Context context;
	private HttpAysnResultInterface callback;
	private Integer mTag;

	/**
	 * requestTag goes to HttpClientUtils and comes back in the callback, so one callback shared by
	 * several services can tell the answers apart; callback may be null.
	 */
	public AddCollectionService(Context context, Integer requestTag, HttpAysnResultInterface callback) {
		super();
		this.context = context;
		this.mTag = requestTag;
		this.callback = callback;
	}

	public void requestNet(String coachId) {
		try {
			String program_list_url = this.context.getResources().getString(R.string.collection_coach);

			RequestParams params = new RequestParams();
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity userObj = AppHelper.getUserInfoObject(this.context);
			// With no stored user, userId and accessToken are left out and the request is still
			// sent.
			if (userObj != null) {
				map.put("userId", userObj.getId());
				map.put("accessToken", userObj.getAccessToken());
			}
			map.put("clientType", "android_user");
			map.put("businessid", coachId);
			map.put("type", "1");

			String url = "http://www.driving-school.example/jiaxiaoweb/webservice" + program_list_url;
			Log.e(TAG, "url = " + url);

			HttpClientUtils client = new HttpClientUtils();
			client.post(this.context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// Errors while building or sending are only logged, and this method then makes no
			// callback.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}

	@Override
	public void requestComplete(Object requestTag, Object resultObj, boolean success) {
		if (callback != null)
			callback.dataCallBack(requestTag, parseJsonObject(resultObj), success);
	}

	/**
	 * Returns the result unchanged, so the callback receives exactly what HttpClientUtils
	 * delivered.
	 */
	public Object parseJsonObject(Object resultObj) {
		return resultObj;
	}

}
