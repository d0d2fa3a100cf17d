package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Question list for user id params[0]. params[1] and params[2] are page number and page size, and
 * both must parse as int.
 */
public class StringPagedRequest extends ConfigurableHttpTask<QuestionResponse>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		// Three params are required, and none is checked.
		String userId = String.valueOf(params[0]);
        int pageno = Integer.parseInt(String.valueOf(params[1]));
        int page_size = Integer.parseInt(String.valueOf(params[2]));
		setUseCache(false);
		return GreaderHttpApi.getInstance().getUserAttentionQuestions(this, userId, pageno, page_size, getRequestConfig());
	}
	
}
