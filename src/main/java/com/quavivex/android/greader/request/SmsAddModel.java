/*
 * Sends an SMS for a mobile number and type, with an optional email, forcing a refresh and parsing
 * a ResponseError reply.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResponseError;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SmsAddModel  extends ConfigurableHttpTask<ResponseError> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			// email stays empty unless exactly three params are given. With four or more it is
			// still empty.
			String email = "";
			if (params.length ==3) {
				email = String.valueOf(params[2]);
			}
			// mobile and type need at least two params; with only one, reading params[1] throws
			// ArrayIndexOutOfBoundsException.
			String mobile = String.valueOf(params[0]);
			String type = String.valueOf(params[1]);
			// Refresh is forced each time this handler is built.
			setForceRefresh(true);
			httpHandler = GreaderHttpApi.getInstance().sendSms(this, mobile, type,email);
		}
		return httpHandler;
	}

}
