/*
 * Checks whether any running process reported by ActivityManager carries this app's package name,
 * which Android gives an app's main process by default.
 */
package com.quavivex.android.greader.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 通用辅助类
 */
public class CommonUtils {

	/** 本应用的进程是否在运行 */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing service or a null process list counts as not running.
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (context.getPackageName().equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
