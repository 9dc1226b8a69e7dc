/*
 * Reads this app's versionName from PackageManager, turning NameNotFoundException into null.
 */
package com.dorrolor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtil {
	/**
	 * 当前应用的版本名称，取不到时返回null
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
