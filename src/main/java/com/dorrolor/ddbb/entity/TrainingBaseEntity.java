/*
 * Serializable, read-only record of one training ground: its name, address, image, coordinates and
 * distance.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 驾校训练场地（JSON 键 traningBaseName 照原样）
 */
public class TrainingBaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Renaming this field would change the key it is read from under name-based mapping such as
	 * Gson's.
	 */
	private String traningBaseName;
	private String address;
	private String image;
	private double latitude;
	private double longitude;
	private double distance;

	public String getTraningBaseName() {
		return traningBaseName;
	}
	public String getAddress() {
		return address;
	}
	public String getImage() {
		return image;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getDistance() {
		return distance;
	}
}
