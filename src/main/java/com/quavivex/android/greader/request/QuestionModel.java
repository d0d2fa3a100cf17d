package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class QuestionModel extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Params come as user id, title, content, resource id and resource type. The API call takes
	 * content before title. params is not null-checked.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String userId = String.valueOf(params[0]);
		String title = String.valueOf(params[1]);
		String content = String.valueOf(params[2]);
		String resourceId = String.valueOf(params[3]);
		String resourceType = String.valueOf(params[4]);
        setUseCache(false);
		return GreaderHttpApi.getInstance().saveQuestion(this,userId,content,title,resourceId,resourceType,getRequestConfig());
	}

	/**
	 * The response is parsed unwrapped, unlike most tasks in this package.
	 */
	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
