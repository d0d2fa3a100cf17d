/*
 * Reads and writes the app's settings and the signed-in account's details as typed key-value
 * pairs, through the getters and setters inherited from BasePreferences. Each getter names the
 * default it answers when a key is missing. getUri decides where the values live: a preference Uri
 * that UriUtil builds from the class and FILE_NAME. Keys are fixed strings, except the sign-in
 * time, whose key carries the user id. getInstance makes a fresh object on each call, on the
 * application context.
 */
package com.quavivex.android.greader.storage.sprefrence;

import android.content.Context;
import android.net.Uri;

import com.quavivex.android.greader.lib.storage.sprefrence.BasePreferences;
import com.quavivex.android.greader.storage.cprovider.UriUtil;

/**
 * The app's settings and the signed-in account, kept in the preference file "greader" behind
 * DataProvider.
 */
public class PreferencesUtil extends BasePreferences {
	/**
	 * Part of the Uri built in getUri; a different name would point at a store without the saved
	 * values.
	 */
	private static final String FILE_NAME = "greader";

	/**
	 * These strings are what is stored, so changing one's text leaves the value saved under the
	 * old text unread.
	 */
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_USER_PSW = "userPSW";
	private static final String KEY_USER_NICK_NAME = "userNickName";
	private static final String KEY_BIND_EMAIL = "bindEmail";
	private static final String KEY_BIND_PHONE_NUM = "bindPhoneNum";
	private static final String KEY_USER_SOURCE = "userSource";
	private static final String KEY_IS_LOGIN = "isLogin";
	private static final String KEY_IS_WIFI_LOAD_IMG = "isWifiLoadImg";
	/**
	 * Prefix only: the user id is appended, so user 42 reads and writes signUpTime_42 and each
	 * account keeps its own time.
	 */
	private static final String KEY_SIGN_UP_TIME = "signUpTime_";
	private static final String KEY_IS_ATTENTION_CHANGE = "isAttentionChange";
	private static final String KEY_IS_AUTO_PLAY = "isAutoPlay";
	private static final String KEY_IS_FIRST_GUIDE = "isFirstGuide";
	private static final String KEY_IS_USER_ATTENTION = "isUserAttention";
	private static final String KEY_PRE_LOAD_TYPE = "preLoadType";
	private static final String KEY_FIRST_DEFAULT_GOTO_INFO = "firstDefaultGotoInfo";
	private static final String KEY_SHOW_UPDATE_AGAIN = "showUpdateAgain";

	private PreferencesUtil(Context context) {
		super(context);
	}

	public static PreferencesUtil getInstance(Context context) {
		// Uses the application context, so an Activity passed in is not held.
		return new PreferencesUtil(context.getApplicationContext());
	}

	@Override
	protected Uri getUri(Class<?> clazz) {
		return UriUtil.getPrefrenceUri(clazz, FILE_NAME);
	}

	/**
	 * Answers an empty string, not null, when no id is stored.
	 */
	public String getUserId() {
		return getStringValue(KEY_USER_ID, "");
	}

	public void setUserId(String userId) {
		setStringValue(KEY_USER_ID, userId);
	}

	public String getUserName() {
		return getStringValue(KEY_USER_NAME, "");
	}

	public void setUserName(String userName) {
		setStringValue(KEY_USER_NAME, userName);
	}

	public String getUserPSW() {
		return getStringValue(KEY_USER_PSW, "");
	}

	public void setUserPSW(String password) {
		setStringValue(KEY_USER_PSW, password);
	}

	/**
	 * Nick name, email, phone and source are only written in this class; it has no getter for
	 * them.
	 */
	public void setUserNickName(String nickName) {
		setStringValue(KEY_USER_NICK_NAME, nickName);
	}

	public void setBindEmail(String email) {
		setStringValue(KEY_BIND_EMAIL, email);
	}

	public void setBindPhoneNum(String phoneNum) {
		setStringValue(KEY_BIND_PHONE_NUM, phoneNum);
	}

	public void setUserSource(String source) {
		setStringValue(KEY_USER_SOURCE, source);
	}

	/**
	 * False until setIsLogin(true) has been stored.
	 */
	public boolean getIsLogin() {
		return getBooleanValue(KEY_IS_LOGIN, false);
	}

	public void setIsLogin(boolean isLogin) {
		setBooleanValue(KEY_IS_LOGIN, isLogin);
	}

	/** Images only on Wi-Fi; off by default. */
	public boolean getIsWifiLoadImg() {
		return getBooleanValue(KEY_IS_WIFI_LOAD_IMG, false);
	}

	public void setIsWifiLoadImg(boolean isWifiLoadImg) {
		setBooleanValue(KEY_IS_WIFI_LOAD_IMG, isWifiLoadImg);
	}

	/** Time of the user's last daily sign-in, 0 when never signed in. */
	public long getSignUpTime(String userId) {
		return getLongValue(KEY_SIGN_UP_TIME + userId, 0);
	}

	public void setSignUpTime(String userId, long time) {
		setLongValue(KEY_SIGN_UP_TIME + userId, time);
	}

	public boolean getIsAttentionChange() {
		return getBooleanValue(KEY_IS_ATTENTION_CHANGE, false);
	}

	public void setIsAttentionChange(boolean isAttentionChange) {
		setBooleanValue(KEY_IS_ATTENTION_CHANGE, isAttentionChange);
	}

	/** Plays the next chapter when one ends; on by default. */
	public boolean getIsAutoPlay() {
		return getBooleanValue(KEY_IS_AUTO_PLAY, true);
	}

	public void setIsAutoPlay(boolean isAutoPlay) {
		setBooleanValue(KEY_IS_AUTO_PLAY, isAutoPlay);
	}

	/** True until the first-run guide has been shown. */
	public boolean getIsFirstGuide() {
		return getBooleanValue(KEY_IS_FIRST_GUIDE, true);
	}

	/**
	 * Writes the key getIsFirstGuide reads, so passing false is what marks the guide as shown.
	 */
	public void setIsFirstGuideFinish(boolean isFirstGuide) {
		setBooleanValue(KEY_IS_FIRST_GUIDE, isFirstGuide);
	}

	public boolean getIsUserAttention() {
		return getBooleanValue(KEY_IS_USER_ATTENTION, false);
	}

	public void setIsUserAttention(boolean isUserAttention) {
		setBooleanValue(KEY_IS_USER_ATTENTION, isUserAttention);
	}

	/** Audio preload choice; 0 (never) by default. */
	public int getPreLoadType() {
		return getIntValue(KEY_PRE_LOAD_TYPE, 0);
	}

	public void setPreLoadType(int preLoadType) {
		setIntValue(KEY_PRE_LOAD_TYPE, preLoadType);
	}

	public boolean isFirshDefaultGotoInfo() {
		return getBooleanValue(KEY_FIRST_DEFAULT_GOTO_INFO, true);
	}

	public void setFirshDefaultGotoInfo(boolean gotoInfo) {
		setBooleanValue(KEY_FIRST_DEFAULT_GOTO_INFO, gotoInfo);
	}

	/**
	 * This class only reads the key and has no setter for it; with nothing stored it answers true.
	 */
	public boolean isShowUpdateAgain() {
		return getBooleanValue(KEY_SHOW_UPDATE_AGAIN, true);
	}
}
