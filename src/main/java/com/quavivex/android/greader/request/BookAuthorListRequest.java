/*
 * Fetches channel info from GreaderHttpApi with a channel id and a user id, both stringified from
 * the first two arguments.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookCategory;
import com.lidroid.xutils.http.HttpHandler;

public class BookAuthorListRequest extends ConfigurableHttpTask<BookCategory>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// Both arguments are required; a null one is sent as the text "null".
		String channelId = String.valueOf(args[0]);
		String userId = String.valueOf(args[1]);
		return GreaderHttpApi.getInstance().getGxChannelInfo(this,channelId, userId);
	}

}
