/*
 * Builds an exportNote call from params read in order, with cache use off, and parses the
 * StatusResponse reply unwrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.StatusResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Exports a note. Params are user id, email and resources, read in that order.
 */
public class IdTextSubmitRequest extends ConfigurableHttpTask<StatusResponse>{

	@Override
	protected boolean isWrappedResponse() {
		// Returns false, so the base task treats the reply as unwrapped, unlike most requests
		// here.
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// paramPosition advances once per read, so the order of the three reads fixes the param
		// layout. There is no null or length check, so fewer than three params throw. params[0]
		// must print as an int, e.g. 42 or "42", or parseInt throws NumberFormatException.
		int paramPosition = 0;
		int userId = Integer.parseInt(String.valueOf(params[paramPosition++]));
		String email = String.valueOf(params[paramPosition++]);
		String resources = String.valueOf(params[paramPosition++]);
		setUseCache(false);
		ret = GreaderHttpApi.getInstance().exportNote(this, userId, email, resources, getRequestConfig());
		return ret;
	}

}
