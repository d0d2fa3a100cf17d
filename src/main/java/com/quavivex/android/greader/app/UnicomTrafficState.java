/*
 * Measures how many bytes this app moves while on one kind of mobile network and keeps a running
 * total in the TrafficState preferences. A start mark is stored when that network becomes active.
 * The bytes since the mark are added to the total when another network takes over or when the
 * total is read. Snapshots come from the app's per-UID counters plus a stored base, and the boot
 * broadcast adjusts that base. The total can be sent to the server, and a server value can be
 * fetched and added.
 */
package com.quavivex.android.greader.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.OperationResult;

public class UnicomTrafficState extends BroadcastReceiver{
	
	private static final String KEY_TOTAL_TRAFFIC_SIZE = "TAG_TOTAL_TRAFFIC_SIZE";
	/**
	 * Set by the boot broadcast. While it is true, snapshots add the counters to the stored base
	 * instead of replacing it.
	 */
	private static final String KEY_BOOT_TO_TRAFFIC = "TAG_BOOT_TO_TRAFFIC";
	private static final String KEY_IS_NET_UPDATE = "TAG_IS_NET_UPDATE";
	
	/**
	 * Accumulated bytes on the tracked network. KEY_RECORD_UNICOM_TRAFFIC is present only while an
	 * interval is open, and it holds that interval's start snapshot.
	 */
	private static final String KEY_TOTAL_UNICOM_TRAFFIC = "TAG_TOTAL_UNICOM_TRAFFIC";
	private static final String KEY_RECORD_UNICOM_TRAFFIC = "TAG_RECORD_UNICOM_TRAFFIC";
	
	private static final String PREFS_NAME = "TrafficState";
	
	public static void recordTrafficState(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		updateNetworkState(context, sp);
	}
	
