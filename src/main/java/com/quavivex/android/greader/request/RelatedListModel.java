package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.ObjectHotItem;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class RelatedListModel extends ConfigurableHttpTask<ObjectHotItem> {

    /**
     * Expects resource id, object type, page index and page count, and the last two must parse as
     * ints. Null or empty params return null, and caching is disabled.
     */
    @Override
    protected HttpHandler<String> createHandler(Object... params){
        HttpHandler<String> httpHandler = null;
        if(params!=null&&params.length>0){
            String resourceId = String.valueOf(params[0]);
            String objType = String.valueOf(params[1]);
            int pageIndex = Integer.parseInt(String.valueOf(params[2]));
            int pageCount = Integer.parseInt(String.valueOf(params[3]));
            setUseCache(false);
            httpHandler = GreaderHttpApi.getInstance().getAllRelatedList(this, getRequestConfig(), resourceId, objType, pageIndex, pageCount);
        }
        return httpHandler;
    }
    @Override
    protected boolean isWrappedResponse() {
        return true;
    }

}
