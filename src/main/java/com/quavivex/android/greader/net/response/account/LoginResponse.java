/*
 * Holds the code and message of an account call's reply. Each field carries a FieldBinding whose
 * resName matches the field name, and both fields have a plain getter and setter.
 */
package com.quavivex.android.greader.net.response.account;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;

/**
 * 帐号接口的返回状态：状态码与信息
 */
public class LoginResponse extends BaseResponse {

	@FieldBinding(resName = "code")
	private String code;

	@FieldBinding(resName = "message")
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
