/*
 * Fetches a page of the signed-in user's collection list and hands the parsed result to a
 * caller-supplied callback. requestNet builds a form map from the stored user record plus fixed
 * and paging fields, logs a display URL, and posts the map to the path read from the
 * my_collection_list string resource, with this object as the listener. requestComplete then
 * parses the response with Gson into CollectionListRoot and forwards it, with the tag and success
 * flag, to the callback. The context, tag and callback set at construction are shared by both
 * steps.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.CollectionListRoot;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class GetMyCollectionListService implements HttpAysnTaskInterface {

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private static final String TAG = "---GetMyCollectionListService-->";

	public GetMyCollectionListService(Context context, Integer tag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = tag;
		this.callback = callback;
	}

	/**
	 * pageNo and pageSize are sent as decimal strings; no bounds are checked here.
	 */
	public void requestNet(int pageNo, int pageSize) {
		try {

			String program_list_url = context.getResources().getString(
					R.string.my_collection_list);

			// params only feeds the log line below, so it carries no access token
			RequestParams params = new RequestParams();
			Map<String, String> paramsMap = new HashMap<String, String>();

			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			// When no user is stored, the request goes out without userId and accessToken.
			if (entity != null) {
				params.put("userId", entity.getId()); // 用户ID

				paramsMap.put("userId", entity.getId());
				paramsMap.put("accessToken", entity.getAccessToken());
			}

			paramsMap.put("clientType", "android_user");
			params.put("type", "1");

			paramsMap.put("type", "1");
			paramsMap.put("pageSize", String.valueOf(pageSize));
			paramsMap.put("pageNo", String.valueOf(pageNo));

			// This string is only logged, and the post uses program_list_url; only userId and type
			// appear in it, while pageNo, pageSize and clientType are posted but not shown.
			String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url + params.toString();

			Log.e(TAG, "url = " + url);

			HttpClientUtils client = new HttpClientUtils();
			// Any exception up to here is caught below and only logged; the callback is not called
			// from that path.
			client.post(context, mTag, program_list_url, paramsMap, this);

		} catch (Exception e) {
			Log.e(TAG, "doProgramList error:" + e.toString());
		}

	}

	@Override
	public void requestComplete(Object tag, Object value, boolean isOK) {

		// With no callback the response is neither parsed nor passed on.
		if (callback != null) {
			callback.dataCallBack(tag, parseJsonObject(value), isOK);
		}

	}

	public CollectionListRoot parseJsonObject(Object result) {
		CollectionListRoot entity = null;
		try {
			Gson gson = new Gson();
			// A null result makes toString throw, and any parse failure is caught below, so the
			// method returns null instead of throwing.
			entity = gson.fromJson(result.toString(), CollectionListRoot.class);
		} catch (Exception ex) {
			entity = null;
			ex.printStackTrace();
		}
		return entity;
	}

}
