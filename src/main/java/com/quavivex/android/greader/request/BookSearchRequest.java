package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookBrief;
import com.lidroid.xutils.http.HttpHandler;

public class BookSearchRequest extends ConfigurableHttpTask<BookBrief>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// Returns null with no book id; otherwise args[1] and args[2] must be numeric, so "1"
		// and "20" parse to page 1, size 20.
		if(args != null && args.length > 0) {
			String bookId = String.valueOf(args[0]);
			int page = Integer.parseInt(String.valueOf(args[1]));
			int pageSize = Integer.parseInt(String.valueOf(args[2]));
			return GreaderHttpApi.getInstance().getBookRelatedRecommend(this,getRequestConfig(),bookId, page, pageSize);
		}
		return null;
	}
	
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
