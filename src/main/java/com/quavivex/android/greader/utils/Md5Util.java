/*
 * Computes MD5 digests as 32 lowercase hex digits, either for a string or for a file's contents.
 */
package com.quavivex.android.greader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
	
	/**
	 * 得到字符串的MD5值
	 * @param sourceString  原字符串
	 * @return MD5值
	 */
	public static String md5OfString(String sourceString) {       
		MessageDigest mdTemp;
		try {
			// Returns an empty string if the MD5 provider is unavailable.
			mdTemp = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		
        // Each char is cast to a byte, keeping only its low 8 bits. For ASCII this equals the
        // UTF-8 bytes, so "abc" hashes bytes 61 62 63.
        char[] source = sourceString.toCharArray();
        byte[] buf = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
        	buf[i] = (byte) source[i];
        }
        byte[] md = mdTemp.digest(buf);
        StringBuffer MD5code = new StringBuffer();
        for (int i = 0; i < md.length; i++) {
                int temp = md[i] & 0xFF;
                // Pads each byte to two digits, so 0x0a becomes 0a, not a.
                if (temp < 0x10){
                	MD5code.append("0");
                }
                MD5code.append(Integer.toHexString(temp));
        }
        return MD5code.toString();
	}
	
	/**
	 * 得到文件的MD5值
	 * @param file 文件本身
	 * @return MD5值
	 */
	public static String md5OfFile(File file) {
		// Returns null for a null file, a directory or missing file, or a read error.
		String result = null;
		
		if (file != null) {
			if (file.isFile()) {
				MessageDigest digest;
				FileInputStream stream = null;

				byte[] buffer = new byte[1024];
				int rc;
				
				try {
					digest = MessageDigest.getInstance("MD5");
					stream = new FileInputStream(file);
					while ((rc = stream.read(buffer, 0, 1024)) != -1) {
						digest.update(buffer, 0, rc);
					}
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception ignored) {
						}
					}
					return result;
				}
				// Signum 1 reads the digest as unsigned. toString drops leading zeros, so a digest
				// starting with byte 00 gives 30 digits, and the loop pads it back to 32.
				BigInteger info = new BigInteger(1, digest.digest());
				result = info.toString(16);
				while (result.length() < 32) {
					result = "0" + result;
				}
			}
		}
		return result;
	}
}
