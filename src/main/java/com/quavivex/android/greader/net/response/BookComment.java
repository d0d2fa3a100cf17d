/*
 * Holds one comment record from a server reply, filled through the fromJsonObject method inherited
 * from BaseResponse. Every field except index has a FieldBinding whose resName matches its name.
 * Index has no binding and is set only through setIndex. Only getZanNum replaces null with 0. The
 * other getters return null for any value that was never set.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class BookComment extends BaseResponse {
	
	public static final int TYPE_FIRST = 0;
	public static final int TYPE_SECOND = 1;
	public static final int TYPE_THIRD = 2;
	
	@FieldBinding(resName = "commentId")
	private Integer commentId;
	@FieldBinding(resName = "userId")
	private Integer userId;
	@FieldBinding(resName = "userName")
	private String userName;
	@FieldBinding(resName = "userHeadUrl")
	private String userHeadUrl;
	@FieldBinding(resName = "content")
	private String content;
	@FieldBinding(resName = "createTime")
	private String createTime;
	@FieldBinding(resName = "zanNum")
	private Integer zanNum;
	@FieldBinding(resName = "replyNum")
	private Integer replyNum;
	@FieldBinding(resName = "starsNum")
	private Integer starsNum;
	@FieldBinding(resName = "zanFlg")
	private Boolean zanFlg;
	@FieldBinding(resName = "perfectFlg")
	private Boolean perfectFlg;
	
	/**
	 * 总分
	 */
	@FieldBinding(resName = "totalScore")
	private Integer totalScore;
	
	/**
	 * Has no FieldBinding, so no response value lands here. It stays 0 until a caller calls
	 * setIndex.
	 */
	private int index;
	
	
	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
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

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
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

	/**
	 * Returns 0 for a null count, so callers can do arithmetic on it. getReplyNum and getStarsNum
	 * give no such default.
	 */
	public Integer getZanNum() {
		return zanNum == null ? 0 : zanNum;
	}

	public void setZanNum(Integer zanNum) {
		this.zanNum = zanNum;
	}

	public Integer getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(Integer replyNum) {
		this.replyNum = replyNum;
	}

	public Integer getStarsNum() {
		return starsNum;
	}

	public void setStarsNum(Integer starsNum) {
		this.starsNum = starsNum;
	}

	/**
	 * A boxed Boolean, so this can return null as well as true or false. Test with
	 * Boolean.TRUE.equals rather than unboxing.
	 */
	public Boolean getZanFlg() {
		return zanFlg;
	}

	public void setZanFlg(Boolean zanFlg) {
		this.zanFlg = zanFlg;
	}

	public Boolean getPerfectFlg() {
		return perfectFlg;
	}

	public void setPerfectFlg(Boolean perfectFlg) {
		this.perfectFlg = perfectFlg;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
