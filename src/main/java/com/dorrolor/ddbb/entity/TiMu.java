/*
 * Serializable question record for a practice exam. It holds the question text, a resource, four
 * options A to D, the correct answer and an explanation, plus the user's progress on the question.
 * Progress lives in separate fields: complete_state starts at unfinish (0), true_state starts at
 * error (2) and may be set to TRUE (3), and editState starts at edit (100). checkItem and
 * checkItemList hold the chosen answer.
 */
package com.dorrolor.ddbb.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 题目实体类
 */

public class TiMu implements Serializable{

	// state = 0:未完成 state = 1 已完成
	public static final int finish = 1;
	public static final int unfinish = 0;

	/**
	 * error and TRUE are the values used for true_state, whose default is error; their values 2
	 * and 3 differ from finish and unfinish.
	 */
	public static final int error = 2;
	public static final int TRUE = 3;

	/**
	 * edit and unEdit are the editState values; that field defaults to the literal 100, which
	 * equals edit.
	 */
	public static final int edit = 100;
	public static final int unEdit = 101;

	/**
	 * These boxed Integer fields start as null, unlike the three state fields, so callers that
	 * unbox them must check for null first.
	 */
	private Integer id;
	private Integer isCollection;
	private Integer keMu;
	private Integer tiXing;
	private String type;
	private String biaoZhi;
	private String zhu_ti;
	private String zi_yuan;
	private String a;
	private String b;
	private String c;
	private String d;
	private String explanation;
	private String daAn;
	private String xuanZeDaAn;
	private Integer checkItem;// 选择答案
	/**
	 * setCheckItemList stores the caller's list by reference, so later changes the caller makes to
	 * it are seen here.
	 */
	private List<Integer> checkItemList;
	private Integer isWrong;
	/**
	 * A new question starts unfinished and marked wrong until a caller records otherwise.
	 */
	private Integer complete_state = unfinish;
	private Integer isAns;
	private Integer true_state = error;

	/**
	 * edit(100)为编辑状态；unEdit(101)为非编辑状态
	 */
	private int editState = 100;

	public Integer getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(Integer isCollection) {
		this.isCollection = isCollection;
	}

	public Integer getIsAns() {
		return isAns;
	}

	public void setIsAns(Integer isAns) {
		this.isAns = isAns;
	}

	public int getEditState() {
		return editState;
	}

	public void setEditState(int editState) {
		this.editState = editState;
	}

	/**
	 * Returns an Integer that becomes null only if setComplete_state is given null.
	 */
	public Integer getComplete_state() {
		return complete_state;
	}

	public void setComplete_state(Integer complete_state) {
		this.complete_state = complete_state;
	}

	public Integer getTrue_state() {
		return true_state;
	}

	public void setTrue_state(Integer true_state) {
		this.true_state = true_state;
	}

	public Integer getCheckItem() {
		return checkItem;
	}

	public void setCheckItem(Integer checkItem) {
		this.checkItem = checkItem;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getBiaoZhi() {
		return biaoZhi;
	}

	public void setBiaoZhi(String biaoZhi) {
		this.biaoZhi = biaoZhi;
	}

	public String getXuanZeDaAn() {
		return xuanZeDaAn;
	}

	public void setXuanZeDaAn(String xuanZeDaAn) {
		this.xuanZeDaAn = xuanZeDaAn;
	}

	public List<Integer> getCheckItemList() {
		return checkItemList;
	}

	public void setCheckItemList(List<Integer> checkItemList) {
		this.checkItemList = checkItemList;
	}

	public String getDaAn() {
		return daAn;
	}

	public void setDaAn(String daAn) {
		this.daAn = daAn;
	}

	public Integer getKeMu() {
		return keMu;
	}

	public void setKeMu(Integer keMu) {
		this.keMu = keMu;
	}

	public Integer getTiXing() {
		return tiXing;
	}

	public void setTiXing(Integer tiXing) {
		this.tiXing = tiXing;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getZhu_ti() {
		return zhu_ti;
	}

	public void setZhu_ti(String zhu_ti) {
		this.zhu_ti = zhu_ti;
	}

	public String getZi_yuan() {
		return zi_yuan;
	}

	public void setZi_yuan(String zi_yuan) {
		this.zi_yuan = zi_yuan;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public Integer getIsWrong() {
		return isWrong;
	}

	public void setIsWrong(Integer isWrong) {
		this.isWrong = isWrong;
	}
}
