package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class LuckAddressSaveModel extends ConfigurableHttpTask<OperationResult> {

    /**
     * Expects order number, user name, mobile and delivery address. All four go out as strings,
     * and none is parsed or checked here. Null or empty params return null.
     */
    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        if (params != null && params.length > 0) {
            String orderNo = String.valueOf(params[0]);
            String userName = String.valueOf(params[1]);
            String mobile = String.valueOf(params[2]);
            String deliAddress = String.valueOf(params[3]);
            httpHandler = GreaderHttpApi.getInstance().saveLuckAddress(this, orderNo, userName, mobile, deliAddress);
        }
        return httpHandler;
    }

}
