/*
 * Submits the TextFieldsResponse in params[0] through GreaderHttpApi.addFeedback and reads the
 * reply as an OperationResult.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.TextFieldsResponse;
import com.lidroid.xutils.http.HttpHandler;

public class AdSubmitRequest extends ConfigurableHttpTask<OperationResult>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Null or empty params build no request and return null. Force refresh is set before each
		// submit.
		if(null != params && params.length > 0){
			TextFieldsResponse fields = (TextFieldsResponse) params[0];
			setForceRefresh(true);
			ret = GreaderHttpApi.getInstance().addFeedback(this, fields);
		}
		return ret;
	}

}
