// Stand-in for the files the app's server and the operator hand out (epub books, audio chapters, pictures): made at run time.
package com.quavivex.android.greader.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small valid files built from the stub server's data. */
final class StubFiles {

    private StubFiles() {
    }

    /**
     * An EPUB 2 book: mimetype first and stored, container, OPF, NCX and one XHTML file a chapter. With a key the
     * chapter files are sealed as the app opens them: AES/ECB/PKCS5Padding, the key being the MD5 of the key text.
     */
    static byte[] epub(String id, String title, String author, List<String[]> chapters, String key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry mimeEntry = new ZipEntry("mimetype");
            // ZipOutputStream needs the size and CRC of a STORED entry before its bytes are
            // written; this keeps mimetype uncompressed as the first entry of the archive.
            mimeEntry.setMethod(ZipEntry.STORED);
            mimeEntry.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            mimeEntry.setCrc(crc.getValue());
            zip.putNextEntry(mimeEntry);
            zip.write(mime);
            zip.closeEntry();
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            StringBuilder nav = new StringBuilder();
            for (int i = 0; i < chapters.size(); i++) {
                String name = "chapter" + (i + 1);
                String[] chapter = chapters.get(i);
                manifest.append("<item id=\"").append(name).append("\" href=\"").append(name)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"").append(name).append("\"/>");
                nav.append("<navPoint id=\"np").append(i + 1).append("\" playOrder=\"").append(i + 1)
                        .append("\"><navLabel><text>").append(xml(chapter[0])).append("</text></navLabel><content src=\"")
                        .append(name).append(".xhtml\"/></navPoint>");
                StringBuilder body = new StringBuilder("<h2>").append(xml(chapter[0])).append("</h2>");
                for (String line : chapter[1].split("\n")) {
                    body.append("<p>").append(xml(line)).append("</p>");
                }
                byte[] xhtml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + xml(chapter[0])
                        + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
                zip.putNextEntry(new ZipEntry("OEBPS/" + name + ".xhtml"));
                zip.write(key == null ? xhtml : seal(xhtml, key));
                zip.closeEntry();
            }
            // Every book is declared in zh, and its manifest holds only the NCX and the chapter
            // files: no cover, images or styles, whatever the data gives.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"uid\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"uid\">" + xml(id)
                    + "</dc:identifier><dc:title>" + xml(title) + "</dc:title><dc:creator>" + xml(author)
                    + "</dc:creator><dc:language>zh</dc:language></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                    + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\""
                    + xml(id) + "\"/></head><docTitle><text>" + xml(title) + "</text></docTitle><navMap>" + nav
                    + "</navMap></ncx>");
        }
        return bytes.toByteArray();
    }

    /** A mono 8 kHz 16-bit PCM WAV with a quiet tone whose pitch follows the seed. */
    static byte[] wav(int seconds, int seed) {
        int rate = 8000;
        // Lengths under one second become one second: 8000 samples, so 16000 data bytes after the
        // 44-byte header.
        int samples = rate * Math.max(1, seconds);
        ByteBuffer buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buf.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII)).put("fmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        // Only a sine tone is carried, at 330 Hz plus 55 Hz for each step of the seed modulo 8;
        // seed 10 gives 330 + 2 x 55 = 440 Hz.
        double hz = 330 + (Math.abs(seed) % 8) * 55;
        for (int i = 0; i < samples; i++) {
            buf.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 3000));
        }
        return buf.array();
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            // Each PNG scanline begins with filter byte 0 (none), then three bytes a pixel.
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            packed.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        pngChunk(out, "IHDR", header.array());
        pngChunk(out, "IDAT", packed.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] seal(byte[] data, String key) throws IOException {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    java.security.MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
