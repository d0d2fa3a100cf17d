/*
 * Checks three local stores through the app's singletons under Robolectric, with the stub server
 * running for the whole class. The stores are the badge drawable chosen for a score, book digests
 * saved, updated and deleted per user and book, and a search history whose lookup covers only its
 * latest four words. Each digest test uses a fresh random user id, so rows left by other tests or
 * runs cannot change the counts.
 */
package com.quavivex.android.greader.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.SearchHistoryInfo;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Level badges, kept notes (digests) and search history.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void scoreMapsToTheBadgeOfItsLevel() {
		LabelManager labels = LabelManager.getInstance();
		// Each assert pins one score to a badge, and a null score is expected to give the same
		// badge as 0.
		assertEquals(R.drawable.bg_label_xiucai, labels.getLabelResource(0));
		// scoreEnd is exclusive: 100 is the next level's first score.
		assertEquals(R.drawable.bg_label_juren, labels.getLabelResource(100));
		assertEquals(R.drawable.bg_label_tanhua, labels.getLabelResource(1999));
		assertEquals(R.drawable.bg_label_zhuangyuan, labels.getLabelResource(5000));
		assertEquals(R.drawable.bg_label_xiucai, labels.getLabelResource(null));
	}

	/**
	 * Builds a digest that differs only in user, book, chapter and position. The other fields are
	 * fixed, so a fresh digest built with the same arguments is enough for existsDigest,
	 * getLocalDigest and deleteDigest to find the stored row.
	 */
	private static BookDigests digest(String user, String book, int chapter, int position) {
		BookDigests digest = new BookDigests();
		digest.setUserID(user);
		digest.setContentId(book);
		digest.setContentType(3);
		digest.setChaptersId(chapter);
		digest.setPosition(position);
		digest.setCount(4);
		digest.setContent("学而时习");
		digest.setBGColor(0xFFFF00);
		return digest;
	}

	@Test
	public void notesAreKeptPerBookAndHiddenOnceDeleted() {
		BookDigestManager manager = BookDigestManager.getInstance();
		String user = UUID.randomUUID().toString();
		assertTrue(manager.saveDigestLocal(digest(user, "b7", 1, 0), false));
		assertTrue(manager.saveDigestLocal(digest(user, "b7", 2, 10), false));
		assertTrue(manager.existsDigest(digest(user, "b7", 1, 0)));

		// Both notes have content type 3, so the book-wide query returns two. The four-argument
		// form narrows to chapter 2 and returns one, and an empty user id matches none.
		ArrayList<BookDigests> digests = manager.getDigests(user, "b7", 3);
		assertEquals(2, digests.size());
		assertEquals(0xFFFF00, digests.get(0).getBGColor());
		assertEquals(1, manager.getDigests(user, "b7", 2, 3).size());
		assertEquals(0, manager.getDigests("", "b7", 3).size());

		// This note has the same key as a saved one, so saveDigest returning 1 with the new
		// message read back is an update. The count of 1 after a single delete confirms no third
		// row was added.
		BookDigests note = digest(user, "b7", 2, 10);
		note.setMsg("温故");
		assertEquals(1, manager.saveDigest(note, false));
		assertEquals("温故", manager.getLocalDigest(digest(user, "b7", 2, 10)).getMsg());

		// deleteDigest returns the rows affected. The deleted note then drops out of both the list
		// and existsDigest.
		assertEquals(1, manager.deleteDigest(digest(user, "b7", 1, 0), false));
		assertEquals(1, manager.getDigests(user, "b7", 3).size());
		assertFalse(manager.existsDigest(digest(user, "b7", 1, 0)));
	}

	@Test
	public void searchWordIsFoundOnlyAmongTheFourLatest() {
		CommonDBHelper db = CommonDBHelper.getInstance();
		String old = UUID.randomUUID().toString();
		// The random word is found while it is recent; four newer saves push it out of the window
		// that isExistsSearchWord checks.
		db.saveOrUpdate(SearchHistoryInfo.getStruct(old));
		assertTrue(db.isExistsSearchWord(old));
		for (int i = 0; i < 4; i++) {
			db.saveOrUpdate(SearchHistoryInfo.getStruct("词" + i));
		}
		assertFalse(db.isExistsSearchWord(old));
		// The list is newest first: the word saved in the last loop pass heads it.
		assertEquals("词3", db.getTopFourHistoryInfoList().get(0).getSearchWord());
	}
}
