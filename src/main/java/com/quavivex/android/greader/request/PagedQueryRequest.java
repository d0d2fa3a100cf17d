package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookComment;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Comment-list query. Params are tag, id, page number, page size and type, in that order. The last
 * three are parsed as int.
 */
public class PagedQueryRequest extends ConfigurableHttpTask<BookComment>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Only null or empty params skip the call. Any other array needs at least five elements.
		if(null != params && params.length > 0){
			String tag = String.valueOf(params[0]);
	        String id = String.valueOf(params[1]);
	        int pageno = Integer.parseInt(String.valueOf(params[2]));
	        int page_size = Integer.parseInt(String.valueOf(params[3]));
	        int type = Integer.parseInt(String.valueOf(params[4]));
			setUseCache(false);
			ret = GreaderHttpApi.getInstance().getCommentList(this, getRequestConfig(), tag, id, pageno, page_size, type);
		}
		return ret;
	}
	
}
