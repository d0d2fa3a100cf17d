/*
 * Builds a getNoteCount call for a user id, with cache use off and the request config, and parses
 * the wrapped reply as UserResource.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.UserResource;
import com.lidroid.xutils.http.HttpHandler;

/**
 * User resources for user params[0], sent with the user tag and with cache use off.
 */
public class StringAccountRequest extends ConfigurableHttpTask<UserResource>{

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Null or empty params return null; params after the first are ignored.
		if(null != params && params.length > 0){
			String userId = String.valueOf(params[0]);
			setUseCache(false);
	        ret = GreaderHttpApi.getInstance().getNoteCount(this, getRequestConfig(), userId);
		}
		return ret;
	}

	
}
