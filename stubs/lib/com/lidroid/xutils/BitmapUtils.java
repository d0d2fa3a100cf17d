// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: image loading into views.
package com.lidroid.xutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * Loads images by http(s) url or file path on worker threads and shows them in an ImageView, or
 * as the background of any other view, on the main thread. Downloaded files are kept in a disk
 * cache folder, decoded bitmaps in a memory cache shared by all instances. A view shows only the
 * image it was last asked to show.
 */
public class BitmapUtils {
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The uri each view was last asked to show; used on the main thread only. */
    private static final Map<View, String> VIEW_URIS = new WeakHashMap<View, String>();

    private final Context context;
    private final File diskCacheDir;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private final Object pauseLock = new Object();
    private volatile boolean paused;
    private volatile boolean cancelled;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    /** diskCachePath: the folder for downloaded images; null for one in the app's cache folder. */
    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = TextUtils.isEmpty(diskCachePath) ? new File(this.context.getCacheDir(), "xBitmapCache")
                : new File(diskCachePath);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.setBitmapConfig(config);
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
        display(container, uri, displayConfig, null);
    }

    /**
     * Call on the main thread. Without a config the defaults set on this instance apply; with a
     * callback, the callback shows the outcome instead.
     */
    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
            final BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        final BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultConfig;
        VIEW_URIS.put(container, uri);
        if (TextUtils.isEmpty(uri)) {
            showFailed(container, uri, config, callBack);
            return;
        }
        final BitmapSize size = config.getBitmapMaxSize() != null ? config.getBitmapMaxSize()
                : BitmapCommonUtils.optimizeMaxSizeByView(container, 0, 0);
        Bitmap cached = MEMORY_CACHE.get(memoryKey(uri, size));
        if (cached != null) {
            showBitmap(container, uri, cached, config, callBack);
            return;
        }
        if (callBack == null) {
            setDrawable(container, config.getLoadingDrawable());
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            public void run() {
                waitWhilePaused();
                final Bitmap bitmap = cancelled ? null : load(uri, size, config);
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (!uriEquals(uri, VIEW_URIS.get(container)) || cancelled) {
                            return;
                        }
                        if (bitmap != null) {
                            showBitmap(container, uri, bitmap, config, callBack);
                        } else {
                            showFailed(container, uri, config, callBack);
                        }
                    }
                });
            }
        });
    }

    /** The bitmap decoded earlier for this uri at the config's maximum size, or null. */
    public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
        if (uri == null) {
            return null;
        }
        return MEMORY_CACHE.get(memoryKey(uri, config != null ? config.getBitmapMaxSize() : null));
    }

    /** The file cached for this uri, decoded at the config's maximum size, or null. */
    public Bitmap getBitmapFromDiskCache(String uri, BitmapDisplayConfig config) {
        if (uri == null) {
            return null;
        }
        File file = diskFile(uri);
        if (!file.isFile()) {
            return null;
        }
        BitmapDisplayConfig c = config != null ? config : defaultConfig;
        return decode(file.getAbsolutePath(), c.getBitmapMaxSize(), c.getBitmapConfig());
    }

    /** Stops loads not yet shown; later display calls do nothing until a new BitmapUtils. */
    public void cancel() {
        cancelled = true;
        resume();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Holds loads that have not begun until resume(). */
    public void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    public void clearCache(String uri) {
        clearMemoryCache(uri);
        clearDiskCache(uri);
    }

    public void clearMemoryCache() {
        MEMORY_CACHE.evictAll();
    }

    public void clearMemoryCache(String uri) {
        for (String key : MEMORY_CACHE.snapshot().keySet()) {
            if (key.startsWith(uri + "#")) {
                MEMORY_CACHE.remove(key);
            }
        }
    }

    public void clearDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void clearDiskCache(String uri) {
        diskFile(uri).delete();
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused && !cancelled) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Decodes the image, downloading it into the disk cache first when it is remote. */
    private Bitmap load(String uri, BitmapSize size, BitmapDisplayConfig config) {
        String path;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            File file = diskFile(uri);
            if (!file.isFile() && !download(uri, file)) {
                return null;
            }
            path = file.getAbsolutePath();
        } else {
            path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        }
        Bitmap bitmap = decode(path, size, config.getBitmapConfig());
        if (bitmap != null) {
            MEMORY_CACHE.put(memoryKey(uri, size), bitmap);
        }
        return bitmap;
    }

    private boolean download(String uri, File file) {
        HttpURLConnection conn = null;
        File temp = new File(file.getPath() + ".tmp");
        try {
            diskCacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() >= 300) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(file);
        } catch (IOException e) {
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Decodes the file, scaled down by powers of two to fit size when one is given. */
    private static Bitmap decode(String path, BitmapSize size, Bitmap.Config bitmapConfig) {
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            while (options.outWidth / (sample * 2) >= size.getWidth()
                    && options.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = bitmapConfig;
        return decodeFile(path, options);
    }

    /** Reads the file as a stream (not through its file descriptor), which works on any host. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private <T extends View> void showBitmap(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config);
        } else {
            setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    private <T extends View> void showFailed(T container, String uri, BitmapDisplayConfig config,
            BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
        } else {
            setDrawable(container, config.getLoadFailedDrawable());
        }
    }

    @SuppressWarnings("deprecation")
    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }

    private static boolean uriEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String memoryKey(String uri, BitmapSize size) {
        return size == null ? uri + "#" : uri + "#" + size.getWidth() + "x" + size.getHeight();
    }

    /**
     * Cached files in this stub are plain files named by the MD5 hex of the uri, with no size
     * limit or eviction, unlike the xUtils library, which keeps them in a size-capped LRU disk
     * cache.
     */
    private File diskFile(String uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(diskCacheDir, sb.toString());
        } catch (Exception e) {
            return new File(diskCacheDir, String.valueOf(uri.hashCode()));
        }
    }
}
