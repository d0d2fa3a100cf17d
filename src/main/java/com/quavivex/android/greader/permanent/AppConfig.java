package com.quavivex.android.greader.permanent;

/**
 * The build's version and distribution channels, sent to the server with requests.
 */
public class AppConfig {
	public static final int APK_VERSION_CODE = 20;
	public static final String APK_VERSION_NAME = "2.0.0";
	public static final String APP_VERSION = APK_VERSION_NAME;
	/** Release channel (the analytics channel). */
	public static final String UMENG_CHANNEL = "99001";
	public static final String CHANNEL = UMENG_CHANNEL;
	/** Sales channel. */
	public static final String SALE_CHANNEL = "99001";
}
