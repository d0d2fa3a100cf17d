package com.quavivex.android.greader.ui.reader;

import static org.junit.Assert.assertEquals;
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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The book reader (JOBS G): an online book of the stub server laid out in pages, turned by a tap
 * on the right, a chapter picked in the catalog, and the position a bookmark takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Lets the worker and layout threads run while the main looper's clock moves on. */
	private static void advance(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits (at most 20 s) until the reader view shows a laid out page. */
	private static ReaderView awaitPage(ReaderActivity activity) throws Exception {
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
		Field f = ReaderActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static ActivityController<ReaderActivity> openBook51() throws Exception {
		BookInfo book = BookInfo.fromFields("51", null, 0, "1", "1001", "0");
		book.setBookName("论语");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
		intent.putExtra("extra_book", book);
		// at the start, whatever position an earlier test left
		intent.putExtra("extra_chapter_id", 0);
		intent.putExtra("extra_chapter_position", 0);
		ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		awaitPage(controller.get());
		return controller;
	}

	private static void tap(ReaderActivity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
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
		tap(activity, decor.getWidth() - 20, decor.getHeight() / 2);
		advance(200);
		awaitPage(activity);
		assertEquals(1, view.getCurChapterIndex());
		assertTrue(view.getCurPageContent(), view.getCurPageContent().startsWith("为政第二"));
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

		list.performItemClick(null, 2, 2);
		advance(200);
		awaitPage(activity);
		assertEquals(2, view.getCurChapterIndex());
		assertEquals(View.GONE, catalogLay.getVisibility());
		assertEquals(2, view.findBookMark("1001").getChapterID());
		controller.pause().stop().destroy();
	}
}
