/*
 * Blocks or unblocks messages from one user: the first param picks between deleting and saving the
 * shield for userId and beShieldUserId, and either way the reply is a BooleanResult.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class ShieldingUserMsgModel extends ConfigurableHttpTask<BooleanResult> {

    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        if (params != null && params.length > 0) {
            // "true" in any case clears the shield; any other text saves it, and a null first
            // param throws NullPointerException.
            boolean clear = Boolean.parseBoolean(params[0].toString());
            String userId = String.valueOf(params[1]);
            String beShieldUserId = String.valueOf(params[2]);
            // Caching is off for both branches.
            setUseCache(false);
            if (clear) {
                httpHandler = GreaderHttpApi.getInstance().deleteUserMsgShield(this, getRequestConfig(), userId, beShieldUserId);
            } else {
                httpHandler = GreaderHttpApi.getInstance().saveUserMsgShield(this, getRequestConfig(), userId, beShieldUserId);
            }
        }
        return httpHandler;
    }

}
