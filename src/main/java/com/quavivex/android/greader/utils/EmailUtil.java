/*
 * Validates an e-mail address against one regular expression after trimming surrounding spaces;
 * null is rejected.
 */
package com.quavivex.android.greader.utils;

import java.util.regex.Pattern;

/**
 * 邮箱工具
 */
public class EmailUtil {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 形如 name@host.com 的地址 */
	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}
}
