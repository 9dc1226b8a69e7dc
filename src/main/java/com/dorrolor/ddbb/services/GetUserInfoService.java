/*
 * Fetches profile information for a given user id and passes it, parsed into UserInfoRootEntity,
 * to a callback. requestNet sends the stored user's id and token together with the requested id
 * and the client type to the get_user_info path, with this object as the listener. requestComplete
 * parses the reply with Gson and forwards it with the tag and success flag.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

public class GetUserInfoService implements HttpAysnTaskInterface {

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private static final String TAG = "---GetUserInfoService-->";

	public GetUserInfoService(Context context, Integer tag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = tag;
		this.callback = callback;
	}

	/**
	 * userId is the user being looked up and goes out under "id"; the stored user's own id travels
	 * as "userId".
	 */
	public void requestNet(String userId) {
		try {

			String program_list_url = context.getResources().getString(
					R.string.get_user_info);
			Map<String, String> map = new HashMap<String, String>();

			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			if (entity != null) {
				map.put("userId", entity.getId()); // 用户ID
				map.put("accessToken", entity.getAccessToken());
			}

			map.put("clientType", "android_user");
			// A null userId is stored as a null value, which HashMap accepts.
			map.put("id", userId);

			String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url;

			// Logs the host and path only.
			Log.e(TAG, "url = " + url);

			HttpClientUtils client = new HttpClientUtils();
			client.post(context, mTag, program_list_url, map, this);

		} catch (Exception e) {
			Log.e(TAG, "doProgramList error:" + e.toString());
		}

	}

	@Override
	public void requestComplete(Object tag, Object value, boolean isOK) {

		if (callback != null) {
			callback.dataCallBack(tag, parseJsonObject(value), isOK);
		}

	}

	public UserInfoRootEntity parseJsonObject(Object result) {
		UserInfoRootEntity entity = null;
		try {
			Gson gson = new Gson();
			// Null or malformed input yields null.
			entity = gson.fromJson(result.toString(), UserInfoRootEntity.class);
		} catch (Exception ex) {
			entity = null;
			ex.printStackTrace();
		}
		return entity;
	}

}
