/*
 * Registers a prepaid order with a GET built from param and sent on a background thread at
 * construction time; the delegate receives a CtPrepaidRes or the failure message.
 */
package com.talletia.woreader.net;

import android.util.Log;

import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.CtPrepaidRes;

import java.util.HashMap;

public class PrepaidRequest {

    private static String urlPath = "/unipay/rest/unipay/prepaid/todatabase";

    private ApiRequest request;
   
    private String userId = "";

    public PrepaidRequest(HashMap<String,String> param, RequestDelegate delegate) {
        String url = this.buildUrl(param);
        // method 1 = GET
        request = new ApiRequest(url, 1, userId, CtPrepaidRes.class);
        request.setDelegate(delegate);
        request.start2();
    }

    private String buildUrl( HashMap<String,String> param) {
        UrlBuilder ub = new UrlBuilder(NetConfiguration.getHostPort() + urlPath);
        // source and usercode go in as values, and paytype, fee, clientid and sourcetype as named
        // parameters, each added whether or not param holds it.
        ub.appendValue(param.get("source"));
        ub.appendValue(param.get("usercode"));
        ub.addParam("paytype", param.get("paytype"));
        ub.addParam("fee", param.get("fee"));
        ub.addParam("clientid", param.get("clientid"));
        ub.addParam("sourcetype", param.get("sourcetype"));
        String url = ub.toString();
        // Writes the finished URL, with all of its parameters, to the debug log.
        Log.d("wiki", url);
        return url;
    }
}
