/*
 * Routes an SMS-confirmed order or unsubscribe action to its request class, refusing early when no
 * SMS code is present.
 */
package com.talletia.woreader.net;

import java.util.HashMap;

public class FeeOrderDispatcher {

	public FeeOrderDispatcher(String action, HashMap<String, String> params,
			RequestDelegate delegate) {
		this.dispatch(action, params, delegate);
	}

	private boolean hasSmsCode(HashMap<String, String> params) {
		return params.get("smscode") != null;
	}

	private void dispatch(String action, HashMap<String, String> params,
			RequestDelegate delegate) {
		// Only presence is checked, so an empty smscode passes. An action other than the two below
		// sends nothing and calls no delegate method.
		if (!this.hasSmsCode(params)) {
			delegate.requestFailed("缺失短信验证码");
			return;
		}
		if ("feequitorder".equals(action)) {
			new FeeQuitOrderSmsRequest(params, delegate);
		} else if ("feeorder".equals(action)) {
			new FeeOrderSmsRequest(params, delegate);
		}
	}

}
