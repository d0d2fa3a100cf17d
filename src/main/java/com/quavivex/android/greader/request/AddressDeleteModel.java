package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class AddressDeleteModel extends ConfigurableHttpTask<OperationResult> {

	/**
	 * Expects the user id and the address id. Null or empty params return null.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 1) {
			httpHandler = GreaderHttpApi.getInstance().deleteAddress(this, String.valueOf(params[0]), String.valueOf(params[1]));
		}
		return httpHandler;
	}

}
