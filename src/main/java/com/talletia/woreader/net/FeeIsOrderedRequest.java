/*
 * Builds the URL for the query on whether a phone number has already ordered, from the caller's
 * parameter map and the SDK client settings, then hands it to an ApiRequest that reports to the
 * given delegate. Everything happens in the constructor, so creating the object sends the request.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.third.response.FeeisOrderedResponse;

import java.util.HashMap;

/**
 * 查询手机号是否已订购的Request
 * 
 */
public class FeeIsOrderedRequest {
	private ApiRequest request;
	private static String isOrderedPath = "openread/thirdfee/isorderbyPhone";
	private RequestDelegate delegate;
	private String passCode = "";
	private String timestamp = "";
	private String source;
	private String orderId;
	private String userCode;
	private String token;
	private String userId;
	private String url;

	/**
	 * buildUrl must run before the ApiRequest exists because the URL is its first argument.
	 * setDelegate comes before start2 so the delegate is in place when the request starts.
	 */
	public FeeIsOrderedRequest(HashMap<String, String> params,
			RequestDelegate delegate) {
		url = buildUrl(params);
		request = new ApiRequest(url, 1, "",
				FeeisOrderedResponse.class);
		request.setDelegate(delegate);
		request.start2();
	}

	/**
	 * Copies map values into fields, so a missing key leaves null. It then appends six values in a
	 * fixed order: source, usercode, timestamp, client id, key version, passcode. orderid and
	 * ordertype go in as named parameters.
	 */
	private String buildUrl(HashMap<String, String> params) {
		timestamp = params.get("timestamp");
		passCode = params.get("passcode");
		source = params.get("source");
		userCode = params.get("usercode");
		token = params.get("token");
		UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl()
				+ isOrderedPath);
		builder.append(source);
		builder.append(userCode);
		builder.append(timestamp);
		builder.append(SDKApi.instance().getClientid());
		builder.append(SDKApi.instance().getKeyVersion());
		builder.append(passCode);
		builder.addParam("orderid", params.get("orderid"));
		builder.addParam("ordertype", params.get("ordertype"));
		return builder.toString();
	}
}
