package com.quavivex.android.greader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.BookComment;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.quavivex.android.greader.net.response.IdResult;
import com.quavivex.android.greader.request.ManyParamsRequest;
import com.quavivex.android.greader.request.PagedQueryRequest;
import com.quavivex.android.greader.request.UserStatusRequest;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own API calls against the stub server: the setting points them at it, answers are parsed
 * into the beans, writes are read back, error answers reach the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class GreaderServerTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void loginGivesTheUserAndAWrongPasswordTheServersError() throws Exception {
		UserInfo user = GreaderApiClient.getInstance().login("13800000001", "123456");
		assertEquals("子墨", user.getNickname());
		try {
			GreaderApiClient.getInstance().login("13800000001", "654321");
			fail("a wrong password must not log in");
		} catch (ApiException e) {
			assertEquals("20101", e.getErrorResponse().getErrorCode());
		}
	}

	@Test
	public void bookDetailIsParsedAndAnUnknownBookReachesOnFail() throws Exception {
		BookInfo2 book = (BookInfo2) run(new UserStatusRequest(), "51", "1001");
		assertEquals("论语", book.getBookName());
		Object missing = run(new UserStatusRequest(), "999", "1001");
		assertTrue(missing instanceof ApiException);
		assertEquals("40400", ((ApiException) missing).getErrorResponse().getErrorCode());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPostedCommentIsReadBack() throws Exception {
		IdResult id = (IdResult) run(new ManyParamsRequest(), "1001", "51", 3, "子墨", "论语", "温故而知新", 1, 5);
		JsonObjectList<BookComment> comments = (JsonObjectList<BookComment>) run(new PagedQueryRequest(), "51", "1001", 3, 0, 10);
		assertEquals(id.getId(), comments.get(0).getCommentId());
		assertEquals("温故而知新", comments.get(0).getContent());
	}

	/** Starts the task and runs the main looper until it answers: the result, or the exception given to onFail. */
	private static Object run(HttpRequestTask<?> task, Object... args) throws InterruptedException {
		final Object[] answer = new Object[1];
		final boolean[] done = new boolean[1];
		task.addCallback(new HttpRequestTask.LoadListener() {
			@Override
			public boolean onStartFail(String taskId, String result, Object... userTag) {
				answer[0] = result;
				done[0] = true;
				return false;
			}

			@Override
			public boolean onPreLoad(String taskId, Object... userTag) {
				return false;
			}

			@Override
			public boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean isCanceled, Object... userTag) {
				if (isSuccess) {
					answer[0] = result;
					done[0] = true;
				}
				return false;
			}

			@Override
			public boolean onProgress(String taskId, long total, long current, boolean isUploading, Object... userTag) {
				return false;
			}

			@Override
			public boolean onFail(Exception errorException, String msg, Object... userTag) {
				answer[0] = errorException;
				done[0] = true;
				return false;
			}
		});
		task.start(args);
		for (int i = 0; i < 1000 && !done[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer from the stub server", done[0]);
		return answer[0];
	}
}
