package com.quavivex.lereader.core.bookformats;

import com.quavivex.lereader.core.bookformats.epub.EpubPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens book files with the plugin of their format.
 */
public class PluginManager {

    private static PluginManager instance;

    private PluginManager() {
    }

    public static synchronized PluginManager instance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * @param path the book file
     * @param key  the key its content is decrypted with (may be empty)
     * @throws FileNotFoundException when there is no such file
     * @throws IOException when the file is no book of a known format or cannot be read
     */
    public FormatPlugin getPlugin(String path, String key) throws Exception {
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        if (EpubPlugin.isEpub(file)) {
            return new EpubPlugin(file, key);
        }
        throw new IOException("unsupported book format: " + path);
    }
}
