/*
 * Keeps an in-memory list of download records for the current user, mirrored in a database through
 * DownloadDBHelper, and starts, resumes, cancels and deletes file downloads run by xUtils
 * HttpUtils. Each start builds a DownloadInfo, launches the transfer, attaches the returned
 * HttpHandler, adds the record to the list and persists it. DownloadCallBack sits between the
 * library and the caller's callback: on every event it copies the handler's state into the record,
 * saves it, then forwards the event. Lookup and cleanup helpers read either the list or the
 * database, and the State converter lets the database store handler states as integers.
 */
package com.quavivex.android.greader.manager.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.FileUtil;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.storage.dbase.DownloadDBHelper;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.utils.Md5Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadManager {

	/**
	 * Stored but not read by any method here.
	 */
	private Context context;
	/**
	 * Never null after construction; the index-based methods use positions in this list.
	 */
	private List<DownloadInfo> downloadList;
	/**
	 * Read at each start or resume, so a change through setThreadPoolSize affects only downloads
	 * started afterwards.
	 */
	private int threadPoolSize = 5;

	DownloadManager(Context context) {
		// Registered before the database read below so State values can be mapped to and from
		// INTEGER columns.
		ColumnConverterFactory.registerColumnConverter(State.class, new StateColumnConverter());
		this.context = context;
		// Only records of the user current at construction time are loaded.
		downloadList = DownloadDBHelper.getInstance().getAllDownloadList(AccountManager.getInstance().getCurrentUserId());
		// A null result is replaced by an empty list so no other method needs a null check on
		// downloadList.
		if (downloadList == null) {
			downloadList = new ArrayList<DownloadInfo>();
		}
	}
	
	public int getDownloadCount() {
		return downloadList.size();
	}

	public DownloadInfo getDownload(int index) {
		return downloadList.get(index);
	}

	/**
	 * Records chapter data and a download time, then follows the same launch sequence as the other
	 * startDownload overloads.
	 */
	public void startDownload(String downloadUrl, String contentId, String contentName, 
			String chapterId, String chapterName, String userId, int contentType, 
			String fileName, String fileSavePath, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setContentId(contentId);
		downloadInfo.setContentName(contentName);
		downloadInfo.setChapterId(chapterId);
		downloadInfo.setChapterName(chapterName);
		downloadInfo.setUserId(userId);
		downloadInfo.setContentType(contentType);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(fileName);
		downloadInfo.setFileSavePath(fileSavePath);
		// The fixed-width, zero-padded pattern makes string order match time order, which
		// DownloadTimeComparator relies on.
		downloadInfo.setDownloadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		// A new HttpUtils per call; the pool size is set before download so this request uses it.
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(threadPoolSize);
		HttpHandler<File> handler = http.download(downloadUrl, fileSavePath, autoResume, autoRename, new DownloadCallBack(downloadInfo, callback));
		// The handler is attached before its state is read so the record and handler agree from
		// the start.
		downloadInfo.setHandler(handler);
		downloadInfo.setStates(handler.getState().value());
		// Added to memory before the database save, so it is visible to getDownload and the find
		// methods at once.
		downloadList.add(downloadInfo);
		DownloadDBHelper.getInstance().saveBindingId(downloadInfo);
	}

	/**
	 * Adds descriptive fields (introduce, author, star levels, chapterseno); the launch steps
	 * match the overload above.
	 */
	public void startDownload(String downloadUrl, String contentId, String contentName, 
			String chapterId, String chapterName, String userId, int contentType, 
			String introduce, String authorName, Double starLevel, Double manualStarLevel,
			Integer chapterseno,
			String fileName, String fileSavePath, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setContentId(contentId);
		downloadInfo.setContentName(contentName);
		downloadInfo.setChapterId(chapterId);
		downloadInfo.setChapterName(chapterName);
		downloadInfo.setUserId(userId);
		downloadInfo.setContentType(contentType);
		downloadInfo.setIntroduce(introduce);
		downloadInfo.setAuthorName(authorName);
		downloadInfo.setStarLevel(starLevel);
		downloadInfo.setManualStarLevel(manualStarLevel);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(fileName);
		downloadInfo.setFileSavePath(fileSavePath);
		downloadInfo.setChapterseno(chapterseno);
		downloadInfo.setDownloadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(threadPoolSize);
		HttpHandler<File> handler = http.download(downloadUrl, fileSavePath, autoResume, autoRename, new DownloadCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setStates(handler.getState().value());
		downloadList.add(downloadInfo);
		DownloadDBHelper.getInstance().saveBindingId(downloadInfo);
	}

	/**
	 * Sets downloadType explicitly, which findEpubDownload, findMp3Download and
	 * getActiveMp3Downloads filter on.
	 */
	public void startDownload(String downloadUrl, String contentId, String contentName, 
			String chapterId, String chapterName, String userId, int contentType, 
			int downloadType, String fileName, String fileSavePath, 
			boolean autoResume, boolean autoRename, final RequestCallBack<File> callback) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setContentId(contentId);
		downloadInfo.setContentName(contentName);
		downloadInfo.setChapterId(chapterId);
		downloadInfo.setChapterName(chapterName);
		downloadInfo.setUserId(userId);
		downloadInfo.setContentType(contentType);
		downloadInfo.setDownloadType(downloadType);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(fileName);
		downloadInfo.setFileSavePath(fileSavePath);
		downloadInfo.setDownloadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(threadPoolSize);
		HttpHandler<File> handler = http.download(downloadUrl, fileSavePath, autoResume, autoRename, new DownloadCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setStates(handler.getState().value());
		downloadList.add(downloadInfo);
		DownloadDBHelper.getInstance().saveBindingId(downloadInfo);
	}

	/**
	 * Sets no chapter id, chapter name or download time, so those keep whatever defaults
	 * DownloadInfo has.
	 */
	public void startDownload(String downloadUrl, String contentId,
			String contentName, String userId, int contentType,
			String fileName, String fileSavePath, 
			boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {

		DownloadInfo downloaderInfo = new DownloadInfo();
		downloaderInfo.setDownloadUrl(downloadUrl);
		downloaderInfo.setContentId(contentId);
		downloaderInfo.setContentName(contentName);
		downloaderInfo.setUserId(userId);
		downloaderInfo.setContentType(contentType);
		downloaderInfo.setAutoRename(autoRename);
		downloaderInfo.setAutoResume(autoResume);
		downloaderInfo.setFileName(fileName);
		downloaderInfo.setFileSavePath(fileSavePath);
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(threadPoolSize);
		HttpHandler<File> handler = http.download(downloadUrl, fileSavePath, autoResume, autoRename, new DownloadCallBack(downloaderInfo, callback));
		downloaderInfo.setHandler(handler);
		downloaderInfo.setStates(handler.getState().value());
		downloadList.add(downloaderInfo);
		DownloadDBHelper.getInstance().saveBindingId(downloaderInfo);
	}

	/**
	 * Reuses the record at index; a new handler replaces the old one and the record is not added
	 * to the list again.
	 */
	public void restartDownload(int index, final RequestCallBack<File> callback) {
		DownloadInfo downloadInfo = downloadList.get(index);
		resumeDownload(downloadInfo, callback);
	}
	
	/**
	 * Same launch as startDownload but driven by the saved URL, path and flags, and persisted with
	 * saveOrUpdate because the record already exists.
	 */
	public void resumeDownload(DownloadInfo downloadInfo, final RequestCallBack<File> callback) {
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(threadPoolSize);
		HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(), 
				downloadInfo.isAutoRename(), new DownloadCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setStates(handler.getState().value());
		DownloadDBHelper.getInstance().saveOrUpdate(downloadInfo);
	}
	
	public void deleteDownload(int index) {
		DownloadInfo downloadInfo = downloadList.get(index);
		deleteDownload(downloadInfo);
	}
	
	/**
	 * Cancels the transfer if still active, then removes the file, the list entry and the database
	 * row, in that order.
	 */
	public void deleteDownload(DownloadInfo downloadInfo) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		//删除原有文件
		FileUtil.deleteFile(downloadInfo.getFileSavePath());
		
		// Removes by object equality, so a record loaded separately from the database is removed
		// only if DownloadInfo equality matches it.
		downloadList.remove(downloadInfo);
		DownloadDBHelper.getInstance().delete(downloadInfo);
	}

	public void cancelDownload(int index) {
		DownloadInfo downloadInfo = downloadList.get(index);
		cancelDownload(downloadInfo);
	}
	
	/**
	 * An active handler is cancelled and the state saved here is the record's current one;
	 * DownloadCallBack.onCancelled refreshes it from the handler when that event arrives. Without
	 * a live handler the state is forced to CANCELLED directly.
	 */
	public void cancelDownload(DownloadInfo downloadInfo) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			downloadInfo.setStates(State.CANCELLED.value());
		}
		DownloadDBHelper.getInstance().saveOrUpdate(downloadInfo);
	}
	
	/**
	 * Applies cancelDownload's rule to each record, then writes the whole list in one batch save.
	 */
	public void cancelAll() {
		for (DownloadInfo downloadInfo : downloadList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			} else {
				downloadInfo.setStates(State.CANCELLED.value());
			}
		}
		DownloadDBHelper.getInstance().saveOrUpdateAll(downloadList);
	}
	/**
	 * Snapshots each live handler's state into its record before a batch save; records without a
	 * handler keep their stored state.
	 */
	public void saveAllStates() {
		for (DownloadInfo downloadInfo : downloadList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setStates(handler.getState().value());
			}
		}
		DownloadDBHelper.getInstance().saveOrUpdateAll(downloadList);
	}
	/**
	 * 判断文件是否下载/
	 * @param downloadInfo
	 * @return
	 */
	public boolean isDownloading(DownloadInfo downloadInfo) {
		// Only WAITING, STARTED and LOADING count as downloading; a null record returns false.
		if ((downloadInfo != null) &&
				((downloadInfo.getStates() == State.WAITING.value())
				|| (downloadInfo.getStates() == State.STARTED.value())
				|| (downloadInfo.getStates() == State.LOADING.value()))) {
			return true;
		}
		return false;
		
	}
	/**
	 * 清理完成并且文件不存在或者被取消而且只保存记录下载记录
	 * 如果为上列情况返回TURE否则FALSE
	 * @param downloadInfo
	 * @return
	 */
	public boolean cleanInvalid(DownloadInfo downloadInfo) {
		// A null record counts as invalid, so a lookup that finds nothing yields true.
		boolean isDelete = downloadInfo == null;
		if (downloadInfo != null) {
			// A SUCCESS record whose file is gone, or any FAILURE record, has its database row
			// deleted; the in-memory list is left unchanged.
			if ((downloadInfo.getStates() == State.SUCCESS.value() && (!FileUtil.isFileExists(downloadInfo.getFileSavePath())))
					||(downloadInfo.getStates() == State.FAILURE.value())) {
				DownloadDBHelper.getInstance().delete(downloadInfo);
				isDelete = true;
			}
			//如果下载已经被取消只保存记录
			if (downloadInfo.getStates() == State.CANCELLED.value()) {
				isDelete = true;
			}
		} 
		return isDelete;
	}
	/**
	 * 清理完成并且文件不存在或者被取消而且只保存记录下载记录
	 * 通过书籍ID和下载链接ID
	 * @param bookid
	 * @param chapterId
	 * @return
	 */
	public boolean cleanInvalidFile(String bookid, String chapterId, int type) {
		// Looks the record up in the database by content id, chapter id and type, then applies
		// cleanInvalid.
		return cleanInvalid(DownloadDBHelper.getInstance().getDownloadFile(bookid, chapterId, type));
	}

	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	/**
	 * 下载epub文件
	 * @param downloadUrl
	 * @param contentId
	 * @param contentName
	 * @param chapterId
	 * @param callback
	 */
	public void startEpubDownload(String downloadUrl, String contentId, String contentName, String chapterId, RequestCallBack<File> callback) {
		// MD5 of contentId, chapterId and "3" makes the name deterministic, so the same pair
		// always maps to the same .epub path.
		String fileName=Md5Util.md5OfString(contentId+chapterId+"3");
		// Resolves to the ten-argument overload; 3 is the content type, with autoResume on and
		// autoRename off.
		startDownload(downloadUrl, contentId, contentName, chapterId, 3, fileName, StoragePaths.DOWNLOAD_PATH+File.separator+fileName+".epub", true, false, callback);
	}
	
	/**
	 * 清理完成并且文件不存在或者被取消而且只保存记录下载记录
	 * 通过书籍ID和下载链接ID
	 * @param bookid
	 * @param chapterId
	 * @return
	 */
	public boolean cleanBookInvalid(String bookid, String chapterId) {
		// Database lookup by book and chapter id, then the cleanInvalid rules.
		return cleanInvalid(DownloadDBHelper.getInstance().getBookDownloadFile(bookid, chapterId));
	}
	/**
	 * 判断文件是否下载/
	 * @param bookid
	 * @param chapterId
	 * @return
	 */
	public boolean isBookDownloading(String bookid, String chapterId) {
		// Database lookup, then the isDownloading state check; an absent record reads as not
		// downloading.
		return isDownloading(DownloadDBHelper.getInstance().getBookDownloadFile(bookid, chapterId));
	}
	/**
	 * 下载书籍
	 * @param bookId
	 * @param chapterId
	 */
	public void startBookDownload(String downloadUrl, String bookId, String bookName, String chapterId, RequestCallBack<File> callback)  {
		// Same naming scheme as startEpubDownload with "1" as suffix and content type, so book and
		// epub files for one id pair get different names.
		String fileName=Md5Util.md5OfString(bookId+chapterId+"1");
		startDownload(downloadUrl, bookId, bookName, chapterId, 1, fileName, StoragePaths.DOWNLOAD_PATH+File.separator+fileName+".epub", true, false, callback);
	}
	/**
	 * 通过内容id和段落id查找散文下载并删除
	 * @param contentId
	 * @param chapterId
	 */
	public void cancelProseDownload(String contentId, String chapterId) {
		// Deletes the file, list entry and database row when a matching record exists; otherwise
		// does nothing.
		DownloadInfo downloadinfo = DownloadDBHelper.getInstance().getProseDownloadFile(contentId, chapterId);
		if (downloadinfo != null) {
			deleteDownload(downloadinfo);
		}
		
	}
	
	/**
	 * 清理完成并且文件不存在或者被取消而且只保存记录下载记录
	 * 通过书籍ID和下载链接ID
	 * @param bookid
	 * @param chapterId
	 * @return
	 */
	public boolean cleanProseInvalid(String bookid, String chapterId) {
		// Database lookup through the prose query, then the cleanInvalid rules.
		return cleanInvalid(DownloadDBHelper.getInstance().getProseDownloadFile(bookid, chapterId));
	}
	/**
	 * 判断文件是否下载/
	 * @param bookid
	 * @param chapterId
	 * @return
	 */
	public boolean isProseDownloading(String bookid, String chapterId) {
		// Prose lookup, then the isDownloading state check.
		return isDownloading(DownloadDBHelper.getInstance().getProseDownloadFile(bookid, chapterId));
	}
	
	/**
	 * 下载散文
	 * @param downloadUrl
	 * @param bookid
	 * @param bookName
	 * @param chapterId
	 * @param chapterName
	 * @param callback
	 */
	public void startDownload(String downloadUrl, String bookid, String bookName, String chapterId, String chapterName, String userId, String introduce, String authorName, Double starLevel, Double manualStarLevel,
			Integer chapterseno, 
			 RequestCallBack<File> callback) {
		// The file name comes from the URL, and the record is stored with content type 2 under the
		// audio download directory.
		String fileName = FileUtil.getFileName(downloadUrl);
		startDownload(downloadUrl, bookid, bookName, chapterId, chapterName, userId, 2, introduce, authorName, starLevel, manualStarLevel, chapterseno, fileName, StoragePaths.AUDIO_DOWNLOAD_PATH + File.separator + fileName + ".mp3", true, false, callback);
	}

	/**
	 * 音频缓存
	 * 
	 * @param downloadUrl
	 * @param contentId
	 * @param contentName
	 * @param chapterId
	 * @param chapterName
	 * @param userId
	 */
	public void startMp3Download(String downloadUrl, String contentId, String contentName, String chapterId, String chapterName, String userId) {
		// Creates a tracked record with content type 2 and download type 2 under the audio cache
		// directory; the callback ignores every event, so results are seen only through the stored
		// record.
		String fileName = FileUtil.getFileName(downloadUrl);
		startDownload(downloadUrl, contentId, contentName, chapterId, chapterName, userId, 2, 2, fileName, StoragePaths.AUDIO_CACHE_PATH + fileName + ".mp3", true, false, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
			}
			@Override
			public void onFailure(HttpException e, String msg) {
			}
		});
	}

	/**
	 * Downloads to the audio cache with no DownloadInfo, so nothing is added to the list or
	 * database and no method here can cancel it.
	 */
	public void startMp3Download(final String downloadUrl) {
		String fileName = FileUtil.getFileName(downloadUrl);
		// A URL yielding no file name is skipped entirely.
		if (fileName != null) {
			HttpUtils http = new HttpUtils();
			http.configRequestThreadPoolSize(threadPoolSize);
			http.download(downloadUrl, StoragePaths.AUDIO_CACHE_PATH + fileName + ".mp3", true, false, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
				}

				@Override
				public void onFailure(HttpException e, String msg) {
				}
			});
		}
	}

	/**
	 * Returns the first list entry with this content id, download type 1 and a matching chapter
	 * id, or null.
	 */
	public DownloadInfo findEpubDownload(String bookId, String chapterId) {
		DownloadInfo result = null;
		for (DownloadInfo info : downloadList) {
			// TextUtils.equals treats two null chapter ids as equal, so a record without a chapter
			// matches a null chapterId.
			if (info.getContentId().equals(bookId) && TextUtils.equals(info.getChapterId(), chapterId) && info.getDownloadType() == 1) {
				result = info;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Same search as findEpubDownload but for download type 2.
	 */
	public DownloadInfo findMp3Download(String proseId, String chapterId) {
		DownloadInfo result = null;
		for (DownloadInfo info : downloadList) {
			if (info.getContentId().equals(proseId) && TextUtils.equals(info.getChapterId(), chapterId) && info.getDownloadType() == 2) {
				result = info;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Scans the in-memory list only; since downloadList is never null, the result is an empty list
	 * when nothing matches.
	 */
	public List<DownloadInfo> findDownloadsByContentId(String contentId){
		List<DownloadInfo> result = null;
		if(downloadList != null){
			result = new ArrayList<DownloadInfo>();
			
			for(DownloadInfo downloadInfo : downloadList){
				if(downloadInfo.getContentId().equals(contentId)){
					result.add(downloadInfo);
				}
			}
		}
		return result;
	}
	
	/**
	 * Keeps records with content type 2, download type 1 and a state value from 0 to 4, newest
	 * first.
	 */
	public List<DownloadInfo> getActiveMp3Downloads() {
		List<DownloadInfo> result = null;
		if (downloadList != null) {
			result = new ArrayList<DownloadInfo>();
			for(DownloadInfo downloadInfo : downloadList){
				if (downloadInfo.getContentType() == 2 &&
						downloadInfo.getDownloadType() == 1) {
					switch (downloadInfo.getStates()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						result.add(downloadInfo);
						break;
					}
				}
			}
			// Sorting on downloadTime strings works because they share one fixed-width format.
			Collections.sort(result,new DownloadTimeComparator());
		}
		return result;
	}
	
	/**
	 * Maps State to an INTEGER column through value(); reads from a cursor use State.valueOf(int),
	 * while the string path uses the enum's name-based valueOf.
	 */
	private class StateColumnConverter implements ColumnConverter {

		public Object getFieldValue(final Cursor cursor, final int index) {
			return readState(cursor, index);
		}

		public Object getFieldValue(String fieldStringValue) {
			return parseState(fieldStringValue);
		}

		public State readState(Cursor cursor, int index) {
			return State.valueOf(cursor.getInt(index));
		}

		public State parseState(String fieldStringValue) {
			// A null string maps to null instead of throwing.
			return fieldStringValue == null ? null : State.valueOf(fieldStringValue);
		}

		public Object fieldValue2ColumnValue(Object fieldValue) {
			return toColumnValue((State) fieldValue);
		}

		public Object toColumnValue(State state) {
			return state.value();
		}

		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
	}

	/**
	 * Every event copies the handler's state into the record and saves it before forwarding to the
	 * wrapped callback, so the caller sees persisted state.
	 */
	public class DownloadCallBack extends RequestCallBack<File> {

		private RequestCallBack<File> callback;
		private DownloadInfo downloadInfo;

		public RequestCallBack<File> getCallback() {
			return callback;
		}

		public void setCallback(RequestCallBack<File> callback) {
			this.callback = callback;
		}

		private DownloadCallBack(DownloadInfo downloadInfo, final RequestCallBack<File> callback) {
			this.callback = callback;
			this.downloadInfo = downloadInfo;
		}
		@Override
		public Object getUserTag() {
			// User tags are kept on the wrapped callback, so both objects expose the same tag.
			return callback == null ? null : callback.getUserTag();
		}
		@Override
		public void setUserTag(Object userTag) {
			if (callback != null)
				callback.setUserTag(userTag);
		}
		
		@Override
		public void onStart() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			// The null check covers an event arriving before setHandler has run on the record.
			if (handler != null)
				downloadInfo.setStates(handler.getState().value());
			DownloadDBHelper.getInstance().saveOrUpdate(downloadInfo);
			if (callback != null)
				callback.onStart();
		}

		@Override
		public void onCancelled() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null)
				downloadInfo.setStates(handler.getState().value());
			DownloadDBHelper.getInstance().saveOrUpdate(downloadInfo);
			if (callback != null)
				callback.onCancelled();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null)
				downloadInfo.setStates(handler.getState().value());
			// Total and progress are saved on every loading event, one database write per progress
			// update.
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			DownloadDBHelper.getInstance().saveOrUpdate(downloadInfo);
			if (callback != null)
				callback.onLoading(total, current, isUploading);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null)
				downloadInfo.setStates(handler.getState().value());
			DownloadDBHelper.getInstance().saveOrUpdate(downloadInfo);
			if (callback != null)
				callback.onSuccess(responseInfo);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null)
				downloadInfo.setStates(handler.getState().value());
			DownloadDBHelper.getInstance().saveOrUpdate(downloadInfo);
			if (callback != null)
				callback.onFailure(error, msg);
		}
		
	}
	
	/**
	 * Raw Comparator casting both sides to DownloadInfo; comparing d2 to d1 sorts by descending
	 * download time.
	 */
	public class DownloadTimeComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			DownloadInfo d1 = (DownloadInfo) lhs;
			DownloadInfo d2 = (DownloadInfo) rhs;
			return d2.getDownloadTime().compareTo(d1.getDownloadTime());
		}
	} 
}
