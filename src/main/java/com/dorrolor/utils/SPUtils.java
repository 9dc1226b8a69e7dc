/*
 * Checks whether a key exists in the private file ConstantUtil.STATE_FILE_NAME, so a key stored
 * with an empty value still counts.
 */
package com.dorrolor.utils;

import android.content.Context;

/**
 * SharedPreferences 工具，与 AppHelper 存取地址使用同一个文件
 */
public class SPUtils {
	/** 保存文件名称 */
	public static final String FILE_NAME = ConstantUtil.STATE_FILE_NAME;

	/**
	 * 是否已保存了某个key
	 */
	public static boolean contains(Context context, String key) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(key);
	}
}
