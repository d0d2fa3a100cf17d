/*
 * Wraps a failed request as a checked exception that carries an ErrorType and an ErrorResponse.
 * The constructor chooses the response from the type: SERVICE_RESPONSE_ERROR_EXCEPTION keeps the
 * caller's response, and the other three types build a new ErrorResponse with a fixed description,
 * ignoring the argument.
 */
package com.quavivex.android.greader.net.error;

public class ApiException extends Exception
{	
	private static final long serialVersionUID = 4587686951878327870L;
	
	public enum ErrorType
	{
		/**连接服务器失败*/
		CONNET_FAIL_EXCEPTION
		/**服务返回错误Response*/
		, SERVICE_RESPONSE_ERROR_EXCEPTION
		/**Gson解析失败*/
		, GSON_ERROR_EXCEPTION
		/**请求参数错误*/
		, GSON_ILLEGAL_ARGUMENT_EXCEPTION
	}
	
	/**
	 * 错误类型
	 */
	private ErrorType errorType;
	/**
	 * 错误响应对象
	 */
	private ErrorResponse errorResponse;
	
	/**
	 * A null errorType throws NullPointerException at the switch. Example: new
	 * ApiException(CONNET_FAIL_EXCEPTION, x) ignores x and sets code "-1" and a fixed description.
	 * Both Gson types set only a description and leave the code unset. No message reaches
	 * Exception, so getMessage returns null.
	 */
	public ApiException(ErrorType errorType, ErrorResponse errorResponse)
	{
		switch (errorType) {
		case CONNET_FAIL_EXCEPTION:
			this.errorType = ErrorType.CONNET_FAIL_EXCEPTION;
			errorResponse = new ErrorResponse();
			errorResponse.setErrorCode("-1");
			errorResponse.setErrorDescription("服务器不给力，请稍后再试！");
			this.errorResponse = errorResponse;
			break;
		case SERVICE_RESPONSE_ERROR_EXCEPTION:
			this.errorType = ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION;
			// This is the only branch that keeps the caller's object, so passing null here leaves
			// errorResponse null.
			this.errorResponse = errorResponse;
			break;
		case GSON_ERROR_EXCEPTION:
			this.errorType = ErrorType.GSON_ERROR_EXCEPTION;
			errorResponse = new ErrorResponse();
			errorResponse.setErrorDescription("Gson解析异常！");
			this.errorResponse = errorResponse;
			break;
		case GSON_ILLEGAL_ARGUMENT_EXCEPTION:
			this.errorType = ErrorType.GSON_ILLEGAL_ARGUMENT_EXCEPTION;
			errorResponse = new ErrorResponse();
			errorResponse.setErrorDescription("请求参数错误！");
			this.errorResponse = errorResponse;
			break;

		default:
			break;
		}
	}
	
	/** 获取错误类型 */
	public ErrorType getErrorType(){
		return errorType;
	}
	
	/**
	 * Changes only the type, while errorResponse stays as the constructor built it.
	 */
	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}
	/** 获取错误信息 */
	public ErrorResponse getErrorResponse()
	{
		return errorResponse;
	}
	/** 设置错误信息 */
	public void setErrorResponse(ErrorResponse errorResponse)
	{
		this.errorResponse = errorResponse;
	}
}
