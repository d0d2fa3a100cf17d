/*
 * Builds an uncached book info request from a resource id and a user id, both stringified from the
 * first two arguments, passing the task's request config to GreaderHttpApi.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.lidroid.xutils.http.HttpHandler;

public class UserStatusRequest extends ConfigurableHttpTask<BookInfo2> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		String resourceId = String.valueOf(args[0]);
		String userId = String.valueOf(args[1]);
		setUseCache(false);
		return GreaderHttpApi.getInstance().getBookInfo(this, resourceId, userId, getRequestConfig());
	}

}
