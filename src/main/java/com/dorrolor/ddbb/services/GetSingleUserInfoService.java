/*
 * Logs a user in with a username and password and hands the reply, parsed into UserInfoRootEntity,
 * to a callback. requestNet posts the credentials, platform code, current time and client type to
 * the url_login path with this object as the listener. Unlike the other services it reads no
 * stored user, so no prior login is needed. requestComplete parses the response with Gson and
 * forwards it with the tag and success flag.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

public class GetSingleUserInfoService implements HttpAysnTaskInterface {

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private static final String TAG = "---LoginService-->";

	public GetSingleUserInfoService(Context context, Integer tag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = tag;
		this.callback = callback;
	}

	public void requestNet(String username, String password) {
		try {

			// Read once per call and sent as epoch milliseconds under "times".
			Long times = System.currentTimeMillis();

			String program_list_url = context.getResources().getString(
					R.string.url_login);

			Map<String, String> map = new HashMap<String, String>();
			map.put("username", username);// 用户名,手机号
			map.put("password", password);// 用户密码
			map.put("platform", "2");// 登录的平台，android用户端为：2
			map.put("times", String.valueOf(times));// 此时此刻的时间，毫秒为单位

			map.put("clientType", "android_user");

			// Only the host and path are logged, so the username and password stay out of the log.
			String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url;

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
			// Logs arrival only; the response body is not printed.
			Log.e(TAG, "login response received");

			Gson gson = new Gson();
			// A null or unparseable response leaves entity null.
			entity = gson.fromJson(result.toString(), UserInfoRootEntity.class);
		} catch (Exception ex) {
			entity = null;
			ex.printStackTrace();
		}
		return entity;
	}
}
