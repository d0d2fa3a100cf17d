/*
 * Encrypts and decrypts byte arrays with AES, under a 128-bit key that a KeyGenerator derives from
 * a SecureRandom seeded with the password bytes, so both sides must pass the same password.
 * encryptAes, encryptString and decryptAes are the single-shot primitives. encryptBlocks and
 * decryptBlocks split large data into fixed-size chunks and run each chunk through them.
 * encryptBytes and decryptBytes wrap them in a ByteCodec step. Checked crypto exceptions are
 * printed and turned into a null result. hexToBytes and logBytes are standalone helpers.
 */
package com.talletia.woreader.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptor {

    // ECB加密解密， 使用AES方法
    public static String DEFAULT_KEY = "12345678";

    /**
     * 处理文件用，一块的字节大小
     */
    public static final int CHUNK_SIZE = 1024;
    /**
     * 处理文件用，一块的字节大小，CHUNK_SIZE + AES_BLOCK_SIZE
     */
    public static final int CHUNK_SIZE_WITH_PADDING = 1040;

    /**
     * 填充的字节大小信息
     */
    public static final int AES_BLOCK_SIZE = 16;

    /**
     * 先经ByteCodec编码，再用AES加密
     * @param arr : 待加密的数组
     * @param passWord : 密码
     */
    //加密
    public static byte[] encryptBytes(byte[] arr,String passWord){
        // The ByteCodec output is read as UTF-8 text and encryptString turns it back into UTF-8
        // bytes, so decryptBytes only restores arr if that output survives the string round trip
        // unchanged.
        byte[] destArr= ByteCodec.encode(arr);
        byte[] dest=null;
        String str= null;
        try {
            str = new String(destArr, "utf-8");
            dest= encryptString(str,passWord);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null if encryptString fails or UTF-8 is unavailable.
        return dest;
    }
    //解密
    public static byte[] decryptBytes(byte[] arr,String passWord){
        // Undoes encryptBytes in reverse order: AES first, then ByteCodec.decode on the plaintext.
        byte[] decryptResult = decryptAes(arr, passWord);
        decryptResult= ByteCodec.decode(decryptResult);
        Log.i("AESCryptor","解密后： decryptResult_01 length = " + decryptResult.length);
        return decryptResult;
    }
    /**
     * 16进制处理
     *
     * @param hex
     * @return
     */
    public static byte[] hexToBytes(String hex) {
        int m, n;
        // Empty input yields null, not an empty array.
        if (hex.length() < 1) {
            return null;
        } else {
            byte[] ret = new byte[hex.length() / 2];
            // Each pair of hex digits becomes one byte, high digit first: "0aFf" gives m=0, n=10
            // -> 10, then m=15, n=15 -> 255, which is cast to -1. An odd trailing character is
            // dropped, and a non-hex character throws NumberFormatException.
            for (int i = 0; i < hex.length() / 2; ++i) {
                m = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
                n = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
                ret[i] = (byte) (m * 16 + n);
            }
            return ret;
        }
    }
    /**
     * 加密文件
     *
     * @param data
     * @param password
     * @return
     */
    public static byte[] encryptBlocks(byte[] data, int blocksize,
                                       String password) {
        byte[] result = null;
        // Null or empty input gives an empty array, never null.
        if ((data == null) || (data.length <= 0)) {
            result = new byte[0];
            return result;
        }
        int size = data.length;
        byte[] blockdata = new byte[blocksize];
        int index = 0;
        // Ceiling division gives the chunk count: 2500 bytes with blocksize 1024 gives 2 + 1 = 3.
        int blockbytesize = (size / blocksize) + (size % blocksize == 0 ? 0 : 1);
        // Worst-case size, reserving AES_BLOCK_SIZE bytes of padding per chunk: 3 * 1040 = 3120 in
        // the example.
        byte[] csyData = new byte[blockbytesize * (blocksize + AES_BLOCK_SIZE)];
        int destPos = 0;
        do {
            // blockdata is reused for full chunks, and only the final short chunk gets a fresh
            // array of its exact length, so encryptAes never sees stale bytes.
            if (index + blocksize <= size) { // 凑足blocksize字节
                System.arraycopy(data, index, blockdata, 0, blocksize);
                index += blocksize;
            } else { //剩余的字节数不足blocksize字节
                blockdata = new byte[size - index];
                System.arraycopy(data, index, blockdata, 0, size - index);
                index += size - index;
            }
            // Each chunk is encrypted on its own, with its own key derivation and padding, so
            // decryptBlocks must split at the encrypted chunk size.
            byte[] csybuf = AESCryptor.encryptAes(blockdata, password);
            System.arraycopy(csybuf, 0, csyData, destPos, csybuf.length);
            destPos += csybuf.length;
        } while (index < size);
        // A short last chunk pads to less than blocksize + 16, so the buffer is trimmed. In the
        // example 452 bytes pad to 464, and 1040 + 1040 + 464 = 2544 of the 3120 bytes are kept.
        if (destPos != csyData.length) {
            result = new byte[destPos];
            System.arraycopy(csyData, 0, result, 0, result.length);
        } else {
            result = csyData;
        }
        return result;
    }
    /**
     * 解密文件
     *
     * @param data
     * @param password
     * @return
     */

    public static byte[] decryptBlocks(byte[] data, int blocksize,
                                       String password) {
        byte[] result = null;
        if ((data == null) || (data.length <= 0)) {
            result = new byte[0];
            return result;
        }
        int size = data.length;
        byte[] blockdata = new byte[blocksize];
        byte[] srcBlockData;
        int index = 0;
        // Here blocksize is the encrypted chunk length. Plaintext is never longer than its
        // ciphertext, so a buffer the size of the input is enough.
        byte[] csyData = new byte[size];
        int destPos = 0;
        do {
            if (index + blocksize <= size) { // 凑足blocksize字节
                System.arraycopy(data, index, blockdata, 0, blocksize);
                index += blocksize;
            } else { //剩余的字节数不足blocksize字节
                blockdata = new byte[size - index];
                System.arraycopy(data, index, blockdata, 0, blockdata.length);
                index += size - index;
            }
            srcBlockData = AESCryptor.decryptAes(blockdata, password);
            if (srcBlockData != null) {
                System.arraycopy(srcBlockData, 0, csyData, destPos, srcBlockData.length);
                destPos += srcBlockData.length;
            } else {
                // A chunk that fails to decrypt ends the call. With DEFAULT_KEY the whole input is
                // returned unchanged, as if it were never encrypted, and chunks already decrypted
                // are discarded; with any other password the result is null.
                if (DEFAULT_KEY.equals(password)) {
                    System.arraycopy(data, 0, csyData, 0, data.length);
                    destPos = csyData.length;
                    break;
                }
                return null;
            }
        } while (index < size);
        // Trims to the bytes actually written, which is fewer than the input whenever padding was
        // removed.
        if (destPos != csyData.length) {
            result = new byte[destPos];
            System.arraycopy(csyData, 0, result, 0, result.length);
        } else {
            result = csyData;
        }
        return result;
    }
    /**
     * 打印日志的操作
     *
     * @param bytes
     * @param hit
     */
    public static void logBytes(byte[] bytes, String hit) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        // Logs at most the first 800 bytes as signed decimals, while the reported len is the full
        // array length.
        for (byte b : bytes) {
            index++;
            sb.append((int) b + " ");
            if (index >= 800) {
                break;
            }
        }
        Log.e("Byte Array Content", hit + " len = " + bytes.length + " content:" + sb.toString());
    }
    /**
     * 字节数组加密，采用AES
     *
     * @param content  加密的数组
     * @param password  密码，任意的密码，在解密的地方使用
     * @return
     */
    public static byte[] encryptAes(byte[] content, String password) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // The key is whatever KeyGenerator produces from a SecureRandom seeded with the
            // password bytes in the platform charset. decryptAes repeats these exact steps, so
            // both must derive the same key for decryption to succeed.
            kgen.init(128, new SecureRandom(password.getBytes()));
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            // Only the algorithm is named, so mode and padding are the provider's defaults;
            // decryptAes asks for the same name.
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
            byte[] result = cipher.doFinal(content);
            return result; // 加密
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // Reached only after a caught checked exception; a null password throws from getBytes
        // instead.
        return null;
    }

    /**
     * 字符串加密，采用AES 加密
     *
     * @param content  内容
     * @param password 密码
     * @return byte[]
     */
    public static byte[] encryptString(String content, String password) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, new SecureRandom(password.getBytes()));
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            // Mode and padding are named explicitly here, but decryptAes reads this output through
            // the plain "AES" transform, so the two must resolve to the same transform.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            // The content is encoded as UTF-8, while the password above uses the platform charset.
            byte[] byteContent = content.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
            byte[] result = cipher.doFinal(byteContent);
            return result; // 加密
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密AES加密过的字符串
     *
     * @param content  AES加密过过的内容
     * @param password 加密时的密码
     * @return byte[]
     */
    public static byte[] decryptAes(byte[] content, String password) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, new SecureRandom(password.getBytes()));
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器

            cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
            // A wrong password or a corrupted or wrongly sized input normally fails here with
            // BadPaddingException or IllegalBlockSizeException, which becomes the null that
            // decryptBlocks checks.
            byte[] result = cipher.doFinal(content);
            return result; // 解密

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
