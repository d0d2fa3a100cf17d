/*
 * Loads a page of resources the user follows, optionally bounded by a first and last time, with
 * caching turned off and a wrapped ResourceDetailResponse.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class ResourceDetailModel extends ConfigurableHttpTask<ResourceDetailResponse> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		// Needs at least three params, with no null check; pageIndex and pageSize go through
		// String.valueOf and parseInt, so "2" and 2 both work but null throws
		// NumberFormatException.
		String userId = String.valueOf(params[0]);
		int pageIndex = Integer.parseInt(String.valueOf(params[1]));
		int pageSize = Integer.parseInt(String.valueOf(params[2]));
        // Both optional values stay null unless supplied. Four params set firstTime only, and
        // five also set lastTime.
        String firstTime = null;
        String lastTime = null;
		if (params.length > 3) {
            firstTime = String.valueOf(params[3]);
		}
        if (params.length > 4) {
            lastTime = String.valueOf(params[4]);
        }
        setUseCache(false);
		return GreaderHttpApi.getInstance().getUserAttentionResourcesByTime(this, userId, pageIndex, pageSize, firstTime, lastTime, getRequestConfig());
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
