package com.dorrolor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * 该工具类用来显示一些特定效果的Toast
 */
public class ToastUtil {
	/**
	 * 显示一般内容的Toast
	 * 
	 * @param context
	 * @param content
	 */
	public static void showNormalToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示一般内容的Toast 显示在指定位置
	 * 
	 * @param context
	 * @param content
	 * @param gravity
	 * @param offsetX
	 * @param offSetY
	 */
	@SuppressLint("ShowToast")
	public static void showLocationToast(Context context, String content,
			int gravity, int offsetX, int offSetY) {
		Toast t = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		t.setGravity(gravity, offsetX, offSetY);
		t.show();
	}
}
