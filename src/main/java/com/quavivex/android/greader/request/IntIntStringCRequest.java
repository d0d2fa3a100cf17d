/*
 * Builds a getUserAttentionAuthor call from a start, a count and a user id, with the AuthorInfo2
 * reply marked wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Author info list by start, count and user id, with the same shape as
 * IntIntStringRequest.
 */
public class IntIntStringCRequest extends ConfigurableHttpTask<AuthorInfo2>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> ret = null;
        // Null params or any count other than three return null and send no request. The first two
        // must be Integer objects, so a String such as "0" fails the cast. The user id goes
        // through String.valueOf, so a number works there too.
        if (null!=params && params.length==3) {
            int start = (Integer)params[0];
            int count = (Integer)params[1];
            String userId = String.valueOf(params[2]);
            ret = GreaderHttpApi.getInstance().getUserAttentionAuthor(this, start, count, userId);
        }
        return ret;
    }
}
