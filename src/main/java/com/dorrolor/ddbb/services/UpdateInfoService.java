/*
 * Updates the current user's profile and returns the reply as a parsed user entity. requestNet
 * takes the user id and token from the user stored by AppHelper and adds only the profile fields
 * that are non-null. It then posts the form through HttpClientUtils with this object as the
 * listener. requestComplete parses the reply and forwards it to the callback fixed in the
 * constructor.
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

public class UpdateInfoService implements HttpAysnTaskInterface {
	
	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	
    private static final String TAG = "---UpdateInfoService-->"; 
	
	public UpdateInfoService(Context context, Integer mTag, HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = mTag;
		this.callback = callback;
	}
	
	/**
	 * 修改个人信息
	 * @param nickname 昵称
	 * @param sex 性别
	 * @param realName 真实姓名
	 * @param idNumber 身份证号
	 */
	public void requestNet(String nickname, String sex, String realName, String idNumber,String age,String picture) {
		try {
			String program_list_url = context.getResources().getString(R.string.update_info);
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			if (entity != null) {
				map.put("userId", entity.getId());
				map.put("accessToken", entity.getAccessToken());
				// The same stored id is sent twice, as userId and as id.
				map.put("id", entity.getId());
			}
			map.put("clientType", "android_user");
			// Each profile field is sent only when non-null, so passing null leaves that field
			// unchanged in the form. An empty string is still sent.
			if(nickname != null){
				map.put("nickname", nickname);
			}
			if(sex != null){
				map.put("sex", sex);
			}
			if(idNumber != null){
				map.put("idNumber", idNumber);
			}
			if(realName != null){
				map.put("realName", realName);
			}
			if(age != null){
				map.put("age", age);
			}
			
			if(picture != null){
				map.put("picture", picture);
			}
			
			String url = "http://www.api-host.example/jiaxiaoweb/webservice" + program_list_url;
			// The logged URL lists every key with a masked value, for example
			// ...clientType=***&nickname=***&. Keys appear in HashMap order and the URL ends with
			// a trailing &.
			for(Map.Entry<String, String> Entity:map.entrySet()){
				// 参数值不写入日志
				String value = "***";
				url = url+Entity.getKey()+"="+value+"&";
			}
			
			Log.e(TAG, "url = " + url);
			HttpClientUtils client = new HttpClientUtils();
			client.post(context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// A failure before the post is only logged; the callback never fires.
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
		// Stays null when result is null or is not JSON matching UserInfoRootEntity.
		UserInfoRootEntity info = null;
		try {
			Gson gson = new Gson();
			info = gson.fromJson(result.toString(), UserInfoRootEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
}
