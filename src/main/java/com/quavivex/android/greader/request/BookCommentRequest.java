package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.lidroid.xutils.http.HttpHandler;

public class BookCommentRequest extends ConfigurableHttpTask<ResourceDetailResponse> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		String userId = String.valueOf(args[0]);
		int page = Integer.parseInt(String.valueOf(args[1]));
		int pageSize = Integer.parseInt(String.valueOf(args[2]));
		// firstTime and lastTime are optional trailing args; absent ones stay null, while an
		// explicitly passed null becomes "null".
		String firstTime = null;
		// For example, ("7", 1, 10, "3") sends firstTime "3" and lastTime null.
		if (args.length > 3) {
			firstTime = String.valueOf(args[3]);
		}
		String lastTime = null;
		if (args.length > 4) {
			lastTime = String.valueOf(args[4]);
		}
		setUseCache(false);
		return GreaderHttpApi.getInstance().getChoicenessResourcesByTime(this, userId, page, pageSize, firstTime, lastTime, getRequestConfig());
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
