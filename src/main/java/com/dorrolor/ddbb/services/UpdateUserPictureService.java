/*
 * Posts a picture request for the current user and hands the raw reply back. requestNet combines
 * the stored user's id and token with the file path, the type and clientType. It posts the form
 * through HttpClientUtils with this object as the listener. requestComplete forwards the result
 * untouched to the callback set in the constructor.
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

/**
 * 保存上传头像
 */
public class UpdateUserPictureService implements HttpAysnTaskInterface {
	
	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	
    private static final String TAG = "---UpdateUserPictureService-->"; 
	
	public UpdateUserPictureService(Context context, Integer mTag, HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void requestNet(String filePath,String type) {
		try {
			String program_list_url = context.getResources().getString(R.string.send_picture);
			RequestParams params = new RequestParams();
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			// With no stored user, the form holds only picture, type and clientType.
			if (entity != null) {
				map.put("userId", entity.getId());
				map.put("accessToken", entity.getAccessToken());
			}
			// The path text itself is the form value of "picture" in this map.
			map.put("picture", filePath);
			map.put("type", type);
			map.put("clientType", "android_user");
			// params holds no entries, so the logged URL carries no form values and no token.
			String url = "http://www.api-host.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
			Log.e(TAG, "url = " + url);
			HttpClientUtils client = new HttpClientUtils();
			client.post(context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// A failure before the post is only logged, so the callback is not reached.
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
	 * The result is returned as is, with no parsing.
	 */
	public Object parseJsonObject(Object result) {
		return result;
	}


}
