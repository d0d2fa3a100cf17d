/*
 * Builds catalogue entries from BookNoticeResponse objects and from ChapterInfo objects, passing
 * null as the second argument each time. The tests check the text, the checked state and the null
 * result for empty or null input.
 */
package com.quavivex.android.greader.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.net.response.ChapterInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Table-of-contents entries built from the server's catalogue and chapter lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogItemTest {

	/**
	 * Fills the response through its own JSON parsing, from an object with the "text" and
	 * "checkedFlag" keys.
	 */
	private static BookNoticeResponse notice(String text, String flag) throws Exception {
		BookNoticeResponse response = new BookNoticeResponse();
		response.fromJsonObject(new JSONObject().put("text", text).put("checkedFlag", flag));
		return response;
	}

	@Test
	public void catalogueEntriesKeepTheServersFlagAndText() throws Exception {
		ArrayList<CatalogEntry> entries = CatalogItem.fromResponses(
				new ArrayList<BookNoticeResponse>(Arrays.asList(notice("学而", "1"), notice("为政", "0"))), null);
		assertEquals(2, entries.size());
		assertEquals("学而", entries.get(0).getText());
		// A flag of "1" gives a checked entry and "0" an unchecked one.
		assertTrue(entries.get(0).isChecked());
		assertFalse(entries.get(1).isChecked());

		entries.get(1).setChecked(true);
		assertTrue(entries.get(1).isChecked());
		// An empty list gives null, not an empty list, so callers need a null check.
		assertNull(CatalogItem.fromResponses(new ArrayList<BookNoticeResponse>(), null));
	}

	@Test
	public void chapterEntriesAreCheckedWhenOrdered() {
		ChapterInfo ordered = new ChapterInfo();
		ordered.setChapterTitle("第一章");
		// Here an isOrdered of 0 counts as checked and 1 as not checked.
		ordered.setIsOrdered(0);
		ChapterInfo notOrdered = new ChapterInfo();
		notOrdered.setIsOrdered(1);
		ArrayList<CatalogEntry> entries = CatalogItem.fromItems(Arrays.asList(ordered, notOrdered), null);
		assertEquals("第一章", entries.get(0).getText());
		assertTrue(entries.get(0).isChecked());
		assertFalse(entries.get(1).isChecked());
		assertNull(CatalogItem.fromItems(null, null));
	}
}