	public static void fetchUnicomTraffic(final Context context, final String userId){
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				try{
					// An ApiException is ignored and leaves the total unchanged. A null result
					// adds nothing and leaves KEY_IS_NET_UPDATE as it was.
					OperationResult o = GreaderApiClient.getInstance().getFreeFlow(userId);
					if(o != null){
						addTraffic(context, o.getResult());
					}
				}catch (ApiException e) {
				}
			}
		}).start();
	}
	
	public static void reportTraffic(final Context context, final String userId){
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				try {
					long total = getUnicomTotalTraffic(context);
					if(total > 0){
						GreaderApiClient.getInstance().updateFreeFlow(userId, String.valueOf(total));
					}
				} catch (ApiException e) {
				}
			}
		}).start();
	}
	
	/**
	 * 获取联通免流量的总流量
	 */
	public static long getUnicomTotalTraffic(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		synchronized (UnicomTrafficState.class) {
			//刷新流量计数
			if(sp.contains(KEY_RECORD_UNICOM_TRAFFIC)){
				// While an interval is open, its bytes are added and the mark moves to now. The
				// interval stays open, but no byte is counted twice. Example: mark 1000, snapshot
				// 1600 and total 200 give total 800 and mark 1600.
				final long currentTraffic = getTrafficSnapshot(context, sp);
				long addTotal = currentTraffic - sp.getLong(KEY_RECORD_UNICOM_TRAFFIC, currentTraffic);
				// The sum is clamped, not the delta. A negative delta can lower the total but not
				// below zero, so total 200 with delta -300 gives 0.
				sp.edit().putLong(KEY_TOTAL_UNICOM_TRAFFIC, Math.max(0, addTotal + sp.getLong(KEY_TOTAL_UNICOM_TRAFFIC, 0))).commit();
				//刷新计数值
				sp.edit().putLong(KEY_RECORD_UNICOM_TRAFFIC, currentTraffic).commit();
			}
			return sp.getLong(KEY_TOTAL_UNICOM_TRAFFIC, 0);
		}
	}
	
	/**
	 * 累加联通免流量的总流量
	 */
	public static void addTraffic(Context context, long traffic){
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		//刷新流量计数
		if(traffic > 0){
			synchronized (UnicomTrafficState.class) {
				// getUnicomTotalTraffic takes the same class lock again, which Java monitors
				// allow. Any open interval is therefore folded in before the amount is added.
				long total = getUnicomTotalTraffic(context);
				sp.edit().putLong(KEY_TOTAL_UNICOM_TRAFFIC, (total + traffic)).commit();
			}
		}
		// Runs even when the amount is zero or negative, so a completed fetch always clears the
		// flag that tryMarkNetUpdate checks.
		sp.edit().putBoolean(KEY_IS_NET_UPDATE, false).commit();
	}
	
	/**
	 * 尝试标记为使用网络中
	 */
	public static boolean tryMarkNetUpdate(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns false only when the flag exists and is false, as addTraffic leaves it. A missing
		// or true flag is set to true and the method returns true.
		if(sp.contains(KEY_IS_NET_UPDATE) && !sp.getBoolean(KEY_IS_NET_UPDATE, true)){//未标记
			sp.edit().putBoolean(KEY_IS_NET_UPDATE, false).commit();
		}else{
			sp.edit().putBoolean(KEY_IS_NET_UPDATE, true).commit();
			return true;
		}
		return false;
	}
	
	private static long getTrafficSnapshot(Context context, SharedPreferences sp){
		long totalTraffic = sp.getLong(KEY_TOTAL_TRAFFIC_SIZE, 0);
	    int appUid = getAppUid(context);
	    if (appUid >= 0) {
			// After a boot the per-UID counters restart from zero, so they are added to the stored
			// base, and nothing is written back in this mode. Example: base 5000 and counters 300
			// give 5300.
			if(sp.getBoolean(KEY_BOOT_TO_TRAFFIC, false)){ //若开机后恢复 则需使用上次记录的流量相加
				totalTraffic += TrafficStats.getUidRxBytes(appUid) + TrafficStats.getUidTxBytes(appUid);
			}else{ //否则直接保存总流量
				totalTraffic = TrafficStats.getUidRxBytes(appUid) + TrafficStats.getUidTxBytes(appUid);
				sp.edit().putLong(KEY_TOTAL_TRAFFIC_SIZE, totalTraffic).commit();
				sp.edit().putBoolean(KEY_BOOT_TO_TRAFFIC, false).commit();
			}
		}
	    return totalTraffic;
	}
	
	private static void updateNetworkState(Context context, SharedPreferences sp){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// With no active network nothing changes, so an open interval stays open.
		if(networkInfo != null){

			boolean isUniCom = false;
			
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) { //移动网
				// The listed 3G subtypes count as the tracked network outright. GPRS and EDGE
				// count only when the lower-cased extra info equals uniwap.
				if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA
				) {
					isUniCom = true;
				} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS// 2G网络
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE// 2.75G网络
						) {
					String ssidName = null;
					if (networkInfo.getExtraInfo() != null) {
						ssidName = networkInfo.getExtraInfo().toLowerCase();
						if (ssidName.equals("uniwap")) {
							isUniCom = true;
						}
					}
				}
			}
			
			//状态已经改变，需要记录一次
			if(isUniCom){ //已经切换至联通网络
				synchronized (UnicomTrafficState.class) {
					// Only the first switch opens an interval. Repeated broadcasts on the same
					// network keep the original mark.
					if(!sp.contains(KEY_RECORD_UNICOM_TRAFFIC)){
						sp.edit().putLong(KEY_RECORD_UNICOM_TRAFFIC, getTrafficSnapshot(context, sp)).commit(); //纪录进入联通网络时的流量
					}
				}
			}else{//非联通网络
				synchronized (UnicomTrafficState.class) {
					//若之前有统计过，则无论何种网络则需进行计数相加
					if(sp.contains(KEY_RECORD_UNICOM_TRAFFIC)){
						//刷新流量计数
						final long currentTraffic = getTrafficSnapshot(context, sp);
						// Closing the interval adds its bytes with the same clamp as
						// getUnicomTotalTraffic and then removes the mark. A later switch back
						// then opens a new interval.
						long addTotal = currentTraffic - sp.getLong(KEY_RECORD_UNICOM_TRAFFIC, currentTraffic);
						sp.edit().putLong(KEY_TOTAL_UNICOM_TRAFFIC, Math.max(0, addTotal + sp.getLong(KEY_TOTAL_UNICOM_TRAFFIC, 0))).commit();
						//移除计数值
						sp.edit().remove(KEY_RECORD_UNICOM_TRAFFIC).commit();
					}
				}
			}

		}
	}
	
    private static int getAppUid(Context context){
        final PackageManager packageManager = context.getPackageManager();
        // Stays -1 when the package is not found, and getTrafficSnapshot then uses the stored base
        // alone.
        int appUid = -1;
        try {
            appUid = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appUid;  
    }

	@Override
	public void onReceive(Context context, Intent i) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(Intent.ACTION_BOOT_COMPLETED.equals(i.getAction())){ //开机广播
			sp.edit().putBoolean(KEY_BOOT_TO_TRAFFIC, true).commit();
			// The base becomes the larger of the stored base and the open mark. Marks taken in
			// boot mode are never written to the base and can exceed it, and this keeps later
			// snapshots from starting below the mark. Example: base 5000 and mark 5300 give base
			// 5300.
			sp.edit().putLong(KEY_TOTAL_TRAFFIC_SIZE, Math.max(sp.getLong(KEY_TOTAL_TRAFFIC_SIZE, 0), sp.getLong(KEY_RECORD_UNICOM_TRAFFIC, 0))).commit();
			getTrafficSnapshot(context, sp);
		}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(i.getAction())) {
			updateNetworkState(context, sp);
		}
	}

}
