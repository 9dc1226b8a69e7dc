/*
 * Converts between server time text, millisecond timestamps and readable durations. getLeftTime
 * relies on parseTime, which reads a digits-only string as epoch milliseconds. Otherwise it tries
 * three date patterns in order, longest first, and yields 0 when none fits.
 */
package com.dorrolor.ddbb.utils;

import android.annotation.SuppressLint;

import com.dorrolor.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期时间工具
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/** 服务器时间文本的格式 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 距离超时时间还剩多少毫秒，已过或无法解析时为0。
	 * timeoutDate 为 "yyyy-MM-dd HH:mm:ss" 文本，或毫秒时间戳文本
	 */
	public static long getLeftTime(String timeoutDate) {
		long timeout = parseTime(timeoutDate);
		// parseTime gives 0 for blank or unparsable text, which is treated as already expired.
		if (timeout <= 0) {
			return 0;
		}
		// Clamped at 0; a timeout 5000 ms in the past gives -5000, which is returned as 0.
		long left = timeout - System.currentTimeMillis();
		return left > 0 ? left : 0;
	}

	/**
	 * 毫秒时间戳按格式转成文本(同 TimeUtil.getDateFormatStr，参数顺序相反)
	 */
	public static String longToDateStr(String formatStr, long times) {
		return TimeUtil.getDateFormatStr(times, formatStr);
	}

	/**
	 * 秒数转成"X小时X分X秒"，不足1小时为"X分X秒"
	 */
	public static String secondToHour(int seconds) {
		// With 3725 s: 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 5 seconds, giving "1小时2分5秒".
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return hour + "小时" + minute + "分" + second + "秒";
		}
		return minute + "分" + second + "秒";
	}

	private static long parseTime(String text) {
		if (StringUtil.isNullString(text)) {
			return 0;
		}
		String s = text.trim();
		// A digits-only string is taken as milliseconds, not seconds.
		if (s.matches("\\d+")) {
			return Long.parseLong(s);
		}
		// Order matters: parse ignores trailing text, so trying "yyyy-MM-dd" first would drop the
		// time part.
		for (String f : DATE_FORMATS) {
			try {
				// A fresh SimpleDateFormat on each attempt, so no formatter instance is shared; it
				// parses in the device's default time zone.
				return new SimpleDateFormat(f).parse(s).getTime();
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return 0;
	}
}
