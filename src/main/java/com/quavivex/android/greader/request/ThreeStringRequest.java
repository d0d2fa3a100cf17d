/*
 * Builds a queryInviteCode call from the request config and three text params, with cache use off,
 * and reads an InviteInfo reply.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.InviteInfo;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Invite info. Params are user id, start and count, all passed as text and none parsed.
 */
public class ThreeStringRequest extends ConfigurableHttpTask<InviteInfo>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Only the emptiness test guards the reads. Empty or null params return null, while one or
		// two params throw ArrayIndexOutOfBoundsException.
		if(null != params && params.length > 0){
			String userId = String.valueOf(params[0]);
	        String start = String.valueOf(params[1]);
	        String count = String.valueOf(params[2]);
	        setUseCache(false);
	        ret = GreaderHttpApi.getInstance().queryInviteCode(this, getRequestConfig(), userId ,start, count);
		}
		return ret;
	}

	
}
