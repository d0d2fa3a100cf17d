/*
 * Forwards analytics events to static methods of c through one shared EventTracker obtained with
 * getInstance. Each track method checks the enabled flag, fetches the application Context and
 * passes the event id on, optionally with a map of string attributes, an int value or both. The
 * variadic methods first turn alternating key and value arguments into a HashMap. The map methods
 * pass the caller's map through unchanged. The string constants below are event ids for callers to
 * pass.
 */
package com.quavivex.android.greader.manager.share;

import android.content.Context;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.umeng.analytics.c;

import java.util.HashMap;

public class EventTracker {
	/**
	 * Set on the first getInstance call and then returned to every caller, since the field is
	 * static.
	 */
	private static EventTracker instance;

	/**
	 * Every track method checks this first; when it is false the call returns without building a
	 * map or calling c.
	 */
	private boolean enabled = true;

	public static final String SETUP_PREFECT_DATA_CLICK = "SETUP_PREFECT_DATA_CLICK";
	public static final String SETUP_CHANGE_ACCOUNT_CLICK = "SETUP_CHANGE_ACCOUNT_CLICK";
	public static final String QQ_LOGIN_CLICK = "QQ_LOGIN_CLICK";
	public static final String WO_READ_CLICK = "WO_READ_CLICK";

	// 评论
	public static final String COMMENT = "COMMENT";
	// 收藏
	public static final String COLLECTION = "COLLECTION";
	// 关注逻辑家
	public static final String LOGICIANS_ATTENTION = "LOGICIANS_ATTENTION";
	// 关注频道
	public static final String CHANNEL_ATTENTION = "CHANNEL_ATTENTION";
	public static final String ANALYTICS_ACTION = "ANALYTICS_ACTION";

	// 主界面按钮点击次数
	public static final String MAIN_BUTTON_CLICK = "MAIN_BUTTON_CLICK";
	// 关注点击次数
	public static final String ATTENTION_CLICK = "ATTENTION_CLICK";

	// 精选点击次数
	public static final String CHOSEN_CLICK = "CHOSEN_CLICK";
	
	// 发现点击次数
	public static final String DISCOVERY_CLICK = "DISCOVERY_CLICK";

	// 国学馆点击次数
	public static final String GUOXUEGUAN_CLICK = "GUOXUEGUAN_CLICK";
	
	// 搜索点击次数
	public static final String SEARCH_CLICK = "SEARCH_CLICK";
	
	// 设置点击次数
	public static final String SETUP_CLICK = "SETUP_CLICK";

	// 我的点击次数
	public static final String MINE_CLICK = "MINE_CLICK";

	// 逻辑家点击次数
	public static final String LOGICIANS_CLICK = "LOGICIANS_CLICK";

	// 频道点击次数
	public static final String CHANNEL_CLICK = "CHANNEL_CLICK";

	// 精彩评论点击次数
	public static final String WONDERFUI_COMMENT_CLICK = "WONDERFUI_COMMENT_CLICK";

	// 活动点击次数
	public static final String ACTIVITY_CLICK = "ACTIVITY_CLICK";

	// 笔记点击次数
	public static final String NOTE_CLICK = "NOTE_CLICK";

	// 收藏点击次数
	public static final String COLLECT_CLICK = "COLLECT_CLICK";

	// 阅读历史点击次数
	public static final String READ_HISTORY_CLICK = "READ_HISTORY_CLICK";
	
	// 关注的频道
	public static final String MY_CHANNEL_CLICK = "MY_CHANNEL_CLICK";
	// 关注的逻辑家
	public static final String MY_LOGICIANS_CLICK = "MY_LOGICIANS_CLICK";
	// 我的下载
	public static final String MY_DOWNLOAD_CLICK = "MY_DOWNLOAD_CLICK";
	// 我的评论
	public static final String MY_COMMENT_CLICK = "MY_COMMENT_CLICK";
	// 浏览历史
	public static final String MY_BROWSE_HISTORY_CLICK = "MY_BROWSE_HISTORY_CLICK";
	// 我的广场
	public static final String MY_SQUARE_CLICK = "MY_SQUARE_CLICK";

	/**
	 * synchronized so that two threads arriving while instance is null cannot each construct their
	 * own copy.
	 */
	public static synchronized EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	/**
	 * Each track call fetches the Context again through MyAndroidApplication.getInstance().
	 */
	private Context getContext() {
		return MyAndroidApplication.getInstance();
	}

	/**
	 * The only method that goes through c.b, and it sends neither attributes nor a value.
	 */
	public void trackEvent(String eventId) {
		if (enabled) {
			c.b(getContext(), eventId);
		}
	}

	// kvPairs holds alternating keys and values; an odd count sends no attributes
	public void trackEventWithPairs(String eventId, String... kvPairs) {
		if (enabled) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			// A null array also leaves the map empty, and the empty map is still passed on.
			// Example: ("tab", "home", "pos", "2") has length 4, so i runs 0 and 1 and stores
			// tab=home and pos=2. A key given twice keeps its last value.
			if (kvPairs != null && kvPairs.length % 2 == 0) {
				for (int i = 0; i < kvPairs.length / 2; i++) {
					pairs.put(kvPairs[i * 2], kvPairs[i * 2 + 1]);
				}
			}
			c.a(getContext(), eventId, pairs);
		}
	}

	/**
	 * This method neither copies nor checks the map before passing it to c.a.
	 */
	public void trackEventWithMap(String eventId, HashMap<String, String> map) {
		if (enabled) {
			c.a(getContext(), eventId, map);
		}
	}

	/**
	 * Builds the attributes by the same pairing rules as trackEventWithPairs, then sends value as
	 * a fourth argument to c.a.
	 */
	public void trackEventWithValue(String eventId, int value,
			String... kvPairs) {
		if (enabled) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			if (kvPairs != null && kvPairs.length % 2 == 0) {
				for (int i = 0; i < kvPairs.length / 2; i++) {
					pairs.put(kvPairs[i * 2], kvPairs[i * 2 + 1]);
				}
			}
			c.a(getContext(), eventId, pairs, value);
		}
	}

	public void trackEventWithMapAndValue(String eventId,
			HashMap<String, String> map, int value) {
		if (enabled) {
			c.a(getContext(), eventId, map, value);
		}
	}

}
