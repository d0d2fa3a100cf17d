/*
 * Holds a reply's code and message strings, each bound under the key of the same name. It offers
 * getters only and no setters.
 */
package com.quavivex.android.greader.net.response.status;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;

/**
 * 沃阅读在线阅读文本的返回：状态码与信息
 */
public class ResultResponse extends BaseResponse {

	@FieldBinding(resName = "code")
	private String code;

	@FieldBinding(resName = "message")
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
