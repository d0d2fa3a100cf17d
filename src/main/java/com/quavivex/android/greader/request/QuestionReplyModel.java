package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class QuestionReplyModel extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Expects resource id, user id, reply user id, title and content. params is not null-checked,
	 * so a null or short array throws. Caching is disabled.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String resourceId = String.valueOf(params[0]);
		String userId = String.valueOf(params[1]);
		String replyUserId = String.valueOf(params[2]);
		String title = String.valueOf(params[3]);
		String content = String.valueOf(params[4]);
        setUseCache(false);
		return GreaderHttpApi.getInstance().saveQuestionReply(this,resourceId, userId, replyUserId, title, content, getRequestConfig());
	}

	/**
	 * The response is parsed unwrapped, as in QuestionModel.
	 */
	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
