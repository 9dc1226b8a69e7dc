/*
 * Order-creation response: an error code and the created OrderEntity; it has no error text field.
 */
package com.dorrolor.ddbb.entity;

/**
 * 创建订单接口返回
 */
public class OrderRootEntity {

	private int errorCode;
	private OrderEntity data;

	public int getErrorCode() {
		return errorCode;
	}
	public OrderEntity getData() {
		return data;
	}
}
