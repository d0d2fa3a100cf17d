/*
 * Builds an uncached request for one page of a user's choiceness resource list, passing the user
 * id, page, page size and the task's request config to GreaderHttpApi; the response is declared
 * wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.lidroid.xutils.http.HttpHandler;

public class CommentSubmitRequest extends ConfigurableHttpTask<ResourceDetailResponse> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		String userId = String.valueOf(args[0]);
		int page = Integer.parseInt(String.valueOf(args[1]));
		int pageSize = Integer.parseInt(String.valueOf(args[2]));
		// Caching is switched off before getRequestConfig() is read for the call.
		setUseCache(false);
		return GreaderHttpApi.getInstance().getChoicenessResourceList(this, userId, page, pageSize, getRequestConfig());
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
