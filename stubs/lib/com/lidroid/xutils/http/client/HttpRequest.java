// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the request methods of HttpUtils.
package com.lidroid.xutils.http.client;

/** Holds the request methods callers pass to HttpUtils. */
public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
