/*
 * Two string checks: whether a string is null or empty, and whether it holds anything besides
 * ideographs in the range U+4E00 to U+9FA5, ASCII letters, digits and underscore.
 */
package com.quavivex.android.greader.lib.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 昵称中允许的字符：汉字、字母、数字、下划线 */
	private static final Pattern NORMAL_CHARS = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]*$");

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 含有汉字、字母、数字、下划线以外的字符 */
	public static boolean isSpecialChar(String str) {
		// The pattern also matches an empty string, so empty text has no special characters; null
		// gives false as well.
		return str != null && !NORMAL_CHARS.matcher(str).matches();
	}
}
