package com.quavivex.android.greader.manager.download;

import android.content.Context;

import com.quavivex.android.greader.lib.utils.FileUtil;
import com.quavivex.android.greader.storage.dbase.DownloadDBHelper;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Holds the app's one DownloadManager and answers whether a book or essay is read online, that
 * is, whether no finished download of it exists for the user.
 */
public class DownloadService {
	private static DownloadService instance;
	private static DownloadManager downloadManager;

	private Context context;

	private DownloadService(Context context) {
		this.context = context;
	}

	public static synchronized DownloadService getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadService(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(context.getApplicationContext());
		}
		return downloadManager;
	}

	/** Downloads a book's epub for the user. */
	public void download(String url, String contentId, String contentName, String userId, RequestCallBack<File> callback) {
		getDownloadManager(context).startEpubDownload(url, contentId, contentName, userId, callback);
	}

	/** Whether the download finished and its file is still there. */
	private boolean isFinished(DownloadInfo info) {
		return info != null && info.getStates() == HttpHandler.State.SUCCESS.value()
				&& FileUtil.isFileExists(info.getFileSavePath());
	}

	public boolean isBookOnline(String bookId, String userId) {
		return !isFinished(DownloadDBHelper.getInstance().getBookDownloadFile(bookId, userId));
	}

	/** viewType is the content type: 1 essay, 2 audio, 3 book. */
	public boolean isBookOnlineInView(String bookId, String userId, int viewType) {
		return !isFinished(DownloadDBHelper.getInstance().getDownloadFile(bookId, userId, viewType));
	}

	public boolean isProseOnline(String proseId, String userId) {
		return !isFinished(DownloadDBHelper.getInstance().getProseDownloadFile(proseId, userId));
	}

	/** An essay is read online unless it was downloaded. */
	public boolean isOnlineRead(String proseId, String userId) {
		return isProseOnline(proseId, userId);
	}

	/** Whether the book's epub is downloaded. */
	public boolean isDownloaded(String bookId, String userId) {
		return !isBookOnline(bookId, userId);
	}
}
