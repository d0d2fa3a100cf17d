/*
 * Fetches resources sharing a tag with a given resource, paged by index and size, parsed as
 * SameTagResourceInfo from a wrapped response.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.SameTagResourceInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class TagQuestionRequest extends ConfigurableHttpTask<SameTagResourceInfo> {

    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        // A non-empty array shorter than four throws ArrayIndexOutOfBoundsException.
        if (params != null && params.length > 0) {
            String userId = String.valueOf(params[0]);
            // All four values, including the page numbers, are forwarded as strings, so an Integer
            // 2 becomes "2" and a null becomes "null".
            String resId = String.valueOf(params[1]);
            String pageIndex = String.valueOf(params[2]);
            String pageSize = String.valueOf(params[3]);
            httpHandler = GreaderHttpApi.getInstance().getSameTagResources(this,
                    userId, resId, pageIndex, pageSize);
        }
        return httpHandler;
    }

    @Override
    protected boolean isWrappedResponse() {
        return true;
    }

}
