/*
 * Opens an EPUB zip and reads all of its structure up front. The constructor finds the OPF through
 * container.xml or the first .opf entry. parseOpf then fills the metadata, manifest, media types
 * and spine, and the NCX or navigation document fills the catalog. The ZipFile stays open
 * afterwards, and every Resource built by findResource and getChapter is given that same ZipFile,
 * so close ends them all. Paths are normalised by resolve to package-relative form with no leading
 * slash, which is the form held by spine entries, catalog hrefs and mediaTypes keys.
 */
package com.quavivex.lereader.core.bookformats.epub;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.quavivex.lereader.core.bookformats.BookMeta;
import com.quavivex.lereader.core.bookformats.Catalog;
import com.quavivex.lereader.core.bookformats.Chapter;
import com.quavivex.lereader.core.bookformats.FormatPlugin;
import com.quavivex.lereader.core.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An EPUB package: META-INF/container.xml names the OPF, whose manifest and spine give the
 * resources and the reading order; the table of contents comes from the NCX, or else from the
 * EPUB 3 navigation document. Chapter ids are the chapters' paths inside the package.
 */
public class EpubPlugin extends FormatPlugin {

    private static final String TAG = "EpubPlugin";
    private static final String CONTAINER = "META-INF/container.xml";

    private final ZipFile zip;
    private final BookMeta meta = new BookMeta();
    /**
     * This is the folder of the OPF with a trailing slash, or empty when the OPF is at the package
     * root; manifest hrefs are resolved against it.
     */
    private String opfDir = "";
    /** manifest id -> path in the package */
    private final HashMap<String, String> manifest = new HashMap<String, String>();
    /** path in the package -> media type */
    private final HashMap<String, String> mediaTypes = new HashMap<String, String>();
    /**
     * Holds the package paths of the spine items in reading order; an itemref whose idref is not
     * in the manifest is dropped, and getChapterIds returns this list itself.
     */
    private final ArrayList<String> spine = new ArrayList<String>();
    /**
     * A flat list of every table-of-contents entry in document order; the nesting is kept in each
     * entry's parent and layer.
     */
    private final ArrayList<Catalog> catalog = new ArrayList<Catalog>();

