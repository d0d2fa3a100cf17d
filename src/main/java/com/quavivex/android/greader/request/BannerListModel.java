/*
 * Requests the banner list with no parameters; any params passed are ignored, and the reply is
 * parsed as ActivityInfo from a wrapped response.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ActivityInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class BannerListModel  extends ConfigurableHttpTask<ActivityInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler;
		// No params check is needed here, since nothing is read from params.
		httpHandler = GreaderHttpApi.getInstance().getBannerList(this);
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
