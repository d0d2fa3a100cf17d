package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.SearchKeyword;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 热词
 *
 */
public class HotwordLoader extends ConfigurableHttpTask<SearchKeyword> {

	/**
	 * Accepts three or more params, and any extras are ignored. All three values are cast and
	 * unboxed, so each must be a non-null Integer. The keyword flag is an int here.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length>=3) {
			//关键字类型
			int keywordflag = (Integer) params[0];
			int pageIndex = (Integer) params[1];
			int pageSize = (Integer) params[2];
			httpHandler = GreaderHttpApi.getInstance().getHotwords(this,keywordflag,pageIndex,pageSize);
		}
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
