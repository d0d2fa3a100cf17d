/*
 * Fetches download information with a GET as soon as the object is constructed, passing a
 * GetDownloadUrlRes or an error message to the delegate.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.GetDownloadUrlRes;

import java.util.HashMap;

public class DownloadUrlRequest {

    /**
     * Has no leading slash because getWoReaderUrl already ends with rest/, giving HOST_PORT plus
     * rest/openread/download.
     */
    private static String urlPath = "openread/download";

    private ApiRequest request;
    private String userId = "";

    public DownloadUrlRequest(HashMap<String,String> param, RequestDelegate delegate) {
        String url = this.buildUrl(param);
        // method 1 = GET
        request = new ApiRequest(url, 1, userId, GetDownloadUrlRes.class);
        request.setDelegate(delegate);
        request.start2();
    }
    private String buildUrl(HashMap<String,String> param) {
        UrlBuilder ub = new UrlBuilder(NetConfiguration.getWoReaderUrl() + urlPath);
        // Seven values are appended in this order, with client id and key version taken from
        // SDKApi rather than param; the remaining four go in as named query parameters.
        ub.appendValue(param.get("source"));
        ub.appendValue(param.get("userid"));
        ub.appendValue(param.get("token"));
        ub.appendValue(param.get("timestamp"));
        ub.appendValue(SDKApi.instance().getClientid());
        ub.appendValue(SDKApi.instance().getKeyVersion());
        ub.appendValue(param.get("passcode"));
        ub.addParam("type", param.get("type"));
        ub.addParam("cntindex", param.get("cntindex"));
        ub.addParam("chapterallindex", param.get("chapterallindex"));
        ub.addParam("productpkgindex", param.get("productpkgindex"));
        String url = ub.toString();
        return url;
    }
}
