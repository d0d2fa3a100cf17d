/*
 * Asks the server to send a billing SMS verification code. Everything is carried in the URL with
 * no JSON body, and the constructor starts the request right after setting the delegate.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.third.response.FeeSMSCodeResponse;

import java.util.HashMap;

/**
 * 计费短信验证码Request
 *
 */
public class FeeSmsCodeRequest {
    private ApiRequest request;
    private static String sendSmsCodePath = "openread/thirdfee/sendsmscode";
    private RequestDelegate delegate;
    private String passCode = "";
    private String timestamp = "";
    private String source;
    private String userId;
    private String token;
    private String url;

    public FeeSmsCodeRequest(HashMap<String, String> params, RequestDelegate delegate) {
        url = buildUrl(params);
        request = new ApiRequest(url, 1, "", FeeSMSCodeResponse.class);
        request.setDelegate(delegate);
        request.start2();
    }

    /**
     * Unlike the order requests, usercode is not among the positional values. Only source,
     * timestamp, client id, key version and passcode are appended. usercode, paycode, producttype,
     * chargeunittype and optype are added as named parameters, and each is null if its key is
     * missing from the map.
     */
    private String buildUrl(HashMap<String, String> params) {
        timestamp = params.get("timestamp");
        passCode = params.get("passcode");
        source = params.get("source");
        userId = params.get("userid");
        token = params.get("token");
        UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl() + sendSmsCodePath);
        builder.append(source);
        builder.append(timestamp);
        builder.append(SDKApi.instance().getClientid());
        builder.append(SDKApi.instance().getKeyVersion());
        builder.append(passCode);
        builder.addParam("usercode", params.get("usercode"));
        builder.addParam("paycode", params.get("paycode"));
        builder.addParam("producttype", params.get("producttype"));
        builder.addParam("chargeunittype", params.get("chargeunittype"));
        builder.addParam("optype", params.get("optype"));
        return builder.toString();

    }

}
