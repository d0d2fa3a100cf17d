/*
 * Sends one UserAddressInfo to the address-save API and returns the HttpHandler built for it,
 * parsing a UserAddressInfo reply; null or empty params yield no handler.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class AddressSubmitModel extends ConfigurableHttpTask<UserAddressInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			// The cast throws ClassCastException unless params[0] is a UserAddressInfo or null.
			UserAddressInfo addressInfo = (UserAddressInfo)params[0];
			httpHandler = GreaderHttpApi.getInstance().saveAddress(this, addressInfo);
		}
		return httpHandler;
	}

}
