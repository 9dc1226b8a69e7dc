/*
 * Serializable value holding an address text, its latitude and longitude, and a distance, so it
 * can travel in an Intent extra or Bundle. AddressesListAdapter shows only the address.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 地址（接送地址、定位地址）
 */
public class AddressEntity implements Serializable {

	/**
	 * Kept fixed so serialized forms stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private double latitude;
	private double longitude;
	private double distance;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
