package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.UserFansInfo;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Fans of user params[0], with params[1] as data type. Both are converted with String.valueOf.
 */
public class TwoStringRequest extends ConfigurableHttpTask<UserFansInfo>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params){
		// At least two params are required, and none is checked.
		String userId = String.valueOf(params[0]);
		String dataType = String.valueOf(params[1]);
		setUseCache(false);
    	return GreaderHttpApi.getInstance().getAttentionUsers(this, userId ,dataType, getRequestConfig());
	}
	
}
