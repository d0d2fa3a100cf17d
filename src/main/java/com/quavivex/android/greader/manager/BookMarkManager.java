/*
 * Holds the bookmarks of the currently open book in memory and memoizes hasBookMark answers in
 * existCache, keyed "chapter-start-end". loadUserBookMarks fills the list from BookMarkDBHelper
 * and must run first; until then getBookMarks is null and every lookup reports nothing. Adding and
 * removing change the list, the database and, via BookMarkSync, the server on background threads,
 * and each of them clears existCache, because cached answers describe the old list. The remaining
 * methods start downloads or uploads for a user and skip empty user ids and the default user.
 */
package com.quavivex.android.greader.manager;

import android.text.TextUtils;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMarkManager {
	private BookMarkDBHelper dbHelper;
	private List<BookMark> bookMarks;
	private HashMap<String,Boolean> existCache;
	private static BookMarkManager instance;
	public static BookMarkManager getInstance() {
		if(instance==null) {
			instance = new BookMarkManager();
		}
		return instance;
	}
	private BookMarkManager(){
		dbHelper = BookMarkDBHelper.getInstance();
		existCache = new HashMap<String,Boolean>();
	}
	/**
	 * After release this object has no helper or cache; callers must drop it and call getInstance,
	 * which then builds a fresh one.
	 */
	public void release() {
		dbHelper = null;
		existCache.clear();
		existCache = null;
		instance = null;
	}
	public List<BookMark> getBookMarks(){
		return bookMarks;
	}
	public void loadUserBookMarks(String bookId, String resourceUri, int resourceType){
		// A null uri keeps the previous list and cache as they were.
		if(resourceUri != null){
			bookMarks = dbHelper.getUserBookMark(bookId, resourceUri, resourceType);
			// Cached answers belong to the previous list, so they are dropped.
			existCache.clear();
		}
		
	}
	public BookMark getBookMark(int index) {
		if(bookMarks != null && index >= 0 && bookMarks.size() > index){
			return bookMarks.get(index);
		}
		return null;
	}
	// 从缓存键 "章节-起始-结束" 中取出结束位置，找不到时返回起始位置
	private int findCachedPosition(int chapterId, int position) {
		// Example: chapter 3, position 100 and a cached key "3-100-250" give the prefix "3-100-"
		// and return 250. With several matching keys, the first one in HashMap iteration order
		// wins.
		String article = chapterId + "-" + position + "-";
		for (Map.Entry<String, Boolean> entry : existCache.entrySet()) {
			String key = entry.getKey();
			if (!key.startsWith(article)) {
				continue;
			}
			try {
				position = Integer.parseInt(key.substring(article.length()));
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return position;
	}
	private String buildCacheKey(int chapterId, int start, int end) {
		return chapterId + "-" + start + "-" + end;
	}
	public boolean hasBookMark(int chapterId, int start, int end) {
		String key = buildCacheKey(chapterId, start, end);
		boolean exists;
		// A hit skips the linear scan of the list.
		if (existCache.containsKey(key)) {
			exists = existCache.get(key);
		} else {
			int index = findBookMarkIndex(chapterId, start, end);
			exists = index != -1;
			// Negative answers are cached too, so repeated checks of an empty range also avoid the
			// scan.
			existCache.put(key, exists);
		}
		return exists;
	}
	
	/**
	 * Returns the list index of the first mark in the chapter whose position lies in the half-open
	 * range [start, end), or -1. Example: a chapter 3 mark at 120 matches (3, 100, 250) but not
	 * (3, 120, 120).
	 */
	private int findBookMarkIndex(int chapterId, int start, int end){
		int result = -1;
		if (bookMarks != null&&bookMarks.size()>0) {
			for (int key = 0; key < bookMarks.size(); key++) {
				BookMark bookMark = bookMarks.get(key);
				if(bookMark.getChapterID()!=chapterId){
					continue;
				}
				int position = bookMark.getPosition();
				if (position >= start && position < end) {
					result = key;
					break;
				}
			}
		}
		return result;
	}
	public boolean addBookMark(BookMark mark) {
		boolean result = false;
		if (mark == null) {
			return result;
		}
		if (bookMarks == null) {
			bookMarks = new ArrayList<BookMark>();
		}
		// The new mark may fall in a range whose cached answer was false.
		existCache.clear();
		bookMarks.add(mark);
		// Status stays -1 until BookMarkSync.uploadBookMark gets a server id and sets it to 1.
		mark.setStatus(-1);
		// There is no duplicate check, so adding the same mark twice puts it in the list twice.
		dbHelper.updateOrCreateUserBookMark(mark);		
		BookMarkSync.getInstance().uploadBookMark(mark);
		result = true;
		return result;
	}
	
	public boolean removeBookMark(BookMark mark) {
		boolean result = false;
		if (bookMarks == null || mark == null) {
			return result;
		}
		// The match is by chapter and position, not by identity, so the first mark at that spot is
		// removed even if it is a different object.
		int index = indexOf(mark);
		result = removeBookMarkAt(index);
		return result;
	}
	
	public boolean removeBookMarkAt(int index) {
		boolean result = false;
		// Cleared even when nothing is removed. A non-negative index must be valid for the list,
		// or remove throws.
		existCache.clear();
		if (index != -1) {
			BookMark remove = bookMarks.remove(index);
			// The row is only soft-deleted here; BookMarkSync.deleteBookMark hard-deletes it once
			// the server confirms, or at once if it never got a server id.
			dbHelper.softDeleteUserBookmark(remove);
			BookMarkSync.getInstance().deleteBookMark(remove);
			result = true;
		}
		return result;
	}
	
	/**
	 * The range end comes from a hasBookMark key cached for a range starting at the mark's
	 * position. Without one the range is [position, position + 1), so a mark is found by its own
	 * position wherever the page around it starts.
	 */
	public int indexOf(BookMark mark) {
		if (mark == null || bookMarks == null || bookMarks.size() == 0) {
			return -1;
		}
		// Example: a mark at position 100 in chapter 3 with a cached key "3-100-250" searches
		// [100, 250); with no such key the max yields [100, 101).
		int position = findCachedPosition(mark.getChapterID(),
				mark.getPosition());
		return findBookMarkIndex(mark.getChapterID(), mark.getPosition(),
				Math.max(position, mark.getPosition() + 1));
	}
	
	public void fetchUserBookMarks(String userId, String resourceUri,
			int resourceType) {
		// The default user and empty ids never trigger a download.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(resourceUri) && !AccountManager.isDefaultUser(userId)) {
			BookMarkSync.getInstance().downloadUserBookMarks(userId, resourceUri, resourceType);
		}
	}
	
	public void syncUserBookMarks(final String userId, final String bookId, final int resourceType) {
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				List<BookMark> userBookMarks;
				// An empty bookId widens the sync to every pending mark of the user.
				if(!TextUtils.isEmpty(bookId)) {
					userBookMarks = BookMarkDBHelper.getInstance().getSyncUserBookMarks(userId, bookId, resourceType);
				} else {
					userBookMarks = BookMarkDBHelper.getInstance().getSyncUserBookMarks(userId);
				}
				if(userBookMarks != null && userBookMarks.size() > 0) {
					for(BookMark mark : userBookMarks) {
						// Soft-deleted marks are sent as deletions, all others as uploads, each on
						// its own BookMarkSync thread.
						if(mark.getSoftDelete() == 1) {
							BookMarkSync.getInstance().deleteBookMark(mark);
						} else {
							BookMarkSync.getInstance().uploadBookMark(mark);
						}
					}
				}
			}
		}).start();
	}
	
	public boolean hasNoSysBookMarks(String userId) {
		boolean result = false;
		// An empty or default user id gives false even when no system marks are stored.
		if (!TextUtils.isEmpty(userId) && !AccountManager.isDefaultUser(userId)) {
			List<BookMark> list = dbHelper.getSysBookMarks(userId);
			if (list == null || list.size() == 0) {
				result = true;
			}
		}
		return result;
	}
	
	public void fetchSysBookMarks(String userId) {
		if (!TextUtils.isEmpty(userId) && !AccountManager.isDefaultUser(userId)) {
			BookMarkSync.getInstance().downloadSysBookMark(userId);
		}
	}
	
	public void fetchRecentReadBookMark(final String userId) {
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				BookMark mark = BookMarkDBHelper.getInstance().getRecentReadBookmark(userId);
				// A soft-deleted recent mark is not uploaded.
				if (mark != null && mark.getSoftDelete() == 0) {
					BookMarkSync.getInstance().uploadRecentBookMark(mark);
				}
			}
		}).start();
	}
}
