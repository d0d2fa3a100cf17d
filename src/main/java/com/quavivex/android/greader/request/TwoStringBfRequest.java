/*
 * Builds a getArticleById call from the request config, an article id and a user id, with cache
 * use off, and reads an ArticleInfo reply.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ArticleInfo;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Article info by id params[0] for user params[1].
 */
public class TwoStringBfRequest extends ConfigurableHttpTask<ArticleInfo>{

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Empty params return null, and a single param throws at params[1]. The article id comes
		// before the user id in this layout.
		if(null != params && params.length > 0){
			String articleId = String.valueOf(params[0]);
			String userId = String.valueOf(params[1]);
			setUseCache(false);
			ret = GreaderHttpApi.getInstance().getArticleById(this, getRequestConfig(), articleId, userId);
		}
		return ret;
	}

	
}
