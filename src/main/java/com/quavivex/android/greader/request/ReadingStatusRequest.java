/*
 * Builds an uncached attention call to GreaderHttpApi from a user id, a boolean add flag and a
 * second user id, and turns on the base task's user tag.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.lidroid.xutils.http.HttpHandler;

public class ReadingStatusRequest extends ConfigurableHttpTask<OperationResult> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		if (args != null && args.length > 0) {
			String userId = String.valueOf(args[0]);
			// parseBoolean gives true only for "true" in any letter case, so "yes" or 1 becomes
			// false; a null flag throws from toString().
			boolean add = Boolean.parseBoolean(args[1].toString());
			String beAttentionUserId = String.valueOf(args[2]);
			setUseCache(false);
			return GreaderHttpApi.getInstance().attention(this, getRequestConfig(), userId, add, beAttentionUserId);
		} else {
			return null;
		}

	}

	@Override
	protected boolean isUserTagEnabled() {
		return true;
	}

}
