// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a running request of HttpUtils.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * One request, run on a worker thread. Its events reach the callback on the main thread, or on the
 * worker thread when postUIThread is false. After cancel() no further event is delivered.
 */
public class HttpHandler<T> implements Runnable {
    /**
     * Progress goes out at most once per 300 ms, a fixed interval; xUtils 2 takes the interval
     * from the callback's rate, 1000 ms unless the callback sets another.
     */
    private static final long LOADING_RATE = 300;

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callback;
    private final HttpCache cache;
    private final boolean readerCache;
    private final long cacheExpiry;
    private final String charset;
    private final boolean postUIThread;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;

    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    /**
     * url is complete, query string included. A target makes this a download into that file,
     * otherwise the response text is the result, read from and stored in the cache for GET.
     */
    public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback,
            HttpCache cache, boolean readerCache, long cacheExpiry, String charset, boolean postUIThread,
            String target, boolean autoResume, boolean autoRename) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.cache = cache;
        this.readerCache = readerCache;
        this.cacheExpiry = cacheExpiry;
        this.charset = charset;
        this.postUIThread = postUIThread;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callback;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPostUIThread() {
        return postUIThread;
    }

    /**
     * Stops the request and calls onCancelled before returning. A finished request, or one
     * already cancelled, is left as it is.
     */
    public void cancel() {
        synchronized (this) {
            if (cancelled || state == State.SUCCESS || state == State.FAILURE) {
                return;
            }
            cancelled = true;
            state = State.CANCELLED;
        }
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public void run() {
        if (!moveTo(State.STARTED)) {
            return;
        }
        deliver(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            final T result;
            if (target == null) {
                String text = method == HttpMethod.GET && readerCache ? cache.get(url) : null;
                if (text == null) {
                    // A single attempt with no upload progress: any failure goes straight to
                    // onFailure, while xUtils 2's HttpHandler retries through its retry handler
                    // and reports upload progress through onLoading with isUploading true.
                    conn = HttpConnections.open(method, url, params, 0);
                    checkStatus(conn);
                    moveTo(State.LOADING);
                    text = HttpConnections.readText(conn.getInputStream(), charset);
                    if (method == HttpMethod.GET) {
                        cache.put(url, text, cacheExpiry);
                    }
                }
                @SuppressWarnings("unchecked")
                T t = (T) text;
                result = t;
            } else {
                File file = new File(target);
                long from = autoResume && file.isFile() ? file.length() : 0;
                conn = HttpConnections.open(HttpMethod.GET, url, params, from);
                // Here a 416 answer to a resume request leaves the file as it is and is delivered
                // as success; xUtils 2 treats 416 with autoResume as a failure.
                if (!(from > 0 && conn.getResponseCode() == 416)) {
                    checkStatus(conn);
                    file = download(conn, file, from > 0 && conn.getResponseCode() == 206 ? from : 0);
                }
                @SuppressWarnings("unchecked")
                T t = (T) file;
                result = t;
            }
            if (moveTo(State.SUCCESS)) {
                final ResponseInfo<T> info = new ResponseInfo<T>(result, conn == null ? 200 : conn.getResponseCode());
                deliver(new Runnable() {
                    public void run() {
                        callback.onSuccess(info);
                    }
                });
            }
        } catch (HttpException e) {
            fail(e);
        } catch (Exception e) {
            fail(new HttpException(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
    }

    /** Writes the body into file, appending after the first from bytes when from is above 0. */
    private File download(HttpURLConnection conn, File file, long from) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long length = conn.getContentLength();
        final long total = length < 0 ? -1 : from + length;
        moveTo(State.LOADING);
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file, from > 0);
        long current = from;
        long lastReport = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= LOADING_RATE) {
                    lastReport = now;
                    reportLoading(total, current);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        if (!cancelled) {
            reportLoading(total, current);
        }
        if (autoRename) {
            String name = responseFileName(conn);
            if (name != null && name.length() > 0 && !name.equals(file.getName())) {
                File renamed = new File(file.getParentFile(), name);
                if (!renamed.exists() && file.renameTo(renamed)) {
                    file = renamed;
                }
            }
        }
        return file;
    }

    private void reportLoading(final long total, final long current) {
        deliver(new Runnable() {
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    /** The file name from Content-Disposition, else the last segment of the url's path. */
    private static String responseFileName(HttpURLConnection conn) throws IOException {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            int i = disposition.indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9).trim();
                int end = name.indexOf(';');
                if (end >= 0) {
                    name = name.substring(0, end);
                }
                return URLDecoder.decode(name.replace("\"", ""), "UTF-8");
            }
        }
        String path = conn.getURL().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void fail(final HttpException e) {
        if (moveTo(State.FAILURE)) {
            deliver(new Runnable() {
                public void run() {
                    callback.onFailure(e, e.getMessage());
                }
            });
        }
    }

    /** False once cancelled: the state then stays CANCELLED. */
    private synchronized boolean moveTo(State next) {
        if (cancelled) {
            return false;
        }
        state = next;
        return true;
    }

    private void deliver(final Runnable event) {
        if (callback == null) {
            return;
        }
        Runnable guarded = new Runnable() {
            public void run() {
                if (!cancelled) {
                    event.run();
                }
            }
        };
        if (postUIThread) {
            new Handler(Looper.getMainLooper()).post(guarded);
        } else {
            guarded.run();
        }
    }

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** The state with this value, or null. */
        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }
}
