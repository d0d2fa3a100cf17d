/*
 * Follows or unfollows a channel by passing channel id, add flag and user id to attentionChannel,
 * parsing an OperationResult.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class ChannelAttentionModel extends ConfigurableHttpTask<OperationResult> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		// Any count other than three returns a null handler.
		if (params != null && params.length == 3) {
			// id
			String channelId = String.valueOf(params[0]);
			// params[1] must be a Boolean or null, otherwise the cast throws ClassCastException.
			Boolean add = (Boolean)params[1];
			String userId = String.valueOf(params[2]);
            httpHandler = GreaderHttpApi.getInstance().attentionChannel(this, channelId, add,userId);
		}
		return httpHandler;
	}

}
