/*
 * Uploads a user icon from the given path for the given user id, forcing a refresh and parsing a
 * PhotoInfo reply.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.PhotoInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class UploadHeadTask extends ConfigurableHttpTask<PhotoInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			// userId
			String userId = String.valueOf(params[0]);
			// A one-element array throws here; null or empty params return a null handler.
			String path = String.valueOf(params[1]);
			setForceRefresh(true);
			httpHandler = GreaderHttpApi.getInstance().uploadUserIcon(this, getRequestConfig(), userId, path);
		}
		return httpHandler;
	}

}
