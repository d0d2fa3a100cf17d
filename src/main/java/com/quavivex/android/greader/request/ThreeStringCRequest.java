package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ScoreRecord;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Score records ordered by params[0] and params[1], with params[2] as order type. All three stay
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
		// Null or empty params return null. Otherwise three elements are needed.
		if(null != params && params.length > 0){
			String orderby = String.valueOf(params[0]);
	        String order = String.valueOf(params[1]);
	        String ordertype = String.valueOf(params[2]);
	        setUseCache(false);
	        ret = GreaderHttpApi.getInstance().getScoreList(this, getRequestConfig(), orderby ,order, ordertype);
		}
		return ret;
	}

	
}
