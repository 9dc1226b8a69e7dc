/*
 * Read-only payment info: an integer result code and an order number string.
 */
package com.dorrolor.ddbb.entity;

/**
 * 支付信息（result 为 2 表示余额支付成功）
 */
public class PayEntity {

	private int result;
	private String ordernum;

	public int getResult() {
		return result;
	}
	public String getOrdernum() {
		return ordernum;
	}
}
