package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.NoteDigestResponse;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 获取笔记/书摘列表
 */
public class QueryBookDigestModel extends ConfigurableHttpTask<NoteDigestResponse> {

    /**
     * Expects params as userId, resource id and type, in that order. The type must parse as an
     * int. Null or empty params give a null handler.
     */
    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        if (params != null && params.length > 0) {
            String userId = String.valueOf(params[0]);
            String resourceId = String.valueOf(params[1]);
            int type = Integer.parseInt(String.valueOf(params[2]));
            httpHandler = GreaderHttpApi.getInstance().searchNote(this, getRequestConfig(), userId, resourceId, type);
        }
        return httpHandler;
    }

    @Override
    protected boolean isWrappedResponse() {
        return true;
    }

}
