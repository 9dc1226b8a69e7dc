/*
 * Wraps a complaint-conversation response: an error code with its text, and a Data object whose
 * list holds the ComplainEntity messages; it has no paging fields.
 */
package com.dorrolor.ddbb.entity;

import java.util.List;

/**
 * 投诉对话接口返回
 */
public class ComplainRootEntity {

	private int errorCode;
	private String errorInfo;
	private Data data;

	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public Data getData() {
		return data;
	}

	/**
	 * 对话数据
	 */
	public static class Data {

		private List<ComplainEntity> list;

		public List<ComplainEntity> getList() {
			return list;
		}
	}
}
