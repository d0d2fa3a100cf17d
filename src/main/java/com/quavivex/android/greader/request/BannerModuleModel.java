/*
 * Fetches a fixed banner module page (subject 1, page 0, 20 items) as SubjectInfo from a wrapped
 * response; params are ignored.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.SubjectInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class BannerModuleModel extends ConfigurableHttpTask<SubjectInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> httpHandler = null;
		// These three values are fixed, so changing the subject or page size means editing them
		// here.
		int subjectId = 1;
		int pageIndex = 0;
		int pageSize = 20;
		httpHandler = GreaderHttpApi.getInstance().getBannerModule(this, subjectId, pageIndex, pageSize);
		return httpHandler;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
