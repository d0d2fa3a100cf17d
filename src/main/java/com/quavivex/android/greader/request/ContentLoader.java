/*
 * Searches content by keyword with paging and parses ResourceInfo from a wrapped response; unlike
 * the author search it sends no user id.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResourceInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class ContentLoader extends ConfigurableHttpTask<ResourceInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		// Exactly three params: pageIndex and pageSize as Integer objects, then the keyword; a
		// null keyword becomes the string "null".
		if (params != null && params.length==3) {
			// pageIndex
			int pageIndex = (Integer) params[0];
			// pageSize
			int pageSize = (Integer) params[1];
			//关键字
			String keyword = String.valueOf(params[2]);
			httpHandler = GreaderHttpApi.getInstance().searchContent(this, pageIndex, pageSize,keyword);
		}
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
