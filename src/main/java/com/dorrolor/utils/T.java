/*
 * Short-toast shortcut that forwards straight to ToastUtil.showNormalToast.
 */
package com.dorrolor.utils;

import android.content.Context;

/**
 * Toast 简写
 */
public class T {
	/**
	 * 短时间显示Toast，同 ToastUtil.showNormalToast
	 */
	public static void showShort(Context context, String message) {
		ToastUtil.showNormalToast(context, message);
	}
}
