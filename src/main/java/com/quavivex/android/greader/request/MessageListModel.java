package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.UserMessage;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 获取我与某人的会话信息
 */
public class MessageListModel extends ConfigurableHttpTask<UserMessage> {

    /**
     * Expects params as user id, start and count. Both numbers must parse as ints or
     * parseInt throws. Null or empty params return null.
     */
    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        if (params != null && params.length > 0) {
            String userId = String.valueOf(params[0]);
            int start = Integer.parseInt(String.valueOf(params[1]));
            int count = Integer.parseInt(String.valueOf(params[2]));
            // Caching is switched off before the handler is built.
            setUseCache(false);
            httpHandler = GreaderHttpApi.getInstance().getMyMsgPersonList(this, getRequestConfig(), userId, start, count);
        }
        return httpHandler;
    }

    @Override
    protected boolean isWrappedResponse() {
        return true;
    }

}
