// Stand-in for the Umeng analytics agent under its short name (com.umeng.analytics.c): records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class c {

	/** debug mode on/off */
	public static void e(boolean debug) {
	}

	/** crash reporting on/off */
	public static void d(boolean enabled) {
	}

	/** flushes what was collected */
	public static void d(Context context) {
	}

	/** page start */
	public static void a(String page) {
	}

	/** page end */
	public static void b(String page) {
	}

	/** event without attributes */
	public static void b(Context context, String eventId) {
	}

	/** event with attributes */
	public static void a(Context context, String eventId, Map<String, String> attributes) {
	}

	/** event with attributes and a value */
	public static void a(Context context, String eventId, Map<String, String> attributes, int value) {
	}
}
