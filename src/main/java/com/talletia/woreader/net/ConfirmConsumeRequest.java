/*
 * Submits a verification code to confirm a prepaid mobile order. Constructing the object POSTs
 * SubmitUrl, verifyCode and VerifType from param as JSON to HOST_PORT plus the fixed path, with
 * source appended. The request starts right away on its own thread, and the delegate receives a
 * CtConfirmConsumeRes on success or the error message.
 */
package com.talletia.woreader.net;

import android.content.Context;

import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.CtConfirmConsumeRes;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfirmConsumeRequest {

    private Context context;

    private static String urlPath = "/unipay/rest/unipay/prepaid/mobileorderncp";

    private ApiRequest request;
    private String userId = "";
    
    /**
     * The host is read from NetConfiguration at this moment, so later host changes do not affect
     * this request.
     */
    public ConfirmConsumeRequest(HashMap<String,String> param, RequestDelegate delegate) {
        String url = this.buildUrl(param);
        // method 2 = POST
        request = new ApiRequest(url, 2, userId, CtConfirmConsumeRes.class);
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("SubmitUrl", param.get("SubmitUrl"));
            jsObj.put("verifyCode", param.get("verifyCode"));
            jsObj.put("VerifType", param.get("VerifType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setJsonBody(jsObj);
        request.setDelegate(delegate);
        request.start2();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private String buildUrl(HashMap<String,String> param) {
        UrlBuilder ub = new UrlBuilder(NetConfiguration.getHostPort() + ConfirmConsumeRequest.urlPath);
        ub.appendValue(param.get("source"));
        String url = ub.toString();
        return url;
    }
}
