/*
 * Carries an operation's status code and description. The code is a String, so compare it as text.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 操作状态与说明
 */
public class StatusResponse extends BaseResponse {

	@FieldBinding(resName = "code")
	private String code;

	@FieldBinding(resName = "desc")
	private String desc;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

}
