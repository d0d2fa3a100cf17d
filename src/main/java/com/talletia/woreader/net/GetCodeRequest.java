/*
 * Requests a verification code for a user label. The URL holds the positional values and the JSON
 * body names the label and its id type. The constructor sends the request once body and delegate
 * are set.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.GetCodeRes;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class GetCodeRequest {
    private ApiRequest request;
    private static String getCodePath = "openread/user/getcode";
    private String emptyTag = "";

    public GetCodeRequest(HashMap<String, String> params, RequestDelegate delegate) {
        String url = buildUrl(params);
        request = new ApiRequest(url, 2, emptyTag, GetCodeRes.class);
        // Only userlabel and useridtype are sent. A failure while filling the JSON is printed, and
        // the request still goes out with whatever was put.
        JSONObject json = new JSONObject();
        try {
            json.put("userlabel", params.get("userlabel"));
            json.put("useridtype", params.get("useridtype"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setJsonBody(json);
        request.setDelegate(delegate);
        request.start2();
    }

    private String buildUrl(HashMap<String, String> params) {
        UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl() + getCodePath);
        builder.append(params.get("source"));
        builder.append(params.get("timestamp"));
        builder.append(SDKApi.instance().getClientid());
        builder.append(SDKApi.instance().getKeyVersion());
        builder.append(params.get("passcode"));
        // userid is always sent as the literal "0", whatever the map holds.
        builder.addParam("userid", "0");
        return builder.toString();
    }
}
