/*
 * Read-only wrapper for a paged coach-list reply, with the page held in the nested Data.
 */
package com.dorrolor.ddbb.entity;

import java.util.List;

/**
 * 教练列表接口返回（分页）
 */
public class CoachListRoot {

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
	 * 分页数据
	 */
	public static class Data {

		/**
		 * Has no initializer, so it is null until filled.
		 */
		private List<CoachEntity> list;
		private int totalPage;

		public List<CoachEntity> getList() {
			return list;
		}
		public int getTotalPage() {
			return totalPage;
		}
	}
}
