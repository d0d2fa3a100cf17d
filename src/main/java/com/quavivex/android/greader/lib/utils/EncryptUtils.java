/*
 * Builds AES or DESede ciphers in ECB mode with PKCS5 padding from a text key, and applies them to
 * byte arrays, to a decrypting stream, or to a string that is returned as Base64. keyBytes fixes
 * the key length by copying the key's UTF-8 bytes into a fresh array of the needed size, so longer
 * keys are cut and shorter ones are padded. Every public method catches all exceptions and returns
 * null, so a wrong key, bad padding or a missing algorithm looks the same to the caller as null
 * input.
 */
package com.quavivex.android.greader.lib.utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具。AES：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节补零或截到 16 字节；
 * 3DES：DESede/ECB/PKCS5Padding，密钥补零或截到 24 字节，结果为 Base64 文本。失败时返回 null
 */
public class EncryptUtils {

	private static byte[] keyBytes(String key, int length) throws UnsupportedEncodingException {
		byte[] raw = key.getBytes("UTF-8");
		byte[] out = new byte[length];
		// For example a 20-byte key used for AES keeps its first 16 bytes, and a 10-byte key gets
		// 6 zero bytes appended.
		System.arraycopy(raw, 0, out, 0, Math.min(raw.length, length));
		return out;
	}

	private static Cipher aes(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// A new Cipher on each call, since a Cipher holds state between init and doFinal.
		cipher.init(mode, new SecretKeySpec(keyBytes(key, 16), "AES"));
		return cipher;
	}

	public static byte[] encryptByAES(byte[] data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			return aes(Cipher.ENCRYPT_MODE, key).doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] decryptByAES(byte[] data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			return aes(Cipher.DECRYPT_MODE, key).doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** 边读边解密的流 */
	public static InputStream decryptByAES(InputStream in, String key) {
		if (in == null || key == null) {
			return null;
		}
		try {
			// Decryption runs while the stream is read, so only setting up the cipher can fail
			// here.
			return new CipherInputStream(in, aes(Cipher.DECRYPT_MODE, key));
		} catch (Exception e) {
			return null;
		}
	}

	/** 3DES 加密后 Base64 */
	public static String encryptBase643DES(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key, 24), "DESede"));
			// The text is encoded as UTF-8 before encryption, and the cipher output is turned into
			// Base64 without line breaks.
			return Base64Util.encodeB64(cipher.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}
}
