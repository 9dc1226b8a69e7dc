/*
 * Builds the external-storage paths for the image cache, app data and crash log, each as the
 * storage root plus a separator-led folder under one shared app folder. The three public paths are
 * computed once, when the class loads, whether or not storage is mounted; isSdCardExists only
 * reports the current mount state.
 */
package com.dorrolor.cache;

import android.os.Environment;

import java.io.File;

public class AppBaseUtil {
	private final static String appName = "OTT_STB";
	private final static String imgcache = "imgcache";
	private final static String data = "data";
	private final static String crash_log = "crash_log";

	/**
	 * Evaluated once at class load, so a later change of storage root is not reflected. Example: a
	 * root of /storage/emulated/0 gives /storage/emulated/0/OTT_STB/imgcache.
	 */
	public static String DEFAULT_CACHE_FOLDER = // 默认图片缓存路径
	Environment.getExternalStorageDirectory().getAbsolutePath() + getImageCachePath();

	public static String DEFAULT_CACHE_PRIVATE = // 应用数据路径
	Environment.getExternalStorageDirectory().getAbsolutePath() + getDataPath();

	public static String DEFAULT_CRASH_LOG = // 日志路径
	Environment.getExternalStorageDirectory().getAbsolutePath() + getCrashLogPath();


	/**
	 * 判断sd卡是否存在
	 */
	public static boolean isSdCardExists() {
		// Only the fully mounted state counts; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * @return 图片缓存的路径地址
	 */
	public static String getImageCachePath()
	{
		StringBuilder builder = new StringBuilder();
		// The leading separator lets the result be appended straight onto an absolute root that
		// has no trailing slash.
		builder.append(File.separator     ).append(appName)
			.append(File.separator  ).append(imgcache  );
		return builder.toString();
	}
	
	/**
	 * @return 应用私有数据路径
	 */
	public static String getDataPath()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(File.separator   ).append(appName)
			.append(File.separator   ).append(data   );
		return builder.toString();
	}
	
	/**
	 * @return 日志路径
	 */
	public static String getCrashLogPath()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(File.separator   ).append(appName)
			.append(File.separator   ).append(crash_log   );
		return builder.toString();
	}
}
