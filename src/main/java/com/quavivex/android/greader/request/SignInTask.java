package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ScoreInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SignInTask extends ConfigurableHttpTask<ScoreInfo> {

	/**
	 * Expects userId and objectId. Null or empty params return null. Forced refresh is set on
	 * every call.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			// userId
			String userId = String.valueOf(params[0]);
			String objectId = String.valueOf(params[1]);
			setForceRefresh(true);
			httpHandler = GreaderHttpApi.getInstance().signScore(this, userId, objectId, getRequestConfig());
		}
		return httpHandler;
	}

}
