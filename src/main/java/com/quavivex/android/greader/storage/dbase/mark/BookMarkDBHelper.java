/*
 * Stores and queries reading bookmarks in one local SQLite database through the xUtils DbUtils
 * ORM. Rows with bookmarkType 0 are system marks, which record one reading position per user,
 * content and resource type. Rows with bookmarkType 1 are user marks, keyed by content, chapter,
 * position and user. A status of -1 flags a row for sync, and softDelete hides a row without
 * removing it. Every public method goes through the single shared DbUtils handle created by the
 * lazily built singleton. Database errors are printed and turned into null, -1 or a silent no-op
 * instead of being thrown.
 */
package com.quavivex.android.greader.storage.dbase.mark;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.permanent.DbConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 书签（系统书签和用户书签）通用数据库操作类
 *
 */
public class BookMarkDBHelper {
	/**
	 * Single shared instance. It is created on the first getInstance call and then reused for the
	 * life of the process.
	 */
	private static BookMarkDBHelper mDBHelper;

	/**
	 * Opens or creates BookMark.db under DbConfig.DB_DIR_PATH at schema version 2. The listener
	 * field is already set here because instance field initializers run before the constructor
	 * body.
	 */
	private BookMarkDBHelper(){
		mDbUtils = DbUtils.create(MyAndroidApplication.getInstance(),
				DbConfig.DB_DIR_PATH, "BookMark.db",
				2, mDbUpgradeListener);
		mDbUtils.configDebug(false);
	}

	/**
	 * 同步获取单例
	 * 
	 * @return mDBHelper
	 */
	public synchronized static BookMarkDBHelper getInstance() {
		// The class lock from synchronized stops two threads from each building a helper and
		// opening the database twice.
		if (null == mDBHelper) {
			mDBHelper = new BookMarkDBHelper();
		}
		return mDBHelper;
	}

