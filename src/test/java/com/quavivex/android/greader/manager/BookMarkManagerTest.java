/*
 * Runs BookMarkManager against StubServer for user 1001, content 51 and resource type 3. A mark
 * placed in chapter 2 at position 120 is stored, then waited on until no pending-sync rows remain.
 * It is then looked up by page range and removed through the page start.
 */
package com.quavivex.android.greader.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The reader's bookmarks: placed on a page, kept and sent to the server, found by page range,
 * and removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkManagerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void placedBookmarkIsSyncedFoundOnItsPageAndRemoved() throws Exception {
		BookMarkManager manager = BookMarkManager.getInstance();
		// Loads the marks for the same user, content and resource type as the mark added below.
		manager.loadUserBookMarks("1001", "51", 3);
		BookMark mark = new BookMark();
		mark.setUserID("1001");
		mark.setContentID("51");
		mark.setResourceType(3);
		mark.setBookmarkType(1);
		mark.setChapterID(2);
		mark.setPosition(120);
		mark.setBookmarkName("学而篇");
		assertTrue(manager.addBookMark(mark));

		List<BookMark> stored = BookMarkDBHelper.getInstance().getUserBookMark("1001", "51", 3);
		assertEquals(1, stored.size());
		// Polls at most 100 × 50 ms = 5 s until the mark no longer shows as waiting to sync; this
		// loop does not idle the main looper.
		for (int i = 0; i < 100 && BookMarkDBHelper.getInstance().getSyncUserBookMarks("1001", "51", 3).size() > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, BookMarkDBHelper.getInstance().getSyncUserBookMarks("1001", "51", 3).size());

		// Position 120 lies in the 100–200 range of chapter 2, but not in 0–100 and not in chapter
		// 3.
		assertTrue(manager.hasBookMark(2, 100, 200));
		assertFalse(manager.hasBookMark(2, 0, 100));
		assertFalse(manager.hasBookMark(3, 100, 200));

		// The reader removes the mark of the page it shows: the page start finds the page end.
		BookMark page = new BookMark();
		page.setChapterID(2);
		page.setPosition(100);
		assertTrue(manager.removeBookMark(page));
		assertFalse(manager.hasBookMark(2, 100, 200));
		assertEquals(0, BookMarkDBHelper.getInstance().getUserBookMark("1001", "51", 3).size());
	}
}
