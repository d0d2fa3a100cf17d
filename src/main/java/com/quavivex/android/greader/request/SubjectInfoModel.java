package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ActivityInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SubjectInfoModel extends ConfigurableHttpTask<ActivityInfo> {

	/**
	 * Expects longitude, then latitude, both forwarded as strings. Null or empty params return
	 * null. The result type is the same as BannerListModel's.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			String longitude = String.valueOf(params[0]);
			String latitude = String.valueOf(params[1]);
			httpHandler = GreaderHttpApi.getInstance().getBannerListNew(this, longitude, latitude);
		}
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
