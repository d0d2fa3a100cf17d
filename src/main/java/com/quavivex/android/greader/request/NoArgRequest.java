/*
 * Fetches an AuthorListResponse via GreaderHttpApi.getFirstAttentionList, ignoring any params and
 * leaving cache use, wrapping and request config to the base task.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.AuthorListResponse;
import com.lidroid.xutils.http.HttpHandler;

public class NoArgRequest extends ConfigurableHttpTask<AuthorListResponse> {

    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        return GreaderHttpApi.getInstance().getFirstAttentionList(this);
    }
}
