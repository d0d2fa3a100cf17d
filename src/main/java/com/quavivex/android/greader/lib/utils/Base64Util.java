/*
 * Wraps android.util.Base64 with NO_WRAP in both directions, so encoded text has no line breaks,
 * and maps null input to null.
 */
package com.quavivex.android.greader.lib.utils;

import android.util.Base64;

/**
 * Base64（不换行）
 */
public class Base64Util {

	/** 解码，不是 Base64 文本时返回 null */
	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			// Base64.decode throws IllegalArgumentException on malformed text, which becomes null
			// here.
			return null;
		}
	}

	public static String encodeB64(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
