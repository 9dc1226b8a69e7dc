/*
 * Read-only record of one complaint-conversation message: a millisecond creation time, the sender
 * id, the reply text and the integer type code.
 */
package com.dorrolor.ddbb.entity;

/**
 * 投诉/客服对话中的一条消息（type 0 图片，1 文字；fromUserId 为 0 表示收到的消息）
 */
public class ComplainEntity {

	private long createDate;
	private int fromUserId;
	private String reply;
	private int type;

	public long getCreateDate() {
		return createDate;
	}
	public int getFromUserId() {
		return fromUserId;
	}
	public String getReply() {
		return reply;
	}
	public int getType() {
		return type;
	}
}
