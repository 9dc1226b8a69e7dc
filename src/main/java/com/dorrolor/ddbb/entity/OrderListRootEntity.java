/*
 * Holds one page of an order-list response: an error code with its text, and an OrderData object
 * carrying the OrderEntity items and the total page count.
 */
package com.dorrolor.ddbb.entity;

import java.util.List;

/**
 * 订单列表接口返回（分页）
 */
public class OrderListRootEntity {

	private int errorCode;
	private String errorInfo;
	private OrderData data;

	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public OrderData getData() {
		return data;
	}

	/**
	 * 分页数据
	 */
	public static class OrderData {

		private List<OrderEntity> list;
		private int totalPage;

		public List<OrderEntity> getList() {
			return list;
		}
		public int getTotalPage() {
			return totalPage;
		}
	}
}
