// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the result of a request.
package com.lidroid.xutils.http;

/** The result of a finished request: the text, or the downloaded file. */
public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