	/**
	 * Handle that every query, save, update and delete in this class goes through.
	 */
	private DbUtils mDbUtils;
	/**
	 * Adds the serialProp column to book_mark when an upgrade starts from version 2 or lower. A
	 * DbException is only printed, so the open still goes ahead.
	 */
	private DbUtils.DbUpgradeListener mDbUpgradeListener = new DbUtils.DbUpgradeListener(){
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			try {
				// 旧版本的书签表缺少 serialProp 列时补上
				if(oldVersion <= 2){
					// SQLite rejects ADD COLUMN for a column that already exists, so the schema is
					// checked first to keep the ALTER from failing.
					if(!contains(db.getDatabase(), "book_mark", "serialProp")){
						db.execNonQuery("ALTER TABLE book_mark ADD COLUMN serialProp TEXT;");
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Tests whether the CREATE statement stored in sqlite_master for tableName contains columnName
	 * as text. It returns false on a null cursor or on any exception.
	 */
	public boolean contains(SQLiteDatabase db, String tableName, String columnName) {
		try{
			// The LIKE pattern wraps the column name in wildcards. For serialProp the pattern is
			// %serialProp%, which matches the name anywhere in the table's SQL.
			Cursor cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, '%' + columnName + '%'});
			if(cursor != null){
				// A first row exists only when sqlite_master holds a matching table. The cursor is
				// closed before the result is returned.
				boolean exist = cursor.moveToFirst();
				cursor.close();
				return exist;
			}
		}catch(Exception e){
		}
		return false;
	}
	
	public List<BookMark> getBrowsingHistoryAll(){
		// Returns system marks from all users, with the most recent read first. Soft-deleted rows
		// are included. The result is null if the query fails.
		Selector selector = Selector.from(BookMark.class).where("bookmarkType", "=", 0)
				.orderBy("recentReadTime",true);
		return getBookMark(selector);
	}

	/**
	 * 系统-书签-创建书签
	 */
	public void updateOrCreateSysBookMark(BookMark bookmark) {
		try {
			// saveOrUpdate decides between insert and update from the bookmark's id. The method
			// does the same thing as updateOrCreateSysAudioMark.
			mDbUtils.saveOrUpdate(bookmark);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 系统书签-音频书签更新
	 */
	public void updateOrCreateSysAudioMark(BookMark bookmark) {
		try {
			mDbUtils.saveOrUpdate(bookmark);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 系统-书签-获取所有系统书签
	 */
	public List<BookMark> getSysBookMarks(String userId) {
		// Returns every system mark for the user, including soft-deleted ones.
		Selector selector = Selector.from(BookMark.class)
				.where("bookmarkType", "=", 0).and("userID", "=", userId);
		return  getBookMark(selector);
	}

	/**
	 * 系统-书签-根据获取系统书签
	 */
	public BookMark getSystemBookmark(String contentID, String userId, int type) {
		// Finds the live system mark for one content and resource type. It returns null when none
		// exists or the query fails.
		Selector selector = Selector.from(BookMark.class)
				.where("contentID", "=", contentID)
				.and("bookmarkType", "=", 0)
				.and("userID", "=", userId)
				.and("softDelete", "=", 0)
				.and("resourceType","=",type);
		List<BookMark> mBookMarks = getBookMark(selector);
		BookMark bookMark = null;
		if (null != mBookMarks && mBookMarks.size() > 0) {
			// Only one live system mark should exist per key. If the query returns three rows,
			// rows 2 and 3 are deleted and row 1 is returned.
			if (mBookMarks.size() > 1) {
				// 这里有预留清理数据,多于一条时的操作
				try {
					mDbUtils.deleteAll(mBookMarks.subList(1, mBookMarks.size()));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			bookMark = mBookMarks.get(0);
		}
		return bookMark;
	}

	/**
	 * 系统-音频书签-获取音频系统书签
	 */
	public BookMark getSystemAudioBookmark(String contentID, String chapterID, String userId) {
		Selector selector = Selector.from(BookMark.class)
				.where("contentID", "=", contentID)
				.and("chapterID", "=", chapterID)
				.and("bookmarkType", "=", 0)
				.and("userID", "=", userId)
				.and("softDelete", "=", 0)
				.and("resourceType", "=", 2);
		List<BookMark> mBookMarks = getBookMark(selector);
		BookMark bookMark = null;
		if (null != mBookMarks && mBookMarks.size() > 0) {
			if (mBookMarks.size() > 1) {
				// 这里有预留清理数据,多于一条时的操作
				try {
					mDbUtils.deleteAll(mBookMarks.subList(1, mBookMarks.size()));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			bookMark = mBookMarks.get(0);
		}
		return bookMark;
	}

	/**
	 * 系统-书签-根据获取最近阅读的 系统书签
	 */
	public BookMark getRecentReadBookmark(String userId) {
		// recentReadTime is stored as yyyy-MM-dd HH:mm:ss text, so descending text order is also
		// newest-first time order. The first row is therefore the latest read across all of the
		// user's content.
		Selector selector = Selector.from(BookMark.class)
				.where("bookmarkType", "=", 0)
				.and("userID", "=", userId)
				.and("softDelete", "=", 0)
				.orderBy("recentReadTime",true);
		List<BookMark> bookMarks = getBookMark(selector);
		BookMark bookMark = null;
		if (null != bookMarks && bookMarks.size() > 0) {
			bookMark = bookMarks.get(0);
		}
		return bookMark;
	}

	/**
	 * 系统书签-根据获取最近阅读的 系统书签
	 */
	public BookMark getRecentReadBookmark(String userId, String contentID, int resourceType) {
		// Same newest-first lookup as above, narrowed to one content and resource type.
		Selector selector = Selector.from(BookMark.class)
				.where("bookmarkType", "=", 0)
				.and("userID", "=", userId)
				.and("contentID","=",contentID)
				.and("softDelete", "=", 0)
				.and("resourceType", "=", resourceType)
				.orderBy("recentReadTime", true);
		List<BookMark> bookMarks = getBookMark(selector);
		BookMark bookMark = null;
		if (null != bookMarks && bookMarks.size() > 0) {
			bookMark = bookMarks.get(0);
		}
		return bookMark;
	}

	/**
	 * 系统-书签-更新系统书签
	 */
	public void updateSysBookMark(String userId, String contentID, int resourceType, BookMark book, String... extraColumns) {
		// A null book is ignored. Any extraColumns names are passed to the ORM update to choose
		// which columns are written.
		if (null != book) {
			// Matches on contentID, userID and resourceType among system marks only.
			// extraColumns limits which columns are written.
			updateBookMark(book, WhereBuilder.b("contentID", "=", contentID).and("bookmarkType", "=", 0).and("userID", "=", userId).and("resourceType", "=",resourceType),extraColumns);
		}
	}

	/**
	 * 更新系统书签-阅读进度
	 */
	public void updateSystemBookmarkReadProgress(BookMark bookmark) {
		// Looks the row up without a softDelete filter. A soft-deleted system mark is therefore
		// found here and revived by the softDelete reset below.
		Selector selector = Selector.from(BookMark.class)
				.where("contentID", "=", bookmark.getContentID())
				.and("bookmarkType", "=", 0)
				.and("userID", "=", bookmark.getUserID())
				.and("resourceType", "=", bookmark.getResourceType());
		List<BookMark> mBookMarks = getBookMark(selector);
		if (null != mBookMarks && mBookMarks.size() > 0) {
			BookMark bookMark = mBookMarks.get(0);
			bookMark.setChapterSize(bookmark.getChapterSize());
			bookMark.setChapterID(bookmark.getChapterID());
			bookMark.setContentName(bookmark.getContentName());
			bookMark.setPosition(bookmark.getPosition());
			bookMark.setProgressPercent(bookmark.getProgressPercent());
			// Status -1 queues the mark for getSyncSysBookMarks.
			bookMark.setStatus(-1);
			bookMark.setSoftDelete(0);
			// Same text timestamp format that the recentReadTime ordering in the
			// getRecentReadBookmark methods depends on.
			bookMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			updateBookMark(bookMark,WhereBuilder.b("contentID", "=", bookMark.getContentID())
					.and("bookmarkType", "=", 0)
					.and("userID", "=", bookMark.getUserID())
					.and("resourceType", "=", bookMark.getResourceType()));
		}
	}

	/**
	 * 更新音频系统书签阅读进度
	 */
	public void updateSystemAudioMarkSoundProgress(BookMark bookmark) {
		// Audio system marks are keyed per chapter as well as per content, with resourceType fixed
		// at 2. Unlike the reading-progress update, status is left unchanged here.
		Selector selector = Selector.from(BookMark.class)
				.where("contentID", "=", bookmark.getContentID())
				.and("chapterID","=",bookmark.getChapterID())
				.and("bookmarkType", "=", 0)
				.and("userID", "=", bookmark.getUserID())
				.and("resourceType", "=", 2);
		List<BookMark> mBookMarks = getBookMark(selector);
		if (null != mBookMarks && mBookMarks.size() > 0) {
			BookMark bookMark = mBookMarks.get(0);
			bookMark.setChapterID(bookmark.getChapterID());
			bookMark.setChapterName(bookmark.getChapterName());
			bookMark.setPosition(bookmark.getPosition());
			bookMark.setProgressPercent(bookmark.getProgressPercent());
			bookMark.setSoftDelete(0);
			bookMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			updateBookMark(bookMark,
					WhereBuilder.b("contentID", "=", bookMark.getContentID())
							.and("chapterID","=",bookmark.getChapterID())
							.and("bookmarkType", "=", 0)
							.and("userID", "=", bookMark.getUserID())
							.and("resourceType", "=", 2)
			);
		}
	}

	/**
	 * 系统-书签-添加系统书签,如果已经存在则忽略
	 * @return 添加
	 */
	public long createSysBookMarkIfNotExit(BookMark book) {
		// Returns 1 after a successful insert. It returns -1 when a matching mark already exists
		// or when the save fails.
		long result = -1;
		// The existence check ignores softDelete, so a soft-deleted system mark still blocks a new
		// insert.
		if (!hasSystemMarkExist(book)) {
			// A createTime the caller has already set is kept.
			if(TextUtils.isEmpty(book.getCreateTime())){
				book.setCreateTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			}
			try {
				mDbUtils.save(book);
				result = 1;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 *  /系统-书签-检测该系统书签是否存在
	 * @return 是否存在
	 */
	public boolean hasSystemMarkExist(BookMark book) {
		boolean result = false;
		if (null != book) {
			Selector selector =  Selector.from(BookMark.class)
					.where("contentID", "=", book.getContentID())
					.and("bookmarkType", "=", 0)
					.and("userID", "=", book.getUserID())
					.and("resourceType", "=", book.getResourceType());
			List<BookMark> mBookMarks = getBookMark(selector);
			if (null != mBookMarks && mBookMarks.size() > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Same check as the BookMark overload, taking the key fields directly.
	 */
	public boolean hasSystemMarkExist(String userId, String contentID, int resourceType) {
		boolean result = false;
		Selector selector =  Selector.from(BookMark.class)
				.where("contentID", "=", contentID)
				.and("bookmarkType", "=", 0)
				.and("userID", "=", userId)
				.and("resourceType", "=", resourceType);
		List<BookMark> mBookMarks = getBookMark(selector);
		if (null != mBookMarks && mBookMarks.size() > 0) {
			result = true;
		}
		return result;
	}



	/**
	 * 系统-书签-获取需要同步的书签
	 */
	public List<BookMark> getSyncSysBookMarks(String userId) {
		// Returns the user's system marks that are flagged for sync (status -1), whatever their
		// softDelete value.
		Selector selector = Selector.from(BookMark.class)
				.where("bookmarkType", "=", 0)
				.and("status", "=", -1)
				.and("userID", "=", userId);
		return getBookMark(selector);
	}

	// /////////////////////////////////////// 用户书签 //////////////////////////

	/**
	 * 用户书签-创建/更新用户书签
	 */
	public long updateOrCreateUserBookMark(BookMark bookMark) {
		// Returns 1 on success and -1 when the save fails.
		long result = 1;
		try {
			// getUserBookMark handles its own DbException and returns null, so a failed lookup
			// leads to saving the mark as new.
			BookMark tmpBookMark = getUserBookMark(bookMark);
			if(tmpBookMark != null){
				// Copying the stored id and createTime makes saveOrUpdate overwrite the existing
				// row instead of inserting a duplicate. The original creation time is kept.
				bookMark.setId(tmpBookMark.getId());
				bookMark.setCreateTime(tmpBookMark.getCreateTime());
			}
			mDbUtils.saveOrUpdate(bookMark);
		} catch (DbException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * 用户书签-同步后更新该用户书签的serverId
	 *
	 */
	public void updateUserBookMarkServerId(BookMark bookMark) {
		// Clears softDelete, then writes the caller's bookmark to the row with the same id and
		// user.
		bookMark.setSoftDelete(0);
		updateBookMark(bookMark,WhereBuilder.b("id","=",bookMark.getId()).and("userID", "=", bookMark.getUserID()));
	}

	/**
	 * 用户书签-获取该用户书签
	 */
	public BookMark getUserBookMark(BookMark bookMark) {
		BookMark book = null;
		try {
			// Matches the composite key from buildPrimaryKeyWhere plus userID. findFirst returns
			// null when no row matches.
			Selector selector = Selector.from(BookMark.class).where(buildPrimaryKeyWhere(bookMark).and("userID", "=", bookMark.getUserID()));
			book = mDbUtils.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return book;
	}

	/**
	 * 用户书签-获取该文档的所有有效的用户书签
	 */
	public List<BookMark> getUserBookMark(String userId, String contentID, int resourceType) {
		// Returns only user marks that are not soft-deleted.
		Selector selector = Selector
				.from(BookMark.class)
				.where("bookmarkType", "=", 1)
				.and("contentID", "=", contentID)
				.and("softDelete", "=", 0)
				.and("userID","=", userId)
				.and("resourceType","=",resourceType);
		return getBookMark(selector);
	}

	/**
	 * 用户书签-删除该用户书签(使用软删除)
	 */
	public void softDeleteUserBookmark(BookMark bookMark) {
		// Status -1 keeps the deleted mark in getSyncUserBookMarks so the deletion can be synced.
		// softDelete 1 hides it from the valid-mark query above.
		bookMark.setStatus(-1);
		bookMark.setSoftDelete(1);
		WhereBuilder where = buildPrimaryKeyWhere(bookMark).and("userID", "=", bookMark.getUserID());
		updateBookMark(bookMark, where);
	}

	/**
	 * 用户书签-添加用户书签,如果已经存在则忽略
	 */
	public long createUserBookMarkIfNotExit(BookMark bookMark) {
		long result = -1;
		// The duplicate check looks at content, chapter, position and user only. A soft-deleted
		// mark at the same position still blocks the insert.
		if (!hasBookMark(bookMark)) {
			if(TextUtils.isEmpty(bookMark.getCreateTime())){
				bookMark.setCreateTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			}
			try {
				mDbUtils.save(bookMark);
				result = 1;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 用户书签-判断该用户书签是否存在
	 *
	 */
	public boolean hasBookMark(BookMark bookMark) {
		// Returns false for a null bookmark. resourceType and softDelete are not part of the
		// match.
		boolean result = false;
		if (null != bookMark) {
			Selector selector = Selector
					.from(BookMark.class)
					.where("contentID", "=", bookMark.getContentID())
					.and("chapterID", "=", bookMark.getChapterID())
					.and("position", "=", bookMark.getPosition())
					.and("bookmarkType", "=", 1)
					.and("userID", "=", bookMark.getUserID());
			List<BookMark> mBookMarks = getBookMark(selector);
			if (null != mBookMarks && mBookMarks.size() > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 用户书签-获取需要同步的书签
	 */
	public List<BookMark> getSyncUserBookMarks(String userId, String contentID, int resourceType) {
		// Returns pending-sync user marks for one content item, including soft-deleted ones.
		Selector selector = Selector.from(BookMark.class)
				.where("bookmarkType", "=", 1)
				.and("status", "=", -1)
				.and("contentID","=",contentID)
				.and("userID", "=", userId)
				.and("resourceType","=",resourceType);
		return getBookMark(selector);
	}

	/**
	 * 用户书签-获取需要同步的书签
	 */
	public List<BookMark> getSyncUserBookMarks(String userId) {
		// Returns pending-sync user marks for the user across all content.
		Selector selector = Selector.from(BookMark.class)
				.where("bookmarkType", "=", 1)
				.and("status", "=", -1)
				.and("userID", "=", userId);
		return getBookMark(selector);
	}

	/**
	 * 删除用户书签
	 */
	public void deleteUserBookmark(BookMark bookMark) {
		try {
			// Removes the row for good, unlike softDeleteUserBookmark. The row is matched by the
			// composite key and user.
			mDbUtils.delete(BookMark.class, buildPrimaryKeyWhere(bookMark).and("userID", "=", bookMark.getUserID()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据主键构建查询
	 */
	private WhereBuilder buildPrimaryKeyWhere(BookMark bookMark){
		// Content, chapter, position and type together identify a bookmark. Callers add userID to
		// keep the match within one user.
		return WhereBuilder.b("contentID", "=", bookMark.getContentID())
				.and("chapterID", "=", bookMark.getChapterID())
				.and("position", "=", bookMark.getPosition())
				.and("bookmarkType", "=", bookMark.getBookmarkType());
	}

	/**
	 * Shared update wrapper that prints a DbException and continues, so callers cannot tell
	 * whether the update succeeded.
	 */
	private void updateBookMark(BookMark bookMark, WhereBuilder whereBuilder, String... extraColumns){
		try {
			mDbUtils.update(bookMark,whereBuilder,extraColumns);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有
	 */
	private List<BookMark> getBookMark(Selector selector) {
		// Stays null when the query throws, which is why callers check for null before reading the
		// size.
		List<BookMark> mBookMarks = null;
		try {
			mBookMarks = mDbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mBookMarks;
	}
}
