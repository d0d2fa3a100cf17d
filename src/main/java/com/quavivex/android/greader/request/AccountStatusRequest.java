/*
 * Builds a GreaderHttpApi.getAuthorList call for a page of AuthorInfo2, with the reply marked
 * wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.lidroid.xutils.http.HttpHandler;

public class AccountStatusRequest extends ConfigurableHttpTask<AuthorInfo2>{
	

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> ret = null;
        // Exactly three params give page number, page size and user id, and the first two must be
        // Integer. Anything else loads page 0 with size 8 for AccountManager's current user. Cache
        // use and request config are not set here.
        if (null!=params && params.length==3) {
            int pageno = (Integer)params[0];
            int page_size = (Integer)params[1];
            String userId = String.valueOf(params[2]);
            ret = GreaderHttpApi.getInstance().getAuthorList(this, pageno, page_size, userId);
        }else{
        	ret = GreaderHttpApi.getInstance().getAuthorList(this, 0, 8, AccountManager.getInstance().getCurrentUserId());
        }
        return ret;
    }
}
