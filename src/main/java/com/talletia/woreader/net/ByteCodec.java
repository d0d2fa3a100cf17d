/*
 * Turns a whole byte array into a new Base64-encoded or decoded array by running Base64Codec into
 * an in-memory stream; an IOException from the codec makes either method return null instead of
 * throwing.
 */
package com.talletia.woreader.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 of whole byte arrays, over the stream codec Base64Codec.
 */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new Base64Codec().encode(data, 0, data.length, out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public static byte[] decode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new Base64Codec().decodeBytes(data, 0, data.length, out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
