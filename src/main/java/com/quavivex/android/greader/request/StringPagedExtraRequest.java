/*
 * Builds a getCollectQuestions call from user id, page number, page size and type with the request
 * config, and marks the QuestionResponse reply as wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Question list. Params are user id, page number, page size and type, in that order.
 */
public class StringPagedExtraRequest extends ConfigurableHttpTask<QuestionResponse>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Only empty params are rejected, returning null; one to three params throw at the first
		// missing index. Cache use is left as the base task sets it. Page fields must print as
		// ints, e.g. "1".
		if(null != params && params.length > 0){
			String userId = String.valueOf(params[0]);
	        int pageno = Integer.parseInt(String.valueOf(params[1]));
	        int page_size = Integer.parseInt(String.valueOf(params[2]));
	        String type = String.valueOf(params[3]);
			ret = GreaderHttpApi.getInstance().getCollectQuestions(this, userId ,pageno, page_size, type, getRequestConfig());
		}
		return ret;
	}

	
}
