/*
 * Wrapper for the user-info response: an error code with its text, plus the UserInfoEntity
 * payload; all of it is read-only.
 */
package com.dorrolor.ddbb.entity;

/**
 * 用户信息接口返回
 */
public class UserInfoRootEntity {

	private int errorCode;
	private String errorInfo;
	private UserInfoEntity data;

	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public UserInfoEntity getData() {
		return data;
	}
}
