/*
 * Carries the error code and description a server reply may hold, filled by
 * BaseResponse.fromJsonObject from the keys named in its @FieldBinding annotations. The fields are
 * public and also have getters and setters.
 */
package com.quavivex.android.greader.net.error;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;

/**
 * 服务器返回的错误信息：错误码非空即为出错
 */
public class ErrorResponse extends BaseResponse {

	@FieldBinding(resName = "errorCode")
	public String errorCode;

	@FieldBinding(resName = "errorDescription")
	public String errorDescription;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
