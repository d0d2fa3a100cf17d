package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ProgramInfo;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Program info for the last update time in params[0]. No user tag is sent.
 */
public class StringOnlyRequest extends ConfigurableHttpTask<ProgramInfo>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params){
		// Params must be non-empty, since nothing is checked.
		String lastUpdateTime = String.valueOf(params[0]);
        setUseCache(false);
		return GreaderHttpApi.getInstance().getStartPic(this, lastUpdateTime);
	}
	
}
