package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.lidroid.xutils.http.HttpHandler;

public class BookCommentRequest extends ConfigurableHttpTask<ResourceDetailResponse> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		String resourceId = String.valueOf(args[0]);
		int page = Integer.parseInt(String.valueOf(args[1]));
		int pageSize = Integer.parseInt(String.valueOf(args[2]));
		// subTypes and categoryId are optional trailing args; absent ones stay null, while an
		// explicitly passed null becomes "null".
		String subTypes = null;
		// For example, ("7", 1, 10, "3") sends subTypes "3" and categoryId null.
		if (args.length > 3) {
			subTypes = String.valueOf(args[3]);
		}
		String categoryId = null;
		if (args.length > 4) {
			categoryId = String.valueOf(args[4]);
		}
		setUseCache(false);
		return GreaderHttpApi.getInstance().getChoicenessResourcesByTime(this, resourceId, page, pageSize, subTypes, categoryId, getRequestConfig());
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
