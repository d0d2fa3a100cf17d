package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResponseError;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Password recovery. Params are username, password, question and answer, all sent as text.
 */
public class FourStringRequest extends ConfigurableHttpTask<ResponseError>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Null or empty params return null. Otherwise four elements are needed.
		if(null != params && params.length > 0){
			String username = String.valueOf(params[0]);
			String pwd = String.valueOf(params[1]);
			String question = String.valueOf(params[2]);
			String answer = String.valueOf(params[3]);
			setUseCache(false);
			ret = GreaderHttpApi.getInstance().findPassword(this, username, pwd, question, answer, getRequestConfig());
		}
		return ret;
	}

}
