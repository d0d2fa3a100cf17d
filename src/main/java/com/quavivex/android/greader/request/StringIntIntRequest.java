package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.CommentInfo2;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Comment info list. Params are user id, page number and page size. The call receives them as
 * page number, page size, user id.
 */
public class StringIntIntRequest extends ConfigurableHttpTask<CommentInfo2>{

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Null or empty params return null.
		if(null != params && params.length > 0){
			String userId = String.valueOf(params[0]);
	        int pageno = Integer.parseInt(String.valueOf(params[1]));
	        int page_size = Integer.parseInt(String.valueOf(params[2])) ;
	        ret = GreaderHttpApi.getInstance().getMyComments(this, pageno, page_size, userId);
		}
		return ret;
	}

	
}
