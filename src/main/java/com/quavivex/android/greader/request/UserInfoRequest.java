/*
 * Fetches user info for one id from GreaderHttpApi with force refresh on and caching off,
 * returning no handler when no arguments are passed.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.lidroid.xutils.http.HttpHandler;

public class UserInfoRequest extends ConfigurableHttpTask<UserInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		if (args != null && args.length > 0) {
			String id = String.valueOf(args[0]);
			// Both flags are set before getRequestConfig() is read for the call.
			setForceRefresh(true);
			setUseCache(false);
			return GreaderHttpApi.getInstance().getUserInfo(this, getRequestConfig(), id);
		}
		return null;
	}

}
