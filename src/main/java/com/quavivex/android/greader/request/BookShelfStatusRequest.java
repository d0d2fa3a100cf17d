/*
 * Requests audio play history for one id from GreaderHttpApi with the task's request config,
 * returning no handler when no arguments are passed; the response is declared wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.http.HttpHandler;

public class BookShelfStatusRequest extends ConfigurableHttpTask<VisitHistoryInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		if (args != null && args.length > 0) {
			String id = String.valueOf(args[0]);
			return GreaderHttpApi.getInstance().getAudioPlayHistory(this, getRequestConfig(), id);
		}
		return null;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
