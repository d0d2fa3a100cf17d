/*
 * Requests a page of visit history from GreaderHttpApi, either from explicit arguments or from
 * defaults for the current account, with a wrapped response.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.http.HttpHandler;

public class BookShelfRequest extends ConfigurableHttpTask<VisitHistoryInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		if (args != null && args.length == 3) {
			// Page and size are cast, not parsed, so they must be Integer objects; a string such
			// as "1" would throw ClassCastException.
			int page = (Integer) args[0];
			int pageSize = (Integer) args[1];
			String userId = String.valueOf(args[2]);
			return GreaderHttpApi.getInstance().getUserVisitHistory(this, page, pageSize, userId);
		} else {
			// Any argument count but three, including none or null, falls back to page 0, size 8
			// and the current user id.
			return GreaderHttpApi.getInstance().getUserVisitHistory(this, 0, 8, AccountManager.getInstance().getCurrentUserId());
		}
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
