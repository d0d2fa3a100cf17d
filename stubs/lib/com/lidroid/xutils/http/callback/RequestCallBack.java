// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the listener of an HttpUtils request.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the events of one request, on the main thread unless HttpUtils says otherwise. */
public abstract class RequestCallBack<T> {
    protected Object userTag;

    public RequestCallBack() {
    }

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    /** total is -1 when the length is unknown. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
