/*
 * Holds one page of a comment-list response: an error code with its text, and a Data object
 * carrying the CommentEntity items and the total page count.
 */
package com.dorrolor.ddbb.entity;

import java.util.List;

/**
 * 评价列表接口返回（分页）
 */
public class CommentListRoot {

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

		private List<CommentEntity> list;
		private int totalPage;

		public List<CommentEntity> getList() {
			return list;
		}
		public int getTotalPage() {
			return totalPage;
		}
	}
}
