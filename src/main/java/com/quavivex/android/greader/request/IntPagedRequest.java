/*
 * Builds a getUserVisitHistoryByType call for MineCollectionInfo without setting cache use or
 * request config, and marks the reply as wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.MineCollectionInfo;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Paged collection list. Params are start, count, user id and resource type.
 */
public class IntPagedRequest extends ConfigurableHttpTask<MineCollectionInfo>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// The check only rules out empty params, so any count from one to three throws at the
		// first missing index. Page fields accept Integer or numeric text because they pass
		// through String.valueOf before parseInt, e.g. "2" and 2 both give 2.
		if(null != params && params.length > 0){
			int pageno = Integer.parseInt(String.valueOf(params[0]));
			int page_size = Integer.parseInt(String.valueOf(params[1]));
			String userId = String.valueOf(params[2]);
			String resType = String.valueOf(params[3]);
	        ret = GreaderHttpApi.getInstance().getUserVisitHistoryByType(IntPagedRequest.this, pageno, page_size, userId, resType);
		}
		return ret;
	}

}
