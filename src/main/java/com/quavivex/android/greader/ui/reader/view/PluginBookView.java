/*
 * Renders a book's chapters as HTML pages, taking content from a local format plugin or, when
 * `downloaded` is true, from a remote catalog and server-fetched chapters cached encrypted on
 * disk. `openBook` must run first: it stores the decrypt key, sets `downloaded`, opens the plugin
 * if needed and builds `chapters`. Content, CSS and embedded resources are then resolved through
 * the same `downloaded` switch: HTTP GET on the path when true, plugin resources (AES-decrypted
 * when a key is set) otherwise. For book type "1" or online books the catalog grows in batches of
 * up to 1000 entries, which a background thread loads and `appendChapters` merges on the UI
 * thread.
 */
package com.quavivex.android.greader.ui.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.catalog.CatalogItem;
import com.quavivex.android.greader.catalog.CatalogLoader;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.thread.ThreadPoolFactory;
import com.quavivex.android.greader.lib.thread.internal.ITerminableThread;
import com.quavivex.android.greader.lib.utils.BitmapUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.lereader.core.bookformats.Chapter;
import com.quavivex.lereader.core.bookformats.FormatPlugin;
import com.quavivex.lereader.core.bookformats.PluginManager;
import com.quavivex.lereader.core.bookformats.epub.Resource;
import com.quavivex.lereader.core.text.html.CssProvider;
import com.quavivex.lereader.core.text.html.DataProvider;
import com.quavivex.lereader.core.text.html.ICssProvider;
import com.quavivex.lereader.core.util.EncryptUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

/**
 * 描述	     : 包含 插件 实现
 */
public class PluginBookView extends AbsHtmlReadView {

    /**
     * Assigned only in `openBook` when `downloaded` is false; every plugin-backed branch below
     * assumes that assignment has happened.
     */
    private FormatPlugin formatPlugin;

    /**
     * Catalog in reading order, so a list position is the chapter index used everywhere else.
     * `openBook` replaces it, and `appendChapters` extends it.
     */
    private ArrayList<CatalogEntry> chapters = new ArrayList<CatalogEntry>();

    /**
     * Set in `openBook` from `DownloadService.isBookOnline` for the current user. It picks HTTP or
     * plugin lookup in both providers and forces the disk-cache path in `getChapterContent`.
     */
    private boolean downloaded;

    /**
     * An empty key means stored bytes are used as they are; a non-empty key turns on AES
     * decryption on read and enables the chapter disk cache.
     */
    private String decryptKey;

    /**
     * Non-null while a catalog batch is loading. It is cleared on the UI thread after the append,
     * so requests made during a load start no new thread, and `release` cancels it.
     */
    private ITerminableThread loadThread;

    /**
     * Returns stylesheet text or null. Every HTTP, IO or decryption failure is swallowed and
     * yields null rather than an exception.
     */
    private CssProvider cssProvider = new CssProvider(new CssProvider.ICssLoader() {
        public String load(String path) {
            if (TextUtils.isEmpty(path)) {
                return null;
            } else {
                if (downloaded) {
                    HttpUtils http = new HttpUtils();
                    try {
                        ResponseStream resp = http.sendSync(HttpRequest.HttpMethod.GET, path);
                        return resp != null ? resp.readString() : null;
                    } catch (HttpException e) {
                    } catch (IOException e) {
                    }
                } else {
                    try {
                        Resource resource = formatPlugin.findResource(path);
                        byte[] out = null;
                        if (resource != null) {
                            if (TextUtils.isEmpty(decryptKey)) {
                                out = resource.getData();
                            } else {
                                out = EncryptUtils.decryptByAES(resource.getData(), decryptKey);
                            }
                        }
                        // The `String(byte[])` constructor decodes with the platform default
                        // charset.
                        return out != null ? new String(out) : null;
                    } catch (Exception e) {
                    }
                }
                return null;
            }
        }
    });

