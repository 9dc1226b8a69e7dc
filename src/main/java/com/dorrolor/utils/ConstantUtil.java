/*
 * String constants used as storage keys, such as the user info key, and the file name for the city
 * state.
 */
package com.dorrolor.utils;

public class ConstantUtil {
	public static final String USER_INFO="user_info_ddbb";
	
	public static final String KEFU_PHONE = "kefu_phone";
	
	/**
	 * 保存预报名信息
	 */
	public static final String PRESTUDENT_INFO = "prestudent_info";
	
	/** 地方市状态	保存文件名称*/
	public static final String STATE_FILE_NAME="state_file";
	
	
	  
}
