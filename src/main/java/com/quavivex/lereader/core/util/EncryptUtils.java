package com.quavivex.lereader.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for book content and its cache: AES/ECB/PKCS5Padding, the 128-bit key being the MD5 of the
 * key text (UTF-8).
 */
public class EncryptUtils {

    private static final String TAG = "EncryptUtils";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static Cipher createCipher(int mode, String key) throws GeneralSecurityException, IOException {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }

    /**
     * @return the plain bytes, or null when data or key is null or the data was not made with key
     */
    public static byte[] decryptByAES(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return createCipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /**
     * @return a stream that decrypts in reading, null for a null stream
     */
    public static InputStream decryptByAES(InputStream in, String key) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            return new CipherInputStream(in, createCipher(Cipher.DECRYPT_MODE, key));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * @return the encrypted bytes, or null when data or key is null
     */
    public static byte[] encryptByAES(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return createCipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }
}
