/*
 * Tests of DigestActionHost through MemoryHost, a subclass that keeps digests only in the
 * in-memory digestIndex. A fake SelectionListener maps each x to a character index at 10 px per
 * character and records the spans the host sets or removes. A popup listener logs each popup call
 * in order, so the tests can assert the sequence. Touches go through handleTouch; any event the
 * host passes back to the page is recorded and passed in again, to show that the host ignores it.
 */
package com.quavivex.android.greader.ui.reader.digest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.digest.BookDigestsSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Selection by long press and drag, the menus it opens, and the marks of stored digests. */
@RunWith(RobolectricTestRunner.class)
public class DigestActionHostTest {

	/**
	 * 26 letters at 10 px each cover x values 0 to 259, and that range is what findIndexByLocation
	 * accepts.
	 */
	private static final String TEXT = "abcdefghijklmnopqrstuvwxyz";

	/** A host over one line of text, 10 px a character, storing digests in memory. */
	private static class MemoryHost extends DigestActionHost {
		MemoryHost() {
			super(260, 100);
		}

		@Override
		protected Context getContext() {
			return RuntimeEnvironment.getApplication();
		}

		@Override
		protected int getStyleRes() {
			return 0;
		}

		@Override
		protected Bitmap getUpIcon() {
			return null;
		}

		@Override
		protected Bitmap getDownIcon() {
			return null;
		}

		@Override
		protected void loadDigests(String bookId) {
		}

		/**
		 * Each of these overrides only changes digestIndex and then calls notifyDigestsChanged, so
		 * nothing reaches a database.
		 */
		@Override
		public void toggleDigest(BookDigests digests) {
			digestIndex.refreshDigest(digests);
			notifyDigestsChanged();
		}

		@Override
		public void updateDigest(BookDigests digests) {
			digestIndex.removeDigest(digests);
			notifyDigestsChanged();
		}

		@Override
		public void replaceDigests(ArrayList<BookDigests> digestsList) {
			digestIndex.removeDigests(digestsList);
			notifyDigestsChanged();
		}
	}

	private final List<String> popups = new ArrayList<String>();
	private final Map<BookDigestsSpan, int[]> spans = new HashMap<BookDigestsSpan, int[]>();
	private BookDigests opened;
	private MemoryHost host;

	@Before
	public void setUp() {
		host = new MemoryHost();
		// "7" becomes the content id of every selection made in these tests.
		host.openBook("7", "book", null, 1);
		host.setPresenter(new DigestActionHost.DigestPopupListener() {
			public void onInit(float x, float y, Bitmap bitmap, DigestActionHost h) { popups.add("init"); }
			public void onChange(float x, float y, Bitmap bitmap, DigestActionHost h) { popups.add("change"); }
			public void onPause(float x, float y, DigestActionHost h) { popups.add("menu"); }
			public void onDismiss(DigestActionHost h) { popups.add("dismiss"); }
			public void onOpenEditView(float x, float y, BookDigests d, DigestActionHost h) { opened = d; popups.add("edit"); }
			public void onHide(DigestActionHost h) { popups.add("hide"); }
		});
		host.setSelectionListener(new DigestActionHost.SelectionListener() {
			public void onSaveDigest() { }
			public int getPageIndex() { return 0; }
			public String getText(int start, int end) { return TEXT.substring(start, end); }
			public void requestInvalidate() { }
			// Returns x / 10 for 0 <= x < 260 and a page y from 0 to 19, and -1 otherwise. So x 55
			// gives index 5, x 95 gives 9, and x 200 gives 20.
			public int findIndexByLocation(int x, int pageY, int rawY) {
				return x >= 0 && x < TEXT.length() * 10 && pageY >= 0 && pageY < 20 ? x / 10 : -1;
			}
			// Rect for the half-open range [start, end): 2..5 gives (20, 0, 50, 20).
			public Rect findRectByPosition(int start, int end) { return new Rect(start * 10, 0, end * 10, 20); }
			public int getPageOffsetHeight(int pageIndex, int y) { return 0; }
			public void setSpan(BookDigestsSpan span, int start, int end) { spans.put(span, new int[] {start, end}); }
			public void removeSpan(BookDigestsSpan span) { spans.remove(span); }
			public BookDigests adjustDigest(BookDigests digest) { return digest; }
		});
	}

