/*
 * Exercises text selection in the essay and book readers by drawing the screen into a bitmap,
 * which lays the reader's pages out, and then sending touch events at the screen position of a
 * chosen character. Character positions come from the reader's page manager through reflection,
 * and the selection host and its popup menu are reached through private fields too, so renaming
 * those fields breaks the helpers here. Native graphics and a fixed 360×640 dp screen give the
 * layout real sizes to hit. The stub server runs once for the whole class, and tests check notes
 * both in the local digest store and through the server's note search.
 */
package com.quavivex.android.greader.ui.reader;

import static com.quavivex.android.greader.ui.ScreenDriver.idle;
import static com.quavivex.android.greader.ui.ScreenDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kingsoft.iciba.sdk.KCibaEngine;
import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.manager.BookDigestManager;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.ScreenDriver;
import com.quavivex.android.greader.ui.MyNoteActivity;
import com.quavivex.android.greader.ui.NoteListActivity;
import com.quavivex.android.greader.ui.reader.digest.DigestActionHost;
import com.quavivex.android.greader.ui.reader.view.ReaderView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Selection actions and notes: a long press selects text of the essay and book readers,
 * whose menu copies, underlines, remarks and looks words up in the dictionary downloaded from the
 * stub server; the notes are synced with the server and listed in MyNoteActivity and NoteListActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotesTest {

	/** 学而时习之，不亦说乎。… */
	private static final int SHUO = 8;

	/**
	 * Started once per class, so notes written by one test stay on the server for the tests after
	 * it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Looks the field up on the object's class and then on each superclass, so fields declared in
	 * a base activity or view are found too.
	 */
	static Object get(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look further up
			} catch (IllegalAccessException e) {
				// A missing field or a failed access fails the test with an AssertionError instead
				// of returning null.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Draws the screen as the device would, which lays the reader's pages out on its canvas. */
	static Bitmap draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// Sized from the decor view, so the activity must already be laid out. A zero width or
		// height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void touch(Activity activity, int action, long down, float[] at) {
		// The down time is the gesture's start and the event time is now, at window coordinates
		// at[0], at[1]. Dispatching through the activity follows the same path a finger takes.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	static void longPress(Activity activity, float[] at) {
		long down = SystemClock.uptimeMillis();
		touch(activity, MotionEvent.ACTION_DOWN, down, at);
		// Holding the finger down for 1000 ms of looper time outlasts the platform's long-press
		// timeout. The later 300 ms lets the selection menu appear.
		idle(1000);
		touch(activity, MotionEvent.ACTION_UP, down, at);
		idle(300);
	}

	static void tap(Activity activity, float[] at) {
		long down = SystemClock.uptimeMillis();
		touch(activity, MotionEvent.ACTION_DOWN, down, at);
		// Down and up come with no idle between them, so the pair reads as a tap rather than a
		// long press.
		touch(activity, MotionEvent.ACTION_UP, down, at);
		idle(500);
	}

	/** Where character index of the page shown is on the screen; topOffset: the page's top in its view. */
	static float[] charAt(View readView, int index, int topOffset) {
		Object pageManager = get(readView, "pageManager");
		Rect rect;
		try {
			// Asks page 0 for the rectangle of the range index to index + 1, which is the one
			// character at index, in the view's own coordinates.
			rect = (Rect) pageManager.getClass().getMethod("findRectByPosition", int.class, int.class, int.class)
					.invoke(pageManager, 0, index, index + 1);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		int[] loc = new int[2];
		readView.getLocationInWindow(loc);
		// Adds the view's window position and the page's top offset to the rectangle's centre. For
		// example, a view at (0, 100) with offset 20 and a centre of (50, 30) gives (50, 150).
		return new float[] {loc[0] + rect.centerX(), loc[1] + topOffset + rect.centerY()};
	}

	static ProseReaderActivity openEssay61() {
		ProseReaderActivity activity = ProseReaderTest.openEssay("61");
		// Drawing once right after opening lays the page out, so charAt has rectangles to read.
		draw(activity);
		return activity;
	}

	static float[] essayChar(ProseReaderActivity activity, int index) {
		View view = (View) get(activity, "mReadView");
		// Essay pages sit at pageTopOffset inside the read view, and that offset is read from the
		// view itself.
		return charAt(view, index, (Integer) get(view, "pageTopOffset"));
	}

	static DigestActionHost host(Activity activity) {
		// Both readers keep their view in mReadView, so this helper serves the essay and the book
		// reader alike.
		return ((ReaderView) get(activity, "mReadView")).getTextSelectHandler();
	}

	/** The selection menu the reader shows (null when none was built). */
	static View menu(Activity activity) {
		PopupWindow popup = (PopupWindow) get(get(host(activity), "presenter"), "proseDigestWindow");
		// Null when the popup was never built or is hidden, so a chained findViewById fails at
		// once if no menu showed.
		return popup != null && popup.isShowing() ? popup.getContentView() : null;
	}

	/** The notes the server keeps for the user and resource. */
	static String serverNotes(String user, String resource) {
		// Always queries type=1, the kind used for the essay here. The book test queries type=3
		// itself.
		return server("POST", "/resource/note/search?userId=" + user + "&resourceId=" + resource + "&type=1");
	}

	@Test
	public void longPressInTheEssaySelectsTextThatIsCopiedUnderlinedAndRemarkedOnTheServer() throws Exception {
		ScreenDriver.signIn("13800000001", "123456");
		ProseReaderActivity activity = openEssay61();
		DigestActionHost host = host(activity);

		longPress(activity, essayChar(activity, 2));
		assertTrue(host.isSelecting());
		// Index 2 of the essay page is the single character 时, which the long press must select on
		// its own.
		assertEquals("时", host.getDigestText(host.getSelectedDigests()));
		View menu = menu(activity);
		assertTrue(menu.findViewById(R.id.prose_digests_meum1).isShown());
		// the page with the selection is drawn on the reader's background, not on black
		Bitmap screen = draw(activity);
		float[] blank = essayChar(activity, 2);
		// Samples a pixel 30 px from the right edge on the selected character's row, where no text
		// is drawn. OR-ing in 0xff000000 forces full alpha so the hex compares with the opaque
		// background colour.
		int pixel = screen.getPixel(screen.getWidth() - 30, (int) blank[1]);
		assertEquals(Integer.toHexString(ReaderSettings.getInstance(activity).getBackgroundColor()), Integer.toHexString(pixel | 0xff000000));
		menu.findViewById(R.id.copy_).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("时", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Copying also ends the selection.
		assertFalse(host.isSelecting());

		// a tap after a selection keeps it as an underline, which the server receives
		longPress(activity, essayChar(activity, 0));
		// A point at the top centre, 50 px down, well away from the selected first character.
		float[] away = {activity.getWindow().getDecorView().getWidth() / 2f, 50};
		tap(activity, away);
		idle(1000);
		// that tap also showed the day/night button, which the next one hides
		tap(activity, away);
		assertFalse(host.isSelecting());
		// The kept underline on index 0 reaches the server as a note whose source text is 学.
		assertTrue(serverNotes("1001", "61"), serverNotes("1001", "61").contains("\"sourceContent\":\"学\""));

		// a remark on a new selection is a note with its text
		longPress(activity, essayChar(activity, 4));
		menu(activity).findViewById(R.id.beizhu_).performClick();
		Dialog remark = ShadowDialog.getLatestDialog();
		((TextView) remark.findViewById(R.id.remark_edit_et)).setText("温习之乐");
		remark.findViewById(R.id.remark_save_btn).performClick();
		idle(1000);
		assertFalse(remark.isShowing());
		// Two local digests now exist for user 1001 and essay 61: the underline on index 0 and the
		// remark on index 4. The copy left none.
		assertEquals(2, BookDigestManager.getInstance().getDigests("1001", "61", 1).size());
		String notes = serverNotes("1001", "61");
		assertTrue(notes, notes.contains("\"sourceContent\":\"之\"") && notes.contains("温习之乐"));
	}

	/** Looks the selected word up; returns the text the dictionary popup shows. */
	private static String lookUp(ProseReaderActivity activity, int index) {
		longPress(activity, essayChar(activity, index));
		menu(activity).findViewById(R.id.dictionary_).performClick();
		// The dictionary opens a separate popup window. The newest one Robolectric recorded is
		// taken, not the selection menu.
		View content = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		TextView meaning = (TextView) content.findViewById(R.id.dic_paraphrase_tv);
		// Polls for up to 50 × 200 ms, 10 s, since the dictionary may first be downloaded. The
		// text is returned even if it never showed.
		for (int i = 0; i < 50 && !meaning.isShown(); i++) {
			idle(200);
		}
		return meaning.getText().toString();
	}

	@Test
	public void wordIsLookedUpInTheDictionaryFileTheServerServes() throws Exception {
		String base = System.getProperty("greader.server");
		ProseReaderActivity activity = openEssay61();
		// Removing the dictionary file makes the first lookup fetch it again from the stub server.
		new File(StoragePaths.SEARCHWORD_DICT_PATH, KCibaEngine.DICT_FILE).delete();

		// as the stub server starts, the engine downloads its dictionary
		String shown = lookUp(activity, SHUO);
		assertTrue(shown, shown.contains("通“悦”，高兴。"));

		// the server fails the download: the word is not found
		new File(StoragePaths.SEARCHWORD_DICT_PATH, KCibaEngine.DICT_FILE).delete();
		// Points the engine at a dictionary address under the stub server's base URL, which the
		// test expects the server to fail.
		KCibaEngine.setDictionarySource(base + "/static/dict/none.dict", "0");
		// Trimmed because the popup's text may carry surrounding whitespace around the not-found
		// string.
		assertEquals(activity.getString(R.string.find_dic_not_data), lookUp(activity, SHUO).trim());
		KCibaEngine.setDictionarySource(null, null);
	}

	/** Remarks the character of the book's first page in the book reader, as user 1002. */
	private static ReaderActivity remarkInTheBook(int index, String remark) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReaderActivity.class)
				.putExtra("extra_book", BookInfo.fromFields("51", "", 0, "0", "1002", "1"))
				.putExtra("extra_chapter_id", 0).putExtra("extra_chapter_position", 0);
		ReaderActivity reader = ScreenDriver.open(ReaderActivity.class, intent);
		ReaderView view = (ReaderView) get(reader, "mReadView");
		// Waits up to 100 × 200 ms, 20 s, until the chapter has loaded and reports a reading
		// progress above zero.
		for (int i = 0; i < 100 && (view.isLoading() || view.getMaxReadProgress() <= 0); i++) {
			idle(200);
		}
		draw(reader);
		// Book pages start at the top of the view, so no top offset is added, unlike the essay.
		longPress(reader, charAt((View) get(reader, "mReadView"), index, 0));
		menu(reader).findViewById(R.id.beizhu_).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.remark_edit_et)).setText(remark);
		dialog.findViewById(R.id.remark_save_btn).performClick();
		idle(1000);
		return reader;
	}

	@Test
	public void notesOfTheBookReaderAreListedOpenedAndExportedByMail() throws Exception {
		ScreenDriver.signIn("13800000002", "abcdef");
		ProseReaderTest.warmUpGraphics();
		ReaderActivity reader = remarkInTheBook(0, "首字");
		// The remark is stored on the server as a type-3 note of user 1002 on resource 51.
		assertTrue(server("POST", "/resource/note/search?userId=1002&resourceId=51&type=3").contains("首字"));
		// a tap beside a selection keeps it as an underline, and the next long press selects anew
		View page = (View) get(reader, "mReadView");
		longPress(reader, charAt(page, 2, 0));
		// Taps 20 px from the left edge at mid-height, beside the selection of index 2.
		tap(reader, new float[] {20, page.getHeight() / 2f});
		idle(1000);
		assertFalse(host(reader).isSelecting());
		assertTrue(server("POST", "/resource/note/search?userId=1002&resourceId=51&type=3").contains("\"sourceContent\":\"第\""));
		longPress(reader, charAt(page, 3, 0));
		// The next long press selects index 3 on its own instead of joining the kept underline.
		assertEquals("一", host(reader).getDigestText(host(reader).getSelectedDigests()));

		MyNoteActivity.open(reader);
		MyNoteActivity notes = ScreenDriver.open(MyNoteActivity.class, ScreenDriver.started());
		java.util.List<String> shown = ScreenDriver.texts(notes);
		assertTrue(shown.toString(), shown.contains("论语"));
		ScreenDriver.tapText(notes, "论语");
		NoteListActivity list = ScreenDriver.open(NoteListActivity.class, ScreenDriver.started());
		shown = ScreenDriver.texts(list);
		assertTrue(shown.toString(), shown.contains("学") && shown.contains("笔记：首字"));

		// export: select all, then the address the server mails them to
		notes.onRightBtnClick();
		// The first right-button press enters selection mode. Select all then marks every book,
		// and the second press opens the mail dialog.
		notes.findViewById(R.id.select_all_ll).performClick();
		notes.onRightBtnClick();
		Dialog mail = ShadowDialog.getLatestDialog();
		((TextView) mail.findViewById(R.id.edit_text_content)).setText("reader@example.com");
		mail.findViewById(R.id.message_dialog_ok).performClick();
		idle(1500);
		// The toast echoes the address typed into the dialog, confirming the export request
		// succeeded.
		assertEquals("笔记已发送到 reader@example.com", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNobodySignedInAnUnderlineStaysOnTheDeviceAndAnotherUsersNotesComeFromTheServer() throws Exception {
		// Signs out whoever is current, so the underline below is saved under the default user id.
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
		idle(500);
		String nobody = AccountManager.getDefaultUserId();
		ProseReaderActivity activity = openEssay61();
		longPress(activity, essayChar(activity, 0));
		tap(activity, new float[] {activity.getWindow().getDecorView().getWidth() / 2f, 50});
		idle(1000);
		// The underline is kept in the local digest store under the default id.
		assertEquals(1, BookDigestManager.getInstance().getDigests(nobody, "61", 1).size());
		// The server has nothing for the default id, so nothing was uploaded.
		assertEquals("[]", server("POST", "/resource/note/getNoteCount?userId=" + nobody));

		// user 1003 has no notes yet
		MyNoteActivity.open(activity, 1003);
		MyNoteActivity notes = ScreenDriver.open(MyNoteActivity.class, ScreenDriver.started());
		// Another user with no notes sees the empty hint.
		assertTrue(ScreenDriver.texts(notes).contains(activity.getString(R.string.other_digest_not_data_hint)));

		// Adds a note for user 1003 straight on the server. Its source and note texts are
		// percent-encoded in the query.
		server("POST", "/resource/note/add?userId=1003&resourceId=51&chapterId=0&start=0&end=2&sourceContent=%E5%AD%A6%E8%80%8C"
				+ "&noteContent=%E5%BC%80%E7%AF%87&type=3");
		MyNoteActivity.open(activity, 1003);
		notes = ScreenDriver.open(MyNoteActivity.class, ScreenDriver.started());
		ScreenDriver.tapText(notes, "论语");
		NoteListActivity list = ScreenDriver.open(NoteListActivity.class, ScreenDriver.started());
		java.util.List<String> shown = ScreenDriver.texts(list);
		// The list shows the note's source text and its remark for the other user.
		assertTrue(shown.toString(), shown.contains("学而") && shown.contains("笔记：开篇"));
	}
}
