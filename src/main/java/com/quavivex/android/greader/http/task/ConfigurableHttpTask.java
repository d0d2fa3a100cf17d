/*
 * Adds a network check and per-task request settings (charset, cache use, forced refresh, cache
 * expiry) to the HTTP request task. getRequestConfig reads the settings only when it is called, so
 * they must be set before that call.
 */
package com.quavivex.android.greader.http.task;

import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.net.RequestConfig;
import com.quavivex.android.greader.net.response.BaseResponse;
import com.lidroid.xutils.http.HttpCache;

/**
 * 可配置项的请求任务
 * 
 * @param  <Result>
 */
public abstract class ConfigurableHttpTask<Result extends BaseResponse> extends HttpRequestTask<Result> {
	/**
	 * 无网络时的启动结果标示
	 */
	public static final String RESULT_NOT_NET = "START_RESULT_NOT_NET";
	/**
	 * 请求参数属性
	 */
	private String charset = "UTF-8"; //编码方式
	private boolean ignoreCache = false; //是否忽略缓存
	private boolean useCache = true; //是否使用缓存
	private boolean forceRefresh = false; //是否强制刷新
	/**
	 * Starts at the cache library's default expiry.
	 */
	private long cacheExpiry = HttpCache.getDefaultExpiryTime(); //缓存存在时间

	@Override
	protected String checkStart(Object... userTag) {
		// With no network, this returns RESULT_NOT_NET before the parent's checks run, and start
		// then reports it through onStartFail.
		if (!ApnUtil.isNetAvailable(getContext())) {
			return RESULT_NOT_NET;
		}
		return super.checkStart(userTag);
	}	
	
	/**
	 * 根据当前属性构建请求配置
	 * @return
	 */
	protected RequestConfig getRequestConfig() {
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setExpiryTime(getCacheExpiry());
        // Caching is on only when useCache is true and ignoreCache is false; useCache true with
        // ignoreCache true turns it off. forceRefresh is passed on separately from both.
        requestConfig.setCacheEnabled(isUseCache() && !isIgnoreCache());
        requestConfig.setCharset(getCharset());
        requestConfig.setForceRefresh(isForceRefresh());
        return requestConfig;
    }
	
	public long getCacheExpiry() {
		return cacheExpiry;
	}

	public void setCacheExpiry(long cacheExpiry) {
		this.cacheExpiry = cacheExpiry;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public boolean isIgnoreCache() {
		return ignoreCache;
	}

	public void setIgnoreCache(boolean ignoreCache) {
		this.ignoreCache = ignoreCache;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}	
	
}
