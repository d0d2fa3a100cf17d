package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class QuestionPraiser extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Expects question, userId and reply user id, and params is not null-checked. Caching is
	 * disabled and the response is parsed unwrapped.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String question = String.valueOf(params[0]);
		String userId = String.valueOf(params[1]);
		String replyUid = String.valueOf(params[2]);
		setUseCache(false);
		return GreaderHttpApi.getInstance().updateZanComment(this, question, userId, replyUid, getRequestConfig());
	}

	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
