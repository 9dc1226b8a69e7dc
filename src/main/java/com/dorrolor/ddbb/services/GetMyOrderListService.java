/*
 * Posts a request for one page of the signed-in user's orders and passes the reply, parsed into
 * OrderListRootEntity, to a callback. requestNet fills a map with the stored user's id and token,
 * the client type and pageNo. It logs a readable copy of the parameters without the token, then
 * posts the map to the path from get_order_list with this object as the listener. requestComplete
 * runs the Gson parse and forwards the result with the tag and success flag. No page size is sent.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.OrderListRootEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单列表
 */
public class GetMyOrderListService implements HttpAysnTaskInterface {

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private static final String TAG = "---GetMyOrderListService-->";

	public GetMyOrderListService(Context context, Integer tag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = tag;
		this.callback = callback;
	}

	/**
	 * pageNo is converted with String.valueOf, so 3 is sent as "3".
	 */
	public void requestNet(int pageNo) {
		try {

			String program_list_url = context.getResources().getString(
					R.string.get_order_list);

			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			if (entity != null) {
				map.put("userId", entity.getId()); // 用户ID
				map.put("accessToken", entity.getAccessToken());
			}

			map.put("clientType", "android_user");
			map.put("pageNo", String.valueOf(pageNo));

			String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url;

			// Pairs are appended in HashMap iteration order, each ending in '&'. For example,
			// userId 7 and pageNo 2 give the path followed by
			// "userId=7&clientType=android_user&pageNo=2&" in some order. A null value prints as
			// "null".
			for (Map.Entry<String, String> Entity : map.entrySet()) {
				if ("accessToken".equals(Entity.getKey())) {
					continue; // keep the token out of the log
				}
				url += Entity.getKey() + "=";
				url += Entity.getValue() + "&";
			}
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

	public OrderListRootEntity parseJsonObject(Object result) {
		OrderListRootEntity entity = null;
		try {
			Gson gson = new Gson();
			// Any exception, including one from a null result, is caught and yields null.
			entity = gson.fromJson(result.toString(), OrderListRootEntity.class);
		} catch (Exception ex) {
			entity = null;
			ex.printStackTrace();
		}
		return entity;
	}

}
