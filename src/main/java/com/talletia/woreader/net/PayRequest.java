/*
 * Records a payment result with a GET to HOST_PORT plus the fixed path. The request starts as soon
 * as the object is constructed, and a CtPayRes or an error message goes to the delegate.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.CtPayRes;

import java.util.HashMap;

public class PayRequest {

    private static String urlPath = "/unipay/rest/unipay/prepaid/todatabase2";

    private ApiRequest request;
    private String userId = "";

    public PayRequest(HashMap<String,String> param, RequestDelegate delegate) {
        String url = this.buildUrl(param);
        // method 1 = GET
        request = new ApiRequest(url, 1, userId, CtPayRes.class);
        request.setDelegate(delegate);
        request.start2();
    }

    private String buildUrl(HashMap<String,String> param) {
        UrlBuilder ub = new UrlBuilder(NetConfiguration.getHostPort() + PayRequest.urlPath);
        // source and transid are appended as values, and the other fields become named parameters.
        ub.appendValue(param.get("source"));
        ub.appendValue(param.get("transid"));
        ub.addParam("paytype", param.get("paytype"));
        ub.addParam("fee", param.get("fee"));
        ub.addParam("successflag", param.get("successflag"));
        ub.addParam("payretcode", param.get("payretcode"));
        ub.addParam("sourcetype", param.get("sourcetype"));
        // channeltype is the only optional parameter and is added only when present; the others
        // are added even when param lacks them.
        if (param.get("channeltype") != null) {
            ub.addParam("channeltype", param.get("channeltype"));
        }
        String url = ub.toString();
        return url;
    }
}
