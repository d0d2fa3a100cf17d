/*
 * Robolectric tests that drive ReaderActivity against a stub server, which runs once for the whole
 * class. Each test builds the activity through an ActivityController and polls the private
 * mReadView field with awaitPage until a page is laid out. It then taps, clicks menu, catalog or
 * detail-page views, or moves seek bars, and checks chapter index, page text, settings, bookmarks
 * and server replies. advance pairs short real sleeps with steps of main-looper time, so worker
 * threads and posted UI work both get to run. Account, settings and bookmark singletons persist
 * between tests, so each test opens its book at an explicit position, and the @After method signs
 * the user out.
 */
package com.quavivex.android.greader.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.reader.view.ReaderView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.manager.BookMarkManager;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.CommentActivity;
import com.quavivex.android.greader.ui.ScreenDriver;
import com.quavivex.android.greader.ui.reader.widgets.ReaderMenu;
import com.quavivex.android.greader.ui.reader.widgets.TapGestureDetector;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The book reader: an online book of the stub server laid out in pages, turned by a tap
 * on the right, a chapter picked in the catalog, and the position a bookmark takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderActivityTest {

	/**
	 * The stub server serves the chapters, detail pages, tag queries and collect queries that
	 * every test below relies on, so it starts before any test runs.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Robolectric's native graphics abort when a worker thread decodes the first bitmap of the run. */
	@Before
	public void warmUpGraphics() {
		ScreenDriver.warmUpGraphics();
	}

	/** Whoever a test signed in leaves, so the next test starts with nobody signed in. */
	@After
	public void signOut() {
		// Logs out the current user id, whatever it is, including the default user id when nobody
		// signed in.
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
	}

	/** Lets the worker and layout threads run while the main looper's clock moves on. */
	private static void advance(long millis) throws InterruptedException {
		// Each step sleeps 20 ms of real time and then moves looper time by 100 ms. advance(500)
		// makes five steps, about 100 ms of wall time. A count that is not a multiple of 100
		// rounds up: 250 makes three steps.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits (at most 20 s) until the reader view shows a laid out page. */
	private static ReaderView awaitPage(ReaderActivity activity) throws Exception {
		// A page counts as ready when the view exists, is not loading and reports a positive page
		// count. The extra advance(200) after success lets layout work that is already posted
		// finish. If no page appears, the field is returned as it stands, possibly null, and the
		// caller's assertions fail.
		for (int i = 0; i < 400; i++) {
			ReaderView view = (ReaderView) field(activity, "mReadView");
			if (view != null && !view.isLoading() && view.getMaxReadProgress() > 0) {
				advance(200);
				return view;
			}
			advance(100);
		}
		return (ReaderView) field(activity, "mReadView");
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at ReaderActivity's own fields, so the name must be declared
		// there; a field inherited from a superclass throws NoSuchFieldException.
		Field f = ReaderActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static ActivityController<ReaderActivity> open(Intent intent) throws Exception {
		// setup() runs the activity through create, start, resume and makes it visible before the
		// wait for a page begins.
		ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		awaitPage(controller.get());
		return controller;
	}

	private static ActivityController<ReaderActivity> openBook51() throws Exception {
		return openBook51(0);
	}

	private static ActivityController<ReaderActivity> openBook51(int chapter) throws Exception {
		BookInfo book = BookInfo.fromFields("51", null, 0, "1", "1001", "0");
		book.setBookName("论语");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
		intent.putExtra("extra_book", book);
		// at the chapter's start, whatever position an earlier test left
		intent.putExtra("extra_chapter_id", chapter);
		// Together with the chapter id above, this makes each test independent of the reading
		// position an earlier test stored.
		intent.putExtra("extra_chapter_position", 0);
		ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		awaitPage(controller.get());
		return controller;
	}

	private static void tap(ReaderActivity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events go through the activity's dispatchTouchEvent, so its own tap handling sees
		// them as a user's touch; the UP follows 50 ms after the DOWN at the same point.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void opensTheFirstChapterAndATapOnTheRightTurnsToTheNext() throws Exception {
		ActivityController<ReaderActivity> controller = openBook51();
		ReaderActivity activity = controller.get();
		ReaderView view = (ReaderView) field(activity, "mReadView");
		assertEquals(0, view.getCurChapterIndex());
		assertTrue(view.getCurPageContent(), view.getCurPageContent().startsWith("学而第一"));

		View decor = activity.getWindow().getDecorView();
		// 20 px from the right edge is the page-turn zone. Chapter 1 shows after a single tap,
		// because chapter 0 fits on one page of this 360x640 dp screen.
		tap(activity, decor.getWidth() - 20, decor.getHeight() / 2);
		// The turn loads the next chapter, so the looper is advanced and the test waits again for
		// a laid-out page before it reads the view.
		advance(200);
		awaitPage(activity);
		assertEquals(1, view.getCurChapterIndex());
		assertTrue(view.getCurPageContent(), view.getCurPageContent().startsWith("为政第二"));
		// Tearing the activity down through the controller runs its full lifecycle, so it does not
		// stay alive into the next test.
		controller.pause().stop().destroy();
	}

	/**
	 * On a dense screen a tap that trembles by a few pixels is still the reader's tap: it opens
	 * the menu. (Passed on as a cancelled tap, the reader view would open it too.)
	 */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void aTremblingTapOnADenseScreenOpensTheMenu() throws Exception {
		ActivityController<ReaderActivity> controller = openBook51();
		ReaderActivity activity = controller.get();
		// The detector is fed directly rather than through the activity, so its own verdict on the
		// gesture can be asserted.
		TapGestureDetector taps = (TapGestureDetector) field(activity, "mClickDetector");
		View decor = activity.getWindow().getDecorView();
		float x = decor.getWidth() / 2, y = decor.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		taps.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0), false);
		// At xxhdpi, where one dp is 3 px, a 20 px move is about 6.7 dp. The UP returning true
		// shows that the detector still treats the gesture as a tap.
		taps.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + 20, y, 0), false);
		assertTrue(taps.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + 20, y, 0), false));
		// The menu popup is shown from posted work, so time must pass before isShowing is checked.
		advance(300);
		ReaderMenu menu = (ReaderMenu) field(activity, "mReaderMenuPopWin");
		assertTrue(menu != null && menu.isShowing());
		controller.pause().stop().destroy();
	}

	@Test
	public void aChapterPickedInTheCatalogOpensAndABookmarkTakesItsPosition() throws Exception {
		ActivityController<ReaderActivity> controller = openBook51();
		ReaderActivity activity = controller.get();
		ReaderView view = (ReaderView) field(activity, "mReadView");
		ViewGroup catalogLay = (ViewGroup) activity.findViewById(R.id.content_lay);
		((com.quavivex.android.greader.ui.reader.widgets.CatalogView) field(activity, "mCatalogView")).showIn(catalogLay);
		ListView list = (ListView) catalogLay.getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());

		// Position and id 2 pick the third chapter. After it loads, the catalog layout is hidden,
		// and the bookmark kept for user "1001" already holds chapter 2.
		list.performItemClick(null, 2, 2);
		advance(200);
		awaitPage(activity);
		assertEquals(2, view.getCurChapterIndex());
		assertEquals(View.GONE, catalogLay.getVisibility());
		assertEquals(2, view.findBookMark("1001").getChapterID());
		controller.pause().stop().destroy();
	}

	@Test
	public void bookFromItsDetailPageIsReadWithItsKeyAndTheMenuSetsFontNightAndBookmark() throws Exception {
		// nobody signed in: the reader reads for the default user
		BookInfoActivity info = ScreenDriver.open(BookInfoActivity.class, new Intent().putExtra("CONTENT_ID", "51"));
		ScreenDriver.started();
		info.findViewById(R.id.book_corver_lay).findViewById(R.id.book_read_btn).performClick();
		// The reader is opened with the intent that the read button started, so it receives
		// whatever extras the detail page put in it.
		ActivityController<ReaderActivity> controller = open(ScreenDriver.started());
		ReaderActivity activity = controller.get();
		ReaderView view = (ReaderView) field(activity, "mReadView");
		String page = view.getCurPageContent();
		assertTrue(page, page.length() > 10);
		// the chapter came from the server and is kept sealed with the book's key
		byte[] cached = Files.readAllBytes(new File(StoragePaths.TEMP_CACHE_PATH + "51", "" + view.getCurChapterIndex()).toPath());
		assertFalse(new String(cached, "UTF-8").contains(page.substring(0, 4)));

		View decor = activity.getWindow().getDecorView();
		tap(activity, decor.getWidth() / 2, decor.getHeight() / 2);
		advance(300);
		ReaderMenu menu = (ReaderMenu) field(activity, "mReaderMenuPopWin");
		assertTrue(menu.isShowing());
		View menuView = menu.getContentView();
		ReaderSettings settings = ReaderSettings.getInstance(activity);
		android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) menuView.findViewById(R.id.reader_menu_gv);
		int level = settings.getFontSizeLevel();
		// Grid item 1 shows the font settings. The add button raises the level by one and lays the
		// page out again, which awaitPage waits for.
		grid.performItemClick(null, 1, 1);
		menuView.findViewById(R.id.menu_settings_font_size_add_but).performClick();
		advance(500);
		assertEquals(level + 1, settings.getFontSizeLevel());
		assertTrue(awaitPage(activity).getCurPageContent().length() > 0);
		int style = settings.getReaderStyle();
		grid.performItemClick(null, 2, 2);
		// Grid item 2 toggles night mode, where style 1 is night. From a day style such as 0, the
		// first click gives 1 and the second gives 0 again. From 1, the first click gives the day
		// style and the second gives 1.
		assertEquals(style == 1 ? settings.getDayStyle() : 1, settings.getReaderStyle());
		grid.performItemClick(null, 2, 2);
		assertEquals(style, settings.getReaderStyle());

		View mark = menuView.findViewById(R.id.menu_mark_btn);
		// The mark is expected at this start index of the current page.
		int start = view.getCurPageStartIndex();
		// added and removed in the same open menu
		mark.performClick();
		// Nobody signed in, so the mark is stored under the default user id.
		assertEquals(start, BookMarkManager.getInstance().getBookMarks().get(0).getPosition());
		assertEquals(view.getCurChapterIndex(), BookMarkManager.getInstance().getBookMarks().get(0).getChapterID());
		assertEquals(AccountManager.getDefaultUserId(), BookMarkManager.getInstance().getBookMarks().get(0).getUserID());
		mark.performClick();
		// A second click on the same button removes the mark, so no mark remains in the
		// one-character range starting at the page's start.
		assertFalse(BookMarkManager.getInstance().hasBookMark(view.getCurChapterIndex(), start, start + 1));
		controller.pause().stop().destroy();
	}

	/** Taps the middle of the page and returns the menu's content, open. */
	private static View menu(ReaderActivity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		tap(activity, decor.getWidth() / 2, decor.getHeight() / 2);
		advance(300);
		ReaderMenu menu = (ReaderMenu) field(activity, "mReaderMenuPopWin");
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	/**
	 * Asks the stub server for user 1001's tags on book 51 with object type 3 and returns the raw
	 * JSON text. The callers check it by substring.
	 */
	private static String bookTags() {
		return ScreenDriver.server("GET", "/userBookTag/bookTags?userId=1001&objId=51&objType=3");
	}

	/** A low screen, so that the first chapter takes more than one page. */
	@Test
	@Config(qualifiers = "w360dp-h240dp-xhdpi")
	public void theMenuOpensAChapterSetsLinesBackgroundAndBrightnessJumpsSharesCommentsMarksAndCollectsOnLeaving() throws Exception {
		ScreenDriver.signIn("13800000001", "123456");
		// a mark set on another device comes down when the book opens
		ScreenDriver.server("POST", "/userBookTag?userId=1001&objId=51&objType=3&chapterId=1&position=3&sequence=2&sourceType=1");
		// The book opens at chapter 2, so picking chapter 0 in the catalog is a real move.
		ActivityController<ReaderActivity> controller = openBook51(2);
		ReaderActivity activity = controller.get();
		ReaderView view = (ReaderView) field(activity, "mReadView");

		((android.widget.AdapterView<?>) menu(activity).findViewById(R.id.reader_menu_gv)).performItemClick(null, 0, 0);
		advance(500);
		ListView chapters = (ListView) ((ViewGroup) activity.findViewById(R.id.content_lay)).getChildAt(0);
		chapters.performItemClick(null, 0, 0);
		awaitPage(activity);
		assertEquals(0, view.getCurChapterIndex());
		// The local database holds the server-side mark posted above, with chapter 1, once the
		// book has opened.
		assertEquals(1, com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper.getInstance()
				.getUserBookMark("1001", "51", 3).get(0).getChapterID());

		View menuView = menu(activity);
		((android.widget.AdapterView<?>) menuView.findViewById(R.id.reader_menu_gv)).performItemClick(null, 1, 1);
		ReaderSettings settings = ReaderSettings.getInstance(activity);
		// Line spacing option 3 maps to a line space of 4.
		menuView.findViewById(R.id.menu_settings_linespace3).performClick();
		((android.widget.AdapterView<?>) menuView.findViewById(R.id.reader_background)).performItemClick(null, 1, 1);
		android.widget.SeekBar light = (android.widget.SeekBar) menuView.findViewById(R.id.brightness_seek);
		light.setProgress(51);
		// The listener is called by hand, because setProgress alone does not end a drag. The value
		// is saved and applied only on stop.
		shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
		assertEquals(4f, settings.getLineSpace(), 0f);
		assertEquals(2, settings.getReaderStyle());
		assertEquals(51, settings.getBrightness());
		// A brightness of 51 on the 0–255 scale becomes 51/255 = 0.2 in the window attributes.
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		int pages = awaitPage(activity).getMaxReadProgress();
		assertTrue("pages " + pages, pages > 1);

		android.widget.SeekBar jump = (android.widget.SeekBar) menuView.findViewById(R.id.jump_page_seek);
		// Progress is zero-based, so pages - 1 is the last page; the return button then steps back
		// one page.
		jump.setProgress(pages - 1);
		shadowOf(jump).getOnSeekBarChangeListener().onStopTrackingTouch(jump);
		assertEquals(pages - 1, view.getCurReadProgress());
		menuView.findViewById(R.id.return_to_pre_page_but).performClick();
		assertEquals(pages - 2, view.getCurReadProgress());

		// a mark goes up to the server, and comes off it again
		View mark = menuView.findViewById(R.id.menu_mark_btn);
		mark.performClick();
		advance(500);
		// The server's JSON gives chapterId as a string, hence the quoted "0".
		assertTrue(bookTags(), bookTags().contains("\"chapterId\":\"0\""));
		// Tapping the transparent area closes the menu. Reopening it shows the mark button
		// selected, because the current page carries a mark.
		menuView.findViewById(R.id.transparent_view).performClick();
		advance(300);
		menu(activity);
		assertTrue(mark.isSelected());
		mark.performClick();
		advance(500);
		assertFalse(bookTags(), bookTags().contains("\"chapterId\":\"0\""));

		menuView.findViewById(R.id.menu_share_btn).performClick();
		advance(300);
		// The share button reports its result in a toast.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		((android.widget.AdapterView<?>) menu(activity).findViewById(R.id.reader_menu_gv)).performItemClick(null, 3, 3);
		advance(300);
		Intent comment = ScreenDriver.started();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());

		// leaving a book not yet collected asks; yes collects it on the server
		activity.finish();
		assertFalse(activity.isFinishing());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_ok).performClick();
		advance(500);
		assertTrue(activity.isFinishing());
		// The server confirms the collect with result 1 for this user and book.
		assertTrue(ScreenDriver.server("POST", "/resource/common/getIsCollect?userId=1001&resourceId=51&resourceType=3").contains("\"result\":1"));
		controller.pause().stop().destroy();
		// a collected book is left without asking
		ReaderActivity again = openBook51(0).get();
		advance(500);
		again.finish();
		assertTrue(again.isFinishing());
	}

	/** Taps the download button of the book's detail page and opens the reader it starts once the epub is in. */
	private static ReaderView downloadFromItsPage(String bookId) throws Exception {
		BookInfoActivity info = ScreenDriver.open(BookInfoActivity.class, new Intent().putExtra("CONTENT_ID", bookId));
		ScreenDriver.started();
		info.findViewById(R.id.download_rl).performClick();
		Intent reader = null;
		// Polls for up to 100 steps of advance(100) until a start is seen. If none is seen, reader
		// stays null and the getComponent call below throws.
		for (int i = 0; i < 100 && reader == null; i++) {
			advance(100);
			reader = ScreenDriver.started();
		}
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		return (ReaderView) field(open(reader).get(), "mReadView");
	}

	@Test
	public void bookDownloadedFromItsPageIsReadFromItsEpubWithoutTheServersChapters() throws Exception {
		ReaderView view = downloadFromItsPage("53");
		assertTrue(view.getCurPageContent(), view.getCurPageContent().startsWith("经一章"));
		// A book read from its epub leaves no chapter cache directory behind.
		assertFalse(new File(StoragePaths.TEMP_CACHE_PATH + "53").exists());
		// the operator's book has no key of its own, and its epub reads as it is
		view = downloadFromItsPage("52");
		assertTrue(view.getCurPageContent(), view.getCurPageContent().startsWith("第一章"));
	}

	@Test
	public void aBookTheServerLacksClosesTheReaderAndTheLastPageOpensComments() throws Exception {
		// Book 59 is not on the stub server. The reader finishes and shows the catalog-fault
		// toast.
		Intent missing = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
				.putExtra("extra_book", BookInfo.fromFields("59", "", 0, "0", "1001", "1"));
		ReaderActivity lost = open(missing).get();
		advance(500);
		assertTrue(lost.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.book_get_book_catalog_fault), ShadowToast.getTextOfLatestToast());

		BookInfo book = BookInfo.fromFields("51", "", 0, "0", "1001", "1");
		Intent last = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class).putExtra("extra_book", book)
				.putExtra("extra_chapter_id", 2).putExtra("extra_chapter_position", 0);
		ReaderActivity activity = open(last).get();
		ScreenDriver.started();
		View decor = activity.getWindow().getDecorView();
		// Chapter 2 is the last one, so a tap on the right of its page has no page to turn to and
		// starts CommentActivity for the book instead.
		tap(activity, decor.getWidth() - 20, decor.getHeight() / 2);
		advance(300);
		Intent comment = ScreenDriver.started();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("51", comment.getStringExtra(CommentActivity.CONTENT_ID));
	}
}
