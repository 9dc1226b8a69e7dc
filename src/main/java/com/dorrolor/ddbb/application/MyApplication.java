/*
 * Holds process-wide state: static login and message flags, weak references to open activities,
 * and server config plus a customer-service phone fetched over HTTP. onCreate records the
 * instance, starts loading config, and fetches the phone only when none is saved. getConfigMap
 * returns the cached root map, or returns null and starts another load. configLoading keeps the
 * config requests from overlapping.
 */
package com.dorrolor.ddbb.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.https.NetWorkHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyApplication extends Application {
	private static final String TAG = "MyApplication";

	/**
	 * Set in onCreate, so getInstance and getContext return null if called before that.
	 */
	private static MyApplication instance;

	/** 是否已登录 */
	public static boolean isLogin = false;
	/** 是否有新消息 */
	public static boolean hasNewMessage = false;
	/** 1-有新的报价 */
	public static int quotedPoint = 0;
	/** 当前签到状态 0/1 */
	public static int currentQiandaoStatus = 0;

	/** 打开的Activity栈 */
	private List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

	/** 服务端配置（驾照类型、距离、系统配置），加载一次后保存 */
	private Map<String, Object> configMap = null;
	/**
	 * True from the start of a request until either callback runs. While it is set, loadConfig
	 * returns without posting.
	 */
	private boolean configLoading = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 页面在onCreate中就读取配置，所以启动时就加载
		loadConfig();
		// 联系客服第一次点击就要拨号，所以没有保存的客服电话时启动时就获取
		if (StringUtil.isNullString(AppHelper.getKefuPhoneNumber(this))) {
			getKefuPhone();
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * removeTask must receive the very WeakReference object that was pushed. WeakReference keeps
	 * identity equality, so a new reference to the same activity removes nothing.
	 */
	public void pushTask(WeakReference<Activity> task) {
		activityStack.add(task);
	}

	public void removeTask(WeakReference<Activity> task) {
		activityStack.remove(task);
	}

	/**
	 * 关闭首页之上所有已记录的Activity，首页(MainActivity)留在栈底
	 */
	public void removeToTop() {
		// Iterates over a copy because the loop removes from activityStack. Entries whose activity
		// was already collected are dropped too, and MainActivity entries stay.
		List<WeakReference<Activity>> tasks = new ArrayList<WeakReference<Activity>>(activityStack);
		for (WeakReference<Activity> task : tasks) {
			Activity activity = task.get();
			if (activity instanceof MainActivity) {
				continue;
			}
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
			activityStack.remove(task);
		}
	}

	/**
	 * 异步获取客服电话，保存到AppHelper.saveKefuPhoneNumber
	 */
	public void getKefuPhone() {
		AsyncHttpHelper.post(this, R.string.get_service_phone, new RequestParams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Map<String, Object> rootMap = parse(responseBody);
						// Comparing Integer.valueOf(0) to the value handles a missing or
						// non-Integer errorCode without an unboxing exception. data must also be a
						// Map before the cast.
						if (rootMap != null && Integer.valueOf(0).equals(rootMap.get("errorCode"))
								&& rootMap.get("data") instanceof Map) {
							Map<String, Object> data = (Map<String, Object>) rootMap.get("data");
							Object phone = data.get("servicePhone");
							// JSON null 由JSONParser转成文本"null"
							if (phone != null && !"null".equals(phone)) {
								AppHelper.saveKefuPhoneNumber(instance, phone + "");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.i(TAG, "获取客服电话失败");
					}
				});
	}

	/**
	 * @return 服务端配置 {errorCode, errorInfo, data:{driving_license_type, distance_config, sys_config}}；
	 *         未加载完成时为null（此时再次发起加载）
	 */
	public Map<String, Object> getConfigMap() {
		if (configMap == null) {
			// For example, with no network at startup, loadConfig returns early and this returns
			// null. A later call with network posts the request, but still returns null until
			// onSuccess stores the map.
			loadConfig();
		}
		return configMap;
	}

	private void loadConfig() {
		// 无网络时不请求（AsyncHttpHelper不会回调），下次getConfigMap再加载
		if (configLoading || !NetWorkHelper.isNetworkAvailable(this)) {
			return;
		}
		configLoading = true;
		AsyncHttpHelper.post(this, R.string.get_config, new RequestParams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						configLoading = false;
						Map<String, Object> rootMap = parse(responseBody);
						if (rootMap != null && Integer.valueOf(0).equals(rootMap.get("errorCode"))
								&& rootMap.get("data") instanceof Map) {
							// Keeps the whole root map, not only data, so readers reach data
							// themselves.
							configMap = rootMap;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						configLoading = false;
						Log.i(TAG, "获取配置失败");
					}
				});
	}

	private static Map<String, Object> parse(byte[] responseBody) {
		// Returns null for a missing body, a decoding failure or a parser runtime exception, and
		// both callers treat null as no result.
		if (responseBody == null) {
			return null;
		}
		try {
			return JSONParser.parse(new String(responseBody, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (RuntimeException e) {
			Log.e(TAG, "解析失败", e);
			return null;
		}
	}
}
