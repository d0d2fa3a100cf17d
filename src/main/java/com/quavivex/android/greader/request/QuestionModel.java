package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class QuestionModel extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Params come as resource id, user id, resource name, title and code. The API call takes
	 * resourceName before userId. params is not null-checked.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String resourceId = String.valueOf(params[0]);
		String userId = String.valueOf(params[1]);
		String resourceName = String.valueOf(params[2]);
		String title = String.valueOf(params[3]);
		String qCode = String.valueOf(params[4]);
        setUseCache(false);
		return GreaderHttpApi.getInstance().saveQuestion(this,resourceId,resourceName,userId,title,qCode,getRequestConfig());
	}

	/**
	 * The response is parsed unwrapped, unlike most tasks in this package.
	 */
	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
