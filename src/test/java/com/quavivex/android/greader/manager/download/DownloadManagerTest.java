/*
 * Downloads files from the stub server through DownloadService, then checks the rows
 * DownloadDBHelper keeps and what DownloadService and DownloadManager answer about them. The
 * download helper blocks until a callback reports success or failure, running Robolectric's main
 * looper so that callbacks queued there are delivered. Each test uses a random user, because rows
 * are looked up by book id and user.
 */
package com.quavivex.android.greader.manager.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.storage.dbase.DownloadDBHelper;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.stub.StubServer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.UUID;

/**
 * Book downloads: their states kept in Download.db, whether a book is read online or from its
 * file, and the clean-up of failed records.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * Base address returned by StubServer.start, used to build the URLs of files the stub serves.
	 */
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		base = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Returns 1 on success, -1 on failure and 0 if neither callback ran within the wait. The
	 * one-element array lets the anonymous callback set a value the method can then return.
	 */
	private static int download(String url, String bookId, String user) throws Exception {
		final int[] result = new int[1];
		DownloadService.getInstance(MyAndroidApplication.getInstance()).download(url, bookId, "书", user,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						result[0] = 1;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						result[0] = -1;
					}
				});
		// Up to 200 rounds of 50 ms, about ten seconds. Each round idles the main looper, so
		// callbacks queued on it run on the test thread.
		for (int i = 0; i < 200 && result[0] == 0; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	@Test
	public void downloadedBookIsReadFromItsFileUntilTheFileIsGone() throws Exception {
		String user = UUID.randomUUID().toString();
		DownloadService service = DownloadService.getInstance(MyAndroidApplication.getInstance());
		// Before any download, the book counts as online for this user.
		assertTrue(service.isBookOnline("51", user));

		assertEquals(1, download(base + "/static/epub/book/51.epub", "51", user));
		DownloadInfo info = DownloadDBHelper.getInstance().getBookDownloadFile("51", user);
		assertNotNull(info);
		// The row stores its state as the int value of HttpHandler.State, so it is compared with
		// SUCCESS.value().
		assertEquals(HttpHandler.State.SUCCESS.value(), info.getStates());
		assertTrue(new File(info.getFileSavePath()).length() > 0);
		assertTrue(service.isDownloaded("51", user));
		assertTrue(service.isProseOnline("51", user));
		// With the file in place, cleanBookInvalid finds nothing to remove and returns false.
		assertFalse(DownloadService.getDownloadManager(MyAndroidApplication.getInstance()).cleanBookInvalid("51", user));

		// Deleting only the file, not the row, makes the book online again. cleanBookInvalid then
		// removes the row and returns true.
		new File(info.getFileSavePath()).delete();
		assertTrue(service.isBookOnline("51", user));
		assertTrue(DownloadService.getDownloadManager(MyAndroidApplication.getInstance()).cleanBookInvalid("51", user));
		assertNull(DownloadDBHelper.getInstance().getBookDownloadFile("51", user));
	}

	@Test
	public void failedDownloadIsRecordedThenCleanedUp() throws Exception {
		String user = UUID.randomUUID().toString();
		// The URL points at port 1 of the loopback host, where the test expects the download to
		// fail with -1. A row is still written, with the FAILURE state.
		assertEquals(-1, download("http://127.0.0.1:1/999999.epub", "999999", user));
		DownloadInfo info = DownloadDBHelper.getInstance().getBookDownloadFile("999999", user);
		assertEquals(HttpHandler.State.FAILURE.value(), info.getStates());
		DownloadManager manager = DownloadService.getDownloadManager(MyAndroidApplication.getInstance());
		// A failed row is not counted as downloading, and cleanBookInvalid removes it.
		assertFalse(manager.isDownloading(info));
		assertTrue(manager.cleanBookInvalid("999999", user));
		assertNull(DownloadDBHelper.getInstance().getBookDownloadFile("999999", user));
	}

	@Test
	public void audioLookupsSkipBookRecordsWithoutAChapter() throws Exception {
		String user = UUID.randomUUID().toString();
		// The book file is saved under id 61 and its result is not checked. Both chapter lookups
		// for chapter "1" must return null, so a book row without a chapter is not taken for an
		// audio chapter.
		download(base + "/static/epub/book/51.epub", "61", user);
		DownloadManager manager = DownloadService.getDownloadManager(MyAndroidApplication.getInstance());
		assertNull(manager.findEpubDownload("61", "1"));
		assertNull(manager.findMp3Download("61", "1"));
	}
}
