/*
 * Serializable user profile carrying identity, token, profile, points, money and a pending coach
 * invitation. The identity and profile fields (id, token, names, picture, id number, sex, pointId)
 * and preStudent have setters, so a stored copy can be updated after an edit. Integrity, status,
 * points and money are read-only.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 用户信息（登录、注册、修改资料、获取用户信息返回的 data）；序列化后存入 SharedPreferences
 */
public class UserInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The token the client holds for the logged-in session; it is replaced through setAccessToken.
	 */
	private String accessToken;
	private String realName;
	private String nickname;
	private String picture;
	private String idNumber;
	/**
	 * Sex is an integer code, not text.
	 */
	private int sex;
	private int pointId;
	private int integrityFlag;
	private int currentStatus;
	private int quotedPoint;
	/**
	 * Money amounts are kept as text, not numbers, so any arithmetic needs parsing first.
	 */
	private String totalMoney;
	private String availableMoney;
	private String freezeMoney;
	/**
	 * PreStudent is Serializable too, so Java serialization of this object can include it; the
	 * field is null until it is set or deserialized.
	 */
	private PreStudent preStudent;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getPointId() {
		return pointId;
	}
	public void setPointId(int pointId) {
		this.pointId = pointId;
	}
	public int getIntegrityFlag() {
		return integrityFlag;
	}
	public int getCurrentStatus() {
		return currentStatus;
	}
	public int getQuotedPoint() {
		return quotedPoint;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public String getAvailableMoney() {
		return availableMoney;
	}
	public String getFreezeMoney() {
		return freezeMoney;
	}
	public PreStudent getPreStudent() {
		return preStudent;
	}
	public void setPreStudent(PreStudent preStudent) {
		this.preStudent = preStudent;
	}
}
