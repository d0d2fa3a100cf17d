package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Filtered questions. Params are user id, page number, page size and type. This is the same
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
		String userId = String.valueOf(params[0]);
	    int pageno = Integer.parseInt(String.valueOf(params[1]));
	    int page_size = Integer.parseInt(String.valueOf(params[2]));
	    String type = String.valueOf(params[3]);
	    setUseCache(false);
        return GreaderHttpApi.getInstance().getQuestionsByUserId(this, userId ,pageno, page_size, type, getRequestConfig());
	}

	
}
