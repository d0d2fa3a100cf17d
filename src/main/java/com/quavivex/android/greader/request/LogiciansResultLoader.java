/*
 * Builds the same searchAuthor call as AuthorSearchModel, a keyword search with paging and user
 * id, parsing AuthorInfo from a wrapped response.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.AuthorInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class LogiciansResultLoader extends ConfigurableHttpTask<AuthorInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		// Four params exactly; pageIndex and pageSize are unboxed, so they must be non-null
		// Integers, while keyword and userId go through String.valueOf.
		if (params != null && params.length==4) {
			// pageIndex
			int pageIndex = (Integer) params[0];
			// pageSize
			int pageSize = (Integer) params[1];
			//关键字
			String keyword = String.valueOf(params[2]);
			// userId
			String userId = String.valueOf(params[3]);
			httpHandler = GreaderHttpApi.getInstance().searchAuthor(this, pageIndex, pageSize,keyword,userId);
		}
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
