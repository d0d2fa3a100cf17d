package com.quavivex.lereader.core.bookformats;

import com.quavivex.lereader.core.bookformats.epub.Resource;

import java.io.IOException;

/**
 * A chapter of the book's reading order.
 */
public class Chapter {

    private final String id;
    private final Resource resource;

    public Chapter(String id, Resource resource) {
        this.id = id;
        this.resource = resource;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return resource.getHref();
    }

    /**
     * @return the chapter's bytes as stored in the book (encrypted when the book is)
     */
    public byte[] getContent() throws IOException {
        return resource.getData();
    }
}
