/*
 * One private message, mapped from JSON by BaseResponse.fromJsonObject. Every field except id has
 * a setter, so a message can also be built or updated in code.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 一条私信
 */
public class MessageInfo extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "fromUserId")
	private Integer fromUserId;

	@FieldBinding(resName = "userId")
	private Integer userId;

	@FieldBinding(resName = "content")
	private String content;

	/**
	 * Kept as text; getSendTime returns this same field, so setCreateTime changes both.
	 */
	@FieldBinding(resName = "createTime")
	private String createTime;

	/**
	 * An Integer, so a numeric string such as "1" is parsed to 1, and a value that is neither a
	 * number nor numeric text leaves the field null.
	 */
	@FieldBinding(resName = "isRead")
	private Integer isRead;

	public Integer getId() {
		return id;
	}

	public Integer getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(Integer fromUserId) {
		this.fromUserId = fromUserId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/** 发送者，即 fromUserId */
	public Integer getSenderId() {
		return fromUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/** 发送时间，即 createTime */
	public String getSendTime() {
		return createTime;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

}
