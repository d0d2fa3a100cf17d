// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: plain HTTP over java.net.HttpURLConnection.
package com.lidroid.xutils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpConnections;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Sends requests on a shared pool of worker threads (send, download) or on the calling thread
 * (sendSync). Texts of GET responses are kept in sHttpCache for the configured expiry.
 */
public class HttpUtils {
    public static final HttpCache sHttpCache = new HttpCache();

    private static final int DEFAULT_POOL_SIZE = 3;
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
            DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                private int count;

                public synchronized Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils #" + (++count));
                    thread.setDaemon(true);
                    return thread;
                }
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private long currentRequestExpiry = HttpCache.getDefaultExpiryTime();
    private String responseTextCharset = "UTF-8";
    private boolean readerCache = false;
    private boolean postUIThread = true;

    public HttpUtils() {
    }

    /** How long (ms) the texts of this instance's GET responses stay in sHttpCache. */
    public HttpUtils configCurrentHttpCacheExpiry(long currentExpiry) {
        this.currentRequestExpiry = currentExpiry;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        if (charSet != null && charSet.length() > 0) {
            this.responseTextCharset = charSet;
        }
        return this;
    }

    /** The number of worker threads shared by every HttpUtils. */
    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0) {
            synchronized (EXECUTOR) {
                if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                } else {
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                }
            }
        }
        return this;
    }

    /** The callers pass their force-refresh flag: true fetches anew; false lets a GET be answered from sHttpCache. */
    public HttpUtils configIsReaderCache(boolean forceRefresh) {
        this.readerCache = !forceRefresh;
        return this;
    }

    /** With false, callbacks run on the worker thread instead of the main thread. */
    public HttpUtils configIsPostUIThread(boolean isPostUIThread) {
        this.postUIThread = isPostUIThread;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        String fullUrl;
        try {
            fullUrl = HttpConnections.buildUrl(url, params);
        } catch (IOException e) {
            fullUrl = url;
        }
        return start(new HttpHandler<T>(method, fullUrl, params, callBack, sHttpCache, readerCache,
                currentRequestExpiry, responseTextCharset, postUIThread, null, false, false));
    }

    public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    /** Sends on the calling thread; a status of 300 or more is an HttpException with that code. */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            String fullUrl = HttpConnections.buildUrl(url, params);
            if (method == HttpMethod.GET && readerCache) {
                String cached = sHttpCache.get(fullUrl);
                if (cached != null) {
                    return new ResponseStream(cached, responseTextCharset);
                }
            }
            HttpURLConnection conn = HttpConnections.open(method, fullUrl, params, 0);
            int code = conn.getResponseCode();
            if (code >= 300) {
                String message = conn.getResponseMessage();
                conn.disconnect();
                throw new HttpException(code, message);
            }
            return new ResponseStream(conn.getInputStream(), responseTextCharset,
                    method == HttpMethod.GET ? sHttpCache : null, fullUrl, currentRequestExpiry);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Downloads url into the file target. With autoResume an existing file is continued; with
     * autoRename the file takes the name the response gives.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callback) {
        return start(new HttpHandler<File>(HttpMethod.GET, url, null, callback, sHttpCache, false, 0,
                responseTextCharset, postUIThread, target, autoResume, autoRename));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
