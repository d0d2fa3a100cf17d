/*
 * Gives style sheet text by path, asking the loader only for paths not yet held and caching what
 * it returns. getCss and clear are synchronized, so one thread at a time reads or fills the cache.
 */
package com.quavivex.lereader.core.text.html;

import java.util.HashMap;

/**
 * Loads style sheets through the reader's loader and keeps each one once loaded.
 */
public class CssProvider implements ICssProvider {

    public interface ICssLoader {
        String load(String path);
    }

    private final ICssLoader loader;
    private final HashMap<String, String> cache = new HashMap<String, String>();

    public CssProvider(ICssLoader loader) {
        this.loader = loader;
    }

    @Override
    public synchronized String getCss(String path) {
        if (path == null) {
            return null;
        }
        String css = cache.get(path);
        // A null from the loader is not cached, so that path is asked of the loader again on every
        // later call.
        if (css == null && loader != null) {
            css = loader.load(path);
            if (css != null) {
                cache.put(path, css);
            }
        }
        return css;
    }

    public synchronized void clear() {
        cache.clear();
    }
}
