/*
 * Forwards messages to android.util.Log with a default tag and two filters held in static fields:
 * the debug flag and a minimum priority. Before init is called, output is on, the tag is greader
 * and there is no level limit.
 */
package com.quavivex.android.greader.lib.utils;

import android.util.Log;

/**
 * 日志工具：init 之后只有调试模式才输出
 */
public class LogUtil {

	private static String defaultTag = "greader";
	private static boolean debug = true;
	private static String logDir;
	/**
	 * Compared with Log priorities such as Log.INFO; any negative value lets every message
	 * through.
	 */
	private static int level = -1;

	/**
	 * @param tag 默认标签
	 * @param isDebug 是否输出日志
	 * @param dir 日志目录，null 不写文件
	 * @param logLevel 最低级别，-1 为全部
	 */
	public static void init(String tag, boolean isDebug, String dir, int logLevel) {
		defaultTag = tag;
		debug = isDebug;
		logDir = dir;
		level = logLevel;
	}

	private static boolean enabled(int priority) {
		// For example, after init with level Log.INFO, v is dropped while i and e are written.
		return debug && (level < 0 || priority >= level);
	}

	private static String tagOf(String tag) {
		// A null tag falls back to the tag given to init.
		return tag == null ? defaultTag : tag;
	}

	public static void v(String tag, Object msg) {
		if (enabled(Log.VERBOSE)) {
			// String.valueOf turns a null message into "null" instead of throwing.
			Log.v(tagOf(tag), String.valueOf(msg));
		}
	}

	public static void i(String tag, Object msg) {
		if (enabled(Log.INFO)) {
			Log.i(tagOf(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, Object msg) {
		if (enabled(Log.ERROR)) {
			Log.e(tagOf(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, Throwable t) {
		if (enabled(Log.ERROR)) {
			Log.e(tagOf(tag), String.valueOf(t), t);
		}
	}
}
