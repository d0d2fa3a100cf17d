package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Question by id params[1] for user params[0]. isWrappedResponse returns false
 * here, unlike the paged question requests.
 */
public class TwoStringAltRequest extends ConfigurableHttpTask<QuestionResponse>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String userId = String.valueOf(params[0]);
        String questionId = String.valueOf(params[1]);
		// Two params are required, and none is checked.
		setUseCache(false);
        return GreaderHttpApi.getInstance().getQuestionById(this, userId, questionId, getRequestConfig());
	}
	
}
