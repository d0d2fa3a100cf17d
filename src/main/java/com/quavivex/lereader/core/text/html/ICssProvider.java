package com.quavivex.lereader.core.text.html;

/**
 * Gives the style sheet text a chapter links to.
 */
public interface ICssProvider {

    /**
     * @return the CSS text of the sheet at path, or null when it cannot be had
     */
    String getCss(String path);
}
