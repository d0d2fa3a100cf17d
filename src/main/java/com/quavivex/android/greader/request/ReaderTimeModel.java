package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ReadTimeInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 每天阅读时长变化记录
 */
public class ReaderTimeModel extends ConfigurableHttpTask<ReadTimeInfo> {

	/**
	 * params[0] is the user id, passed as a string, so a null element becomes "null". Null or
	 * empty params give a null handler.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			String userId = String.valueOf(params[0]);
			httpHandler = GreaderHttpApi.getInstance().getUserGrowHistory(this, getRequestConfig(), userId);
		}
		return httpHandler;
	}

}
