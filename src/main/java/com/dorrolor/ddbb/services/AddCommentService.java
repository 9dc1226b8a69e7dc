/*
 * Posts a star rating with text for a business on behalf of the stored user, and hands the outcome
 * to the caller's callback. requestNet fills a form map and posts it via HttpClientUtils with this
 * object as listener. When the post completes, requestComplete forwards the tag, the result and
 * the success flag.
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

/*
 * 添加评价
 */
public class AddCommentService implements HttpAysnTaskInterface {

	private static final String TAG = "---AddCommentService-->";

	private Context context;
	private HttpAysnResultInterface callback;
	private Integer mTag;

	/**
	 * The tag is passed to HttpClientUtils and returned with the answer, letting a caller match it
	 * to this request; a null callback makes the answer be dropped.
	 */
	public AddCommentService(Context context, Integer requestTag, HttpAysnResultInterface callback) {
		super();
		this.context = context;
		this.mTag = requestTag;
		this.callback = callback;
	}

	public void requestNet(String businessId, String coach, int stars, String content) {
		try {
			String program_list_url = this.context.getResources().getString(R.string.comment_coach);

			RequestParams params = new RequestParams();
			Map<String, String> map = new HashMap<String, String>();
			UserInfoEntity userObj = AppHelper.getUserInfoObject(this.context);
			// Without a stored user, the identity fields are omitted and the post still goes out.
			if (userObj != null) {
				map.put("userId", userObj.getId());
				map.put("accessToken", userObj.getAccessToken());
			}
			map.put("clientType", "android_user");
			map.put("businessId", businessId);
			// stars is sent as text, e.g. 4 becomes "4"; any int is accepted here.
			map.put("stars", String.valueOf(stars));
			map.put("content", content);

			String url = "http://www.driving-school.example/jiaxiaoweb/webservice" + program_list_url + params.toString();
			Log.e(TAG, "url = " + url);

			HttpClientUtils client = new HttpClientUtils();
			client.post(this.context, mTag, program_list_url, map, this);
		} catch (Exception e) {
			// A failure here is logged only; no callback is made from this method.
			Log.e(TAG, "doProgramList error:" + e.toString());
		}
	}

	@Override
	public void requestComplete(Object requestTag, Object resultObj, boolean success) {
		if (callback != null)
			callback.dataCallBack(requestTag, parseJsonObject(resultObj), success);
	}

	/**
	 * Pass-through: the callback gets the raw result object.
	 */
	public Object parseJsonObject(Object resultObj) {
		return resultObj;
	}

}
