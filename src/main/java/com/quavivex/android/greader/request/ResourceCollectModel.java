package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class ResourceCollectModel extends ConfigurableHttpTask<OperationResult2> {

	/**
	 * Expects userId, resourceId and resourceType. params[2] is read through toString, so a null
	 * third element throws NullPointerException instead of becoming "null".
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			String userId = String.valueOf(params[0]);
			String resourceId = String.valueOf(params[1]);
			int resourceType = Integer.parseInt(params[2].toString());
			httpHandler = GreaderHttpApi.getInstance().getIsCollect(this,userId,resourceId,resourceType);
		}
		return httpHandler;
	}

}
