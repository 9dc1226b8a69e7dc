/*
 * Holds an ACache subdirectory inside the app cache directory. get creates the directory when it
 * is missing, and clear empties it but keeps the directory itself.
 */
package com.dorrolor.cache;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录下的小型磁盘缓存
 */
public class ACache {
	/** 缓存目录名称 */
	private static final String CACHE_DIR_NAME = "ACache";

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), CACHE_DIR_NAME));
	}

	/**
	 * 删除缓存目录下的所有文件
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
	}

	/**
	 * Deletes depth-first. listFiles returns null for a plain file, which ends the recursion.
	 * Children are removed first because File.delete fails on a non-empty directory.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
