/*
 * Read-only wrapper for the coach-detail reply: errorCode, errorInfo, and the coach in data.
 */
package com.dorrolor.ddbb.entity;

/**
 * 教练详情接口返回
 */
public class CoachInfoRootEntity {

	private int errorCode;
	private String errorInfo;
	private CoachEntity data;

	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public CoachEntity getData() {
		return data;
	}
}
