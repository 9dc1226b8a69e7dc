/*
 * Small string checks: detecting blank or "null" text, and matching a mobile-number pattern.
 */
package com.dorrolor.ddbb.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtil {
	/** 手机号：1开头的11位数字，第二位3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空白串和文本"null"(调用处常用 ""+obj 拼接)都算空
	 */
	public static boolean isNullString(String str) {
		if (str == null) {
			return true;
		}
		String s = str.trim();
		// Case is ignored: "  NULL " trims to "NULL", which counts as empty.
		return s.length() == 0 || "null".equalsIgnoreCase(s);
	}

	public static boolean isNotNullString(String str) {
		return !isNullString(str);
	}

	/**
	 * 是否为合法的手机号
	 */
	public static boolean isPhoneLegal(String phone) {
		// Surrounding spaces are trimmed before matching, and null gives false.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
