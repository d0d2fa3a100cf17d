/*
 * The user's invitation summary, mapped read-only from JSON by BaseResponse.fromJsonObject.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.json.FieldBinding;

/**
 * 我的邀请码：邀请码、已邀请人数与被邀请的用户（分页）
 */
public class InviteInfo extends BaseResponse {

	@FieldBinding(resName = "inviteCode")
	private String inviteCode;

	@FieldBinding(resName = "recommendNum")
	private Integer recommendNum;

	/**
	 * targetType makes convert build a JsonObjectList of InviteUser, each element filled by the
	 * same mapper; a value that is not an array leaves the field null.
	 */
	@FieldBinding(resName = "recommendUsers", targetType = InviteUser.class)
	private JsonObjectList<InviteUser> recommendUsers;

	public String getInviteCode() {
		return inviteCode;
	}

	public Integer getRecommendNum() {
		return recommendNum;
	}

	public JsonObjectList<InviteUser> getRecommendUsers() {
		return recommendUsers;
	}
}
