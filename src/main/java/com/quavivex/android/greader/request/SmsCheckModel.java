package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResponseError;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SmsCheckModel extends ConfigurableHttpTask<ResponseError> {

	/**
	 * Expects five params: mobile, type, SMS code, user id and invite code, all forwarded as
	 * strings. Null or empty params return null. Refresh is forced on every call.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			String mobile = String.valueOf(params[0]);
			String type = String.valueOf(params[1]);
			String smsCode = String.valueOf(params[2]);
			String userId = String.valueOf(params[3]);
			String inviteCode = String.valueOf(params[4]);
			setForceRefresh(true);
			httpHandler = GreaderHttpApi.getInstance().checkSms(this, mobile,type,smsCode,userId,inviteCode);
		}
		return httpHandler;
	}

}
