/*
 * Requests a page of an author's books from GreaderHttpApi using an author id, page and page size,
 * and declares the response wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ChannelBook;
import com.lidroid.xutils.http.HttpHandler;

public class CategoryRequest extends ConfigurableHttpTask<ChannelBook>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// All three arguments are required with no length check; page and size must be numeric in
		// string form.
		String authorId = String.valueOf(args[0]);
		int page = Integer.parseInt(String.valueOf(args[1]));
		int pageSize = Integer.parseInt(String.valueOf(args[2]));
		return GreaderHttpApi.getInstance().getAuthorBooks(this,authorId, page, pageSize);
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
