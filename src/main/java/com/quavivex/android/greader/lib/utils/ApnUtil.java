/*
 * Reads the active network from ConnectivityManager on each call and classifies it: whether it is
 * connected, whether it is Wi-Fi, or which mobile access point it uses, taken from the lower-cased
 * extra info. apnName is the shared base for the wap tests and for getApnType. It returns an empty
 * string for anything other than a mobile network with extra info, so every startsWith test is
 * then false.
 */
package com.quavivex.android.greader.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class ApnUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no active network, which every
		// caller reads as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 有可用的网络连接 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前连接是 Wi-Fi */
	public static boolean isWifiWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static String apnName(Context context) {
		NetworkInfo info = activeNetwork(context);
		// The connection state is not checked here, so the wap tests look at the active mobile
		// network even when it is not connected; getApnType checks the state first.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return "";
		}
		return info.getExtraInfo().toLowerCase();
	}

	/** 电信 wap */
	public static boolean isCtwap(Context context) {
		return apnName(context).startsWith("ctwap");
	}

	/** 移动 wap */
	public static boolean isCmwap(Context context) {
		return apnName(context).startsWith("cmwap");
	}

	/** 联通 wap */
	public static boolean isUniwap(Context context) {
		String apn = apnName(context);
		return apn.startsWith("uniwap") || apn.startsWith("3gwap");
	}

	/** 网络类型：wifi、接入点名称（如 cmnet、uniwap）、mobile，无网络为 none */
	public static String getApnType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String apn = apnName(context);
		// For example a connected mobile network whose extra info is CMNET gives cmnet, and one
		// with no extra info gives mobile.
		return apn.length() > 0 ? apn : "mobile";
	}
}
