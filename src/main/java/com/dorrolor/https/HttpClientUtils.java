/*
 * Sends form-encoded POST requests through one shared AsyncHttpClient and reports each outcome
 * through HttpAysnTaskInterface with the caller's tag. Response handlers run on the main looper,
 * so callbacks may touch views. Bodies are decoded to text, and the offline check answers with a
 * failure before any request is made.
 */
package com.dorrolor.https;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

/**
 * 服务层使用的HTTP请求工具：以表单方式POST参数，结果在主线程回调
 */
public class HttpClientUtils {

	/**
	 * Static, so every instance and request shares this one client and its connection pool.
	 */
	private static AsyncHttpClient client = AsyncHttpHelper.newClient();

	/**
	 * @param context 上下文
	 * @param tag 请求标识，原样回传
	 * @param relativeUrl 相对地址（R.string中的路径）
	 * @param params 表单参数
	 * @param callback 回调，requestComplete(tag, 返回内容, 是否成功)
	 */
	public void post(Context context, final Integer tag, String relativeUrl,
			Map<String, String> params, final HttpAysnTaskInterface callback) {
		// 无网络时checkNetwork已提示，直接回调失败，调用方可关闭进度框
		if (!AsyncHttpHelper.checkNetwork()) {
			if (callback != null) {
				callback.requestComplete(tag, "网络连接失败", false);
			}
			return;
		}
		// Set on the shared client, so the 60 s timeout also stays in force for every later
		// request.
		client.setTimeout(60000);
		client.getHttpClient().getConnectionManager().closeExpiredConnections();
		client.post(context, AsyncHttpHelper.getAbsoluteUrl(relativeUrl),
				new RequestParams(params),
				new AsyncHttpResponseHandler(Looper.getMainLooper()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (callback != null) {
							callback.requestComplete(tag, toText(responseBody), true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (callback != null) {
							// A failed request may still carry a body, such as an error page.
							// Without a body the text is "".
							callback.requestComplete(tag, toText(responseBody), false);
						}
					}
				});
	}

	/**
	 * Null becomes "". Otherwise the bytes are decoded as UTF-8, falling back to the platform
	 * charset only if UTF-8 is unsupported.
	 */
	private static String toText(byte[] body) {
		if (body == null) {
			return "";
		}
		try {
			return new String(body, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(body);
		}
	}

	/**
	 * MD5加密，32位小写
	 */
	public static String md5(String sourceStr) {
		return AsyncHttpHelper.md5(sourceStr);
	}
}
