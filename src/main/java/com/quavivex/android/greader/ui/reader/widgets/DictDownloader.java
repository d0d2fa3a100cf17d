/*
 * Downloads one dictionary file over HTTP into saveDir, resuming a partial ".tm" file where
 * possible, then checks its length and MD5 before renaming it to its final name. download()
 * blocks, so it has to run on a worker thread. It first asks the server for the content length,
 * then opens a second, ranged request and appends the response to the temp file. Progress, success
 * and failure are posted to a main-looper Handler, which updates the a_2 item and calls the
 * listener. Calling setRunning(false) from another thread ends the copy loop early and sends no
 * callback.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.kingsoft.iciba.sdk.e.a_2;
import com.quavivex.android.greader.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *文件名：DictDownloader
 *功能：下载词典
 */
public class DictDownloader {
    private static final String TAG = "DictDownLoad";

    private Context context;
    private a_2 dictItem;
    private DownloadListener2 listener;
    private String saveDir;

    private static final int MSG_PROGRESS = 0;
    private static final int MSG_DONE = 1;
    private static final int MSG_FAIL = 2;

    /**
     * Last whole percentage sent. It is written on the download thread and read by the handler
     * when a message runs, so the handler sees the latest value rather than the value at send
     * time.
     */
    private int progress = 0;
    /**
     * Volatile so that a stop requested from another thread is seen by the download loop on its
     * next pass.
     */
    private volatile boolean running = true;

    /**
     * Bound to the main looper, so item updates and listener callbacks run on the UI thread
     * whichever thread calls download().
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_PROGRESS:
                dictItem.d(progress);
                break;
            case MSG_DONE:
                dictItem.c(1);
                listener.onDownloadFinished(true);
                break;
            case MSG_FAIL:
                dictItem.c(4);
                listener.onDownloadFinished(false);
                break;
            default:
                listener.onDownloadFinished(false);
                break;
            }
        };
    };

    /**
     * 下载词典
     */
    public DictDownloader(Context context, a_2 dictItem, String saveDir,
            DownloadListener2 listener) {
        this.context = context;
        this.dictItem = dictItem;
        this.saveDir = saveDir;
        this.listener = listener;

    }

    public void download() {
        FileOutputStream outStream = null;
        InputStream is = null;
        try {
            URL url = new URL(dictItem.c());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            // getContentLength makes this first connection send its request. Only the length is
            // kept, and the connection is closed before the real transfer.
            int contentLength = conn.getContentLength();
            conn.disconnect();

            /*********** download恢复下载 ************/
            long downloaded = 0;
            File saveFile = new File(saveDir + File.separator
                    + dictItem.d() + ".tm");

            if (!saveFile.exists()) {
                File parentPath = new File(saveFile.getParent());
                parentPath.mkdirs();
            } else {
                // An existing temp file means an earlier attempt stopped part way, and its size
                // becomes the resume offset.
                downloaded = saveFile.length();
                // A file already at or past the expected length cannot be extended, so it is
                // discarded and the download restarts from zero.
                if (downloaded >= contentLength) {
                    //如果缓存文件不比指定的小，无法续传，直接删除改文件
                    saveFile.delete();
                    //然后重新创建目录，把已下载长度重置为0
                    File parentPath = new File(saveFile.getParent());
                    parentPath.mkdirs();
                    downloaded = 0;
                }
            }

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            // Asks the server only for the bytes from the resume offset onward. The reply is
            // appended to the temp file, which is opened in append mode below.
            conn.setRequestProperty("Range", "bytes=" + downloaded + "-"
                    + contentLength);
            outStream = new FileOutputStream(saveFile, true);
            is = conn.getInputStream();
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            //发送进度
            progress = (int) (downloaded * 100 / contentLength);
            handler.sendEmptyMessage(MSG_PROGRESS);
            int tempProg = -1;

            while (running) {
                // The loop stops once the expected length is reached, or, by the next check, once
                // the previous read hit end of stream.
                if (downloaded >= contentLength) {
                    break;
                }
                if (len == -1) {
                    break;
                }
                len = is.read(buffer);
                if (len > -1) {
                    outStream.write(buffer, 0, len);
                    downloaded += len;
                    tempProg = (int) (downloaded * 100 / contentLength);
                    // Only a rise in the whole percentage posts a message, so one transfer sends
                    // at most about a hundred progress updates.
                    if (tempProg > progress) {
                        progress = tempProg;
                        //发送进度
                        handler.sendEmptyMessage(MSG_PROGRESS);
                    }
                }
            }

            // After setRunning(false) this block is skipped: no callback is sent and the temp file
            // stays on disk for a later resume.
            if (running) {
                //验证下载数据
                if (saveFile.length() == contentLength
                        && Md5Util.md5OfFile(saveFile).equals(
                                dictItem.i())) {
                    // The final name is the temp name without ".tm". An older file with that name
                    // is removed first so that the rename can take its place.
                    File dicFile = new File(saveDir + File.separator
                            + dictItem.d());
                    if (dicFile.exists()) {
                        dicFile.delete();
                    }
                    saveFile.renameTo(dicFile);
                    handler.sendEmptyMessage(MSG_DONE);
                } else {
                    //删除下载的文件
                    saveFile.delete();
                    handler.sendEmptyMessage(MSG_FAIL);
                }
            }
        } catch (Exception e) {
            // Any exception, from a malformed URL to an I/O error mid-transfer, lands here and
            // reports failure. The temp file is left as written.
            Log.e(TAG, "DownLoad dict failed", e);
            handler.sendEmptyMessage(MSG_FAIL);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "close file failed", e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "close stream failed", e);
                }
            }
        }
    }

    /**
     * Pass false to stop a running download. The loop checks the flag before each read.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Called with true after a verified download and false on any failure, on the main thread.
     */
    public interface DownloadListener2 {
        void onDownloadFinished(boolean success);
    }

}
