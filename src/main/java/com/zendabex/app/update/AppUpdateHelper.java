/*
 * Checks for an app update by posting to the URL in the check_version string resource, but only
 * while Wi-Fi is connected or connecting. The request carries the client type, the version name
 * and, if a user is stored, that user's id and access token. The reply goes to the HttpInterface
 * passed to the constructor, through AsyncHttpClientUtils. The context given at construction is
 * used for resources, the connectivity service and user lookup.
 */
package com.zendabex.app.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.AsyncHttpClientUtils;
import com.dorrolor.https.HttpInterface;
import com.dorrolor.utils.NetUtils;
import com.dorrolor.utils.PackageUtil;

import java.util.HashMap;
import java.util.Map;

public class AppUpdateHelper {
	public static final int finish=0x00;
	
	private Context context;
	private HttpInterface mHttpInterface;
	
	public AppUpdateHelper(Context context,HttpInterface mHttpInterface){
		this.context=context;
		this.mHttpInterface=mHttpInterface;
	}
	
	public  void checkUpdate(){
		if(isWifiDataEnable()){
			AsyncHttpClientUtils client = new AsyncHttpClientUtils(context,mHttpInterface);
			Map<String, String> params = new HashMap<String, String>();
			UserInfoEntity userEntity = AppHelper.getUserInfoObject(context);
			// Without a stored user, the request is still sent, just without userId and
			// accessToken.
			if(userEntity != null)
			{
				params.put("userId", userEntity.getId());
				params.put("accessToken", userEntity.getAccessToken());
			}
			params.put("clientType", "android_user");
			// String concatenation turns a null version name into the text "null" rather than
			// failing.
			params.put("version", "" + PackageUtil.getVersionName(context));
			client.post(getUrlStrById(R.string.check_version), params);
		}
		
	}

	public String getUrlStrById(int resId) {
		String url = context.getResources().getString(resId);
		return url;
	}
	
	/**
	 * checkUpdate uses the Wi-Fi check below, not this general connectivity test.
	 */
	public boolean isNetworkAvailable() {
		return NetUtils.isConnected(context);
	}
	
	public  boolean isWifiDataEnable() {
		boolean result = false;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This covers only the Wi-Fi network, so a mobile-data connection alone makes checkUpdate
		// send nothing.
		result = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		return result;
	}
}
