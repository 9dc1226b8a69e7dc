/*
 * Mutable holder for a question type (tiXing and its type text) and a count of questions, geshu;
 * unset fields read as null.
 */
package com.dorrolor.ddbb.entity;

/**
 * 题目数量实体类
 */
public class TiMuNumber {
	private Integer tiXing;
	private String type; // 类型
	private Integer geshu; // 个数
	

	public Integer getGeshu() {
		return geshu;
	}

	public void setGeshu(Integer geshu) {
		this.geshu = geshu;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getTiXing() {
		return tiXing;
	}

	public void setTiXing(Integer tiXing) {
		this.tiXing = tiXing;
	}
}
