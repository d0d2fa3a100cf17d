/*
 * Builds a getTagList call from the request config and five converted params, with cache use off
 * and a wrapped ResourceResponse reply.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResourceResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Resource list query by tag. Its five params are user id, tag id, type, start and count.
 */
public class QueryWithPagingRequest extends ConfigurableHttpTask<ResourceResponse>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
    protected HttpHandler<String> createHandler(Object ... params){
        // There is no null or length check, so null params throw NullPointerException and fewer
        // than five throw ArrayIndexOutOfBoundsException. Type, start and count must print as
        // ints, while user id and tag id stay text.
        String userId = String.valueOf(params[0]);
        String tagId = String.valueOf(params[1]);
        int type = Integer.parseInt(String.valueOf(params[2]));
        int start = Integer.parseInt(String.valueOf(params[3]));
        int count = Integer.parseInt(String.valueOf(params[4]));
		setUseCache(false);
        return GreaderHttpApi.getInstance().getTagList(this, getRequestConfig(), userId, tagId, type, start, count);
    }
	
}
