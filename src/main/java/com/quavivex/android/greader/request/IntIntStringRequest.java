/*
 * Builds a getUserChannels call from a start, a count and a user id, and marks the BookCategory
 * reply as wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookCategory;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Book categories by start, count and user id.
 */
public class IntIntStringRequest extends ConfigurableHttpTask<BookCategory>{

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
        // Requires exactly three params and returns null otherwise, with no default page.
        // params[0] and params[1] are unboxed from Integer, so a null in either throws
        // NullPointerException.
        if (null!=params && params.length==3) {
            int start = (Integer)params[0];
            int count = (Integer)params[1];
            String userId = String.valueOf(params[2]);
            ret = GreaderHttpApi.getInstance().getUserChannels(this, start, count, userId);
        }
        return ret;
    }
}
