/*
 * Every start goes through the private start method. It adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, which Android requires for starts from other contexts.
 */
package com.dorrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrolor.ddbb.activity.MainActivity;
import com.dorrolor.ddbb.application.MyApplication;

import java.io.Serializable;

/**
 * 界面跳转工具
 */
public class ActivityUtils {

	public static void to(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	public static void to(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		start(context, intent);
	}

	/**
	 * 带一个Serializable参数跳转(注意：值在前，key在后)
	 */
	public static void to(Context context, Class<?> cls, Serializable value, String key) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		start(context, intent);
	}

	/**
	 * 回到首页，关闭首页之上的界面
	 */
	public static void toHomeAct(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP finishes the screens above an existing MainActivity. SINGLE_TOP then delivers
		// the intent to that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		start(context, intent);
	}

	/**
	 * 关闭首页之上所有已打开的界面
	 */
	public static void finishAll() {
		MyApplication.getInstance().removeToTop();
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
