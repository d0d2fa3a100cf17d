package com.quavivex.lereader.core.bookformats;

import com.quavivex.lereader.core.bookformats.epub.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * An opened book file: its description, reading order, table of contents and resources.
 */
public abstract class FormatPlugin {

    private final String key;

    protected FormatPlugin(String key) {
        this.key = key;
    }

    /** the key the book's content is decrypted with, as given when opening */
    public String getKey() {
        return key;
    }

    public abstract BookMeta getBookInfo();

    /**
     * @return the resource at path (relative to the package or as the chapters refer to it), or
     * null when the book has none there
     */
    public abstract Resource findResource(String path);

    public abstract ArrayList<Catalog> getCatalog();

    /** ids of the chapters in reading order */
    public abstract List<String> getChapterIds();

    /** @return the chapter of that id, or null */
    public abstract Chapter getChapter(String id);

    public abstract void close();
}
