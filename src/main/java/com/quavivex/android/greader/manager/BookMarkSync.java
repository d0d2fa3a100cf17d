/*
 * Pushes bookmark changes to the server and pulls server bookmarks into BookMarkDBHelper. Every
 * public method starts its own terminable thread and returns at once, with no callback.
 * ApiException is swallowed, so a failed call leaves the local row as it was, for example still
 * status -1 or still soft-deleted. On success, uploads store the server id and set status 1, and
 * downloads insert rows with status 1 only where none exists yet.
 */
package com.quavivex.android.greader.manager;

import android.text.TextUtils;

import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.net.response.BookMarkTag;
import com.quavivex.android.greader.net.response.IdResult;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;

import java.util.List;

public class BookMarkSync {
	private static BookMarkSync instance;
	
	private static final String TAG = BookMarkSync.class.getSimpleName();
	
	private BookMarkSync() {
		
	}
	
	public static synchronized BookMarkSync getInstance() {
		if (instance == null) {
			instance = new BookMarkSync();
		}
		return instance;
	}
	
	public void uploadBookMark(final BookMark bookMark) {
		if (bookMark == null) {
			return;
		}
		ThreadFactory.createTerminableThread(new Runnable() {
			
			@Override
			public void run() {
				IdResult result;
				try {
					result = GreaderApiClient.getInstance().addUserBookTag(bookMark.getUserID(), bookMark.getContentID(),
							bookMark.getOutContentId(), bookMark.getResourceType(), bookMark.getBookmarkName(),
							String.valueOf(bookMark.getChapterID()), bookMark.getSequence(), 1, bookMark.getPosition());
					// Only a returned id counts as success; otherwise the mark keeps its earlier
					// id and status.
					if (result != null && result.getId() != null) {
						bookMark.setBookmarkID(String.valueOf(result.getId()));
						bookMark.setStatus(1);
						// The mark is both changed in memory and written back, so a later
						// deleteBookMark on the same object already sees the server id.
						BookMarkDBHelper.getInstance().updateUserBookMarkServerId(bookMark);
					} 
				} catch (ApiException e) {
					// 失败时忽略
				}
			}
		}).start();
	}
	
	public void deleteBookMark(final BookMark bookMark) {
		if (bookMark == null) {
			return;
		}
		ThreadFactory.createTerminableThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					BookMark tempBookMark = bookMark;
					// A mark without a server id in memory is reloaded from the database, where an
					// earlier upload may have stored one.
					if(TextUtils.isEmpty(tempBookMark.getBookmarkID())){
						tempBookMark = BookMarkDBHelper.getInstance().getUserBookMark(tempBookMark);
					}
					String bookmarkID = tempBookMark.getBookmarkID();
					// A mark the server never received is only removed locally, with no network
					// call.
					if(TextUtils.isEmpty(bookmarkID)){
						BookMarkDBHelper.getInstance().deleteUserBookmark(tempBookMark);
						return;
					}
					BooleanResult result = GreaderApiClient.getInstance().removeUserBookTag(bookmarkID);
					// The local row is deleted only after the server confirms; otherwise it stays
					// for a later attempt.
					if (result != null && result.isResult()) {
						BookMarkDBHelper.getInstance().deleteUserBookmark(tempBookMark);
					}
				} catch (ApiException e) {
					// 失败时忽略
				}
			}
		}).start();
	}
	
	public void downloadUserBookMarks(final String userId, final String resourceUri, final int resourceType) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		ThreadFactory.createTerminableThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<BookMarkTag> tags = null;
					// With an empty resourceUri tags stays null and nothing is written.
					if (!TextUtils.isEmpty(resourceUri)) {
						tags = GreaderApiClient.getInstance().getBookTags(userId, resourceUri, resourceType);
					}
					if (tags != null) {
						for (BookMarkTag tag : tags) {
							// The "quavivex" string is passed to getStruct as it stands.
							BookMark bookMark = BookMark.getStruct(tag, "quavivex", userId);
							bookMark.setStatus(1);
							// Rows that already exist are left alone, so local edits are not
							// overwritten by the download.
							BookMarkDBHelper.getInstance().createUserBookMarkIfNotExit(bookMark);
						}
					}
				} catch (ApiException e) {
					// 失败时忽略
				}
			}
		}).start();
	}
	
	public void uploadRecentBookMark(final BookMark bookMark) {
		if (bookMark == null) {
			return;
		}
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				OperationResult result;
				try {
					result = GreaderApiClient.getInstance().uploadSystemMark(bookMark);
					// A positive result is stored as the mark's server id; zero or less leaves the
					// mark unchanged.
					if (result != null && result.getResult() > 0) {
						bookMark.setBookmarkID(String.valueOf(result.getResult()));
						bookMark.setStatus(1);
						BookMarkDBHelper.getInstance().updateUserBookMarkServerId(bookMark);
					} 
				} catch (ApiException e) {
					// 失败时忽略
				}
			}
		}).start();
	}
	
	public void downloadSysBookMark(final String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		ThreadFactory.createTerminableThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					BookMark bookMark = GreaderApiClient.getInstance().getSystemMark(userId);
					if (bookMark != null) {
						bookMark.setStatus(1);
						// Status 1 marks the row as already on the server; an existing system mark
						// is kept.
						BookMarkDBHelper.getInstance().createSysBookMarkIfNotExit(bookMark);
					}
				} catch (ApiException e) {
					// 失败时忽略
				}
			}
		}).start();
	}
}
