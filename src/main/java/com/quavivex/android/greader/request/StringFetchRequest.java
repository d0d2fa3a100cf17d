/*
 * Sends params[0] as text to GreaderHttpApi.deleteCollect with the user tag switched on, and reads
 * the reply as OperationResult2.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.lidroid.xutils.http.HttpHandler;

public class StringFetchRequest extends ConfigurableHttpTask<OperationResult2>{

	@Override
	protected boolean isUserTagEnabled() {
		// This is the only request shown that returns true from isUserTagEnabled.
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		String input = String.valueOf(params[0]);
        return GreaderHttpApi.getInstance().deleteCollect(this, input);
	}

}
