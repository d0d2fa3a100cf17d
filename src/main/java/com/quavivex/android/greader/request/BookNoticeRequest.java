/*
 * Fetches author info from GreaderHttpApi for an author id and a user id taken as strings from the
 * first two arguments, with no caching or wrapping overrides.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.lidroid.xutils.http.HttpHandler;

public class BookNoticeRequest extends ConfigurableHttpTask<AuthorInfo2>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		String authorId = String.valueOf(args[0]);
		String userId = String.valueOf(args[1]);
		return GreaderHttpApi.getInstance().getAuthorInfo(this, authorId, userId);
	}

}
