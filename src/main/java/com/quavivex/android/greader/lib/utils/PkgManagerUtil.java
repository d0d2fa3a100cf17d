/*
 * Reads this app's own PackageInfo and opens the system network settings screen.
 */
package com.quavivex.android.greader.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 应用包信息与系统设置
 */
public class PkgManagerUtil {

	/** 本应用的包信息，取不到时为 null */
	public static PackageInfo getApkInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 打开系统的网络设置 */
	public static void gotoSettingActivity(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, so the flag is added for services and the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A device without the wireless settings screen gets the general settings screen, with
			// the same flag rule; if that screen is also missing, the exception reaches the
			// caller.
			context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(
					context instanceof android.app.Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
