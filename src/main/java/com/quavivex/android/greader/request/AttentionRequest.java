/*
 * Builds the follow or unfollow request for an author, forwarding author id, an add flag and user
 * id to attentionAuthor, with an OperationResult reply.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class AttentionRequest extends ConfigurableHttpTask<OperationResult> {

    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        // Exactly three params are required; any other count returns a null handler.
        if (params != null && params.length == 3) {
            String authorId = String.valueOf(params[0]);
            // params[1] must be a Boolean or null, or the cast throws ClassCastException.
            Boolean add = (Boolean) params[1];
            String userId = String.valueOf(params[2]);
            httpHandler = GreaderHttpApi.getInstance().attentionAuthor(this, authorId, add, userId);
        }
        return httpHandler;
    }

}
