package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ScoreInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SignDayScoreModel extends ConfigurableHttpTask<ScoreInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		// userId
		String userId = String.valueOf(params[0]);
		// params is read without a check, so a null or empty array throws before this call.
		return GreaderHttpApi.getInstance().getSignDayScore(this, userId);
	}

}
