// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the failure of an HttpUtils request.
package com.lidroid.xutils.exception;

/** A failed request; the exception code is the HTTP status, or 0 when no response came. */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
