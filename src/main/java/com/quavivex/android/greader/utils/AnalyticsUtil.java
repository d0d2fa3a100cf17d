/*
 * Sends analytics events. Each event id and optional string pairs are packed into a map and
 * passed, with the application context, to the analytics library call. The static enabled flag
 * gates both methods.
 */
package com.quavivex.android.greader.utils;

import android.content.Context;

import com.quavivex.android.greader.app.MyAndroidApplication;

import java.util.HashMap;

/**
 * 统计分析工具类
 */
public class AnalyticsUtil {

	private static Context getContext() {
		return MyAndroidApplication.getInstance();
	}
	
	private static boolean enabled = true;
	
    public static void logEvent(String eventId, String... args) {
    	if (enabled) {
    		HashMap<String, String> map = new HashMap<String, String>();
    		// Arguments are read as key, value, key, value. An odd count drops all of them, so
    		// ("a","1","b") sends the event with an empty map.
    		if (args != null && args.length % 2 == 0) {
    			for (int i = 0; i < args.length / 2; i++) {
    				map.put(args[2 * i], args[2 * i + 1]);
    			}
    		}
    		com.umeng.analytics.c.a(getContext(), eventId, map);
    	}
    }
    
    public static void logEventWithMap(String eventId, HashMap<String, String> map) {
    	if (enabled) {
    		com.umeng.analytics.c.a(getContext(), eventId, map);
    	}
    }

}
