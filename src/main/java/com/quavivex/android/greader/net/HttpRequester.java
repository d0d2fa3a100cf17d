package com.quavivex.android.greader.net;

import com.quavivex.android.greader.net.response.TextFieldsResponse;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Overloads in each family differ only in the types and order of their parameters, so the static
 * types at the call site choose the method. For example, (cb, "x", 1, 2) and (cb, 1, 2, "x") reach
 * different overloads, and swapping an int with a String picks another one or fails to compile. A
 * bare null is ambiguous wherever several overloads take a reference type in that position:
 * send(cb, null) matches the RequestConfig, String, TextFieldsResponse and UserAddressInfo
 * versions, so cast the null to the intended type. Parameter names such as param1 and num1 carry
 * no meaning; only position and type tell them apart. Every method returns an HttpHandler typed by
 * the callback's T. A new overload is rejected by Java if its parameter types repeat an existing
 * one in the same family, whatever the names.
 */
public interface HttpRequester {
    <T> HttpHandler<T> send(RequestCallBack<T> callBack);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, int num1, int num2);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, int num1, int num2, int num3);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, int num1, int num2, String param1, RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, int num1, int num2, String param1, String param2);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, int num1, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, int num1, int num2);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2, int num1);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2, int num1,
            int num2);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2, int num1,
            int num2, int num3);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2, int num1,
            String param3, String param4, String param5, int num2, int num3);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3, String param4);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, boolean flag, int num1,
            int num2, int num3);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, RequestConfig config, String param1, boolean flag,
            String param2);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, TextFieldsResponse fields);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, VisitHistoryInfo history, RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, UserAddressInfo address);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, int num1);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, int num1, int num2, int num3);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, int num1, int num2, RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            String param3, RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, int num1);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, int num1, int num2,
            RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, String param3);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, String param3,
            RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, String param3, String param4);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, String param3, String param4,
            RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, String param3, String param4,
            String param5);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, String param2, String param3, String param4,
            String param5, RequestConfig config);

    <T> HttpHandler<T> send(RequestCallBack<T> callBack, String param1, boolean flag, String param2);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, int num1, int num2, int num3);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, int num1, int num2, String param1, String param2);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, RequestConfig config, String param1);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, RequestConfig config, String param1, int num1, int num2);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            int num1, int num2, int num3);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, int num1, int num2, RequestConfig config);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            RequestConfig config);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            String param3, RequestConfig config);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, String param2, int num1);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, String param2, String param3);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, String param2, String param3,
            RequestConfig config);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, String param2, String param3,
            String param4);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, String param2, String param3,
            String param4, RequestConfig config);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, String param2, String param3,
            String param4, String param5, RequestConfig config);

    <T> HttpHandler<T> sendPost(RequestCallBack<T> callBack, String param1, boolean flag, String param2);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, int num1, int num2, int num3);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, RequestConfig config, String param1);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, String param1, int num1, int num2,
            RequestConfig config);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            RequestConfig config);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, String param1, String param2, String param3);

    <T> HttpHandler<T> sendCached(RequestCallBack<T> callBack, String param1, String param2, String param3,
            RequestConfig config);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, RequestConfig config, String param1);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, String param1, int num1, int num2, RequestConfig config);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> upload(RequestCallBack<T> callBack, String param1, String param2, String param3,
            RequestConfig config);

    <T> HttpHandler<T> download(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> download(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> download(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> download(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> download(RequestCallBack<T> callBack, String param1, int num1, int num2, RequestConfig config);

    <T> HttpHandler<T> download(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> downloadSimple(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> downloadSimple(RequestCallBack<T> callBack, RequestConfig config, String param1,
            String param2);

    <T> HttpHandler<T> downloadSimple(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> downloadSimple(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> downloadChapter(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> sendSilently(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> request(RequestCallBack<T> callBack, String param1, int num1, int num2);
}
