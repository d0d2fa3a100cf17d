/*
 * Mirrors RequestException for login calls, using the same ErrorType values but carrying a
 * LoginResponse. The constructor fills in a code and message for local failures and passes the
 * server's response through unchanged.
 */
package com.quavivex.android.greader.net.exception;

import com.quavivex.android.greader.net.response.account.LoginResponse;

public class ServiceException extends Exception {
	private static final long serialVersionUID = -6085793303099503305L;

	private LoginResponse response;
	private RequestException.ErrorType errorType;

	/**
	 * Only SERVICE_RESPONSE_ERROR_EXCEPTION keeps the given response, which is null if the caller
	 * passed null; the other kinds build a fresh LoginResponse. With no default case, a null type
	 * throws NullPointerException.
	 */
	public ServiceException(RequestException.ErrorType type, LoginResponse response) {
		switch (type) {
		case CONNET_FAIL_EXCEPTION:
			this.errorType = RequestException.ErrorType.CONNET_FAIL_EXCEPTION;
			this.response = new LoginResponse();
			this.response.setCode("9999");
			this.response.setMessage("服务器不给力，请稍后再试！");
			break;
		case SERVICE_RESPONSE_ERROR_EXCEPTION:
			this.errorType = RequestException.ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION;
			this.response = response;
			break;
		// Unlike the other local cases, only a message is set here, with no code.
		case GSON_ERROR_EXCEPTION:
			this.errorType = RequestException.ErrorType.GSON_ERROR_EXCEPTION;
			this.response = new LoginResponse();
			this.response.setMessage("Gson解析异常！");
			break;
		case GSON_ILLEGAL_ARGUMENT_EXCEPTION:
			this.errorType = RequestException.ErrorType.GSON_ILLEGAL_ARGUMENT_EXCEPTION;
			this.response = new LoginResponse();
			this.response.setCode("1111");
			this.response.setMessage("请求参数错误！");
			break;
		}
	}

	public RequestException.ErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(RequestException.ErrorType errorType) {
		this.errorType = errorType;
	}

	public LoginResponse getResponse() {
		return response;
	}

	public void setResponse(LoginResponse response) {
		this.response = response;
	}
	
	
}
