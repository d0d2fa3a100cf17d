/*
 * Requests a user's collection list from GreaderHttpApi, filtered by a resource type argument,
 * returning a null handler when no arguments are given; the response is declared wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.MineCollectionInfo;
import com.lidroid.xutils.http.HttpHandler;

public class SubscribeRequest extends ConfigurableHttpTask<MineCollectionInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		HttpHandler<String> httpHandler = null;
		if (args != null && args.length > 0) {
			String userId = String.valueOf(args[0]);
			String resourceType = String.valueOf(args[1]);
			// A type of "0", from the string or the integer 0, is replaced by null before the
			// call, while "3" is passed on unchanged.
			if (resourceType.equals("0")) {
				resourceType = null;
			}
			httpHandler = GreaderHttpApi.getInstance().getCollectListByType(this, userId, resourceType);
		}
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}
}
