package com.quavivex.lereader.core.bookformats;

/**
 * What a book file says about itself.
 */
public class BookMeta {
    /** the reader's id of the book; the reader sets it after opening */
    public String id;
    public String title;
    public String author;
    /** true when the audio and video inside the book are encrypted like its text */
    public boolean isMediaDecode;
}
