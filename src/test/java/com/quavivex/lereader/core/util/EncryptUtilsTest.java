/*
 * Encrypts chapter HTML with encryptByAES under a string key and checks that both the byte-array
 * and the stream forms of decryptByAES restore the exact bytes, while a different key yields null.
 */
package com.quavivex.lereader.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

    @Test
    public void chapterCacheAndResourceStreamsRoundTrip() throws Exception {
        byte[] html = "<html><body>学而时习之，不亦说乎</body></html>".getBytes("UTF-8");
        byte[] sealed = EncryptUtils.encryptByAES(html, "book-key-1");
        assertFalse(Arrays.equals(html, sealed));
        assertArrayEquals(html, EncryptUtils.decryptByAES(sealed, "book-key-1"));

        InputStream in = EncryptUtils.decryptByAES(new ByteArrayInputStream(sealed), "book-key-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 7-byte buffer forces many short reads, so the stream must return correct bytes
        // across read boundaries.
        byte[] buf = new byte[7];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        assertArrayEquals(html, out.toByteArray());

        // A wrong key makes decryption return null rather than throw.
        assertNull(EncryptUtils.decryptByAES(sealed, "other-key"));
    }
}
