/*
 * Holds one comment: its total score, author, text, support count and time. It also has a group of
 * obj fields with an id, type, name and picture, plus a reader count, a star level, a zan flag and
 * a comment id. Every field except status is bound through a FieldBinding key. Within this class
 * only setStatus writes status, which starts at 0.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class CommentInfo extends BaseResponse {
	public static final int KIND_FIRST = 0;
	public static final int KIND_SECOND = 1;
	public static final int KIND_THIRD = 2;
	
	// 总评分
	@FieldBinding(resName = "totalScore")
	private Integer totalScore;
	// 用户ID
	@FieldBinding(resName = "userId")
	private String userId;
	// 用户姓名
	@FieldBinding(resName = "userName")
	private String userName;
	// 用户头像Url
	@FieldBinding(resName = "userPhotoUrl")
	private String userPhotoUrl;
	// 评论内容
	@FieldBinding(resName = "content")
	private String content;
	// 顶的总数
	@FieldBinding(resName = "supportNum")
	private Integer supportNum;
	// 评论时间
	@FieldBinding(resName = "createTime")
	private String createTime;
	/**
	 * The four obj fields are bound under keys sharing that prefix. objId and objType are Integers
	 * and may be null.
	 */
	@FieldBinding(resName = "objId")
	private Integer objId;
	@FieldBinding(resName = "objType")
	private Integer objType;
	@FieldBinding(resName = "objName")
	private String objName;
	@FieldBinding(resName = "objPicUrl")
	private String objPicUrl;
	@FieldBinding(resName = "readerCount")
	private Integer readerCount;
	/**
	 * A Double, so the value can be fractional; it is null when unfilled.
	 */
	@FieldBinding(resName = "starLevel")
	private Double starLevel;
	/**
	 * A Boolean wrapper, so it has three states: true, false, and null when never filled. Test it
	 * with Boolean.TRUE.equals to avoid unboxing a null.
	 */
	@FieldBinding(resName = "zanFlg")
	private Boolean zanFlg;
	/**
	 * Held as a String, like userId in this class, whereas ArticleInfo keeps its userId as an
	 * Integer.
	 */
	@FieldBinding(resName = "commentId")
	private String commentId;
	
	
	/**
	 * Has no FieldBinding, so it is not among the bound keys. It stays 0 until setStatus is
	 * called.
	 */
	private int status;

	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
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

	public Integer getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(Integer supportNum) {
		this.supportNum = supportNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getObjId() {
		return objId;
	}

	public void setObjId(Integer objId) {
		this.objId = objId;
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getObjPicUrl() {
		return objPicUrl;
	}

	public void setObjPicUrl(String objPicUrl) {
		this.objPicUrl = objPicUrl;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
	}

	public Double getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(Double starLevel) {
		this.starLevel = starLevel;
	}

	public Boolean getZanFlg() {
		return zanFlg;
	}

	public void setZanFlg(Boolean zanFlg) {
		this.zanFlg = zanFlg;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
