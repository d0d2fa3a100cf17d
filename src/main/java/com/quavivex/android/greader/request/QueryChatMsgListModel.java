package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.UserScoreInfo2;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 获取我与某人的会话信息
 */
public class QueryChatMsgListModel extends ConfigurableHttpTask<UserScoreInfo2> {

	/**
	 * Expects four params: from user id, to user id, start and count, all passed as
	 * strings. Null or empty params return null. isWrappedResponse keeps the base default here.
	 */
	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		if (params != null && params.length > 0) {
			String fromUserId = String.valueOf(params[0]);
			String toUserId = String.valueOf(params[1]);
			String start = String.valueOf(params[2]);
			String count = String.valueOf(params[3]);
			setUseCache(false);
			httpHandler = GreaderHttpApi.getInstance().queryHisMsgList(this, getRequestConfig(), fromUserId, toUserId,start,count);
		}
		return httpHandler;
	}

}
