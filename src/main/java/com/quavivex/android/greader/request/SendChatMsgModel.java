package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SendChatMsgModel extends ConfigurableHttpTask<BooleanResult> {

    /**
     * Expects the target user id, then the id and type of the record set being sent. Null or empty
     * params return null, and caching is disabled.
     */
    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        if (params != null && params.length > 0) {
            String toUserId = String.valueOf(params[0]);
            String recsId = String.valueOf(params[1]);//发送的结果集的ID信息
            String recsType = String.valueOf(params[2]);//发送的结果集类型
            setUseCache(false);
            httpHandler = GreaderHttpApi.getInstance().saveUserMsg(this, getRequestConfig(), toUserId, recsId, recsType);
        }
        return httpHandler;
    }

}
