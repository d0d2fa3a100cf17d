/*
 * Models one reply under a question as bound from the server: author id, name, avatar and level,
 * the text and time, like and comment counts, a book name and the review state. Most fields have
 * getters only. The like count, like status and position also have setters, so a screen can change
 * those three on the object in place.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 问题的回复：zanStatus 1 已赞；checkStatus 审核状态
 */
public class QuestionReplyResponse extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "replyId")
	private Integer replyId;

	@FieldBinding(resName = "userId")
	private Integer userId;

	@FieldBinding(resName = "userName")
	private String userName;

	@FieldBinding(resName = "headUrl")
	private String headUrl;

	@FieldBinding(resName = "userLevel")
	private Integer userLevel;

	@FieldBinding(resName = "content")
	private String content;

	@FieldBinding(resName = "createTime")
	private String createTime;

	@FieldBinding(resName = "zanNum")
	private Integer zanNum;

	@FieldBinding(resName = "zanStatus")
	private Integer zanStatus;

	@FieldBinding(resName = "commentNum")
	private Integer commentNum;

	@FieldBinding(resName = "bookName")
	private String bookName;

	@FieldBinding(resName = "checkStatus")
	private Integer checkStatus;

	@FieldBinding(resName = "position")
	private Integer position;

	public Integer getId() {
		return id;
	}

	public Integer getReplyId() {
		return replyId;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public Integer getUserLevel() {
		return userLevel;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Integer getZanNum() {
		return zanNum;
	}

	/**
	 * Stores the new count as given. Nothing here keeps it in step with zanStatus, so a caller
	 * toggling a like sets both.
	 */
	public void setZanNum(Integer zanNum) {
		this.zanNum = zanNum;
	}

	public Integer getZanStatus() {
		return zanStatus;
	}

	public void setZanStatus(Integer zanStatus) {
		this.zanStatus = zanStatus;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public String getBookName() {
		return bookName;
	}

	public Integer getCheckStatus() {
		return checkStatus;
	}

	public Integer getPosition() {
		return position;
	}

	/**
	 * position is bound from the server but can be overwritten locally. It is a boxed Integer and
	 * stays null until set, so check it before unboxing.
	 */
	public void setPosition(Integer position) {
		this.position = position;
	}

}
