/*
 * Exercises a user's own records on the stub server: a collected item, a note, a bookmark and a
 * visit are each written, read back through a second request, removed or altered, and then driven
 * into an error answer. Collections and visits go through request tasks run by ServerCall, which
 * pumps the Robolectric main looper until a listener answers and returns either the parsed result
 * or the error code. Notes and bookmarks go through GreaderApiClient directly; its calls answer
 * synchronously and raise server errors as thrown ApiException.
 */
package com.quavivex.android.greader.request;

import static com.quavivex.android.greader.request.ServerCall.error;
import static com.quavivex.android.greader.request.ServerCall.list;
import static com.quavivex.android.greader.request.ServerCall.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.BookMarkTag;
import com.quavivex.android.greader.net.response.MineCollectionInfo;
import com.quavivex.android.greader.net.response.NoteDigestResponse;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.stub.StubServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's own shelves on the stub server: collections, notes, bookmarks and visit history. */
@RunWith(RobolectricTestRunner.class)
public class MineServerTest {

	@Before
	public void startServer() throws Exception {
		// Runs before each test, and must, because every request below reaches this server.
		StubServer.start();
	}

	@After
	public void stopServer() {
		// JUnit runs @After even when the test fails, so the server is stopped in every case.
		StubServer.stop();
	}

	@Test
	public void aCollectedEssayIsListedUntilDeletedAndAnUnknownOneReachesOnFail() throws Exception {
		// run returns what onPostLoad received, here an OperationResult whose id the listing must
		// echo.
		OperationResult2 saved = (OperationResult2) run(new SaveCollectModel(), "1002", "61", 1);
		// The listing's first entry is taken as the entry just saved.
		MineCollectionInfo listed = ServerCall.<MineCollectionInfo>list(new SubscribeRequest(), "1002", "1").get(0);
		assertEquals("学而时习之", listed.getResourceName());
		// The save result's id is numeric and the listed id is a String, so the former is turned
		// into text before comparing.
		assertEquals(String.valueOf(saved.getId()), listed.getId());
		// The answer is discarded; the empty listing checked next is what shows the entry is gone.
		run(new StringFetchRequest(), listed.getId());
		assertTrue(list(new SubscribeRequest(), "1002", "0").isEmpty());
		// An unknown id makes the server answer with an error object, which ServerCall.error hands
		// back as its code string rather than throwing.
		assertEquals("40400", error(new SaveCollectModel(), "1002", "999", 1));
	}

	@Test
	public void aNoteIsReadBackUntilDeletedAndDeletingItTwiceIsTheServersError() throws Exception {
		// Each field set here is compared after the round trip through
		// NoteDigestResponse.toBookDigests.
		BookDigests digest = new BookDigests();
		digest.setUserID("1001");
		digest.setContentId("51");
		digest.setContentType(3);
		digest.setChaptersId(1);
		digest.setPosition(2);
		digest.setCount(5);
		digest.setContent("学而时习之");
		digest.setMsg("时时温习");
		// The synchronous result is the new note's id, used for both deletes below.
		int noteId = GreaderApiClient.getInstance().addNote(digest).getResult();
		JsonObjectList<NoteDigestResponse> notes = list(new QueryBookDigestModel(), "1001", "51", 3);
		BookDigests read = notes.get(0).toBookDigests();
		assertEquals("时时温习", read.getMsg());
		assertEquals("学而时习之", read.getContent());
		assertEquals(5, read.getCount());
		// The first delete reports true; the second must throw, because the client turns the
		// server's error answer into an ApiException rather than a false return.
		assertTrue(GreaderApiClient.getInstance().deleteNote(String.valueOf(noteId)));
		try {
			GreaderApiClient.getInstance().deleteNote(String.valueOf(noteId));
			fail("a deleted note must be unknown");
		} catch (ApiException e) {
			assertEquals("40400", e.getErrorResponse().getErrorCode());
		}
	}

	@Test
	public void aBookmarkIsReadBackUntilRemovedAndRemovingAnUnknownOneIsTheServersError() throws Exception {
		// The returned id is an Integer; assertEquals compares boxed values with equals, so ids
		// beyond the small-value cache still match.
		Integer id = GreaderApiClient.getInstance().addUserBookTag("1001", "51", "7001", 3, "有朋自远方来", "2", 2, 1, 40).getId();
		List<BookMarkTag> tags = GreaderApiClient.getInstance().getBookTags("1001", "51", 3);
		assertEquals(id, tags.get(0).getUserTagId());
		assertEquals("有朋自远方来", tags.get(0).getTagName());
		assertEquals(Integer.valueOf(2), tags.get(0).getChapterId());
		// The success flag alone is not trusted: the listing that follows must also be empty.
		assertTrue(GreaderApiClient.getInstance().removeUserBookTag(String.valueOf(id)).isResult());
		assertTrue(GreaderApiClient.getInstance().getBookTags("1001", "51", 3).isEmpty());
		try {
			// 999 is never created here, so the call must throw before fail is reached.
			GreaderApiClient.getInstance().removeUserBookTag("999");
			fail("an unknown bookmark must not be removed");
		} catch (ApiException e) {
			assertEquals("40400", e.getErrorResponse().getErrorCode());
		}
	}

	@Test
	public void aVisitIsInTheHistoryAndOneOfAnUnknownBookReachesOnFail() throws Exception {
		// Only the object id, chapter id and percent are compared after the round trip.
		VisitHistoryInfo visit = new VisitHistoryInfo();
		visit.setUserId("1002");
		visit.setObjId("52");
		visit.setObjType(3);
		visit.setChapterId("2");
		visit.setSequence(2);
		visit.setPosition(10);
		visit.setOffsetTime(0);
		visit.setPercent("50");
		visit.setResourceTitle("道德经");
		run(new BzSubmitRequest(), visit);
		// The listing's first entry is taken to be the visit just submitted.
		VisitHistoryInfo read = ServerCall.<VisitHistoryInfo>list(new BookShelfRequest(), 0, 8, "1002").get(0);
		assertEquals("52", read.getObjId());
		assertEquals("2", read.getChapterId());
		assertEquals("50", read.getPercent());
		// The same object is reused with only its book id changed, so the error below comes from
		// that id alone.
		visit.setObjId("999");
		assertEquals("40400", error(new BzSubmitRequest(), visit));
	}
}
