/*
 * Registers a new account. The URL holds the positional values, opentype among them, and the JSON
 * body holds the profile with an encoded password. As a side effect, an opentype of "2" records a
 * registered flag and the nickname in static HttpHelper fields that other code can read.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.RegisterRes;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterRequest {
    private ApiRequest request;
    private static String registerPath = "openread/user/register";
    private String emptyTag = "";

    public RegisterRequest(HashMap<String, String> params, RequestDelegate delegate) {
        // buildUrl runs first, so the static HttpHelper fields are set even if filling the JSON
        // body fails afterwards.
        String url = buildUrl(params);
        request = new ApiRequest(url, 2, emptyTag, RegisterRes.class);
        JSONObject json = new JSONObject();
        try {
            String password = PasswordEncoder.encode(params.get("pass"), 20);
            json.put("userlabel", params.get("userlabel"));
            json.put("useridtype", params.get("useridtype"));
            json.put("ua", params.get("ua"));
            json.put("nickname", params.get("nickname"));
            json.put("channelid", params.get("channelid"));
            json.put("serviceid", params.get("serviceid"));
            json.put("pass", password);
            json.put("isiphone", params.get("isiphone"));
            // validatecode and email are added only when present. The other keys are always put,
            // though under org.json a null value leaves that key out.
            if (params.get("validatecode") != null)
                json.put("validatecode", params.get("validatecode"));
            if (params.get("email") != null)
                json.put("email", params.get("email"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setJsonBody(json);
        request.setDelegate(delegate);
        request.start2();
    }

    private String buildUrl(HashMap<String, String> params) {
        // opentype must be present, or equals throws NullPointerException. Any value other than
        // "2" leaves the HttpHelper fields as they were, so an earlier true is not reset here.
        if (params.get("opentype").equals("2")) {
            HttpHelper.openTypeRegistered = true;
            HttpHelper.registeredNickname = params.get("nickname");
        }
        UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl() + registerPath);
        builder.append(params.get("source"));
        builder.append(params.get("opentype"));
        builder.append(params.get("timestamp"));
        builder.append(SDKApi.instance().getClientid());
        builder.append(SDKApi.instance().getKeyVersion());
        builder.append(params.get("passcode"));
        builder.addParam("isencode", "true");
        return builder.toString();
    }
}