    /**
     * @return true for a zip file that is named *.epub or holds an EPUB container
     */
    public static boolean isEpub(File file) {
        // Only the first two bytes are compared, and a read that returns fewer than four bytes
        // rejects the file.
        byte[] magic = new byte[4];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            if (in.read(magic) != 4 || magic[0] != 'P' || magic[1] != 'K') {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // A zip named .epub is accepted without looking inside; any other zip needs the container
        // entry.
        if (file.getName().toLowerCase().endsWith(".epub")) {
            return true;
        }
        ZipFile z = null;
        try {
            z = new ZipFile(file);
            return z.getEntry(CONTAINER) != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (z != null) {
                try {
                    z.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public EpubPlugin(File file, String key) throws IOException {
        super(key);
        // The zip is opened before any parsing and is closed again on any exception below, so a
        // failed constructor does not keep it open.
        zip = new ZipFile(file);
        try {
            String opfPath = findOpfPath();
            if (opfPath == null) {
                throw new IOException("no package document in " + file);
            }
            int slash = opfPath.lastIndexOf('/');
            // For example, OEBPS/content.opf gives opfDir OEBPS/.
            opfDir = slash < 0 ? "" : opfPath.substring(0, slash + 1);
            String tocPath = parseOpf(opfPath);
            // A table of contents named in the OPF but absent from the zip is skipped, leaving the
            // catalog empty; the .ncx ending, not the media type, picks the parser.
            if (tocPath != null && zip.getEntry(tocPath) != null) {
                if (tocPath.toLowerCase().endsWith(".ncx")) {
                    parseNcx(tocPath);
                } else {
                    parseNav(tocPath);
                }
            }
        } catch (IOException e) {
            zip.close();
            throw e;
        } catch (Exception e) {
            zip.close();
            throw new IOException("bad EPUB " + file, e);
        }
    }

    private String findOpfPath() throws Exception {
        if (zip.getEntry(CONTAINER) != null) {
            InputStream in = zip.getInputStream(zip.getEntry(CONTAINER));
            try {
                XmlPullParser p = parser(in);
                for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                    // The first rootfile with a non-empty full-path wins; local strips any
                    // namespace prefix from the tag.
                    if (ev == XmlPullParser.START_TAG && "rootfile".equals(local(p.getName()))) {
                        String path = p.getAttributeValue(null, "full-path");
                        if (!TextUtils.isEmpty(path)) {
                            return path;
                        }
                    }
                }
            } finally {
                in.close();
            }
        }
        // Without container.xml or a usable rootfile, the first entry in zip order whose name ends
        // in .opf, in any letter case, is taken.
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.toLowerCase().endsWith(".opf")) {
                return name;
            }
        }
        return null;
    }

    /**
     * Reads metadata, manifest and spine.
     *
     * @return the path of the NCX or navigation document, null if there is none
     */
    private String parseOpf(String opfPath) throws Exception {
        String tocId = null;
        String navPath = null;
        InputStream in = zip.getInputStream(zip.getEntry(opfPath));
        try {
            XmlPullParser p = parser(in);
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = local(p.getName());
                // Only the first title and the first creator are kept; nextText leaves the parser
                // on the end tag, so the loop's next() continues after the element.
                if ("title".equals(name) && meta.title == null) {
                    meta.title = p.nextText().trim();
                } else if ("creator".equals(name) && meta.author == null) {
                    meta.author = p.nextText().trim();
                } else if ("item".equals(name)) {
                    // Manifest hrefs are resolved against opfDir, so href text/ch1.xhtml in
                    // OEBPS/content.opf becomes OEBPS/text/ch1.xhtml.
                    String path = resolve(opfDir, p.getAttributeValue(null, "href"));
                    manifest.put(p.getAttributeValue(null, "id"), path);
                    mediaTypes.put(path, p.getAttributeValue(null, "media-type"));
                    String props = p.getAttributeValue(null, "properties");
                    // Padding with spaces matches nav only as a whole token of the space-separated
                    // list.
                    if (props != null && (" " + props + " ").contains(" nav ")) {
                        navPath = path;
                    }
                } else if ("spine".equals(name)) {
                    tocId = p.getAttributeValue(null, "toc");
                } else if ("itemref".equals(name)) {
                    // Itemrefs are looked up as they are met, so this needs the manifest to come
                    // before the spine in the OPF, as EPUB packages place it.
                    String path = manifest.get(p.getAttributeValue(null, "idref"));
                    if (path != null) {
                        spine.add(path);
                    }
                }
            }
        } finally {
            in.close();
        }
        // The order of choice is the spine's toc id, then any manifest item with the NCX media
        // type (in HashMap iteration order), then the item marked nav.
        if (tocId != null && manifest.containsKey(tocId)) {
            return manifest.get(tocId);
        }
        for (String path : mediaTypes.keySet()) {
            if ("application/x-dtbncx+xml".equals(mediaTypes.get(path))) {
                return path;
            }
        }
        return navPath;
    }

    private void parseNcx(String ncxPath) throws Exception {
        String dir = dirOf(ncxPath);
        InputStream in = zip.getInputStream(zip.getEntry(ncxPath));
        try {
            XmlPullParser p = parser(in);
            // stack holds the navPoints still open; its top is the parent of a new entry and its
            // size is that entry's layer, so a top-level navPoint gets layer 0.
            ArrayList<Catalog> stack = new ArrayList<Catalog>();
            boolean inNavMap = false;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                String name = ev == XmlPullParser.START_TAG || ev == XmlPullParser.END_TAG ? local(p.getName()) : null;
                if (ev == XmlPullParser.START_TAG) {
                    // Entries, text and targets are taken only inside navMap.
                    if ("navMap".equals(name)) {
                        inNavMap = true;
                    } else if (inNavMap && "navPoint".equals(name)) {
                        Catalog parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                        Catalog c = new Catalog();
                        c.setParent(parent);
                        c.setLayer(stack.size());
                        stack.add(c);
                        catalog.add(c);
                    } else if (inNavMap && "text".equals(name) && !stack.isEmpty()) {
                        Catalog c = stack.get(stack.size() - 1);
                        // Only the first text under a navPoint becomes its title; a child navPoint
                        // is pushed before its own text, so a child's title does not reach its
                        // parent.
                        if (c.getText() == null) {
                            c.setText(p.nextText().trim());
                        }
                    } else if (inNavMap && "content".equals(name) && !stack.isEmpty()) {
                        setTarget(stack.get(stack.size() - 1), dir, p.getAttributeValue(null, "src"));
                    }
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("navPoint".equals(name) && !stack.isEmpty()) {
                        stack.remove(stack.size() - 1);
                    } else if ("navMap".equals(name)) {
                        inNavMap = false;
                    }
                }
            }
        } finally {
            in.close();
        }
        finishCatalog();
    }

