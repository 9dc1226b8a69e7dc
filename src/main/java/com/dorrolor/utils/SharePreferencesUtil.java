/*
 * Lazily created singleton that reads and writes strings in private SharedPreferences files,
 * chosen by name on each call.
 */
package com.dorrolor.utils;

import android.content.Context;

/**
 * 按文件名存取 SharedPreferences 中的字符串
 */
public class SharePreferencesUtil {
	private static SharePreferencesUtil instance;

	public static synchronized SharePreferencesUtil getInstance() {
		if (instance == null) {
			instance = new SharePreferencesUtil();
		}
		return instance;
	}

	public void putString(Context context, String fileName, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is saved.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回null
	 */
	public String getString(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}
}
