/*
 * Builds an addQuestionNum call from user id, question id and field name, with cache use off and
 * the request config.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.lidroid.xutils.http.HttpHandler;

public class ThreeStringRequestB extends ConfigurableHttpTask<OperationResult>{

	@Override
	protected boolean isWrappedResponse() {
		// Returns false, so the OperationResult reply is treated as unwrapped.
		return false;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		// Nothing is checked, so null params or fewer than three throw.
		String userId = String.valueOf(params[0]);
        String questionId = String.valueOf(params[1]);
        String fieldName = String.valueOf(params[2]);
        setUseCache(false);
		return GreaderHttpApi.getInstance().addQuestionNum(this, userId ,questionId, fieldName, getRequestConfig());
	}

	
}
