// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the in-memory cache of GET responses.
package com.lidroid.xutils.http;

import java.util.HashMap;
import java.util.Map;

/** Response texts of GET requests by url, each kept until its expiry time. */
public class HttpCache {
    private static final long DEFAULT_EXPIRY_TIME = 1000L * 60;

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    /** In milliseconds. */
    public static long getDefaultExpiryTime() {
        return DEFAULT_EXPIRY_TIME;
    }

    public synchronized void put(String url, String result, long expiry) {
        if (url != null && result != null && expiry > 0) {
            entries.put(url, new Entry(result, System.currentTimeMillis() + expiry));
        }
    }

    /** The cached text, or null when there is none or it has expired. */
    public synchronized String get(String url) {
        Entry entry = url == null ? null : entries.get(url);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt < System.currentTimeMillis()) {
            entries.remove(url);
            return null;
        }
        return entry.result;
    }

    public synchronized void clear() {
        entries.clear();
    }

    private static class Entry {
        final String result;
        final long expiresAt;

        Entry(String result, long expiresAt) {
            this.result = result;
            this.expiresAt = expiresAt;
        }
    }
}
