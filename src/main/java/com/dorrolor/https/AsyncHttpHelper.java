/*
 * Queues GET and POST requests on one shared AsyncHttpClient after building the full URL from a
 * base plus a relative path. When the network is down it shows a toast and sends nothing. Each
 * call resets a one-minute timeout and closes expired pooled connections first. getRequestParams
 * supplies the common user fields, the stop methods cancel queued work, and md5 is a standalone
 * digest helper.
 */
package com.dorrolor.https;

import android.content.Context;

import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpHelper {

	/**
	 * Shared by every method here, so timeout changes and cancellations affect all requests.
	 */
	private static AsyncHttpClient client = newClient();

	/**
	 * 每个请求使用自己的HttpContext：共用的上下文里保存着并发请求的连接，
	 * 另一个请求结束后再读到它会失败（Connection has been shut down）
	 */
	static AsyncHttpClient newClient() {
		return new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
					Context context) {
				// A fresh BasicHttpContext with the shared one as parent keeps the attributes each
				// request writes local, while lookups still fall back to the shared values.
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
						contentType, responseHandler, context);
			}
		};
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// If this check fails, nothing is queued and responseHandler is never called.
		if(checkNetwork()){
			client.setTimeout(60000);
			client.getHttpClient().getConnectionManager().closeExpiredConnections();
			client.get(getAbsoluteUrl(url), params, responseHandler);
		}
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if(checkNetwork()){
			client.setTimeout(60000);
			client.getHttpClient().getConnectionManager().closeExpiredConnections();
			client.post(getAbsoluteUrl(url), params, responseHandler);
		}
	}
	
	/**
	 * @param context 上下文
	 * @param url_id 请求的连接ID
	 * @param params 自定义公共参数
	 * @param responseHandler  回调
	 */
	public static void post(Context context,int url_id, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if(checkNetwork()){
			client.setTimeout(60000);
			client.getHttpClient().getConnectionManager().closeExpiredConnections();
			String relativeUrl = context.getResources().getString(url_id);
			L.e("url = "+getAbsoluteUrl(relativeUrl));
			client.post(getAbsoluteUrl(relativeUrl), params, responseHandler);
		}
	}
	public static void upLoadFile(Context context,int url_id, String filePath,RequestParams params,
			AsyncHttpResponseHandler responseHandler) throws IOException {
		File file = new File(filePath);
		// A missing or empty file skips the upload with no toast and no callback.
		if (file.exists() && file.length() > 0) {
			// Added before the network check, so params keeps the picture field even when nothing
			// is sent.
			params.put("picture", file);
			if (checkNetwork()) {
				client.setTimeout(60000);
				client.getHttpClient().getConnectionManager().closeExpiredConnections();
				String relativeUrl = context.getResources().getString(url_id);
				L.e("url = "+getAbsoluteUrl(relativeUrl));
				client.post(context, getAbsoluteUrl(relativeUrl), params, responseHandler);
			}
		}
	}
	public static RequestParams getRequestParams(){
		RequestParams params = new RequestParams();
		UserInfoEntity userInfo = AppHelper.getUserInfoObject(MyApplication.getContext());
		params.add("userId", userInfo.getId());
		params.add("accessToken", userInfo.getAccessToken());
		params.add("clientType", "android_user");
		return params;
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation, so the relative path must carry its own leading separator; the
		// ddbb.server system property overrides the built-in base.
		return System.getProperty("ddbb.server", "http://www.driving-school.example/jiaxiaoweb/webservice") + relativeUrl;
	}
	
	/**
	 * 检查网络是否可用
	 * @return true-可用，false-不可用
	 */
	public static boolean checkNetwork(){
		if(NetWorkHelper.isNetworkAvailable(MyApplication.getContext())){
			return true;
		}else{
			T.showShort(MyApplication.getContext(),"网络连接失败");
			return false;
		}
	}
	/**
	 * 取消在根据上下文请求的请求
	 * @param mContext
	 */
	public static void stopRequest(Context mContext) {
		// Passing true allows running requests to be interrupted; only requests sent with this
		// Context, as upLoadFile does, match it.
		client.cancelRequests(mContext, true) ;	
	} 
	/**
	 * 取消所有请求
	 */
	public static void stopAllRequest(){
		client.cancelAllRequests(true);
	}
	
	/** 
	 * MD5加密，32位小写 
	 * @param sourceStr 内容 
	 * @return 
	 */  
	public static String md5(String sourceStr) {  
		String result = "";  
		try {  
			MessageDigest md = MessageDigest.getInstance("MD5");  
			md.update(sourceStr.getBytes());  
			byte b[] = md.digest();  
			int i;  
			StringBuffer buf = new StringBuffer("");  
			for (int offset = 0; offset < b.length; offset++) {  
				i = b[offset];  
				// Signed bytes are shifted into 0..255 and values below 16 get a leading zero, so
				// each byte gives two hex digits: -1 becomes 255 and then ff, and 10 becomes 0a.
				if (i < 0)  
					i += 256;  
				if (i < 16)  
					buf.append("0");  
				buf.append(Integer.toHexString(i));  
			}  
			result = buf.toString();  
			return result;  
		} catch (Exception e) {  
		}  

		// Reached only if the digest throws, and returns the initial empty string.
		return result;  
	}  
}
