/*
 * Static wrappers over android.util.Log that write only while the shared flag enabled is true; the
 * Throwable overload logs tr.toString(), or an empty message when tr is null.
 */
package com.quavivex.lereader.core.util;

import android.util.Log;

/**
 * Log of the text engine.
 */
public class LogUtil {

    public static boolean enabled = true;

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (enabled) {
            Log.e(tag, tr == null ? "" : tr.toString(), tr);
        }
    }
}
