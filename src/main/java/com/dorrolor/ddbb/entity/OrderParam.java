/*
 * Serializable bundle of order parameters: licence type, price, extra price and target coach ids,
 * all kept as strings. It can be built whole through the four-argument constructor, or built empty
 * and filled through the setters.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

public class OrderParam implements Serializable {

	/**
	 * 包装订单参数
	 */
	private static final long serialVersionUID = 1L;
	
	private String drivingLicenseType;
	private String price;
	private String addPrice;
	private String toCoachIds;
	
	/**
	 * Arguments are stored as given and nothing is parsed or checked, so prices stay as text.
	 */
	public OrderParam(String drivingLicenseType, String price, String addPrice, String toCoachIds) {
		this.drivingLicenseType = drivingLicenseType;
		this.price = price;
		this.addPrice = addPrice;
		this.toCoachIds = toCoachIds;
	}
	public OrderParam() {
	}
	public String getDrivingLicenseType() {
		return drivingLicenseType;
	}
	public void setDrivingLicenseType(String drivingLicenseType) {
		this.drivingLicenseType = drivingLicenseType;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAddPrice() {
		return addPrice;
	}
	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}
	public String getToCoachIds() {
		return toCoachIds;
	}
	public void setToCoachIds(String toCoachIds) {
		this.toCoachIds = toCoachIds;
	}

}
