/*
 * Uses the BookMarkDBHelper singleton with a random user per test, so marks left by other tests do
 * not match. One test follows a system mark, created with type 0, through a progress update to the
 * recent-read lookup. The other creates type 1 user marks, lists them, soft-deletes one and
 * deletes another. Both create calls return 1 on insert and -1 when a matching mark already
 * exists.
 */
package com.quavivex.android.greader.storage.dbase.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/**
 * Bookmarks kept in BookMark.db: the reading position of a book (system mark) and the marks a
 * user places.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkDBHelperTest {

	/**
	 * Every mark gets resource type 3, which the lookups below pass back; asking with type 1
	 * instead finds no system mark.
	 */
	private static BookMark mark(String userId, String contentId, int type, int chapter, int position) {
		BookMark bookMark = new BookMark();
		bookMark.setUserID(userId);
		bookMark.setContentID(contentId);
		bookMark.setResourceType(3);
		bookMark.setBookmarkType(type);
		bookMark.setChapterID(chapter);
		bookMark.setPosition(position);
		bookMark.setSoftDelete(0);
		bookMark.setRecentReadTime("2026-12-01 10:00:00");
		return bookMark;
	}

	@Test
	public void systemMarkIsSavedOnceAndFoundAgainWithItsProgress() {
		BookMarkDBHelper db = BookMarkDBHelper.getInstance();
		String user = UUID.randomUUID().toString();
		BookMark first = mark(user, "b1", 0, 2, 10);
		first.setProgressPercent("12.50");

		assertEquals(1, db.createSysBookMarkIfNotExit(first));
		// The second system mark for the same user and book is refused even though its chapter is
		// 5, so chapter 2 stays stored.
		assertEquals(-1, db.createSysBookMarkIfNotExit(mark(user, "b1", 0, 5, 0)));

		BookMark found = db.getSystemBookmark("b1", user, 3);
		assertNotNull(found);
		assertEquals(2, found.getChapterID());
		assertEquals("12.50", found.getProgressPercent());
		assertNull(db.getSystemBookmark("b1", user, 1));

		BookMark progress = mark(user, "b1", 0, 7, 30);
		progress.setProgressPercent("40.00");
		// The progress update rewrites chapter and percent on the existing system mark, and its
		// status then reads -1.
		db.updateSystemBookmarkReadProgress(progress);
		found = db.getSystemBookmark("b1", user, 3);
		assertEquals(7, found.getChapterID());
		assertEquals("40.00", found.getProgressPercent());
		assertEquals(-1, found.getStatus());
		assertEquals("b1", db.getRecentReadBookmark(user).getContentID());
	}

	@Test
	public void userMarksAreListedUntilSoftDeletedAndWaitForSync() {
		BookMarkDBHelper db = BookMarkDBHelper.getInstance();
		String user = UUID.randomUUID().toString();
		assertEquals(1, db.createUserBookMarkIfNotExit(mark(user, "b2", 1, 1, 100)));
		assertEquals(1, db.createUserBookMarkIfNotExit(mark(user, "b2", 1, 1, 200)));
		// Position 200 makes the second mark distinct, while repeating position 100 counts as a
		// duplicate.
		assertEquals(-1, db.createUserBookMarkIfNotExit(mark(user, "b2", 1, 1, 100)));

		List<BookMark> marks = db.getUserBookMark(user, "b2", 3);
		assertEquals(2, marks.size());
		assertEquals(2, db.getSyncUserBookMarks(user, "b2", 3).size());

		// A soft-deleted mark drops out of getUserBookMark, yet hasBookMark still finds it, unlike
		// the one removed by deleteUserBookmark.
		db.softDeleteUserBookmark(mark(user, "b2", 1, 1, 100));
		marks = db.getUserBookMark(user, "b2", 3);
		assertEquals(1, marks.size());
		assertEquals(200, marks.get(0).getPosition());

		db.deleteUserBookmark(mark(user, "b2", 1, 1, 200));
		assertFalse(db.hasBookMark(mark(user, "b2", 1, 1, 200)));
		assertTrue(db.hasBookMark(mark(user, "b2", 1, 1, 100)));
	}
}
