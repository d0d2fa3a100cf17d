// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the body of a synchronous request.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;

/** The body of a response read by HttpUtils.sendSync, as a stream or, once, as text. */
public class ResponseStream extends InputStream {
    private final InputStream in;
    private final String charset;
    private final HttpCache cache;
    private final String cacheKey;
    private final long cacheExpiry;

    /** A response text read earlier from the cache. */
    public ResponseStream(String cachedText, String charset) throws IOException {
        this(new java.io.ByteArrayInputStream(cachedText.getBytes(charset)), charset, null, null, 0);
    }

    /** With a cache, the text readString returns is also stored there under cacheKey. */
    public ResponseStream(InputStream in, String charset, HttpCache cache, String cacheKey, long cacheExpiry) {
        this.in = in;
        this.charset = charset;
        this.cache = cache;
        this.cacheKey = cacheKey;
        this.cacheExpiry = cacheExpiry;
    }

    /** Reads the whole rest of the body as text in the configured charset, and closes the stream. */
    public String readString() throws IOException {
        try {
            String text = HttpConnections.readText(in, charset);
            if (cache != null) {
                cache.put(cacheKey, text, cacheExpiry);
            }
            return text;
        } finally {
            close();
        }
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return in.read(buffer, offset, count);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
