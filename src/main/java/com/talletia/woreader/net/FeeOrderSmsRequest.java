/*
 * Sends an SMS-verified order. The URL carries the positional values, and the order details travel
 * as a trimmed JSON body. The constructor builds both, attaches the delegate and starts the
 * request, so construction alone triggers the call.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.third.response.FeeOrderSMSResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 计费短信订购Request
 *
 */
public class FeeOrderSmsRequest {
    private ApiRequest request;
    private static String ordersmsPath = "openread/thirdfee/ordersms";
    private RequestDelegate delegate;
    private String passCode = "";
    private String timestamp = "";
    private String source;
    private String orderId;
    private String userId;
    private String token;
    private String userCode;
    private String url;

    /**
     * buildUrl runs first and fills the fields. The body is set before start2 so it is part of the
     * request that starts.
     */
    public FeeOrderSmsRequest(HashMap<String, String> params, RequestDelegate delegate) {
        url = buildUrl(params);
        request = new ApiRequest(url, 2, "", FeeOrderSMSResponse.class);
        request.setJsonBody(buildSmsBody(params));
        request.setDelegate(delegate);
        request.start2();
    }

    /**
     * 构造订购请求的JSON参数
     */
    private JSONObject buildSmsBody(HashMap<String, String> params) {
        // All nine keys must be present. A missing one makes trim throw NullPointerException,
        // which the catch only prints, so the body is returned holding just the keys put before
        // it. For example, without paycode the body has only usercode, orderid, ordertype and
        // paytype.
        JSONObject json = new JSONObject();
        try {
            json.put("usercode", params.get("usercode").trim());
            json.put("orderid", params.get("orderid").trim());
            json.put("ordertype", params.get("ordertype").trim());
            json.put("paytype", params.get("paytype").trim());
            json.put("paycode", params.get("paycode").trim());
            json.put("username", params.get("username").trim());
            json.put("productdesc", params.get("productdesc").trim());
            json.put("productid", params.get("productid").trim());
            json.put("smscode", params.get("smscode").trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * usercode is appended untrimmed here, unlike in the body. The final trim acts only on the two
     * ends of the whole URL string.
     */
    private String buildUrl(HashMap<String, String> params) {
        timestamp = params.get("timestamp");
        passCode = params.get("passcode");
        source = params.get("source");
        userId = params.get("userid");
        token = params.get("token");
        UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl() + ordersmsPath);
        builder.append(source);
        builder.append(params.get("usercode"));
        builder.append(timestamp);
        builder.append(SDKApi.instance().getClientid());
        builder.append(SDKApi.instance().getKeyVersion());
        builder.append(passCode);
        return builder.toString().trim();
    }
}
