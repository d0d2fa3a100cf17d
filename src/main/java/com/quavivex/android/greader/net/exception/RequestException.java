/*
 * Wraps a failed request as a checked exception holding an error kind and an ErrorResponse. The
 * constructor picks the kind and, except for server errors, builds its own ErrorResponse with
 * fixed text, so callers branch on getErrorType and read getErrorResponse.
 */
package com.quavivex.android.greader.net.exception;

import com.quavivex.android.greader.net.error.ErrorResponse;

public class RequestException extends Exception
{
	private static final long serialVersionUID = 4587686951878327870L;
	
	private ErrorResponse mErrorResponse;
	private ErrorType mErrorType;
	
	public enum ErrorType
	{
		CONNET_FAIL_EXCEPTION,                      // 连接服务器失败
		SERVICE_RESPONSE_ERROR_EXCEPTION,           // 服务器返回错误
		GSON_ERROR_EXCEPTION,                       // Gson解析异常!
		GSON_ILLEGAL_ARGUMENT_EXCEPTION;            // 请求参数错误
	}
	
	/**
	 * The response argument is kept only for SERVICE_RESPONSE_ERROR_EXCEPTION and is ignored
	 * otherwise. A null type throws NullPointerException at the switch.
	 */
	public RequestException(ErrorType type, ErrorResponse response)
	{
		switch (type)
		{
		case CONNET_FAIL_EXCEPTION:
			mErrorType = ErrorType.CONNET_FAIL_EXCEPTION;
			mErrorResponse = new ErrorResponse();
			mErrorResponse.setErrorCode("-1");
			mErrorResponse.setErrorDescription("服务器不给力，请稍后再试！");
			break;
		case SERVICE_RESPONSE_ERROR_EXCEPTION:
			mErrorType = ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION;
			mErrorResponse = response;
			break;
		case GSON_ERROR_EXCEPTION:
			mErrorType = ErrorType.GSON_ERROR_EXCEPTION;
			// Only a description is set here, unlike the connection case, which also sets code
			// "-1".
			mErrorResponse = new ErrorResponse();
			mErrorResponse.setErrorDescription("Gson解析异常！");
			break;
		case GSON_ILLEGAL_ARGUMENT_EXCEPTION:
			mErrorType = ErrorType.GSON_ILLEGAL_ARGUMENT_EXCEPTION;
			mErrorResponse = new ErrorResponse();
			mErrorResponse.setErrorDescription("请求参数错误！");
			break;
		// All four enum constants have their own case, so this branch is not reached.
		default:
			break;
		}
	}

	public ErrorType getErrorType() {
		return mErrorType;
	}

	public void setErrorType(ErrorType mErrorType) {
		this.mErrorType = mErrorType;
	}

	public ErrorResponse getErrorResponse() {
		return mErrorResponse;  
	}

	public void setErrorResponse(ErrorResponse mErrorResponse) {
		this.mErrorResponse = mErrorResponse;
	}
}
