/*
 * One of the user's own comments, mapped from JSON by BaseResponse.fromJsonObject. Only status has
 * a setter, so it can change after parsing while the other fields stay as received.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 我的评论：status 1 已展开；perfectFlg 1 精彩评论
 */
public class CommentInfo2 extends BaseResponse {

	@FieldBinding(resName = "commentId")
	private Integer commentId;

	@FieldBinding(resName = "objId")
	private String objId;

	@FieldBinding(resName = "objType")
	private Integer objType;

	@FieldBinding(resName = "objName")
	private String objName;

	@FieldBinding(resName = "content")
	private String content;

	@FieldBinding(resName = "createTime")
	private String createTime;

	/**
	 * Converted by BaseResponse's boolean rule: JSON true, any non-zero number, or the string
	 * "true" or "1" gives true, so a server value of 1 reads as true.
	 */
	@FieldBinding(resName = "perfectFlg")
	private Boolean perfectFlg;

	@FieldBinding(resName = "status")
	private Integer status;

	public Integer getCommentId() {
		return commentId;
	}

	public String getObjId() {
		return objId;
	}

	public Integer getObjType() {
		return objType;
	}

	public String getObjName() {
		return objName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Boolean getPerfectFlg() {
		return perfectFlg;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
