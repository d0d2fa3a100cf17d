package com.talletia.woreader.net;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a password for the operator's URLs and bodies that carry isencode=true: Base64 of its
 * UTF-8 bytes.
 */
public class PasswordEncoder {

    /**
     * @param plain the password; null stays null
     * @param maxLength the longest password the operator accepts (the callers pass 20); a longer
     *                  one is sent as it is and left for the server to refuse
     */
    public static String encode(String plain, int maxLength) {
        if (plain == null) {
            return null;
        }
        try {
            return new String(ByteCodec.encode(plain.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return plain;
        }
    }
}
