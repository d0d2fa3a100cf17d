package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class UpdateQuestionModel extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Params come as userId, title, content and question id, but the API receives content before
	 * title. There is no null check, caching is off and the response is unwrapped.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String userId = String.valueOf(params[0]);
		String title = String.valueOf(params[1]);
		String content = String.valueOf(params[2]);
		String questionId = String.valueOf(params[3]);
		setUseCache(false);
		return GreaderHttpApi.getInstance().updateQuestion(this, userId, content, title, questionId, getRequestConfig());
	}

	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
