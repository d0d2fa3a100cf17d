package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class QuestionReplyModel extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Expects reply user id, question id, reply content, parent reply id and question user id.
	 * params is not null-checked, so a null or short array throws. Caching is disabled.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String replyUserId = String.valueOf(params[0]);
		String questionId = String.valueOf(params[1]);
		String replyContent = String.valueOf(params[2]);
		String parentReplyId = String.valueOf(params[3]);
		String questionUserId = String.valueOf(params[4]);
        setUseCache(false);
		return GreaderHttpApi.getInstance().saveQuestionReply(this,replyUserId, questionId, replyContent, parentReplyId, questionUserId, getRequestConfig());
	}

	/**
	 * The response is parsed unwrapped, as in QuestionModel.
	 */
	@Override
	protected boolean isWrappedResponse() {
		return false;
	}

}