    /**
     * Supplies raw resource streams, drawables and a `hasData` check to the HTML layout, with the
     * same `downloaded` split as the CSS loader.
     */
    private DataProvider dataProvider = new DataProvider() {

        public InputStream getDataStream(String path) throws IOException {
            if (TextUtils.isEmpty(path)) {
                return null;
            } else {
                if (downloaded) {
                    HttpUtils http = new HttpUtils();
                    try {
                        return http.sendSync(HttpRequest.HttpMethod.GET, path);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                } else {
                    Resource resource = formatPlugin.findResource(path);
                    if (resource != null) {
                        // Audio and video files are decrypted only when the plugin's book info
                        // sets `isMediaDecode`. Every other resource is decrypted whenever a key
                        // is present.
                        if (path.endsWith(".mp3") || path.endsWith(".mp4")) {
                            if (formatPlugin.getBookInfo().isMediaDecode) {
                                if (TextUtils.isEmpty(decryptKey)) {
                                    return resource.getDataStream();
                                } else {
                                    return EncryptUtils.decryptByAES(resource.getDataStream(), decryptKey);
                                }
                            } else {
                                return resource.getDataStream();
                            }
                        } else {
                            if (TextUtils.isEmpty(decryptKey)) {
                                return resource.getDataStream();
                            } else {
                                return EncryptUtils.decryptByAES(resource.getDataStream(), decryptKey);
                            }
                        }
                    }
                }
                return null;
            }
        }

        @Override
        public boolean hasData(String path) {
            // Always false for online books, so only resources packed in the plugin count as
            // present.
            return !downloaded && formatPlugin.findResource(path) != null;
        }

        public Context getContext() {
            return PluginBookView.this.getContext().getApplicationContext();
        }

        @Override
        public Drawable getDrawable(final String imgPath, final DrawableContainer container) {
            Resources res = PluginBookView.this.getResources();
            Drawable drawable = res.getDrawable(R.drawable.manh);

            ThreadFactory.createTerminableThreadInPool(new Runnable() {
                private Bitmap bitmap = null;

                @Override
                public void run() {
                    if (!container.isInvalid()) {
                        try {
                            bitmap = BookImageLoader.getInstance().getBitmap(imgPath);
                            if (bitmap == null) {
                                bitmap = BitmapUtil.decodeByInputStream(getContext(), getDataStream(imgPath));
                                BookImageLoader.getInstance().saveBitmap(imgPath, bitmap);
                            }
                        } catch (Exception e) {
                        }
                        PluginBookView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Drawable d = null;
                                if (bitmap != null) {
                                    d = new BitmapDrawable(PluginBookView.this.getResources(), bitmap);
                                }
                                container.setDrawable(d);
                            }
                        });
                    }
                }
            }, ThreadPoolFactory.getReaderImageDownloaderPool()).start();
            return drawable;
        }
    };

    public boolean canOpenPage(BookInfo bookInfo, final String decryptKey, Runnable successRun) {
        return true;
    }

    /**
     * 描述 : 读取目录
     */
    private CatalogLoader chapterStore;

    /**
     * Software layering is forced for this view's drawing.
     */
    public PluginBookView(Context context, BookInfo bookInfo, ReaderView.ReaderListener listener) {
        super(context, bookInfo, listener);
        chapterStore = new CatalogLoader(bookInfo);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Cancels any catalog batch still in flight before the base class releases its resources.
     */
    public void release() {
        if (loadThread != null) {
            loadThread.cancel();
        }
        super.release();
    }

    /**
     * Falls back to the default user id when nobody is signed in, so catalog and download lookups
     * always get an id.
     */
    private String getUserID() {
        String userID = AccountManager.getInstance().getCurrentUserId();
        return TextUtils.isEmpty(userID) ? AccountManager.getDefaultUserId() : userID;
    }

    @Override
    public int openBook(final int chapter, final int offset, String decryptkey) {
        try {
            decryptKey = decryptkey;
            String userID = getUserID();
            downloaded = DownloadService.getInstance(getContext().getApplicationContext()).isBookOnline(bookInfo.getBookId(), userID);
            if (!downloaded) {
                try {
                    formatPlugin = PluginManager.instance().getPlugin(bookInfo.getPath(), decryptkey);
                    formatPlugin.getBookInfo().id = bookInfo.getBookId();
                } catch (Exception e) {
                    return ERROR_PLUGIN;
                }
            }
            if (downloaded) {
                // Loads at least 1000 entries and always enough to contain the requested chapter.
                // For example, chapter 10 requests 1000, and chapter 1500 requests 1501.
                ArrayList<BookNoticeResponse> rst = chapterStore.loadLocalCatalogs(userID, 0, Math.max(1000, chapter + 1));
                if (rst != null && rst.size() > 0) {
                    chapters = CatalogItem.fromResponses(rst, bookInfo);
                } else {
                    return ERROR_NOT_FOUND;
                }
            } else {
                chapters = CatalogItem.fromCatalogs(formatPlugin.getCatalog(), bookInfo);
            }
            if (chapters != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCatalogLoaded(chapters.size(), chapter, offset);
                    }
                });
            } else {
                return ERROR_NOT_FOUND;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return ERROR_UNKNOWN;
        }
        return STATUS_OK;
    }

    protected boolean isAutoTurnEnabled() {
        return false;
    }

    @Override
    public String getChapterContent(int chapterIndex) {
        String html = null;
        if (formatPlugin != null) {
            try {
                Chapter c = formatPlugin.getChapter(formatPlugin.getChapterIds().get(chapterIndex));
                if (c != null) {
                    byte[] content = null;
                    try {
                        if (TextUtils.isEmpty(decryptKey)) {
                            content = c.getContent();
                        } else {
                            content = c.getContent();
                            if (content != null && content.length > 0) {
                                content = EncryptUtils.decryptByAES(content, decryptKey);
                            }
                        }
                        html = content != null ? new String(content) : null;
                    } catch (Exception e) {
                        if (content != null) {
                            html = new String(content);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        if (TextUtils.isEmpty(html) || downloaded) {
            html = loadCachedChapter(chapterIndex, decryptKey);
        }
        boolean isEmpty;
        if (TextUtils.isEmpty(html)) {
            html = "";
            isEmpty = true;
        } else {
            isEmpty = false;
            // A fragment such as `<p>a</p>` becomes `<html><body><p>a</p></body></html>`. Text
            // already containing `<html` is left unchanged.
            if (html.indexOf("<html") == -1) {
                html = new StringBuffer().append("<html><body>").append(html).append("</body></html>").toString();
            }
        }
        // Fires after every call, empty or not, on the UI thread (this runs on the layout thread).
        final boolean empty = isEmpty;
        final int chapter = chapterIndex;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readerListener.onContentEmpty(empty, chapter);
            }
        });
        return html;
    }
    
	/**
     * 加载章节缓存文件，不存在时从网络读取并加密缓存
     * 
     * @param decryptKey 解密密钥
     */
	private String loadCachedChapter(int chapterIndex, String decryptKey) {
		String html = null;
		if (!TextUtils.isEmpty(decryptKey)) {
			String cachePath = StoragePaths.TEMP_CACHE_PATH + bookInfo.getBookId() + File.separator + chapterIndex;
			FileInputStream fis = null;
			File ff = new File(cachePath);
			if (ff.exists()) {
				byte[] buffer = null;
				try {
					fis = new FileInputStream(cachePath);
					// `available()` is taken as the whole file length, and a single `read` fills
					// the buffer.
					buffer = new byte[fis.available()];
					fis.read(buffer);
					byte[] temp = EncryptUtils.decryptByAES(buffer, decryptKey);
					html = EncodingUtils.getString(temp, HTTP.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(fis!=null){
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			} else {
				// 文件不存在则读取远程html
				try {
					// The server is asked for the catalog entry's own `getIndex()`, not the list
					// position, along with the view's current width and height.
					html = GreaderApiClient.getInstance().getBookContents(bookInfo.getBookId(), "" + chapters.get(chapterIndex).getIndex(), getWidth(), getHeight()).getBookContents();
				} catch (Exception e) {
					LogUtil.e(TAG, e);
				}
				if(!TextUtils.isEmpty(html)) {
					byte[] encrypt = EncryptUtils.encryptByAES(html.getBytes(), decryptKey);
					if (encrypt != null && encrypt.length > 0) {
						// 创建文件夹,并写入文件
						File bookFolder = new File(StoragePaths.TEMP_CACHE_PATH);
						bookFolder = new File(bookFolder, bookInfo.getBookId());
						if (!bookFolder.exists()) {
							bookFolder.mkdir();
						}
						File chapterFile = new File(bookFolder, "" + chapterIndex);
						FileOutputStream out = null;
						try {
							if (!chapterFile.getParentFile().exists()) {
								chapterFile.getParentFile().mkdirs();
							}
							chapterFile.createNewFile();
							out = new FileOutputStream(chapterFile);
							out.write(encrypt);
							out.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}finally{
							if(out!=null){
								try {
									out.close();
								} catch (IOException e) {
								}
							}
						}
					} else {
						return null;
					}
				}
			}
		}
		return html;
	}

    @Override
    protected boolean isChapterLocked(int chapterIndex, int page) {
        if (readerListener != null && chapterIndex < chapters.size()) {
            return readerListener.checkNeedBuy(chapterIndex, chapters.get(chapterIndex).isChecked());
        }
        return false;
    }

    public ICssProvider getCssProvider() {
        return cssProvider;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    @Override
    public void loadOnlineCatalog() {
        if ("1".equals(bookInfo.getBookType()) || downloaded) {
            onLoadCatalogStart();
            if (loadThread == null || loadThread.isCancel()) {
                loadThread = ThreadFactory.createTerminableThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<BookNoticeResponse> rst = chapterStore.loadLocalCatalogs(getUserID(), chapterStore.getLocalOffset(), 1000);
                        final ArrayList<CatalogEntry> catalogs = CatalogItem.fromResponses(rst, bookInfo);
                        // Appending and the onCatalogAppended callback both run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appendChapters(catalogs);
                                loadThread = null;
                                onCatalogAppended(catalogs);
                            }
                        });
                    }
                });
                loadThread.start();
            }
        }
    }

    @Override
    public void updateChapterBuyStates(List<Integer> buyChapters, boolean buySuccess) {
        if (chapters != null && buySuccess) {
            if ("0".equals(bookInfo.getBookType())) {
                for (CatalogEntry entry : chapters) {
                    entry.setChecked(!buySuccess);
                }
            } else if ("1".equals(bookInfo.getBookType()) && buyChapters != null) {
                for (CatalogEntry entry : chapters) {
                    if (buyChapters.contains(entry.getIndex())) {
                        entry.setChecked(!buySuccess);
                    }
                }
            }
        }
    }

    @Override
    public void onLayoutChapterFinish(int chapter, int pagesForChapter, int startPage) {
        super.onLayoutChapterFinish(chapter, pagesForChapter, startPage);
        if (chapter == getChapterSize() - 1 && "1".equals(bookInfo.getBookType())) {
            loadOnlineCatalog();
        }
    }

    @Override
    public ArrayList<CatalogEntry> getChapterList() {
        return chapters;
    }

    /**
     * 描述 :批量追加目录
     */
    private void appendChapters(ArrayList<CatalogEntry> catalogs) {
        if (catalogs != null && catalogs.size() > 0) {
            if (chapterSize != null) {
                chapterSize += catalogs.size();
            } else {
                chapterSize = catalogs.size();
            }
            chapters.addAll(catalogs);
            if (pageManager.isInit()) {
                pageManager.appendChapters(catalogs.size());
            }
        }
    }

    @Override
    protected int indexOfChapter(CatalogEntry item) {
        return this.chapters.indexOf(item);
    }

    @Override
    protected CatalogEntry getChapter(int index) {
        return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    @Override
    protected String getChapterTitle(int index) {
        CatalogEntry chapter = getChapter(index);
        return (chapter != null && !TextUtils.isEmpty(chapter.getText())) ? chapter.getText() : "";
    }

    @Override
    protected int getResourceType() {
        return 3;
    }

    @Override
    protected Rect toRect(RectF rect) {
        return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

    @Override
    protected RectF normalizeRect(RectF rect) {
        return rect;
    }
}
