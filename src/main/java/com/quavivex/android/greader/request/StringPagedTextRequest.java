package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Filtered questions. Params are order id, page number, page size and keywords. This is the same
 * layout as StringPagedExtraRequest, but unchecked and with cache use off.
 */
public class StringPagedTextRequest extends ConfigurableHttpTask<QuestionResponse>{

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
        return GreaderHttpApi.getInstance().getQuestionsByUserId(this, orderId ,pageno, page_size, keywords, getRequestConfig());
	}

	
}
