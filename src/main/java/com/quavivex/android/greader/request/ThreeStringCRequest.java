/*
 * Builds a getScoreList call from the request config and three text params, with cache use off and
 * a wrapped ScoreRecord reply.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ScoreRecord;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Score records for user params[0], from start params[1] with count params[2]. All three stay
 * strings.
 */
public class ThreeStringCRequest extends ConfigurableHttpTask<ScoreRecord>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Null or empty params return null, and one or two params throw at the missing index.
		// Start and count are never parsed, so a non-numeric value reaches GreaderHttpApi
		// unchanged, and a null becomes "null".
		if(null != params && params.length > 0){
			String userId = String.valueOf(params[0]);
	        String start = String.valueOf(params[1]);
	        String count = String.valueOf(params[2]);
	        setUseCache(false);
	        ret = GreaderHttpApi.getInstance().getScoreList(this, getRequestConfig(), userId ,start, count);
		}
		return ret;
	}

	
}
