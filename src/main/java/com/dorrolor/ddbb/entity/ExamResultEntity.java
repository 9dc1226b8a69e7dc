/*
 * Serializable result of a submitted exam, with the assessment, score, time and wrong-answer map
 * all kept as text. Every field has a setter, so the object can be filled in code as well as by
 * deserialization.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;

/**
 * 交卷结果
 */
public class ExamResultEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String assess;
	private String score;
	private String time;
	private String wrongMap;

	public String getAssess() {
		return assess;
	}
	public void setAssess(String assess) {
		this.assess = assess;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setWrongMap(String wrongMap) {
		this.wrongMap = wrongMap;
	}
}
