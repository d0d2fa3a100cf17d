package com.talletia.woreader;

import com.talletia.woreader.net.DownloadUrlRequest;
import com.talletia.woreader.net.FeeOrderDispatcher;
import com.talletia.woreader.net.RequestDelegate;

import java.util.HashMap;

/**
 * Entry of the operator SDK: keeps the client id and key version that the requests sign with,
 * and routes an action name to its request. The request runs on its own thread and answers the
 * delegate there.
 */
public class SDKApi {

    public static final String ACTION_GET_DOWNLOAD_URL = "getdownloadurl";
    public static final String ACTION_FEE_ORDER = "feeorder";
    public static final String ACTION_FEE_QUIT_ORDER = "feequitorder";

    private static SDKApi instance;

    private String clientid;
    private String keyVersion;

    private SDKApi() {
    }

    public static synchronized SDKApi instance() {
        if (instance == null) {
            instance = new SDKApi();
        }
        return instance;
    }

    public void initRspSDK(String clientId, String keyVersion) {
        this.clientid = clientId;
        this.keyVersion = keyVersion;
    }

    public String getClientid() {
        return clientid;
    }

    public String getKeyVersion() {
        return keyVersion;
    }

    /**
     * @return false when the action is not one this SDK knows; the delegate is then told so
     */
    public boolean doAction(String action, HashMap<String, String> params, RequestDelegate delegate) {
        if (ACTION_GET_DOWNLOAD_URL.equals(action)) {
            new DownloadUrlRequest(params, delegate);
        } else if (ACTION_FEE_ORDER.equals(action) || ACTION_FEE_QUIT_ORDER.equals(action)) {
            new FeeOrderDispatcher(action, params, delegate);
        } else {
            if (delegate != null) {
                delegate.requestFailed("unknown action: " + action);
            }
            return false;
        }
        return true;
    }
}