    /** The EPUB 3 navigation document: nested ol/li/a under the nav element. */
    private void parseNav(String navPath) throws Exception {
        String dir = dirOf(navPath);
        InputStream in = zip.getInputStream(zip.getEntry(navPath));
        try {
            XmlPullParser p = parser(in);
            ArrayList<Catalog> stack = new ArrayList<Catalog>();
            // olDepth counts the open ol elements inside the nav, so an li directly under the
            // first ol gets layer 0.
            int olDepth = 0;
            boolean inNav = false;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                String name = ev == XmlPullParser.START_TAG || ev == XmlPullParser.END_TAG ? local(p.getName()) : null;
                if (ev == XmlPullParser.START_TAG) {
                    // A nav is read only while the catalog is still empty, so once one nav has
                    // produced entries, later nav elements are skipped.
                    if ("nav".equals(name) && catalog.isEmpty()) {
                        inNav = true;
                    } else if (inNav && "ol".equals(name)) {
                        olDepth++;
                    } else if (inNav && "li".equals(name)) {
                        Catalog parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                        Catalog c = new Catalog();
                        c.setParent(parent);
                        c.setLayer(olDepth - 1);
                        stack.add(c);
                        catalog.add(c);
                    } else if (inNav && ("a".equals(name) || "span".equals(name)) && !stack.isEmpty()) {
                        Catalog c = stack.get(stack.size() - 1);
                        setTarget(c, dir, p.getAttributeValue(null, "href"));
                        // nextText needs the element to hold only text; an a with nested markup
                        // makes it throw, and the constructor turns that into an IOException.
                        c.setText(p.nextText().trim());
                    }
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("li".equals(name) && !stack.isEmpty()) {
                        stack.remove(stack.size() - 1);
                    } else if ("ol".equals(name)) {
                        olDepth--;
                    } else if ("nav".equals(name)) {
                        inNav = false;
                    }
                }
            }
        } finally {
            in.close();
        }
        finishCatalog();
    }

    private void setTarget(Catalog c, String dir, String src) {
        if (src == null) {
            return;
        }
        // The fragment is split off before resolving and appended again, so index matches the bare
        // spine path: src ../text/ch1.xhtml#s2 in OEBPS/toc/ gives href OEBPS/text/ch1.xhtml#s2
        // and the spine position of OEBPS/text/ch1.xhtml, or -1 when that path is not in the
        // spine.
        int hash = src.indexOf('#');
        String path = resolve(dir, hash < 0 ? src : src.substring(0, hash));
        c.setHref(hash < 0 ? path : path + src.substring(hash));
        c.setIndex(spine.indexOf(path));
    }

    private void finishCatalog() {
        for (Catalog c : catalog) {
            // Runs after parsing so it sees each entry's final text; null or empty text sets the
            // flag.
            c.setHasLabel(TextUtils.isEmpty(c.getText()));
        }
    }

    @Override
    public BookMeta getBookInfo() {
        return meta;
    }

    @Override
    public Resource findResource(String path) {
        // A URL with a scheme is never looked up in the package.
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return null;
        }
        String p = path;
        // Query and fragment are cut at whichever of # or ? comes first, and then percent escapes
        // are decoded.
        int cut = indexOfAny(p, '#', '?');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        p = Uri.decode(p);
        // The lookup tries the path from the package root, then the path relative to the OPF
        // folder, then a scan by trailing path.
        ZipEntry entry = zip.getEntry(resolve("", p));
        if (entry == null) {
            entry = zip.getEntry(resolve(opfDir, p));
        }
        if (entry == null) {
            // A path relative to a chapter in another folder: match on the part below the "..".
            String tail = resolve("", p);
            // Leading .. steps kept by resolve are stripped, so ../images/a.png matches
            // OEBPS/images/a.png, or whichever entry ending in /images/a.png comes first in zip
            // order.
            while (tail.startsWith("../")) {
                tail = tail.substring(3);
            }
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements() && entry == null) {
                ZipEntry e = entries.nextElement();
                if (e.getName().equals(tail) || e.getName().endsWith("/" + tail)) {
                    entry = e;
                }
            }
        }
        // Directory entries are not resources.
        if (entry == null || entry.isDirectory()) {
            return null;
        }
        // The media type comes only from the manifest, so an entry found outside it gets null.
        return new Resource(zip, entry, mediaTypes.get(entry.getName()));
    }

    @Override
    public ArrayList<Catalog> getCatalog() {
        return catalog;
    }

    @Override
    public List<String> getChapterIds() {
        return spine;
    }

    @Override
    public Chapter getChapter(String id) {
        // Only spine paths are chapters, so a manifest item outside the reading order gives null.
        if (id == null || !spine.contains(id)) {
            return null;
        }
        ZipEntry entry = zip.getEntry(id);
        return entry == null ? null : new Chapter(id, new Resource(zip, entry, mediaTypes.get(id)));
    }

    @Override
    public void close() {
        try {
            zip.close();
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Relaxed mode, when the parser supports that feature, loosens well-formedness checks; the
     * null encoding lets the parser detect it from the document.
     */
    private static XmlPullParser parser(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        try {
            p.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        } catch (Exception e) {
            // strict parsing then
        }
        p.setInput(in, null);
        return p;
    }

    private static String local(String name) {
        // Strips a namespace prefix, so dc:title becomes title and prefixed and unprefixed tags
        // match alike; null stays null.
        int colon = name == null ? -1 : name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /**
     * Keeps the trailing slash so the result can be joined directly: OEBPS/toc.ncx gives OEBPS/,
     * and toc.ncx gives the empty string.
     */
    private static String dirOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash + 1);
    }

    /**
     * Returns the earliest index of either character, or -1 when neither occurs; for a.html?x#y it
     * returns 6.
     */
    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        return i < 0 ? j : (j < 0 ? i : Math.min(i, j));
    }

    /**
     * Joins a relative href to a folder of the package and removes "." and ".." steps; a ".." that
     * would leave the package is kept at the front.
     */
    static String resolve(String dir, String href) {
        if (href == null) {
            return null;
        }
        // A leading slash makes href package-rooted and dir is ignored; otherwise the
        // percent-decoded href is appended to dir.
        String full = href.startsWith("/") ? href.substring(1) : dir + Uri.decode(href);
        ArrayList<String> parts = new ArrayList<String>();
        for (String part : full.split("/")) {
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            // A .. removes the previous step unless no step is left or the previous step is itself
            // a kept ..; dir empty with ../../a/./b gives ../../a/b, and OEBPS/ with ../x gives x.
            if ("..".equals(part) && !parts.isEmpty() && !"..".equals(parts.get(parts.size() - 1))) {
                parts.remove(parts.size() - 1);
            } else {
                parts.add(part);
            }
        }
        // Empty and . steps were dropped, so doubled slashes collapse and the result never starts
        // or ends with a slash.
        return TextUtils.join("/", parts);
    }
}
