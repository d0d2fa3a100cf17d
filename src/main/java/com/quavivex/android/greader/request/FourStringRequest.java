/*
 * Builds a findPassword call from four text params, with cache use off and the task's request
 * config, and reads the reply as ResponseError.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResponseError;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Password recovery. Params are phone number, type, SMS code and new password, all sent as text.
 */
public class FourStringRequest extends ConfigurableHttpTask<ResponseError>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Only emptiness is checked, so one to three params pass the test and then throw
		// ArrayIndexOutOfBoundsException at the first missing index. String.valueOf turns a null
		// param into the text "null" rather than failing.
		if(null != params && params.length > 0){
			String phoneNum = String.valueOf(params[0]);
			String type = String.valueOf(params[1]);
			String smsCode = String.valueOf(params[2]);
			String password = String.valueOf(params[3]);
			setUseCache(false);
			ret = GreaderHttpApi.getInstance().findPassword(this, phoneNum, type, smsCode, password, getRequestConfig());
		}
		return ret;
	}

}
