/*
 * Requests a page of an author's activities from GreaderHttpApi using an author id, page and page
 * size, declaring the response wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ActivityDetail;
import com.lidroid.xutils.http.HttpHandler;

public class BookRecommendRequest extends ConfigurableHttpTask<ActivityDetail>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		String authorId = String.valueOf(args[0]);
		// Both counts are parsed from their string form, so "1" and 1 both give page 1; anything
		// else throws NumberFormatException.
		int page = Integer.parseInt(String.valueOf(args[1]));
		int pageSize = Integer.parseInt(String.valueOf(args[2]));
		return GreaderHttpApi.getInstance().getAuthorActivitys(this,authorId, page, pageSize);
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
