package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.QuestionReplyResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Searches question replies. Params are order id, page number, page size and keywords. This
 * mirrors StringPagedTextRequest's layout but yields QuestionReplyResponse.
 */
public class StringPagedTextAltRequest extends ConfigurableHttpTask<QuestionReplyResponse>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String orderId = String.valueOf(params[0]);
        int pageno = Integer.parseInt(String.valueOf(params[1]));
        int page_size = Integer.parseInt(String.valueOf(params[2]));
        String keywords = String.valueOf(params[3]);
        setUseCache(false);
        return GreaderHttpApi.getInstance().getUserQuestionReplys(this, orderId ,pageno, page_size, keywords, getRequestConfig());
	}
	
}
