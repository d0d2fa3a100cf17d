/*
 * Handles two account operations, fetching a password and changing it, chosen by the opertype
 * entry. Each branch picks its own URL and fills the JSON body. The shared tail then creates the
 * ApiRequest, attaches body and delegate and starts it, all inside the constructor.
 */
package com.talletia.woreader.net;

import com.talletia.woreader.SDKApi;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.response.GetPassRes;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取密码和修改密码
 */
public class PasswordRequest {
    private ApiRequest request;
    private static String getPassPath = "openread/user/getpass";
    private static String modifyPassPath = "openread/user/modifypass";
    private String emptyTag = "";
    private String operType = "";

    public PasswordRequest(HashMap<String, String> params, RequestDelegate delegate) {
        String url = "";
        JSONObject json = new JSONObject();

        // opertype must be present, because a null value makes equals throw NullPointerException
        // before any request is built. Only "1" selects the fetch path; every other value, an
        // empty string included, selects modification.
        operType = params.get("opertype");
        if (operType.equals("1")) {
            url = buildGetPassUrl(params);

            try {
                json.put("userlabel", params.get("userlabel"));
                json.put("useridtype", params.get("useridtype"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            url = buildModifyPassUrl(params);

            try {
                // The new password is encoded once and reused for both newpassword and
                // repeatpassword, so the two always match. The old password is encoded the same
                // way.
                String newPass = PasswordEncoder.encode(params.get("newpassword"), 20);
                json.put("userlabel", params.get("userlabel"));
                json.put("useridtype", params.get("useridtype"));
                json.put("newpassword", newPass);
                json.put("repeatpassword", newPass);
                json.put("oldpassword", PasswordEncoder.encode(params.get("oldpassword"), 20));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both operations share the GetPassRes response type and the same request setup.
        request = new ApiRequest(url, 2, emptyTag, GetPassRes.class);
        request.setJsonBody(json);
        request.setDelegate(delegate);
        request.start2();
    }

    /**
     * Both URL builders append the same five values in the same order and differ only in path.
     * Each adds isencode=true.
     */
    private String buildGetPassUrl(HashMap<String, String> params) {
        UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl() + getPassPath);
        builder.append(params.get("source"));
        builder.append(params.get("timestamp"));
        builder.append(SDKApi.instance().getClientid());
        builder.append(SDKApi.instance().getKeyVersion());
        builder.append(params.get("passcode"));
        builder.addParam("isencode", "true");
        return builder.toString();
    }

    private String buildModifyPassUrl(HashMap<String, String> params) {
        UrlBuilder builder = new UrlBuilder(NetConfiguration.getWoReaderUrl() + modifyPassPath);
        builder.append(params.get("source"));
        builder.append(params.get("timestamp"));
        builder.append(SDKApi.instance().getClientid());
        builder.append(SDKApi.instance().getKeyVersion());
        builder.append(params.get("passcode"));
        builder.addParam("isencode", "true");
        return builder.toString();
    }
}
