/*
 * Represents one follower or followed user, with nickname, photo, total score and the
 * mutual-follow flag, all bound from the server.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 粉丝或关注的用户：isAttentionAll 1 互相关注
 */
public class UserFansInfo extends BaseResponse {

	@FieldBinding(resName = "userId")
	private Integer userId;

	@FieldBinding(resName = "nickname")
	private String nickname;

	@FieldBinding(resName = "photoUrl")
	private String photoUrl;

	@FieldBinding(resName = "totalScore")
	private Integer totalScore;

	@FieldBinding(resName = "isAttentionAll")
	private Integer isAttentionAll;

	public Integer getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public Integer getTotalScore() {
		return totalScore;
	}

	public Integer getIsAttentionAll() {
		return isAttentionAll;
	}

	/**
	 * This is the only writable field. It takes a boxed Integer, so null is accepted and later
	 * unboxing must check for it.
	 */
	public void setIsAttentionAll(Integer isAttentionAll) {
		this.isAttentionAll = isAttentionAll;
	}

}
