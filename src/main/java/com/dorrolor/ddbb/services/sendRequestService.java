/*
 * Sends one request to a list of coaches on behalf of the current user and passes the raw reply
 * back. requestNet joins the coaches' ids into one comma-separated field and adds the stored
 * user's id and token. It posts the form through HttpClientUtils with this object as the listener.
 * requestComplete forwards the result unchanged to the callback given in the constructor.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送请求
 * 
 */
public class sendRequestService implements HttpAysnTaskInterface {

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;

	private static final String TAG = "---CheckIsRegisterService-->";

	public sendRequestService(Context context, Integer mTag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}

	public void requestNet(List<CoachEntity> coachs) {
		try {
			String program_list_url = context.getResources().getString(
					R.string.send_request);
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			if (entity != null) {
				map.put("userId", entity.getId());
				map.put("accessToken", entity.getAccessToken());
			}
			map.put("clientType", "android_user");

			// 逗号分隔的教练id
			String toUserIds = "";
			// Each id is followed by a comma. Coaches with ids 3 and 7 give "3,7,", and the trim
			// below turns that into "3,7".
			for (int i = 0; i < coachs.size(); i++) {
				toUserIds += coachs.get(i).getId() + ",";
			}
			// An empty list leaves the string empty, which this check skips, so "toUserIds" is
			// sent as "".
			if (toUserIds.length() > 0) {
				toUserIds = toUserIds.substring(0, toUserIds.length() - 1);
			}

			map.put("toUserIds", toUserIds);
			// 参数值不写入日志
			String url = "http://www.api-host.example/jiaxiaoweb/webservice" + program_list_url
					+ map.keySet();
			// Only key names are logged, not the id list or token.
			Log.e(TAG, "url = " + url);
			HttpClientUtils client = new HttpClientUtils();
			client.post(context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// A null list or any other failure before the post is only logged, and the callback is
			// never called.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
		if (callback != null) {
			callback.dataCallBack(tag, parseJsonObject(result), complete);
		}
	}

	/**
	 * The result is handed on as is, with no parsing.
	 */
	public Object parseJsonObject(Object result) {
		return result;
	}

}
