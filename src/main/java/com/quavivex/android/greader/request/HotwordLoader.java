package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.SearchKeyword;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 热词
 *
 */
public class HotwordLoader extends ConfigurableHttpTask<SearchKeyword> {

	/**
	 * Accepts three or more params, and any extras are ignored. All three values are cast and
	 * unboxed, so each must be a non-null Integer. The search type is an int here.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length>=3) {
			int start = (Integer) params[0];
			int count = (Integer) params[1];
			int searchType = (Integer) params[2];
			httpHandler = GreaderHttpApi.getInstance().getHotwords(this,start,count,searchType);
		}
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
