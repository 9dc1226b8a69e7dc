/*
 * Error-level logging under one tag. A null message is logged as "null".
 */
package com.dorrolor.utils;

import android.util.Log;

/**
 * 日志简写
 */
public class L {
	private static final String TAG = "ddbb";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
