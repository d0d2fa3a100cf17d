/*
 * Keeps one process-wide location client, created on the first getInstance call with the context
 * from BaseApplication, and stores results in a private SharedPreferences file named location. The
 * overridden a(BDLocation) converts a result to JSON and writes it under one of two keys, chosen
 * by the value of m(). getLowPrecisionLocation and getHighPrecisionLocation only parse what is
 * stored, so they return null until a matching result has been written.
 */
package com.quavivex.android.greader.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quavivex.android.greader.app.BaseApplication;

/**
 * 地址位置信息提供接口
 */
public class LocationService implements BDLocationListener {
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, which is thirty minutes.
	 */
	private static final int SCAN_SPAN = 1000 * 60 * 30;
	private static final String LOW_PRECISION_KEY = "LPrecision";
	private static final String HIGH_PRECISION_KEY = "HPrecision";
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile LocationService instance;
	private LocationClientOption option = new LocationClientOption();
	private LocationClient client;
	private SharedPreferences prefs;
	private static final String TAG = LocationService.class.getSimpleName();

	/**
	 * The unlocked check skips synchronization once the instance exists, and the locked check
	 * makes sure that threads racing here create only one instance.
	 */
	public static LocationService getInstance() {
		if (instance == null) {
			synchronized (LocationService.class) {
				if (instance == null) {
					instance = new LocationService(
							BaseApplication.getInstance());
				}
			}
		}
		return instance;
	}

	private LocationService(Context context) {
		this.option.a(true); // 打开gps
		this.option.a(SCAN_SPAN);// 扫描间隔（小于1000(ms)，是一次定位;大于等于1000(ms)，是定时定位）
		this.option.b(true);
		this.option.a(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式

		client = new LocationClient(context);
		client.a(this.option);
		client.b(this);
		// a() and both getters use prefs, so it has to be assigned before any of them runs.
		prefs = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		client.b(true);
		client.h(); // 启动位置请求
	}

	/**
	 * 获取低精度位置
	 */
	public LocationInfo getLowPrecisionLocation() {
		// Returns null when nothing is stored or when the stored text does not parse as JSON.
		String infoStr = prefs.getString(LOW_PRECISION_KEY, null);
		LocationInfo locationInfo = null;
		if (!TextUtils.isEmpty(infoStr)) {
			locationInfo = LocationInfo.fromJson(infoStr);
		}
		return locationInfo;
	}

	/**
	 * 获取高精度位置
	 */
	public LocationInfo getHighPrecisionLocation() {
		// Same as the low-precision getter, but reads the other key.
		String infoStr = prefs.getString(HIGH_PRECISION_KEY, null);
		LocationInfo locationInfo = null;
		if (!TextUtils.isEmpty(infoStr)) {
			locationInfo = LocationInfo.fromJson(infoStr);
		}
		return locationInfo;
	}

	@Override
	public void a(BDLocation location) {
		String errorInfo = null;
		Log.i("11", "============================");
		// A value of 61 stores the result under the high-precision key and then passes
		// Battery_Saving; 161 stores it under the low-precision key and passes Hight_Accuracy.
		if (location.m() == 61) {
			LocationInfo locationInfo = LocationInfo.fromBDLocation(location);
			// commit writes synchronously before returning, so a getter called right afterwards
			// sees the new value.
			prefs.edit()
					.putString(HIGH_PRECISION_KEY, locationInfo.toJson())
					.commit();
			client.a().a(LocationClientOption.LocationMode.Battery_Saving);
		} else if (location.m() == 161) {
			LocationInfo locationInfo = LocationInfo.fromBDLocation(location);
			prefs.edit().putString(LOW_PRECISION_KEY, locationInfo.toJson())
					.commit();
			client.a().a(LocationClientOption.LocationMode.Hight_Accuracy);
		} else if (location.m() == 62) {
			// For any value other than 61 or 161 nothing is written, so the getters keep returning
			// the last stored location.
			errorInfo = "扫描整合定位依据失败。此时定位结果无效";
		} else if (location.m() == 63) {
			errorInfo = "网络异常，没有成功向服务器发起请求。此时定位结果无效";
		} else if (location.m() == 63) {
			errorInfo = "离线定位失败";
		} else if (location.m() == 68) {
			errorInfo = "网络连接失败时，查找本地离线定位时对应的返回结果";
		} else if (location.m() >= 162 && location.m() <= 167) {
			errorInfo = "服务端定位失败";
		} else if (location.m() == 502) {
			errorInfo = "key参数错误";
		} else if (location.m() == 505) {
			errorInfo = "key不存在或者非法";
		} else if (location.m() == 601) {
			errorInfo = "key服务被开发者自己禁用";
		} else if (location.m() == 602) {
			errorInfo = "key mcode不匹配";
		} else if (location.m() >= 501 && location.m() <= 700) {
			errorInfo = "key验证失败";
		}

		if (!TextUtils.isEmpty(errorInfo)) {
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// client can be null if the constructor threw before assigning it, because finalize may
		// still run on such an object.
		if (client != null) {
			client.c(this);
			client.i();
		}
		super.finalize();
	}
}
