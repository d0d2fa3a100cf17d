package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class QuestionPraiser extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Expects userId, commentId and addorsub, and params is not null-checked. Caching is
	 * disabled and the response is parsed unwrapped.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String userId = String.valueOf(params[0]);
		String commentId = String.valueOf(params[1]);
		String addorsub = String.valueOf(params[2]);
		setUseCache(false);
		return GreaderHttpApi.getInstance().updateZanComment(this, userId, commentId, addorsub, getRequestConfig());
	}

	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
