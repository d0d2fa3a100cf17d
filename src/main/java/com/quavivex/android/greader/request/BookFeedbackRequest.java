/*
 * Builds an uncached update of a user's collected questions, sending the user id, the question ids
 * and an add-or-remove value, all as strings, to GreaderHttpApi with the task's request config.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.lidroid.xutils.http.HttpHandler;

public class BookFeedbackRequest extends ConfigurableHttpTask<OperationResult> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		String userId = String.valueOf(args[0]);
		String questionIds = String.valueOf(args[1]);
		String addorsub = String.valueOf(args[2]);
		setUseCache(false);
		return GreaderHttpApi.getInstance().updateCollectQuestion(this, userId, questionIds, addorsub, getRequestConfig());
	}
	
	/**
	 * Declares the response unwrapped explicitly by returning false.
	 */
	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
