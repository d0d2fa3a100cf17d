/*
 * Fetches CountryStatInfo through GreaderHttpApi.getCountryReadTime with the task's request
 * config, ignoring params and marking the reply as wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.CountryStatInfo;
import com.lidroid.xutils.http.HttpHandler;

public class SimpleFetchRequest extends ConfigurableHttpTask<CountryStatInfo>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		// Cache use is not changed here, so the base task's setting applies.
		return GreaderHttpApi.getInstance().getCountryReadTime(this, getRequestConfig());
	}

}
