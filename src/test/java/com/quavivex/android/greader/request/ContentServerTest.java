/*
 * Reads catalogue, chapter and search data from StubServer, which is started before each test and
 * stopped after it. The calls go through GreaderApiClient and through request classes run by
 * ServerCall's list and error helpers. Each check picks one item by index and compares its text.
 * Each test ends with a call the stub rejects, and its error code must reach the caller.
 */
package com.quavivex.android.greader.request;

import static com.quavivex.android.greader.request.ServerCall.error;
import static com.quavivex.android.greader.request.ServerCall.list;
import static org.junit.Assert.assertEquals;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.net.response.ChapterInfo;
import com.quavivex.android.greader.net.response.ResourceInfo;
import com.quavivex.android.greader.net.response.SearchKeyword;
import com.quavivex.android.greader.stub.StubServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Catalogues and chapters of books and audio books, and search, through the app's calls on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void cataloguesAndChaptersAreParsedAndAnUnknownBookReachesOnFail() throws Exception {
		// Catalogue of book 51 with both numeric arguments 0; the stub returns three entries.
		List<BookNoticeResponse> catalogue = GreaderApiClient.getInstance().getCatalogues("51", 0, 0);
		assertEquals(3, catalogue.size());
		assertEquals("为政第二", catalogue.get(1).getText());
		// Page 0 of up to 1000 chapters for book 7002; the audio chapter title below keeps its $#
		// and time suffix exactly as sent.
		List<ChapterInfo> outside = list(new StringPagedBRequest(), "7002", 0, 1000);
		assertEquals("第八章", outside.get(1).getChapterTitle());
		JsonObjectList<AudioChepterInfo> audio = list(new AudioChapterRequest(), "8001");
		assertEquals("为政篇$#00:01", audio.get(1).getChapterTitle());
		// Unknown book 999 gives 40400.
		assertEquals("40400", error(new BookDetailRequest(), "999", 0, 10));
	}

	@Test
	public void contentAndHotwordsAreFoundAndASearchWithoutAWordReachesOnFail() throws Exception {
		// ContentLoader takes the page, the size and a keyword; HotwordLoader takes the page, the
		// size and a third value of 2.
		JsonObjectList<ResourceInfo> found = list(new ContentLoader(), 0, 8, "上善");
		assertEquals("上善若水", found.get(0).getResourceTitle());
		assertEquals("孔丘", ServerCall.<SearchKeyword>list(new HotwordLoader(), 0, 8, 2).get(0).getSearchContent());
		// The same search with an empty word is refused with 40000.
		assertEquals("40000", error(new ContentLoader(), 0, 8, ""));
	}
}
