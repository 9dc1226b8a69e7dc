/*
 * Serializable invitation from a coach: the coach id and both names, the student name and a status
 * string. Status is the only field with a setter.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 教练发来的绑定邀请（status: "0" 待处理, "1" 已绑定, "2" 已拒绝）
 */
public class PreStudent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coachId;
	private String coachName;
	private String coachRealName;
	private String studentName;
	private String status;

	public String getCoachId() {
		return coachId;
	}
	public String getCoachName() {
		return coachName;
	}
	public String getCoachRealName() {
		return coachRealName;
	}
	public String getStudentName() {
		return studentName;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Lets the status string change in place, so an invitation can be marked as handled without
	 * building a new object.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
