package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.SerialInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class SeriesResultLoader extends ConfigurableHttpTask<SerialInfo> {

    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        // Requires exactly three params. The count is cast to Integer before being turned
        // into a string, so passing it as a String throws ClassCastException.
        if (params != null && params.length==3) {
            String keyword = String.valueOf(params[0]);
            String start = String.valueOf(params[1]);
            String count = String.valueOf((Integer) params[2]);
            httpHandler = GreaderHttpApi.getInstance().searchSerial(this, getRequestConfig(), keyword,start,count);
        }
        return httpHandler;
    }

    @Override
    protected boolean isWrappedResponse() {
        return true;
    }

}
