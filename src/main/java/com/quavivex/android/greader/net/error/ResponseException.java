/*
 * Follows the same scheme as ApiException, with a LoginResponse2 in place of ErrorResponse and
 * reusing ApiException.ErrorType. SERVICE_RESPONSE_ERROR_EXCEPTION keeps the caller's response.
 * Every other type builds a fresh LoginResponse2 and drops the argument.
 */
package com.quavivex.android.greader.net.error;

import com.quavivex.android.greader.net.response.status.LoginResponse2;

public class ResponseException extends Exception{
	private static final long serialVersionUID = -6085793303099503305L;

	/**错误类型*/
	private ApiException.ErrorType errorType;
	/**错误响应对象*/
	private LoginResponse2 response;
	
	public ResponseException(ApiException.ErrorType errorType, LoginResponse2 response){
		// A null errorType throws NullPointerException here. The codes differ by branch: "9999"
		// for connection failure, "1111" for illegal arguments, and none for GSON_ERROR_EXCEPTION,
		// which sets only a message.
		switch(errorType){
		case CONNET_FAIL_EXCEPTION:
			this.errorType = ApiException.ErrorType.CONNET_FAIL_EXCEPTION;
			response = new LoginResponse2();
			response.setCode("9999");
			response.setMessage("服务器不给力，请稍后再试！");
			this.response = response;
			break;
		case SERVICE_RESPONSE_ERROR_EXCEPTION:
			this.errorType = ApiException.ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION;
			// The caller's response is stored as given, including null.
			this.response = response;
			break;
		case GSON_ERROR_EXCEPTION:
			this.errorType = ApiException.ErrorType.GSON_ERROR_EXCEPTION;
			response = new LoginResponse2();
			response.setMessage("Gson解析异常！");
			this.response = response;
			break;
		case GSON_ILLEGAL_ARGUMENT_EXCEPTION:
			this.errorType = ApiException.ErrorType.GSON_ILLEGAL_ARGUMENT_EXCEPTION;
			response = new LoginResponse2();
			response.setCode("1111");
			response.setMessage("请求参数错误！");
			this.response = response;
			break;

		default:
			break;
		}
	}
	
	public ApiException.ErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(ApiException.ErrorType errorType) {
		this.errorType = errorType;
	}
	public LoginResponse2 getResponse() {
		return response;
	}
	public void setResponse(LoginResponse2 response) {
		this.response = response;
	}
}
