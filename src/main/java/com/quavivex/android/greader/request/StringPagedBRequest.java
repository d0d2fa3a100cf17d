package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ChapterInfo;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Chapter list. Params are id, start and page size. The start is parsed as int like the page
 * size.
 */
public class StringPagedBRequest extends ConfigurableHttpTask<ChapterInfo>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Only null or empty params skip the call. Otherwise three elements are needed, such as
		// "12", "1" and 20.
		if(null != params && params.length > 0){
			String id = String.valueOf(params[0]);
	        int start = Integer.parseInt(String.valueOf(params[1]));
	        int page_size = Integer.parseInt(String.valueOf(params[2]));
	        ret = GreaderHttpApi.getInstance().getOutsideCatalogues(StringPagedBRequest.this, id, start, page_size);
		}
		return ret;
	}

}
