package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookComment;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Comment-list query. Params are object id, user id, object type, start and count, in that order.
 * The last three are parsed as int.
 */
public class PagedQueryRequest extends ConfigurableHttpTask<BookComment>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Only null or empty params skip the call. Any other array needs at least five elements.
		if(null != params && params.length > 0){
			String objId = String.valueOf(params[0]);
	        String userId = String.valueOf(params[1]);
	        int objType = Integer.parseInt(String.valueOf(params[2]));
	        int start = Integer.parseInt(String.valueOf(params[3]));
	        int count = Integer.parseInt(String.valueOf(params[4]));
			setUseCache(false);
			ret = GreaderHttpApi.getInstance().getCommentList(this, getRequestConfig(), objId, userId, objType, start, count);
		}
		return ret;
	}
	
}
