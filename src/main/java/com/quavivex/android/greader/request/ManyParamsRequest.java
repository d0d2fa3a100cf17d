/*
 * Saves a comment through GreaderHttpApi.saveComment. It passes the task's request config first,
 * then the eight params converted to their declared types, and reads an IdResult reply.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.IdResult;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Saves a comment from eight params in fixed order: user id, object id, object type, user name,
 * title, content, comment source and stars.
 */
public class ManyParamsRequest extends ConfigurableHttpTask<IdResult>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Any non-empty params pass, but all eight indexes are read, so fewer than eight throw
		// ArrayIndexOutOfBoundsException. Object type, comment source and stars must print as
		// ints, e.g. 5 or "5", or parseInt throws. The text fields accept anything, and a null
		// becomes "null".
		if(null != params && params.length > 0){
		        String userId = String.valueOf(params[0]);
		        String objId = String.valueOf(params[1]);
		        int objType = Integer.parseInt(String.valueOf(params[2]));
		        String username = String.valueOf(params[3]);
		        String title  = String.valueOf(params[4]);
		        String content = String.valueOf(params[5]);
		        int commentSource = Integer.parseInt(String.valueOf(params[6]));
		        int starsNum = Integer.parseInt(String.valueOf(params[7]));
	        ret = GreaderHttpApi.getInstance().saveComment(this, getRequestConfig(), userId, objId, objType, username, title, content, commentSource, starsNum);
		}
		return ret;
	}

}
