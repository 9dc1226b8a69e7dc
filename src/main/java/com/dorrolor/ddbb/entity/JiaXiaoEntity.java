/*
 * Serializable record of one driving school: identity, name, images, address, map coordinates and
 * several integer counters. Most fields have a getter and a setter, so instances can be built in
 * code as well as deserialized. introduction, posterPicture, address, applySuccessNums,
 * enquiryNums and commentNums have setters only.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 驾校
 */
public class JiaXiaoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String introduction;
	private String logo;
	private String posterPicture;
	private String address;
	/**
	 * A primitive double that stays 0.0 when nothing sets it, so a real distance of 0 cannot be
	 * told apart from a missing one.
	 */
	private double distance;
	/**
	 * Latitude and longitude are plain doubles with no range check, and both default to 0.0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * An integer grade; this class enforces no range on it.
	 */
	private int grade;
	private int applySuccessNums;
	private int enquiryNums;
	private int commentNums;
	private int authCoachNum;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setPosterPicture(String posterPicture) {
		this.posterPicture = posterPicture;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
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
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public void setApplySuccessNums(int applySuccessNums) {
		this.applySuccessNums = applySuccessNums;
	}
	public void setEnquiryNums(int enquiryNums) {
		this.enquiryNums = enquiryNums;
	}
	public void setCommentNums(int commentNums) {
		this.commentNums = commentNums;
	}
	public int getAuthCoachNum() {
		return authCoachNum;
	}
	public void setAuthCoachNum(int authCoachNum) {
		this.authCoachNum = authCoachNum;
	}
}
