/*
 * Carries the result of a third-party login: the user id as a String, and a public isUpdated flag
 * that callers read directly and that defaults to false.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 第三方帐号登录的返回：isUpdated 为 true 时资料已经完善
 */
public class UserThirdInfo extends BaseResponse {

	@FieldBinding(resName = "userId")
	private String userId;

	public String getUserId() {
		return userId;
	}

	@FieldBinding(resName = "isUpdated")
	public boolean isUpdated;

}
