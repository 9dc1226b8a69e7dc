/*
 * Asks the server for payment details for an order and hands the reply, parsed into PayRootEntity,
 * to a callback. requestNet starts from the stored user's id and token plus the client type and
 * adds each non-null payment argument under its server key. It then logs the parameters without
 * the token and posts the map to the get_pay_no path with this object as the listener.
 * requestComplete parses the reply with Gson and forwards the tag, entity and success flag.
 */
package com.dorrolor.ddbb.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.PayRootEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.HttpAysnTaskInterface;
import com.dorrolor.https.HttpClientUtils;

import java.util.HashMap;
import java.util.Map;

public class GetPayNoService implements HttpAysnTaskInterface {

	private Context context;
	private Integer mTag;
	private HttpAysnResultInterface callback;
	private static final String TAG = "---GetPayNoService-->";

	public GetPayNoService(Context context, Integer tag,
			HttpAysnResultInterface callback) {
		this.context = context;
		this.mTag = tag;
		this.callback = callback;
	}

	/**
	 * All values are passed through as strings; none is validated or converted here.
	 */
	public void requestNet(String requestType, String productname, String id,
			String useBalance, String payType, String price) {
		try {

			String program_list_url = context.getResources().getString(
					R.string.get_pay_no);
			Map<String, String> map = new HashMap<String, String>();

			UserInfoEntity entity = AppHelper.getUserInfoObject(context);
			if (entity != null) {
				map.put("userId", entity.getId()); // 用户ID
				map.put("accessToken", entity.getAccessToken());
			}

			map.put("clientType", "android_user");
			// Each argument is added only when non-null, so the server sees the key absent rather
			// than empty; an empty string is still sent. Some keys differ from the parameter
			// names: requestType is sent as producttype, id as orderId and payType as paytype.
			if (requestType != null) {
				map.put("producttype", requestType);
			}
			if (productname != null) {
				map.put("productname", productname);
			}
			if (id != null) {
				map.put("orderId", id);
			}
			if (useBalance != null) {
				map.put("useBalance", useBalance);
			}
			if (payType != null) {
				map.put("paytype", payType);
			}
			if (price != null) {
				map.put("price", price);
			}

			String url = "http://www.service.example/jiaxiaoweb/webservice" + program_list_url;

			// With id "42" and price "9.90", the log shows the path followed by pairs such as
			// "orderId=42&price=9.90&" in HashMap order, with the token left out.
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

	public PayRootEntity parseJsonObject(Object result) {
		PayRootEntity entity = null;
		try {
			Gson gson = new Gson();
			// Any failure, including a null result, gives the callback null.
			entity = gson.fromJson(result.toString(), PayRootEntity.class);
		} catch (Exception ex) {
			entity = null;
			ex.printStackTrace();
		}
		return entity;
	}

}
