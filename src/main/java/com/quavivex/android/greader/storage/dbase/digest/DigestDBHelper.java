package com.quavivex.android.greader.storage.dbase.digest;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.permanent.DbConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for Digest.db, the user's digests and notes. A digest is found again by its user,
 * content, type, chapter and range. Errors are printed and swallowed: reads then answer null and
 * counts 0.
 */
public class DigestDBHelper {
	private static DigestDBHelper mDBHelper;
	private DbUtils mDbUtils;

	private DigestDBHelper() {
		mDbUtils = DbUtils.create(MyAndroidApplication.getInstance(), DbConfig.DB_DIR_PATH, "Digest.db", 1,
				new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					}
				});
		mDbUtils.configDebug(false);
	}

	public static synchronized DigestDBHelper getInstance() {
		if (mDBHelper == null) {
			mDBHelper = new DigestDBHelper();
		}
		return mDBHelper;
	}

	private WhereBuilder buildKeyWhere(BookDigests digest) {
		return WhereBuilder.b("userID", "=", digest.getUserID())
				.and("contentId", "=", digest.getContentId())
				.and("contentType", "=", digest.getContentType())
				.and("chaptersId", "=", digest.getChaptersId())
				.and("position", "=", digest.getPosition())
				.and("count", "=", digest.getCount());
	}

	/** The stored digest with the same user, content, chapter and range, or null. */
	public BookDigests getBookDigests(BookDigests digest) {
		try {
			return mDbUtils.findFirst(Selector.from(BookDigests.class).where(buildKeyWhere(digest)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Overwrites the stored digest; 0 when it is not stored. */
	public int updateDigest(BookDigests digest) {
		BookDigests stored = getBookDigests(digest);
		if (stored == null) {
			return 0;
		}
		try {
			digest.setId(stored.getId());
			mDbUtils.update(digest, WhereBuilder.b("id", "=", stored.getId()));
			return 1;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void saveBookDigest(BookDigests digest) {
		try {
			mDbUtils.saveBindingId(digest);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public int deleteBookDigests(BookDigests digest) {
		BookDigests stored = getBookDigests(digest);
		if (stored == null) {
			return 0;
		}
		try {
			mDbUtils.delete(BookDigests.class, WhereBuilder.b("id", "=", stored.getId()));
			return 1;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int clearBookDigests() {
		List<BookDigests> all = findAll(Selector.from(BookDigests.class));
		try {
			mDbUtils.deleteAll(BookDigests.class);
			return all == null ? 0 : all.size();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** The digests of one chapter of a book, in reading order. */
	public List<BookDigests> getListBookDigests(String userId, String bookId, int chapterIndex, int bookType) {
		return findAll(Selector.from(BookDigests.class).where("userID", "=", userId).and("contentId", "=", bookId)
				.and("chaptersId", "=", chapterIndex).and("contentType", "=", bookType).orderBy("position", false));
	}

	/** The digests of a whole book, in reading order. */
	public List<BookDigests> getListBookDigests(String userId, String bookId, int bookType) {
		return findAll(Selector.from(BookDigests.class).where("userID", "=", userId).and("contentId", "=", bookId)
				.and("contentType", "=", bookType).orderBy("chaptersId", false).orderBy("position", false));
	}

	/** The digests of one content of any user. */
	public List<BookDigests> getListBookDigests(String bookId) {
		return findAll(Selector.from(BookDigests.class).where("contentId", "=", bookId));
	}

	/** Digests waiting to be synced (status -1) of a book, or of one chapter when chapterIndex >= 0. */
	public List<BookDigests> getSyncBookDigests(String userId, String bookId, int chapterIndex, int bookType) {
		Selector selector = Selector.from(BookDigests.class).where("userID", "=", userId).and("contentId", "=", bookId)
				.and("contentType", "=", bookType).and("status", "=", -1);
		if (chapterIndex >= 0) {
			selector.and("chaptersId", "=", chapterIndex);
		}
		return findAll(selector);
	}

	/** Digests of a user waiting to be synced (status -1), or of one chapter when chapterIndex >= 0. */
	public List<BookDigests> getSyncBookDigests(String userId, int chapterIndex) {
		Selector selector = Selector.from(BookDigests.class).where("userID", "=", userId).and("status", "=", -1);
		if (chapterIndex >= 0) {
			selector.and("chaptersId", "=", chapterIndex);
		}
		return findAll(selector);
	}

	private List<BookDigests> findAll(Selector selector) {
		List<BookDigests> result = null;
		try {
			result = mDbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result == null ? new ArrayList<BookDigests>() : new ArrayList<BookDigests>(result);
	}
}
