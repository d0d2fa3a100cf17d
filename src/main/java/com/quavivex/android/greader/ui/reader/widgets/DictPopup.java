/*
 * Looks up a word with KCibaEngine and shows its meanings in a popup. show() places the popup with
 * a loading view, then on a worker thread creates the engine and reads a dictionary list from an
 * XML file. Each listed dictionary is marked by whether its file exists and matches its MD5.
 * startDownloads then either downloads the first eligible dictionary with DictDownloader and
 * searches when it finishes, or searches straight away. The engine reports through engineCallback,
 * which parses the JSON into a DictionaryResponse and posts showResult to the main thread,
 * replacing the loading view with the text.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kingsoft.iciba.sdk.KCibaEngine;
import com.kingsoft.iciba.sdk.e.a_2;
import com.kingsoft.iciba.sdk.e.b_2;
import com.kingsoft.iciba.sdk.e.c;
import com.quavivex.android.greader.R;
import com.quavivex.android.greader.collection.JsonStringList;
import com.quavivex.android.greader.net.response.dictionary.DictionaryResponse;
import com.quavivex.android.greader.net.response.dictionary.WordDetail;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.IconUrlFileUtil;
import com.quavivex.android.greader.utils.Md5Util;
import com.quavivex.android.greader.widgets.PopupBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DictPopup extends PopupBase {
    private View contentView;
    private TextView paraphraseView;
    private View loadingView;

    /**
     * Main-looper handler that brings engine callbacks back to the UI thread.
     */
    private Handler handler;
    private String word;
    /**金山词霸数据相关*/
    public KCibaEngine engine;
    /**
     * Dictionary categories parsed from the XML list. When parsing yields null, the popup searches
     * without downloading anything.
     */
    private List<b_2> dictItems;
    /**
     * Flat list of every dictionary item from all categories, rebuilt on each load. startDownloads
     * acts only on the first item that passes its check.
     */
    private ArrayList<a_2> downloadQueue = new ArrayList<a_2>();

    private c parser = new c();

    public DictPopup(View anchorView) {
        super(anchorView);
        // Inflated once here so that createContentView can return the same view.
        contentView = ((LayoutInflater) getContext().getSystemService("layout_inflater"))
                .inflate(R.layout.pop_kciba_engine_lay, null, false);

        initViews();
        handler = new Handler(Looper.getMainLooper());
    }

    public void show(String word, Rect rect) {
        this.word = word;
        // Engine setup and the file checks read from disk and compute MD5 hashes, so they run on a
        // new thread while the popup shows its loading state at once.
        new Thread() {
            @Override
            public void run() {
                initEngine();
                loadDictData();
            }
        }.start();
        Rect r = getScreenRect();
        int centerX;
        int centerY;
        if (r != null) {
            // Offsets the popup's top-left from the screen centre by two dimensions. On a
            // 1080x1920 screen where size_160dip is 480px and size_50dip is 150px, the popup is
            // shown at (60, 810).
            centerX = r.right / 2 - getResources().getDimensionPixelSize(
                    R.dimen.size_160dip);
            centerY = r.bottom / 2 - getResources().getDimensionPixelSize(
                    R.dimen.size_50dip);
        } else {
            // Without display metrics the popup falls back to the origin.
            centerX = 0;
            centerY = 0;
        }
        showAt(centerX, centerY);
        showLoading();
    }

    @Override
    protected View createContentView() {
        return contentView;
    }

    private void initViews() {
        loadingView = contentView.findViewById(R.id.loading_data_lay);

        paraphraseView = (TextView) contentView.findViewById(R.id.dic_paraphrase_tv);
        paraphraseView.setTypeface(BaseActivity.getHanyiFont());
        // Lets a long list of meanings scroll inside the text view.
        paraphraseView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private Rect getScreenRect() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm != null) {
            return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        } else {
            return null;
        }
    }

    /**
     * 搜索
     */
    private void search(final boolean isOffline) {
        setOfflineMode(isOffline);
        // The word is trimmed before lookup, and the result arrives later in engineCallback.
        // engine must already exist; loadDictData guarantees this because it runs after
        // initEngine.
        engine.a(word.trim(), 0, 0, null, -1,
                engineCallback);

    }

    /**
     * 设置离线与在线
     */
    private void setOfflineMode(boolean isOfflineMode) {
        engine.a(isOfflineMode);
    }

    /**
     * 加载辞典
     */
    private synchronized void loadDictData() {
        // Synchronized with initEngine, so two quick show() calls rebuild the queue one after the
        // other instead of interleaving.
        downloadQueue.clear();
        dictItems = parser
                .a(new File(
                        StoragePaths.SEARCHWORD_XML_PATH
                                + File.separator
                                + "dmdata-iciba.xml"));
        if (dictItems != null) {
            for (b_2 dictCategory : dictItems) {
                for (int i = 0; i < dictCategory.c(); i++) {
                    File dicFile = new File(
                            StoragePaths.SEARCHWORD_DICT_PATH
                                    + File.separator
                                    + dictCategory.b(i)
                                            .d());
                    if (dicFile.exists()) {
                        // c() is set to 2 when the file's MD5 differs from i(), to 1 when it
                        // matches, and to 0 when the file is missing. DictDownloader's handler
                        // later calls c() on the same item.
                        if (!Md5Util
                                .md5OfFile(dicFile)
                                .equals(dictCategory
                                        .b(i)
                                        .i())) {
                            dictCategory
                                    .b(i)
                                    .c(2);
                        } else {
                            dictCategory
                                    .b(i)
                                    .c(1);
                        }
                    } else {
                        dictCategory
                                .b(i)
                                .c(0);
                    }
                    // Every item is queued, whatever value was just set.
                    downloadQueue.add(dictCategory
                            .b(i));
                }
            }
            startDownloads();
        } else {
            //只加载本地数据
            search(true);
        }
    }

    private void startDownloads() {
        // 开始下载
        for (int i = 0; i < downloadQueue.size(); i++) {
            final a_2 item = downloadQueue
                    .get(i);
            // Items whose a() is not 16 are passed over.
            if (item.a() != 16) {
                continue;
            }

            // For the first item whose a() is 16: if j() is not 1, it is downloaded into
            // SEARCHWORD_DICT_PATH, followed by search(false) on success or search(true) on
            // failure. Otherwise the search runs immediately.
            if (item.j() != 1) {
                final DictDownloader downloader = new DictDownloader(
                        getContext(), item,
                        StoragePaths.SEARCHWORD_DICT_PATH,
                        new DictDownloader.DownloadListener2() {

                            @Override
                            public void onDownloadFinished(boolean success) {
                                if (success) {
                                    //重新加载并搜索
                                    search(false);
                                } else {
                                    //只本地搜索
                                    search(true);
                                }
                            }
                        });
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // c(3) is set on the worker thread just before the blocking download
                        // starts.
                        item.c(3);
                        downloader.download();
                    }
                }).start();
            } else {
                // 加载辞典
                search(false);
            }
            // Only the first matching item is handled; both branches end the loop here.
            break;
        }
    }

    /**
     * 执行查词完毕后的回调
     */
    com.kingsoft.iciba.sdk.d.a_2 engineCallback = new com.kingsoft.iciba.sdk.d.a_2() {

        @Override
        public void a(Object obj, int type) {
            // Type 0 with a String carries JSON. Type 0 without a String, and any type other than
            // 0 or 1, show the not-found text.
            if (type == 0) {
                if (obj != null && obj instanceof String) {
                    final String json = (String) obj;

                    final DictionaryResponse response = new DictionaryResponse();
                    try {
                        // A parse error is only printed, so the response built so far is still
                        // passed to showResult.
                        response.fromJsonObject(new JSONObject(json));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // The view update and the JSON append are posted to the main looper. Any
                    // exception there, including one from the append, is swallowed.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                showResult(response);
                                // The raw JSON is appended to SEARCHWORD_JSON_PATH only after it
                                // has been shown.
                                IconUrlFileUtil.appendToFile(json, StoragePaths.SEARCHWORD_JSON_PATH);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showResult(null);
                        }
                    });
                }
            } else if (1 == type) {
                //type为1时不处理
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        showResult(null);
                    }
                });

            }
        }
    };

    /**
     * 显示查词结果
     */
    private void showResult(DictionaryResponse response) {
        // Meanings are shown only when status is 1, type is 0, and the message, result and word
        // list are all non-null. Every other case shows the not-found string followed by two line
        // breaks.
        if (response != null && response.getStatus() == 1
                && response.getType() == 0) {
            if (response.getMessage() != null && response.getMessage().getResult() != null
                    && response.getMessage().getResult().getWords() != null) {
                String word = response.getMessage().getWord();
                List<WordDetail> wordDetails = response.getMessage().getResult().getWords();
                if (wordDetails.size() > 0) {
                    for (int i = 0; i < wordDetails.size(); i++) {
                        JsonStringList paraphrases = wordDetails.get(i).getMeans();
                        if (paraphrases != null) {
                            // The text is the formatted header containing the word, then one
                            // meaning per line.
                            StringBuffer paraphrasesStrbBuffer = new StringBuffer(
                                    getString(
                                            R.string.find_dic_word_name,
                                            word));
                            for (int y = 0; y < paraphrases.size(); y++) {
                                paraphrasesStrbBuffer.append("\n");
                                paraphrasesStrbBuffer.append(paraphrases
                                        .get(y));
                            }
                            paraphraseView.setText(paraphrasesStrbBuffer
                                    .toString());
                        }
                    }
                } else {
                    paraphraseView.setText(getString(R.string.find_dic_not_data)
                            + "\n\n");
                }
            } else {
                paraphraseView
                        .setText(getString(R.string.find_dic_not_data) + "\n\n");
            }
        } else {
            paraphraseView
                    .setText(getString(R.string.find_dic_not_data) + "\n\n");
        }
        // Called on every path, so a result always replaces the loading view.
        showContent();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        paraphraseView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        paraphraseView.setVisibility(View.VISIBLE);

    }

    private synchronized void initEngine() {
        // Created once per popup and reused by later show() calls. The storage paths passed here
        // are the same ones loadDictData and startDownloads use.
        if (engine == null) {
            engine = new KCibaEngine(getContext());
            engine.a(StoragePaths.SEARCHWORD_XML_PATH, StoragePaths.SEARCHWORD_DICT_PATH,
                    65895566L,
                    false);
        }
    }
}
