package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.PlayItemInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SerialRelationModel extends ConfigurableHttpTask<PlayItemInfo> {

	/**
	 * Expects serial id, ascending flag, resource type, start and count. parseBoolean turns
	 * anything but "true" (any case) into false. The three numbers must parse as ints.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			String serialId = String.valueOf(params[0]);
			boolean isAsc = Boolean.parseBoolean(String.valueOf(params[1]));
			int resourceType = Integer.parseInt(String.valueOf(params[2]));
			int start = Integer.valueOf(String.valueOf(params[3]));
			int count = Integer.valueOf(String.valueOf(params[4]));
			httpHandler = GreaderHttpApi.getInstance().getResourceSerialList(this, getRequestConfig(), serialId,isAsc, resourceType, start, count);
		}
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
