/*
 * Read-only order record: the id, order number and status description text, plus the CoachEntity
 * linked to the order.
 */
package com.dorrolor.ddbb.entity;

/**
 * 订单
 */
public class OrderEntity {

	private String id;
	private String orderNo;
	private String statusDesc;
	private CoachEntity coach;

	public String getId() {
		return id;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public CoachEntity getCoach() {
		return coach;
	}
}
