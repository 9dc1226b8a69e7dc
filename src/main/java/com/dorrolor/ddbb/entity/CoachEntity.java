/*
 * Plain data holder for one coach: identity and contact text, picture URLs, counters, flags,
 * location, and nested driver-user, school, place-picture and feature objects. It is Serializable.
 * Several fields have getters but no setters, so they are filled by code that writes fields
 * directly, such as a deserializer.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教练信息
 */
public class CoachEntity implements Serializable {

	/**
	 * Fixed at 1. Java serialization of a coach also needs a non-null Driveruser, DriverSchool or
	 * PlacePicture, and every FeatureEntity in the list, to be Serializable, or writing throws
	 * NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String realName;
	private String mobilephone;
	private String picture;
	private String detailPicuture;
	private String drivingLicenseType;
	/**
	 * The int fields from price to flag default to 0 when nothing fills them, so a 0 cannot be
	 * told apart from a missing value.
	 */
	private int price;
	private int teachingYear;
	private int grade;
	/**
	 * starCoach is text rather than a number, and it has no setter.
	 */
	private String starCoach;
	private int praiseNums;
	private int coachNums;
	private int coachAdvisoryNums;
	private int coachApplySuccessNums;
	private int commentNums;
	/**
	 * isRecommend, isAuth and flag are plain ints with no range check in this class. Any meaning
	 * of their values lives in the code that reads them.
	 */
	private int isRecommend;
	private int isAuth;
	private int flag;
	/**
	 * distance, latitude and longitude have getters only and default to 0.0.
	 */
	private double distance;
	private double latitude;
	private double longitude;
	private String shareUrl;
	private String coachCertificatePicuture;
	private String driverLicensePicuture;
	private String vehicleLicensePicuture;
	private String idPositive;
	private Driveruser driveruser;
	private DriverSchool drivingSchool;
	private PlacePicture placePicture;
	/**
	 * Starts as an empty ArrayList when constructed normally. So getFeatureDictList gives an empty
	 * list rather than null, unless something replaces the field.
	 */
	private List<FeatureEntity> featureDictList = new ArrayList<FeatureEntity>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getDetailPicuture() {
		return detailPicuture;
	}
	public String getDrivingLicenseType() {
		return drivingLicenseType;
	}
	public void setDrivingLicenseType(String drivingLicenseType) {
		this.drivingLicenseType = drivingLicenseType;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getTeachingYear() {
		return teachingYear;
	}
	public void setTeachingYear(int teachingYear) {
		this.teachingYear = teachingYear;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public String getStarCoach() {
		return starCoach;
	}
	public int getPraiseNums() {
		return praiseNums;
	}
	public int getCoachNums() {
		return coachNums;
	}
	public void setCoachNums(int coachNums) {
		this.coachNums = coachNums;
	}
	public int getCoachAdvisoryNums() {
		return coachAdvisoryNums;
	}
	public int getCoachApplySuccessNums() {
		return coachApplySuccessNums;
	}
	public int getCommentNums() {
		return commentNums;
	}
	public void setCommentNums(int commentNums) {
		this.commentNums = commentNums;
	}
	public int getIsRecommend() {
		return isRecommend;
	}
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}
	public int getIsAuth() {
		return isAuth;
	}
	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public double getDistance() {
		return distance;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public String getCoachCertificatePicuture() {
		return coachCertificatePicuture;
	}
	public void setCoachCertificatePicuture(String coachCertificatePicuture) {
		this.coachCertificatePicuture = coachCertificatePicuture;
	}
	public String getDriverLicensePicuture() {
		return driverLicensePicuture;
	}
	public void setDriverLicensePicuture(String driverLicensePicuture) {
		this.driverLicensePicuture = driverLicensePicuture;
	}
	public String getVehicleLicensePicuture() {
		return vehicleLicensePicuture;
	}
	public void setVehicleLicensePicuture(String vehicleLicensePicuture) {
		this.vehicleLicensePicuture = vehicleLicensePicuture;
	}
	public String getIdPositive() {
		return idPositive;
	}
	public void setIdPositive(String idPositive) {
		this.idPositive = idPositive;
	}
	public Driveruser getDriveruser() {
		return driveruser;
	}
	public void setDriveruser(Driveruser driveruser) {
		this.driveruser = driveruser;
	}
	public DriverSchool getDrivingSchool() {
		return drivingSchool;
	}
	public PlacePicture getPlacePicture() {
		return placePicture;
	}
	/**
	 * Returns the live list, not a copy, so changes a caller makes are visible in this object.
	 */
	public List<FeatureEntity> getFeatureDictList() {
		return featureDictList;
	}
}
