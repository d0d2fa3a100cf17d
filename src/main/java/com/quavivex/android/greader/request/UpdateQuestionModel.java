package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class UpdateQuestionModel extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Params come as question, userId, title and code, but the API receives title before userId.
	 * There is no null check, caching is off and the response is unwrapped.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String question = String.valueOf(params[0]);
		String userId = String.valueOf(params[1]);
		String title = String.valueOf(params[2]);
		String qCode = String.valueOf(params[3]);
		setUseCache(false);
		return GreaderHttpApi.getInstance().updateQuestion(this, question, title, userId, qCode, getRequestConfig());
	}

	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
