package com.talletia.woreader.net;

/**
 * Answer of an operator request. Both methods are called on the request's worker thread (or the
 * SMS timer thread), so a caller that touches views posts to the UI thread itself.
 */
public interface RequestDelegate {

    /**
     * @param result the parsed answer, an object of the response class the request was built with
     */
    void requestFinished(Object result);

    void requestFailed(String message);
}
