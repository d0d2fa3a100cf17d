/*
 * One invited user, mapped read-only from JSON by BaseResponse.fromJsonObject.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

import java.util.Date;

/**
 * 被邀请的用户
 */
public class InviteUser extends BaseResponse {

	@FieldBinding(resName = "userName")
	private String userName;

	@FieldBinding(resName = "score")
	private String score;

	/**
	 * As a Date, the value may arrive as epoch milliseconds or as text in one of BaseResponse's
	 * date patterns; unparseable text gives null.
	 */
	@FieldBinding(resName = "createTime")
	private Date createTime;

	public String getUserName() {
		return userName;
	}

	public String getScore() {
		return score;
	}

	public Date getCreateTime() {
		return createTime;
	}

}
