package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.InviteInfo;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Invite info. Params are order id, order-by and page begin, all passed as text and none parsed.
 */
public class ThreeStringRequest extends ConfigurableHttpTask<InviteInfo>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		// Null or empty params return null.
		if(null != params && params.length > 0){
			String orderId = String.valueOf(params[0]);
	        String orderBy = String.valueOf(params[1]);
	        String pageBegin = String.valueOf(params[2]);
	        setUseCache(false);
	        ret = GreaderHttpApi.getInstance().queryInviteCode(this, getRequestConfig(), orderId ,orderBy, pageBegin);
		}
		return ret;
	}

	
}
