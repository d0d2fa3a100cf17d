/*
 * Saves a resource to the user's collection, passing user id, resource id and an int type to
 * saveCollect, and opts into the user tag via isUserTagEnabled.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SaveCollectModel extends ConfigurableHttpTask<OperationResult2> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String userId = String.valueOf(params[0]);
		String resourceId = String.valueOf(params[1]);
		// toString throws NullPointerException on a null third param, and a non-numeric one throws
		// NumberFormatException.
		int resourceType = Integer.parseInt(params[2].toString());
		return GreaderHttpApi.getInstance().saveCollect(this, userId, resourceId, resourceType);
	}

	@Override
	protected boolean isUserTagEnabled() {
		return true;
	}

}
