/*
 * Formats an epoch-millisecond timestamp with a caller-given SimpleDateFormat pattern, using the
 * default time zone and locale.
 */
package com.dorrolor.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	/**
	 * 根据传入的时间戳 返回该时间戳按照formatStr指定的时间格式
	 * @param times
	 * @param formatStr
	 * @return
	 */
	public static String getDateFormatStr(long times, String formatStr) {
		Date date = new Date(times);
		// A new formatter is built on each call, so no formatter state is shared between threads;
		// an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		String str = format.format(date);
		return str;
	}
}
