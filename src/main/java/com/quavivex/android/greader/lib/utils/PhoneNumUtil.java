/*
 * Sorts 11-digit mobile numbers into the byte carrier constants by checking three fixed
 * three-digit prefix lists, each as a regex that must match the whole string. getMobileNumType
 * tries the lists in turn and returns the first hit as an int. No state is shared, and every check
 * compiles its pattern again on each call.
 */
package com.quavivex.android.greader.lib.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号工具类
 */
public final class PhoneNumUtil {
	/** 未知电信服务 */
	public static final byte MOBILE_NUM_TYPE_UNKNOW = 0x00;
	/** 移动用户 */
	public static final byte MOBILE_NUM_TYPE_CMOBILE = 0x01;
	/** 联通用户 */
	public static final byte MOBILE_NUM_TYPE_CUNICOM = 0x02;
	/** 电信用户 */
	public static final byte MOBILE_NUM_TYPE_CTELECOM = 0x03;
	
	/**
	 * 获取手机号运营商
	 */
	public static int getMobileNumType(String mobileNum){
		int type = MOBILE_NUM_TYPE_UNKNOW;
		// Null or empty input returns MOBILE_NUM_TYPE_UNKNOW before any matcher runs, since
		// Pattern.matcher throws on null.
		if(TextUtils.isEmpty(mobileNum)){
			return type;
		}
		
		// No prefix appears in more than one list, so this order never changes the result;
		// "18912345678" hits the first list and gives 3.
		if(isChinaTelecomNumber(mobileNum)){
			type = MOBILE_NUM_TYPE_CTELECOM;
		}else if(isChinaUnicomNumber(mobileNum)){
			type = MOBILE_NUM_TYPE_CUNICOM;
		}else if(isChinaMobileNumber(mobileNum)){
			type = MOBILE_NUM_TYPE_CMOBILE;
		}
		// An input that matches no list, such as "17012345678", keeps 0.
		return type;
	}
	
	/**
	 * 判断是否是电信号
	 */
	public static boolean isChinaTelecomNumber(String mobileNum) {
		Pattern p = Pattern.compile("^(133|153|180|181|189)[0-9]{8}");
		Matcher m = p.matcher(mobileNum);
		// matches() needs the whole input to fit, so exactly 3 prefix digits plus 8; "1891234567"
		// fails.
		return m.matches();
	}
	
	/**
	 * 判断是否是联通号码
	 */
	public static boolean isChinaUnicomNumber(String mobileNum) {
		Pattern p = Pattern.compile("^(130|131|132|155|156|176|185|186|145)[0-9]{8}");
		Matcher m = p.matcher(mobileNum);
		return m.matches();
	}
	
	/**
	 * 判断是否是移动号码
	 */
	public static boolean isChinaMobileNumber(String mobileNum) {
		Pattern p = Pattern.compile("^(134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188)[0-9]{8}");
		Matcher m = p.matcher(mobileNum);
		return m.matches();
	}
	
	/**
	 * 判断是否不是电信号
	 */
	public static boolean isNoChinaTelecomNumber(String mobileNum) {
		// The prefixes are the union of the mobile and unicom lists, so a prefix found in no list,
		// such as 170, also returns false.
		Pattern p = Pattern.compile("^(134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|130|131|132|155|156|176|185|186|145)[0-9]{8}");
		Matcher m = p.matcher(mobileNum);
		return m.matches();
	}
	
	/**
	 * 判断是否是手机
	 */
	public static boolean isPhoneNumber(String mobileNum) {
		// The union of all three lists, so for non-empty input this is true exactly when
		// getMobileNumType returns non-zero.
		Pattern p = Pattern.compile("^(134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|130|131|132|155|156|176|185|186|145|133|153|180|181|189)[0-9]{8}");
		Matcher m = p.matcher(mobileNum);
		return m.matches();
	}
	
}
