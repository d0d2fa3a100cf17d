/*
 * Sends a POST asking for an SMS verification code. The constructor builds the URL from HOST_PORT,
 * the fixed path and the source parameter, and puts GetSMSVerifyCodeUrl and msisdn from param into
 * the JSON body. It then starts the ApiRequest at once, so the result, typed as CtGetCheckCodeRes,
 * reaches only the delegate.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.CtGetCheckCodeRes;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckCodeRequest {

    private static String urlPath = "/unipay/rest/unipay/prepaid/mobileorderobtvc";

    private ApiRequest request;
    /**
     * Always empty, so the userid header is sent blank.
     */
    private String userId = "";

    public CheckCodeRequest(HashMap<String,String> param, RequestDelegate delegate) {
        String url = this.buildUrl(param);
        // method 2 = POST
        request = new ApiRequest(url, 2, userId, CtGetCheckCodeRes.class);
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("GetSMSVerifyCodeUrl", param.get("GetSMSVerifyCodeUrl"));
            jsObj.put("msisdn", param.get("msisdn"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setJsonBody(jsObj);
        request.setDelegate(delegate);
        request.start2();
    }

    private String buildUrl(HashMap<String,String> param) {
        UrlBuilder ub = new UrlBuilder(NetConfiguration.getHostPort() + CheckCodeRequest.urlPath);

        ub.appendValue(param.get("source"));
        String url = ub.toString();
        return url;
    }
}
