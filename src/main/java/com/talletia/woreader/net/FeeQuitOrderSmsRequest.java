/*
 * Sends an SMS-verified unsubscribe, built like the order request but with a six-key JSON body and
 * its own path. The constructor builds the URL, attaches body and delegate, and starts the
 * request.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.third.response.FeeQuitOrderSMSResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 计费短信退订Request
 *
*/
public class FeeQuitOrderSmsRequest {
	private ApiRequest request;
	private static String quitOrdersmsPath = "openread/thirdfee/quitordersms";
	private RequestDelegate delegate;
	private String passCode = "";
	private String timestamp = "";
	private String source;
	private String orderId;
	private String userId;
	private String token;
	private String userCode;
	private String url;

	public FeeQuitOrderSmsRequest(HashMap<String, String> params,
			RequestDelegate delegate) {
		url = buildUrl(params);
		request = new ApiRequest(url, 2, "",
				FeeQuitOrderSMSResponse.class);
		request.setJsonBody(buildSmsBody(params));
		request.setDelegate(delegate);
		request.start2();
	}

	/**
	 * 构造退订请求的JSON参数
	 */
	private JSONObject buildSmsBody(HashMap<String, String> params) {
		// Values go in untrimmed. With org.json, putting a null value removes the key, so a
		// missing map entry leaves that key out of the body instead of stopping it.
		JSONObject json = new JSONObject();
		try {
			json.put("usercode", params.get("usercode"));
			json.put("orderid", params.get("orderid"));
			json.put("ordertype", params.get("ordertype"));
			json.put("paytype", params.get("paytype"));
			json.put("paycode", params.get("paycode"));
			json.put("smscode", params.get("smscode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Uses the same positional order as the order request: source, usercode, timestamp, client id,
	 * key version, passcode. There are no named parameters, and the result is not trimmed.
	 */
	private String buildUrl(HashMap<String, String> params) {
		timestamp = params.get("timestamp");
		passCode = params.get("passcode");
		source = params.get("source");
		userId = params.get("userid");
		token = params.get("token");
		UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl()
				+ quitOrdersmsPath);
		builder.append(source);
		builder.append(params.get("usercode"));
		builder.append(timestamp);
		builder.append(SDKApi.instance().getClientid());
		builder.append(SDKApi.instance().getKeyVersion());
		builder.append(passCode);
		return builder.toString();
	}
}
