/*
 * Wraps one entry of an open zip package with the media type the package gave it, and reads that
 * entry's bytes only when asked. Each call to getDataStream opens a new stream on the shared
 * ZipFile. getData drains such a stream into a byte array and closes it. The ZipFile itself is
 * never closed here.
 */
package com.quavivex.lereader.core.bookformats.epub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file inside a book package.
 */
public class Resource {

    private final ZipFile zip;
    private final ZipEntry entry;
    private final String mediaType;

    public Resource(ZipFile zip, ZipEntry entry, String mediaType) {
        this.zip = zip;
        this.entry = entry;
        this.mediaType = mediaType;
    }

    /** the path inside the package */
    public String getHref() {
        return entry.getName();
    }

    /** the media type the package gives it, null if it gives none */
    public String getMediaType() {
        return mediaType;
    }

    public InputStream getDataStream() throws IOException {
        return zip.getInputStream(entry);
    }

    public byte[] getData() throws IOException {
        InputStream in = getDataStream();
        try {
            // The entry's size is only a starting capacity, since getSize gives -1 when the size
            // is unknown; the buffer grows past it as needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(entry.getSize() > 0 ? (int) entry.getSize() : 8192);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the entry stream even when a read throws, while the ZipFile stays open for
            // the other resources.
            in.close();
        }
    }
}
