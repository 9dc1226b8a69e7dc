/*
 * Confirms one booking request for the current user and returns the reply parsed into a generic
 * map. requestNet combines the stored user's id and token with the request id, then posts through
 * HttpClientUtils with this object as the listener. requestComplete runs JSONParser.parse on the
 * reply and forwards the map, with the tag and completion flag, to the callback given in the
 * constructor.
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
import com.dorrolor.https.JSONParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户确认接受预约
 */
public class UserSureOrderService implements HttpAysnTaskInterface {
	
	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	
    private static final String TAG = "---UserSureOrderService-->"; 
	
	public UserSureOrderService(Context context, Integer mTag, HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	public void requestNet(String requireId) {
		try {
			String program_list_url = context.getResources().getString(R.string.sure_order);
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			if (entity != null) {
				map.put("userId", entity.getId());
				map.put("accessToken", entity.getAccessToken());
			}
			map.put("clientType", "android_user");
			// The booking request id is sent under the plain key "id".
			map.put("id", requireId);
			
			String url = "http://www.api-host.example/jiaxiaoweb/webservice" + program_list_url;
			// Every parameter is logged as key=value& except accessToken, which shows as ***, e.g.
			// ...userId=5&accessToken=***&id=9&. The order follows the HashMap, not insertion.
			for(Map.Entry<String, String> Entity:map.entrySet()){
				// 令牌不写入日志
				String value = "accessToken".equals(Entity.getKey()) ? "***" : Entity.getValue();
				url = url+Entity.getKey()+"="+value+"&";
			}
			Log.e(TAG, "url = " + url);
			HttpClientUtils client = new HttpClientUtils();
			client.post(context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// A failure before the post is only logged and the callback never fires.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}
	

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
        if (callback != null) {
            callback.dataCallBack(tag, parseJsonObject(result), complete);
        }
	}
	
	public Map<String, Object> parseJsonObject(Object result) {
		// Stays null when result is null or JSONParser throws, and the callback then receives
		// null.
		Map<String, Object> map = null;
		try {
			map = JSONParser.parse(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

}
