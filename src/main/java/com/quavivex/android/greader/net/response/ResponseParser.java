/*
 * Turns a raw response string into a typed BaseResponse subclass by running the same steps in
 * order. First an empty string is treated as a connection failure, then the body must parse as
 * JSON. Next an error object is read from the same JSON, and the typed instance is built only if
 * no error is found. parseJsonObject and parseJsonArray throw ApiException, and
 * parseJsonObjectByCode throws ResponseException with the same error types.
 */
package com.quavivex.android.greader.net.response;

import android.text.TextUtils;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.error.ApiException.ErrorType;
import com.quavivex.android.greader.net.error.ErrorResponse;
import com.quavivex.android.greader.net.error.ResponseException;
import com.quavivex.android.greader.net.response.status.LoginResponse2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应解析器
 */
public class ResponseParser<T extends BaseResponse> {
	
	/**
	 * 返回一个JsonObject
	 */
	@SuppressWarnings("unchecked")
	public T parseJsonObject(String response, Class<T> clz) throws ApiException {
		//验证网络连接
		if (TextUtils.isEmpty(response)) {
			// A null or empty string means no body arrived, so it is reported as a connection
			// failure rather than a parse error.
			throw new ApiException(ErrorType.CONNET_FAIL_EXCEPTION, null);
		}

		//验证数据合法性
		JSONObject data;
		try {
			data = new JSONObject(response);
		} catch (JSONException e) {
			throw new ApiException(ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, null);
		}
		
		//验证返回
		ErrorResponse error = new ErrorResponse();
		try {
			// Reads the error fields from the same object that will fill the data instance. If
			// this read throws, error is set to null and the reply is treated as having no error.
			error.fromJsonObject(data);
		} catch (Exception e) {
			error = null;
		}
		if (error != null && !TextUtils.isEmpty(error.getErrorCode())) {
			// The error object is attached to the exception so callers can inspect the server's
			// code.
			throw new ApiException(ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, error);
		}
		
		//解析数据
		try {
			// Needs an accessible no-argument constructor. A failure here, or inside
			// fromJsonObject, ends in GSON_ERROR_EXCEPTION.
			BaseResponse instance = clz.newInstance();
			instance.fromJsonObject(data);
			return (T) instance;
		} catch (Exception e) {
			throw new ApiException(ErrorType.GSON_ERROR_EXCEPTION, null);
		}
	}
	
	/**
	 * 返回多个列表Json对象
	 */
	public JsonObjectList<T> parseJsonArray(String response, Class<T> clz) throws ApiException {
		//验证网络连接
		if (TextUtils.isEmpty(response)) {
			throw new ApiException(ErrorType.CONNET_FAIL_EXCEPTION, null);
		}
		
		//验证数据合法性
		JSONArray dataArray;
		try {
			dataArray = new JSONArray(response);
		} catch (Exception e) {
			// Failure is not thrown yet. An error reply arrives as an object rather than an array,
			// so its error code must be checked first.
			dataArray = null;
		}
		
		//验证返回
		ErrorResponse error = new ErrorResponse();
		try {
			// A body that is a JSON array cannot be parsed as a JSONObject. That throws, so error
			// becomes null and a normal list reply passes this check.
			error.fromJsonObject(new JSONObject(response));
		} catch (Exception e) {
			error = null;
		}
		if (error != null && !TextUtils.isEmpty(error.getErrorCode())) {
			throw new ApiException(ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, error);
		}
		
		// This point is reached only when the body is neither an array nor an error object
		// carrying a code.
		if (dataArray == null) {
			throw new ApiException(ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, null);
		}
		
		//解析数据
		try {
			// clz is handed to the list, which creates one element of that type for each array
			// entry.
			JsonObjectList<T> list = new JsonObjectList<T>(clz);
			list.fromJsonArray(dataArray);
			return list;
		} catch (Exception e) {
			throw new ApiException(ErrorType.GSON_ERROR_EXCEPTION, null);
		}
	}
	
	/**
	 * 返回一个JsonObject，并验证code
	 */
	@SuppressWarnings("unchecked")
	public T parseJsonObjectByCode(String response,Class<T> clz) throws ResponseException{
		//验证网络连接
		if (TextUtils.isEmpty(response)) {
			throw new ResponseException(ErrorType.CONNET_FAIL_EXCEPTION, null);
		}

		//验证数据合法性
		JSONObject data;
		try {
			data = new JSONObject(response);
		} catch (JSONException e) {
			throw new ResponseException(ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, null);
		}
		
		//验证返回
		LoginResponse2 error = new LoginResponse2();
		try {
			error.fromJsonObject(data);
		} catch (Exception e) {
			error = null;
		}
		// Any code other than "0000" fails, including null. For example, a body whose code is
		// "1001" throws with the LoginResponse2 attached, and a body that yields no code throws
		// too.
		if (error != null && !"0000".equals(error.getCode())) {
			throw new ResponseException(ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, error);
		}
		
		//解析数据
		try {
			BaseResponse instance = clz.newInstance();
			instance.fromJsonObject(data);
			return (T) instance;
		} catch (Exception e) {
			throw new ResponseException(ErrorType.GSON_ERROR_EXCEPTION, null);
		}
	}
}
