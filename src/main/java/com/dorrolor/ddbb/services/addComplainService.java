/*
 * Submits a complaint or suggestion for the current user and returns the reply as a parsed
 * complaint entity. requestNet combines the stored user's id and token with the text and a numeric
 * type, then posts through HttpClientUtils with this object as the listener. requestComplete
 * parses the reply into ComplainRootEntity and forwards it to the callback fixed in the
 * constructor.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.ComplainRootEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加投诉建议
 */
public class addComplainService implements HttpAysnTaskInterface {
	
	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	
    private static final String TAG = "---addComplainService-->"; 
	
	public addComplainService(Context context, Integer mTag, HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	/**
	 * @param reply 内容
	 * @param type 类型
	 */
	public void requestNet(String reply, int type) {
		try {
			String program_list_url = context.getResources().getString(R.string.add_complain);
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			// With no stored user, the form holds only clientType, type and reply.
			if (entity != null) {
				map.put("userId", entity.getId());
				map.put("accessToken", entity.getAccessToken());
			}
			map.put("clientType", "android_user");
			// The int type is sent as its decimal text, so 2 becomes "2".
			map.put("type", String.valueOf(type));
			map.put("reply", reply);
			// 参数值不写入日志
			String url = "http://www.api-host.example/jiaxiaoweb/webservice" + program_list_url + map.keySet();
			// Only key names are logged, keeping the complaint text and token out of the log.
			Log.e(TAG, "url = " + url);
			HttpClientUtils client = new HttpClientUtils();
			client.post(context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// A failure before the post is only logged and no callback is made.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}


	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
        if (callback != null) {
            callback.dataCallBack(tag, parseJsonObject(result), complete);
        }
	}
	
	public ComplainRootEntity parseJsonObject(Object result) {
		// Stays null when result is null or is not JSON matching ComplainRootEntity.
		ComplainRootEntity info = null;
		try {
			Gson gson = new Gson();
			info = gson.fromJson(result.toString(), ComplainRootEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

}
