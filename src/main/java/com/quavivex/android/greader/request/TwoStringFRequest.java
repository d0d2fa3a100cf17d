/*
 * Builds a beInvited call from the request config, a user id and an invite code, and reads a
 * MessageResponse.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.MessageResponse;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Messages for user id params[0] and invite code params[1].
 */
public class TwoStringFRequest extends ConfigurableHttpTask<MessageResponse>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Null or empty params return null, and a single param throws at params[1]. Cache use is
		// not changed, so the base task's setting stays in force.
		if(null != params && params.length > 0){
			String userId = String.valueOf(params[0]);
	        String inviteCode = String.valueOf(params[1]);
	        ret = GreaderHttpApi.getInstance().beInvited(this, getRequestConfig(), userId ,inviteCode);
		}
		return ret;
	}

	
}
