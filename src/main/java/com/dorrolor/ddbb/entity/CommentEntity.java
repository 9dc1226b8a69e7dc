/*
 * Holds one comment as EvaluateAdapter binds it: text, author nickname and picture, a star count,
 * and a creation time.
 */
package com.dorrolor.ddbb.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 评价；JSON 键为 nickName、picture（也接受 nickname、picurl）
 */
public class CommentEntity {

	private String id;
	private String content;
	/**
	 * Through Gson's SerializedName, reading accepts either listed key while writing uses
	 * nickName. picurl works the same way, with picture as its primary key.
	 */
	@SerializedName(value = "nickName", alternate = {"nickname"})
	private String nickname;
	@SerializedName(value = "picture", alternate = {"picurl"})
	private String picurl;
	private int stars;
	/**
	 * Defaults to 0 when absent, which EvaluateAdapter treats as no date, leaving the date blank.
	 */
	private long createDate;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public int getStars() {
		return stars;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
}
