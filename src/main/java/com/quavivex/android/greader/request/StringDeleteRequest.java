/*
 * Sends params[0], converted with String.valueOf, to GreaderHttpApi.deleteCollects and reads the
 * reply as OperationResult2.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.lidroid.xutils.http.HttpHandler;

public class StringDeleteRequest extends ConfigurableHttpTask<OperationResult2>{

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		// Nothing is checked, so null or empty params throw here.
		String input = String.valueOf(params[0]);
        return GreaderHttpApi.getInstance().deleteCollects(this, input);
	}

}
