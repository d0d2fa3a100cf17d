package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class AddressQueryModel extends ConfigurableHttpTask<UserAddressInfo> {

    /**
     * Only params[0], the user id, is read. Paging is fixed at page "0" with size "100", so at most
     * 100 addresses are requested. Null or empty params return null.
     */
    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        if (params != null && params.length > 0) {
            String userId = String.valueOf(params[0]);
            String pageIndex = "0";
            String pageSize = "100";
            httpHandler = GreaderHttpApi.getInstance().getAddressList(this, userId,pageIndex,pageSize);
        }
        return httpHandler;
    }

    @Override
    protected boolean isWrappedResponse() {
        return true;
    }

}
