/*
 * Searches authors by keyword with paging and the caller's user id, parsing an AuthorInfo result
 * and reporting the response as wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.AuthorInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class AuthorSearchModel extends ConfigurableHttpTask<AuthorInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		// Needs exactly four params; the first two are unboxed from Integer, so a null or a
		// numeric String there throws.
		if (params != null && params.length == 4) {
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
