/*
 * Serializable holder of a driving school's name, address, latitude and longitude as strings; with
 * no setters, its fields are filled only through deserialization or reflection.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

public class DriverSchool implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String latitude;
	private String longitude;

	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}

}
