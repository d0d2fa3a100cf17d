/*
 * Builds the handler for a page of CommentInfo items for the signed-in user. It passes a page
 * number, a page size, AccountManager's current user id and the task's request config to
 * GreaderHttpApi.getPerfectComments. Cache use is turned off on both branches.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.CommentInfo;
import com.lidroid.xutils.http.HttpHandler;

public class AccountPagedRequest extends ConfigurableHttpTask<CommentInfo>{

	/* (non-Javadoc)
	 * @see com.quavivex.android.greader.http.task.ConfigurableHttpTask#isWrappedResponse()
	 */
	@Override
	protected boolean isWrappedResponse() {
		// Returns true, so the base task treats the reply as wrapped.
		return true;
	}

	@Override
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
        // Only exactly two params pick the page; null or any other count loads page 0 with size 8.
        // Both params must be Integer, or the cast throws ClassCastException.
        if (null!=params && params.length==2) {
        	int pageno = (Integer)params[0];
            int page_size = (Integer)params[1];
            setUseCache(false);	
            ret = GreaderHttpApi.getInstance().getPerfectComments(this, pageno, page_size, AccountManager.getInstance().getCurrentUserId(), getRequestConfig());
        }else{
        	setUseCache(false);
        	ret = GreaderHttpApi.getInstance().getPerfectComments(this, 0, 8, AccountManager.getInstance().getCurrentUserId(), getRequestConfig());
        }
        return ret;
	}

	
}
