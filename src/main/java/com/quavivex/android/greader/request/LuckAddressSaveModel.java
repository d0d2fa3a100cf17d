package com.quavivex.android.greader.request;

import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.lidroid.xutils.http.HttpHandler;

public class LuckAddressSaveModel extends ConfigurableHttpTask<OperationResult> {

    /**
     * Expects userId, lottery log id, address id and money. All four go out as strings, and money
     * is not parsed or checked here. Null or empty params return null.
     */
    @Override
    protected HttpHandler<String> createHandler(Object... params) {
        HttpHandler<String> httpHandler = null;
        if (params != null && params.length > 0) {
            String userId = String.valueOf(params[0]);
            String lotteryLogId = String.valueOf(params[1]);
            String addressId = String.valueOf(params[2]);
            String money = String.valueOf(params[3]);
            httpHandler = GreaderHttpApi.getInstance().saveLuckAddress(this, userId, lotteryLogId, addressId, money);
        }
        return httpHandler;
    }

}
