/*
 * Builds a getAllActivities call for a page of ActivityDetail, with the reply marked wrapped and
 * no user id sent.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ActivityDetail;
import com.lidroid.xutils.http.HttpHandler;

public class PagedNoArgRequest extends ConfigurableHttpTask<ActivityDetail>{

	
	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

	@Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> ret = null;
        // Exactly two Integer params choose the page. Null params or any other count load page 0
        // with size 8, so a single param is ignored.
        if (null!=params && params.length==2) {
            int pageno = (Integer)params[0];
            int page_size = (Integer)params[1];
            ret = GreaderHttpApi.getInstance().getAllActivities(this, pageno, page_size);
        }else{
        	ret = GreaderHttpApi.getInstance().getAllActivities(this, 0, 8);
        }
        return ret;
    }
}
