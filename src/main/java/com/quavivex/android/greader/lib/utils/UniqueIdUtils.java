/*
 * Supplies a stable device identifier and the device's model and brand strings. getDeviceId
 * returns the platform's ANDROID_ID when it is non-empty, and otherwise falls back to a random id
 * kept in private preferences, so the fallback stays the same across calls once written.
 */
package com.quavivex.android.greader.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识
 */
public class UniqueIdUtils {

	private static final String PREFS = "unique_id";
	private static final String KEY_DEVICE_ID = "device_id";

	/** 设备号：ANDROID_ID，取不到时为首次生成并保存的随机号 */
	public static synchronized String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = prefs.getString(KEY_DEVICE_ID, null);
		// The random id is made only once; the method is synchronized, so two first calls running
		// at the same time cannot each store a different id.
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			// A random UUID with its hyphens removed leaves 32 hex characters; commit() writes
			// synchronously before the id is returned.
			prefs.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}

	/** 终端型号，如 Xiaomi_MI 6 */
	public static String getUserAgent(Context context) {
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}

	/** 终端品牌 */
	public static String getTerminalBrand(Context context) {
		return Build.BRAND;
	}
}
