/*
 * Holds one message between two users as the server sends it. The sender's id, name, photo URL and
 * score come from from-prefixed keys, and the recipient's come from plain keys, alongside the
 * content, a read flag and two time strings. Accessors pass fields through unchanged, and boxed
 * numbers read null until set.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * @功能描述 用户消息
 */
public class UserMessage extends BaseResponse {
	public static final int TYPE_ZERO = 0;
	public static final int TYPE_ONE = 1;
	@FieldBinding(resName = "fromUserId")
	private Integer fromUserId;
	@FieldBinding(resName = "fromUserName")
	private String fromUserName;
	@FieldBinding(resName = "fromUserPhotoUrl")
	private String fromUserPhotoUrl;

	/**
	 * The plain-keyed user fields mirror the from-prefixed ones above: id, name and photo URL each
	 * exist once for each side.
	 */
	@FieldBinding(resName = "userId")
	private Integer userId;
	@FieldBinding(resName = "userName")
	private String userName;
	@FieldBinding(resName = "userPhotoUrl")
	private String userPhotoUrl;

	/**
	 * 消息内容
	 */
	@FieldBinding(resName = "content")
	private String content;
	@FieldBinding(resName = "createTime")
	private String createTime;
	/**
	 * isRead is an Integer rather than a Boolean, so callers compare it numerically and check for
	 * null before unboxing.
	 */
	@FieldBinding(resName = "isRead")
	private Integer isRead;
	/**
	 * createTimeShow is a second string beside createTime. This class never computes one from the
	 * other, so both hold whatever the response carries.
	 */
	@FieldBinding(resName = "createTimeShow")
	private String createTimeShow;
	
	/**
	 * totalScore and fromTotalScore are separate Integer scores for the two sides, each bound from
	 * its own key and null until set.
	 */
	@FieldBinding(resName = "totalScore")
	private Integer totalScore;
	@FieldBinding(resName = "fromTotalScore")
	private Integer fromTotalScore;

	public Integer getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}
	public Integer getFromTotalScore() {
		return fromTotalScore;
	}
	public void setFromTotalScore(Integer fromTotalScore) {
		this.fromTotalScore = fromTotalScore;
	}
	public Integer getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(Integer fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromUserPhotoUrl() {
		return fromUserPhotoUrl;
	}

	public void setFromUserPhotoUrl(String fromUserPhotoUrl) {
		this.fromUserPhotoUrl = fromUserPhotoUrl;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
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

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	public String getCreateTimeShow() {
		return createTimeShow;
	}

	public void setCreateTimeShow(String createTimeShow) {
		this.createTimeShow = createTimeShow;
	}
}
