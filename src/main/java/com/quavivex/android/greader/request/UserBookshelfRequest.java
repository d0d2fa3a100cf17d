/*
 * Requests the channel list for the account's current user id from GreaderHttpApi, ignoring any
 * arguments passed in, and declares the response wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookCategory;
import com.lidroid.xutils.http.HttpHandler;

public class UserBookshelfRequest extends ConfigurableHttpTask<BookCategory> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// The user id is read from AccountManager each time a handler is built, not stored in the
		// task.
		return GreaderHttpApi.getInstance().getChannels(this, AccountManager.getInstance().getCurrentUserId());
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}
}
