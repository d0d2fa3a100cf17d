/*
 * Logs a user in with a single URL-only request, placing credentials, an encoded password and
 * device details in the URL. The map's userid becomes the tag passed to ApiRequest.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.LoginResponse;

import java.net.URLEncoder;
import java.util.HashMap;

import lombok.SneakyThrows;

/**
 * 登录
 */
public class LoginRequest {
    private ApiRequest request;
    private static String loginPath = "openread/user/login";
    private String userId = "";

    /**
     * buildUrl must run before ApiRequest is created because it sets userId, which is passed as
     * the third argument. A missing userid gives an empty string.
     */
    public LoginRequest(HashMap<String, String> params, RequestDelegate delegate) {
        String url = buildUrl(params);
        request = new ApiRequest(url, 1, userId, LoginResponse.class);
        request.setDelegate(delegate);
        request.start2();
    }

    @SneakyThrows
    private String buildUrl(HashMap<String, String> params) {
        userId = params.get("userid") == null ? "" : params.get("userid");
        UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl() + loginPath);
        builder.append(params.get("source"));
        builder.append(params.get("userlabel"));
        builder.append(params.get("useridtype"));
        builder.append(params.get("logintype"));
        // The password is encoded with PasswordEncoder before it enters the URL, and isencode=true
        // is sent alongside it.
        String password = PasswordEncoder.encode(params.get("pass"), 20);
        builder.append(password);
        builder.append(params.get("timestamp"));
        builder.append(SDKApi.instance().getClientid());
        builder.append(SDKApi.instance().getKeyVersion());
        builder.append(params.get("passcode"));
        builder.addParam("ua", URLEncoder.encode(params.get("ua"), "utf-8"));
        builder.addParam("isencode", "true");
        builder.addParam("networktype", params.get("networktype"));

        // channelid and imei are added only as a pair. If either is missing, neither appears.
        if (params.get("channelid") != null && params.get("imei") != null) {
            builder.addParam("channelid", params.get("channelid"));
            builder.addParam("imei", params.get("imei"));
        }
        return builder.toString();
    }
}
