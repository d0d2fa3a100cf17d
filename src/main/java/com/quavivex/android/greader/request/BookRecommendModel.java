/*
 * Fetches book recommendations for a fixed subject id, first page of nine items, parsed as
 * BookInfo2 from a wrapped response; params are ignored.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class BookRecommendModel extends ConfigurableHttpTask<BookInfo2> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		int subjectId = 100002;
		int pageIndex = 0;
		// Index 0 with size 9 requests only the first nine recommendations.
		int pageSize = 9;
		httpHandler = GreaderHttpApi.getInstance().getBookRecommend(this, subjectId, pageIndex, pageSize);
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
