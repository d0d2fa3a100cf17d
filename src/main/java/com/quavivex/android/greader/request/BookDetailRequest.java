/*
 * Requests a page of a book's catalogue from GreaderHttpApi using a book id, page and page size,
 * returning no handler when no arguments are given; the response is declared wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.lidroid.xutils.http.HttpHandler;

public class BookDetailRequest extends ConfigurableHttpTask<BookNoticeResponse>{

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// The guard only checks for one argument, yet page and size at indexes 1 and 2 must also
		// be present.
		if(args != null && args.length > 0) {
			String bookId = String.valueOf(args[0]);
			int page = Integer.parseInt(String.valueOf(args[1]));
			int pageSize = Integer.parseInt(String.valueOf(args[2]));
			return GreaderHttpApi.getInstance().getBookCatalogues(this,bookId, page, pageSize);
		}
		return null;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
