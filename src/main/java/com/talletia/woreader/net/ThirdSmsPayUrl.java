/*
 * Builds the prepaid-payment URL for an SMS payment without sending it, and keeps it for getUrl.
 * The URL is computed once in the constructor and written to the debug log.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.utils.LogUtil;

import java.util.HashMap;

public class ThirdSmsPayUrl {
	private static String logTag = "ThirdSMSOnlinePayReq";
	private static String unipayPath = "unipay/rest/unipay/prepaid/todatabase";
	private String extraOne = "";
	private String extraTwo = "";
	private String extraThree;
	private String extraFour;
	private String extraFive;
	private String url;

	public ThirdSmsPayUrl(HashMap<String, String> params) {
		setUrl(buildUrl(params));
	}

	private String buildUrl(HashMap<String, String> params) {
		UrlBuilder builder = new UrlBuilder(NetConfiguration.WO_UNIPAY_URL + unipayPath);
		// source is turned into a string by concatenation, and the user account follows it.
		// paytype and fee come from the map, and clientid is always the literal 1000.
		builder.append(NetConfiguration.source + "");
		builder.append(params.get("useraccount"));
		builder.addParam("paytype", params.get("paytype"));
		builder.addParam("fee", params.get("fee"));
		builder.addParam("clientid", "1000");
		String urlFixed = builder.toString();
		LogUtil.logDebug(logTag, "urlFixed url = " + urlFixed);
		return urlFixed;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
