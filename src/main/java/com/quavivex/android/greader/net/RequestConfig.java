/*
 * Holds per-request HTTP options as mutable fields whose defaults are set when the object is
 * built. They are read and changed only through plain getters and setters that do no checks.
 * Several HttpRequester methods take one as an argument.
 */
package com.quavivex.android.greader.net;

import com.lidroid.xutils.http.HttpCache;

/**
 * 网络请求配置信息
 */
public class RequestConfig {
    /**
     * 是否启用HTTP缓存 默认：启用
     */
    private boolean cacheEnabled = true;
    /**
     * 强制刷新 默认：强制刷新
     */
    private boolean forceRefresh = true;
    /**
     * 允许重定向，默认：不允许
     */
    private boolean allowRedirect = false;
    /**
     * 缓存过期时间
     */
    private long expiryTime = HttpCache.getDefaultExpiryTime();
    /**
     * 字符编码，默认UTF-8
     */
    private String charset = "UTF-8";

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public boolean isAllowRedirect() {
        return allowRedirect;
    }

    public void setAllowRedirect(boolean allowRedirect) {
        this.allowRedirect = allowRedirect;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * Stored as given, with no range check, so zero or negative values are kept.
     */
    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getCharset() {
        return charset;
    }

    /**
     * The name is stored as given and is not checked here against any supported charset.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }
}
