package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResponseError;
import com.lidroid.xutils.http.HttpHandler;

public class ReadingRecordRequest extends ConfigurableHttpTask<ResponseError>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// Expects old password, new password and user name in that order; swapping the first two
		// sends them reversed. Force refresh is set per call.
		if(args != null && args.length > 0) {
			String oldPass = String.valueOf(args[0]);
			String newPass = String.valueOf(args[1]);
			String userName = String.valueOf(args[2]);
			setForceRefresh(true);
			return GreaderHttpApi.getInstance().changePassword(this, oldPass,newPass,userName, getRequestConfig());
		}
		return null;
	}

}
