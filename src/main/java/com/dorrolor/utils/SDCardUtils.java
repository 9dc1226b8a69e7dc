/*
 * Thin wrappers over Environment: the storage state is compared with MEDIA_MOUNTED, and the path
 * comes from getExternalStorageDirectory.
 */
package com.dorrolor.utils;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtils {
	/**
	 * SD卡是否已挂载可用
	 */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根路径(不带末尾的"/")
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
