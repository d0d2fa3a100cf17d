/*
 * Holds the code and message of a status reply. Unlike the account LoginResponse, this class reads
 * the message back through getErrorMessage and has no plain getMessage. Setters exist for both
 * fields.
 */
package com.quavivex.android.greader.net.response.status;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;

/**
 * 沃阅读接口的返回状态：code 为 "0000" 时成功，否则 message 为错误信息
 */
public class LoginResponse2 extends BaseResponse {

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

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
