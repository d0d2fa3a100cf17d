/*
 * Builds a getCollectQuestionList call for one user's page of questions, with cache use off and
 * the request config, and marks the reply as wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Questions for user params[0], paged by params[1] (page number) and params[2] (page size).
 */
public class StringPagedPostRequest extends ConfigurableHttpTask<QuestionResponse>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		// No checks come before the reads, so null params or fewer than three throw. Page number
		// and size go through String.valueOf and then parseInt, so 3 and "3" both work, but "3.0"
		// throws NumberFormatException.
		String userId = String.valueOf(params[0]);
        int pageno = Integer.parseInt(String.valueOf(params[1]));
        int page_size = Integer.parseInt(String.valueOf(params[2]));
		setUseCache(false);
        return GreaderHttpApi.getInstance().getCollectQuestionList(this, userId ,pageno, page_size, getRequestConfig());
	}
	
}
