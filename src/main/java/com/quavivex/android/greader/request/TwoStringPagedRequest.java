package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.QuestionReplyResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Replies for question params[1]. Params are user id, question id, page number and page size.
 */
public class TwoStringPagedRequest extends ConfigurableHttpTask<QuestionReplyResponse>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String userId = String.valueOf(params[0]);
        String questionId = String.valueOf(params[1]);
        // Page fields come after the question id here, unlike the question requests, where they
        // follow the id directly.
        int pageno = Integer.parseInt(String.valueOf(params[2]));
        int page_size = Integer.parseInt(String.valueOf(params[3]));
		setUseCache(false);
        return GreaderHttpApi.getInstance().getQuestionReplysByQuestionId(this, userId, questionId ,pageno, page_size, getRequestConfig());
	}
	
}
