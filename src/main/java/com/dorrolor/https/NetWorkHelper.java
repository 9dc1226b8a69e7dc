/*
 * Keeps the network check in the https package by delegating straight to NetUtils.isConnected.
 */
package com.dorrolor.https;

import android.content.Context;

import com.dorrolor.utils.NetUtils;

/**
 * 网络状态工具
 */
public class NetWorkHelper {

	/**
	 * @return true-有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isConnected(context);
	}
}
