/*
 * Serializable, read-only record of a coach's user account: the id, introduction text and an
 * integer auth flag; it has no setters.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 教练对应的用户（id 为教练的用户 id）
 */
public class Driveruser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String introduction;
	private int isAuth;

	public String getId() {
		return id;
	}
	public String getIntroduction() {
		return introduction;
	}
	public int getIsAuth() {
		return isAuth;
	}
}
