package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResponseError;
import com.lidroid.xutils.http.HttpHandler;

public class ReadingRecordRequest extends ConfigurableHttpTask<ResponseError>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// Expects user id, old password and new password in that order; swapping the last two
		// sends them reversed. Force refresh is set per call.
		if(args != null && args.length > 0) {
			String userId = String.valueOf(args[0]);
			String oldPassword = String.valueOf(args[1]);
			String newPassword = String.valueOf(args[2]);
			setForceRefresh(true);
			return GreaderHttpApi.getInstance().changePassword(this, userId,oldPassword,newPassword, getRequestConfig());
		}
		return null;
	}

}
