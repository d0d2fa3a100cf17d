package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SendChatMsgModel extends ConfigurableHttpTask<BooleanResult> {

    /**
     * Expects the sender's user id, then the receiver's user id and the message content. Null or
     * empty params return null, and caching is disabled.
     */
    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        if (params != null && params.length > 0) {
            String fromUserId = String.valueOf(params[0]);
            String userId = String.valueOf(params[1]);
            String content = String.valueOf(params[2]);
            setUseCache(false);
            httpHandler = GreaderHttpApi.getInstance().saveUserMsg(this, getRequestConfig(), fromUserId, userId, content);
        }
        return httpHandler;
    }

}
