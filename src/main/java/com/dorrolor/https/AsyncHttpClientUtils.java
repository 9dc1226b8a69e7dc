/*
 * Adapts HttpClientUtils to the HttpInterface callback. Every post uses tag 0 and forwards the
 * tag, result and success flag unchanged, so callers cannot tell concurrent requests apart by tag.
 */
package com.dorrolor.https;

import android.content.Context;

import java.util.Map;

/**
 * 以HttpInterface回调的POST请求工具（版本检查等使用）
 */
public class AsyncHttpClientUtils {

	private Context context;
	private HttpInterface mHttpInterface;

	public AsyncHttpClientUtils(Context context, HttpInterface mHttpInterface) {
		this.context = context;
		this.mHttpInterface = mHttpInterface;
	}

	/**
	 * @param relativeUrl 相对地址
	 * @param params 表单参数
	 */
	public void post(String relativeUrl, Map<String, String> params) {
		new HttpClientUtils().post(context, 0, relativeUrl, params,
				new HttpAysnTaskInterface() {

					@Override
					public void requestComplete(Object tagObject,
							Object resultObject, boolean flag) {
						if (mHttpInterface != null) {
							// The cast back to Integer holds because post always passes tag 0.
							mHttpInterface.requestComplete((Integer) tagObject,
									resultObject, flag);
						}
					}
				});
	}
}
