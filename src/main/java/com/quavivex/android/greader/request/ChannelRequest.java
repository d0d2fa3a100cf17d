/*
 * Requests a page of an author's articles from GreaderHttpApi using an author id, page and page
 * size, and declares the response wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ArticleInfo3;
import com.lidroid.xutils.http.HttpHandler;

public class ChannelRequest extends ConfigurableHttpTask<ArticleInfo3>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		String authorId = String.valueOf(args[0]);
		// For arguments ("9", 2, 10), page 2 of size 10 is requested for author "9".
		int page = Integer.parseInt(String.valueOf(args[1]));
		int pageSize = Integer.parseInt(String.valueOf(args[2]));
		return GreaderHttpApi.getInstance().getAuthorArticles(this,authorId, page, pageSize);
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