	private final List<Integer> handedBack = new ArrayList<Integer>();

	private boolean touch(int action, float x) {
		// y stays at 5, inside the single 20 px line.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, 5, 0);
		boolean taken = host.handleTouch(event, new DigestActionHost.PageEventListener() {
			public void dispatchTouchEventCallBack(MotionEvent e) {
				handedBack.add(e.getActionMasked());
				// The page passes the event on to the host again, which leaves it alone.
				assertFalse(host.handleTouch(e, this));
			}
		});
		event.recycle();
		return taken;
	}

	@Test
	public void longPressSelectsAndDragExtendsTheSelection() {
		// The DOWN is not consumed. After one second the long press starts a selection and hands a
		// CANCEL back to the page.
		assertFalse(touch(MotionEvent.ACTION_DOWN, 55));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(host.isSelecting());
		assertEquals("[" + MotionEvent.ACTION_CANCEL + "]", handedBack.toString());
		// Dragging to x 95 (index 9) stretches the selection to cover indices 5 through 9, five
		// characters, "fghij".
		assertTrue(touch(MotionEvent.ACTION_MOVE, 95));
		assertTrue(touch(MotionEvent.ACTION_UP, 95));
		// Order of popups: init on the long press, change on the drag, menu on the release.
		assertEquals("[init, change, menu]", popups.toString());

		BookDigests selected = host.getSelectedDigests();
		assertEquals(5, selected.getPosition());
		assertEquals(5, selected.getCount());
		assertEquals("7", selected.getContentId());
		assertEquals("fghij", host.getDigestText(selected));
		// prepareDraw puts the selection's span in place through setSpan.
		host.prepareDraw();
		assertEquals(1, spans.size());

		// A tap inside shows the menu again; one outside is left to the view.
		assertTrue(host.isPointInSelection(75, 5));
		assertFalse(host.isPointInSelection(200, 5));
		// The tap at index 20 falls outside the selection, so it passes through to the view and
		// the selection stays.
		assertFalse(touch(MotionEvent.ACTION_DOWN, 200));
		assertFalse(touch(MotionEvent.ACTION_UP, 200));
		assertTrue(host.isSelecting());
		host.clearSelection();
		assertNull(host.getSelectedDigests());
		host.prepareDraw();
		assertTrue(spans.isEmpty());
	}

	@Test
	public void movingBeforeTheLongPressSelectsNothing() {
		assertFalse(touch(MotionEvent.ACTION_DOWN, 55));
		// A 100 px move before the long-press delay ends cancels it.
		assertFalse(touch(MotionEvent.ACTION_MOVE, 155));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(host.isSelecting());
		assertTrue(popups.isEmpty());
	}

	@Test
	public void storedDigestIsMarkedAndOpensItsMenuWhenTapped() {
		BookDigests digests = new BookDigests();
		digests.setChaptersId(0);
		digests.setPosition(2);
		digests.setCount(3);
		// Adding the digest marks it at once: one span starting at index 2, covering "cde".
		host.addDigest(digests);
		assertEquals(1, spans.size());
		assertEquals(2, spans.values().iterator().next()[0]);

		assertFalse(host.isPointInSelection(150, 5));
		// x 35 is index 3, inside [2, 5). The hit opens the edit view with the same digest object;
		// x 150 (index 15) misses.
		assertTrue(host.isPointInSelection(35, 5));
		assertSame(digests, opened);
		// The rect comes from findRectByPosition(2, 5).
		assertEquals(new Rect(20, 0, 50, 20), host.getSelectionRect(true));

		host.deleteDigest(digests);
		assertTrue(spans.isEmpty());
	}
}
