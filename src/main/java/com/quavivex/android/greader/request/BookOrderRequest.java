package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.lidroid.xutils.http.HttpHandler;

public class BookOrderRequest extends ConfigurableHttpTask<OperationResult> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// Only args.length is checked, so args[1] must also be present; a null beAttentionUserId arg
		// becomes the string "null".
		if (args != null && args.length > 0) {
			String userId = String.valueOf(args[0]);
			String beAttentionUserId = String.valueOf(args[1]);
			setUseCache(false);
			return GreaderHttpApi.getInstance().getAttentionStatus(this, getRequestConfig(), userId, beAttentionUserId);
		} else {
			return null;
		}

	}

}
