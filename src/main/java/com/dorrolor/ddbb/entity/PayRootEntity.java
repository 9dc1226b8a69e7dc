/*
 * Payment-code response: an error code plus a PayEntity; it has no error text field.
 */
package com.dorrolor.ddbb.entity;

/**
 * 获取支付码接口返回
 */
public class PayRootEntity {

	private int errorCode;
	private PayEntity data;

	public int getErrorCode() {
		return errorCode;
	}
	public PayEntity getData() {
		return data;
	}
}
