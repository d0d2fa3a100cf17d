/*
 * Sends the VisitHistoryInfo in params[0] to GreaderHttpApi.addOrUpdateVisitHistory, with cache
 * use off and the task's request config, and expects an OperationResult.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.http.HttpHandler;

public class BzSubmitRequest extends ConfigurableHttpTask<OperationResult>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Null or empty params yield a null handler. A params[0] of another type throws
		// ClassCastException.
		if(null != params && params.length > 0){
			VisitHistoryInfo visitHistoryInfo = (VisitHistoryInfo) params[0];
			setUseCache(false);
			ret = GreaderHttpApi.getInstance().addOrUpdateVisitHistory(BzSubmitRequest.this, visitHistoryInfo, getRequestConfig());
		}
		return ret;
	}

}
