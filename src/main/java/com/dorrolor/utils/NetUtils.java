/*
 * Reports a connection when any network the ConnectivityManager lists is both available and
 * connected. A missing service or a null list gives false.
 */
package com.dorrolor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetUtils {
	/**
	 * 是否有可用且已连接的网络
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				// Every listed network is checked, so one connected network is enough even when
				// the others are down.
				if (info[i].isAvailable() && info[i].isConnected()) {
					return true;
				}
			}
		}
		return false;
	}
}
