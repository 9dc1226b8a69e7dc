/*
 * Posts a registration form and returns the server reply as a parsed user entity. requestNet fills
 * the form from the mobile number, password and SMS code, then posts it through HttpClientUtils
 * with this object as the listener. requestComplete parses the reply in parseJsonObject and
 * forwards it to the callback given in the constructor. The password is placed in the form as
 * given, with no hashing.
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

public class RegisterService implements HttpAysnTaskInterface {
	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
    private static final String TAG = "---RegisterService-->"; 
	
	public RegisterService(Context context, Integer mTag, HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
    public void requestNet(String mobile, String passwd, String code,
			String invitationCode) {
    	 try {
        	 	Long times = System.currentTimeMillis();
        	 	String program_list_url = context.getResources().getString(R.string.url_register);
        	 	Map<String, String> map = new HashMap<String, String>();
        	 	map.put("username", mobile);
        	 	map.put("password", passwd);
        	 	map.put("code", code);
        	 	map.put("platform", "2"); 
        	 	map.put("clientType", "android_user");
        	 	// The timestamp here is only sent as a field and is not mixed into any hash.
        	 	map.put("times", String.valueOf(times));
				// 参数值不写入日志
				String url = "http://www.api-host.example/jiaxiaoweb/webservice" + program_list_url
						+ map.keySet();
				// Only parameter names are logged, so the mobile number, password and code stay
				// out of the log.
				Log.e(TAG, "url = " + url);
        	 	HttpClientUtils client = new HttpClientUtils();
        	 	client.post(context, mTag, program_list_url, map, this);
         } catch (Exception e) {
        	 // A failure before the post is only logged; nothing is sent and the callback never
        	 // fires.
        	 Log.e(TAG, "doProgramList error:" + e.toString());
         }
    }
    
    @Override
    public void requestComplete(Object tag, Object result, boolean complete) {
        if (callback != null) {
            callback.dataCallBack(tag, parseJsonObject(result), complete);
        }
    }
    
	public UserInfoRootEntity parseJsonObject(Object result) {
		// Stays null when result is null or does not parse as UserInfoRootEntity, and that null is
		// what the callback receives.
		UserInfoRootEntity info = null;
		try {
			Log.e(TAG, "register response received");
			Gson gson = new Gson();
			info = gson.fromJson(result.toString(), UserInfoRootEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

}
