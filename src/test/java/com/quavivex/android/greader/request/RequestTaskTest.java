/*
 * Tests the request-task layer itself: most cases feed a raw body straight into a task's onSuccess
 * or onFailure and look at what a Recorder listener received, while the last two run a JDK
 * HttpServer on a loopback port and point the app at it through the greader.server system
 * property. A listener's boolean answer governs dispatch, since a listener returning true keeps
 * the event from listeners added after it. Cases that reach a socket poll by sleeping and idling
 * the Robolectric main looper, because delivery needs that looper to run. TestApplication supplies
 * the BaseApplication that tasks take their context and connectivity service from.
 */
package com.quavivex.android.greader.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quavivex.android.greader.app.BaseApplication;
import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.ArticleInfo3;
import com.quavivex.android.greader.net.response.AudioInfo;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.quavivex.android.greader.net.response.ChannelBook;
import com.quavivex.android.greader.net.response.CommentInfo;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.QuestionReplyResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * How request tasks hand their answer to listeners: parsing into the task's result type, the
 * error paths, and the dispatch rule of the listener list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RequestTaskTest.TestApplication.class)
public class RequestTaskTest {

	/** The app's base application alone, so that tasks find their context. */
	public static class TestApplication extends BaseApplication {
		/**
		 * Minimal overrides: not in debug mode and no config key.
		 */
		@Override
		protected boolean isDebugMode() {
			return false;
		}

		@Override
		protected String getConfigKey() {
			return null;
		}
	}

	/** Records the events it gets; answers {@code stop} to each. */
	static class Recorder implements HttpRequestTask.LoadListener {
		/**
		 * Event names in arrival order, so a test can assert an exact sequence such as "[fail,
		 * postLoad]".
		 */
		final List<String> events = new ArrayList<String>();
		/**
		 * Returned from every callback; true claims the event, so listeners added later never see
		 * it.
		 */
		final boolean stop;
		Object result;
		boolean success;
		Exception error;
		/**
		 * The userTag varargs given to onFail, kept so that tags passed to start can be checked
		 * when they come back with a failure.
		 */
		Object[] failTag;

		Recorder(boolean stop) {
			this.stop = stop;
		}

		@Override
		public boolean onStartFail(String taskId, String result, Object... userTag) {
			// The result text is kept, to tell which start failure code was reported.
			events.add("startFail:" + result);
			return stop;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... userTag) {
			events.add("preLoad");
			return stop;
		}

		@Override
		public boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean isCanceled, Object... userTag) {
			events.add("postLoad");
			this.result = result;
			this.success = isSuccess;
			return stop;
		}

		@Override
		public boolean onProgress(String taskId, long total, long current, boolean isUploading, Object... userTag) {
			events.add("progress");
			return stop;
		}

		@Override
		public boolean onFail(Exception errorException, String msg, Object... userTag) {
			events.add("fail");
			this.error = errorException;
			this.failTag = userTag;
			return stop;
		}
	}

	/**
	 * Wraps text as a status-200 xUtils ResponseInfo, the shape onSuccess receives from the HTTP
	 * layer.
	 */
	private static ResponseInfo<String> body(String text) {
		return new ResponseInfo<String>(text, 200);
	}

	@Test
	public void listAnswerIsParsedAndStopsAtTheFirstListenerThatClaimsIt() {
		AccountPagedRequest task = new AccountPagedRequest();
		Recorder first = new Recorder(true);
		Recorder second = new Recorder(false);
		// Dispatch follows the order of addCallback: first returns true, so second must receive
		// nothing.
		task.addCallback(first);
		task.addCallback(second);

		// Calling onSuccess directly skips the network; the second element lacks content, yet the
		// list size of 2 shows it is still parsed.
		task.onSuccess(body("[{\"commentId\":\"7\",\"content\":\"好文\"},{\"commentId\":\"8\"}]"));

		assertTrue(first.success);
		JsonObjectList<?> list = (JsonObjectList<?>) first.result;
		assertEquals(2, list.size());
		assertEquals("7", ((CommentInfo) list.get(0)).getCommentId());
		assertEquals("好文", ((CommentInfo) list.get(0)).getContent());
		// Exactly one event, postLoad, because onSuccess called directly triggers no preLoad.
		assertEquals(1, first.events.size());
		assertTrue(second.events.isEmpty());
	}

	@Test
	public void objectAnswerIsParsedIntoTheTaskResultType() {
		Recorder listener = new Recorder(false);
		QuestionPraiser task = new QuestionPraiser();
		task.addCallback(listener);

		task.onSuccess(body("{\"result\":1}"));

		assertTrue(listener.success);
		// The object body becomes QuestionPraiser's result type, OperationResult, rather than a
		// list.
		assertEquals(1, ((OperationResult) listener.result).getResult());
	}

	@Test
	public void channelAndAuthorListsHoldTheBeansTheirScreensRead() {
		// Every task gets the same list body; only the class of the first element is compared,
		// which pins down each task's declared result bean.
		assertEquals(ArticleInfo3.class, firstItem(new ChannelRequest()).getClass());
		assertEquals(ArticleInfo3.class, firstItem(new BookCoverRequest()).getClass());
		assertEquals(AudioInfo.class, firstItem(new RankRequest()).getClass());
		assertEquals(AudioInfo.class, firstItem(new BookTagRequest()).getClass());
		assertEquals(ChannelBook.class, firstItem(new BookAuthorRequest()).getClass());
		assertEquals(ChannelBook.class, firstItem(new CategoryRequest()).getClass());

		Recorder listener = new Recorder(false);
		UserStatusRequest detail = new UserStatusRequest();
		detail.addCallback(listener);
		// This task answers one object, so its result is a BookInfo2 rather than a JsonObjectList.
		detail.onSuccess(body("{\"id\":5}"));
		assertTrue(listener.result instanceof BookInfo2);
	}

	/**
	 * A fresh Recorder per call keeps the tasks' results apart; the same id and title body is
	 * given whatever bean the task parses into.
	 */
	private static Object firstItem(HttpRequestTask<?> task) {
		Recorder listener = new Recorder(false);
		task.addCallback(listener);
		task.onSuccess(body("[{\"id\":3,\"title\":\"论语\"}]"));
		return ((JsonObjectList<?>) listener.result).get(0);
	}

	@Test
	public void serverErrorObjectGoesToOnFailNotOnPostLoad() {
		Recorder listener = new Recorder(false);
		QuestionPraiser task = new QuestionPraiser();
		task.addCallback(listener);

		// A 200 body holding an error object is still an error: the task sees errorCode and calls
		// onFail instead of onPostLoad, which the single event below confirms.
		task.onSuccess(body("{\"errorCode\":\"20110\",\"errorDescription\":\"用户不存在\"}"));

		assertEquals("[fail]", listener.events.toString());
		ApiException error = (ApiException) listener.error;
		assertEquals(ApiException.ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, error.getErrorType());
		assertEquals("20110", error.getErrorResponse().getErrorCode());
	}

	@Test
	public void transportFailureAndEmptyBodyReachListeners() {
		Recorder listener = new Recorder(false);
		AccountPagedRequest task = new AccountPagedRequest();
		task.addCallback(listener);

		// A transport failure is passed through unchanged: the very same HttpException instance
		// reaches onFail.
		HttpException failure = new HttpException(500, "Server Error");
		task.onFailure(failure, "Server Error");
		assertSame(failure, listener.error);

		// An empty body is not an error: it reaches onPostLoad with isSuccess false and a null
		// result, after the earlier fail event on the same listener.
		task.onSuccess(body(""));
		assertEquals("[fail, postLoad]", listener.events.toString());
		assertFalse(listener.success);
		assertNull(listener.result);
	}

	@Test
	public void withoutNetworkStartFailsAndSendsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes start refuse before any request is built.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		Recorder listener = new Recorder(false);
		TwoStringPagedRequest task = new TwoStringPagedRequest();
		task.addCallback(listener);

		// start returns RESULT_NOT_NET at once, reports the same code to onStartFail and leaves
		// the task not running.
		assertEquals(ConfigurableHttpTask.RESULT_NOT_NET, task.start("12", "34", 0, 10));
		assertEquals("[startFail:" + ConfigurableHttpTask.RESULT_NOT_NET + "]", listener.events.toString());
		assertFalse(task.isRunning());
	}

	@Test
	public void aFailureCalledBackBeforeStartReturnsCarriesItsTagAndLeavesTheTaskFreeToStartAgain() {
		// Counts createHandler calls, that is, the requests the task tried to send.
		final int[] sent = { 0 };
		Recorder listener = new Recorder(false);
		// With user tags enabled, the arguments of start come back as onFail's userTag, as the
		// check on failTag shows.
		ConfigurableHttpTask<OperationResult> task = new ConfigurableHttpTask<OperationResult>() {
			@Override
			protected boolean isUserTagEnabled() {
				return true;
			}

			@Override
			protected com.lidroid.xutils.http.HttpHandler<String> createHandler(Object... params) {
				sent[0]++;
				// as a handler calling back on its worker thread does when the connection is refused at once
				onFailure(new HttpException(0, "refused"), "refused");
				// The failure has already been delivered by the time null is returned; the task
				// must still end up not running.
				return null;
			}
		};
		task.addCallback(listener);
		// start still returns RESULT_SUCCEED, although the failure arrived inside it, before it
		// returned.
		assertEquals(HttpRequestTask.RESULT_SUCCEED, task.start("row", 3));
		assertEquals("[row, 3]", java.util.Arrays.toString(listener.failTag));
		assertFalse(task.isRunning());
		// A second start goes through and calls createHandler again, so the early failure cleared
		// the running state instead of leaving start answering RESULT_STARTING.
		assertEquals(HttpRequestTask.RESULT_SUCCEED, task.start());
		assertEquals(2, sent[0]);
	}

	/** A server on a free port of this machine that the app's server setting points at. */
	private static HttpServer serve(HttpHandler handler) throws IOException {
		// Port 0 lets the system choose a free port; the real one is read back from getAddress to
		// build the server URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		// The "/reader" suffix is the path prefix that the recorded request URI is asserted to
		// carry.
		System.setProperty("greader.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/reader");
		return server;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		// sendResponseHeaders needs the byte length of the UTF-8 body and must come before
		// anything is written to the response body.
		byte[] answer = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		// Closing the body stream completes the exchange, so the client stops waiting for more
		// bytes.
		out.close();
	}

	@Test
	public void startSendsTheParamsByPositionAndDeliversTheAnswer() throws Exception {
		final List<String> requests = new ArrayList<String>();
		HttpServer server = serve(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Runs on the server's thread; method and URI are recorded for the check after the
				// wait.
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				answer(exchange, "[{\"replyId\":5}]");
			}
		});
		try {
			Recorder listener = new Recorder(false);
			TwoStringPagedRequest task = new TwoStringPagedRequest();
			task.addCallback(listener);

			assertEquals(HttpRequestTask.RESULT_SUCCEED, task.start("12", "34", 0, 10));
			// A second start while the first is in flight is refused with RESULT_STARTING; the
			// single recorded request shows it sent nothing.
			assertEquals(HttpRequestTask.RESULT_STARTING, task.start("12", "34", 0, 10));
			// At most 250 rounds of 20 ms, about five seconds: the sleep lets the HTTP thread work
			// and idle runs what it left for the main looper.
			for (int i = 0; i < 250 && listener.result == null; i++) {
				Thread.sleep(20);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}

			// The four start arguments land by position as userId, questionId, start and count in
			// the query string of a POST.
			assertEquals("[POST /reader/common/question/getQuestionReplysByQuestionId?userId=12&questionId=34&start=0&count=10]",
					requests.toString());
			assertTrue(listener.success);
			assertTrue(((JsonObjectList<?>) listener.result).get(0) instanceof QuestionReplyResponse);
			// Once the answer is delivered the task is no longer running, so it could be started
			// again.
			assertFalse(task.isRunning());
		} finally {
			System.clearProperty("greader.server");
			// Cleared in finally so a failing test does not leave later tests pointed at a stopped
			// server.
			server.stop(0);
		}
	}

	@Test
	public void aTaskThatTurnsTheCacheOffAsksTheServerEachTime() throws Exception {
		final int[] asked = { 0 };
		HttpServer server = serve(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Each answer carries a rising counter, so an answer served from a cache would
				// repeat an earlier bookName and fail the check.
				answer(exchange, "{\"bookId\":51,\"bookName\":\"answer" + (++asked[0]) + "\"}");
			}
		});
		try {
			// one task turns the cache off; the other keeps it on but ignores it
			ConfigurableHttpTask<BookInfo2> ignoring = new ConfigurableHttpTask<BookInfo2>() {
				@Override
				protected com.lidroid.xutils.http.HttpHandler<String> createHandler(Object... args) {
					return GreaderHttpApi.getInstance().getBookInfo(this, String.valueOf(args[0]), String.valueOf(args[1]), getRequestConfig());
				}
			};
			// Set before the first start, so both of this task's requests are made with it.
			ignoring.setIgnoreCache(true);
			Recorder listener = new Recorder(false);
			int round = 0;
			// UserStatusRequest runs first, then the anonymous task, each started twice; round
			// counts all four answers, so the names must run answer1 to answer4.
			for (ConfigurableHttpTask<BookInfo2> task : java.util.Arrays.asList(new UserStatusRequest(), ignoring)) {
				task.addCallback(listener);
				for (int repeat = 1; repeat <= 2; repeat++) {
					// Cleared before each start so the wait loop ends only on the new answer.
					listener.result = null;
					assertEquals(HttpRequestTask.RESULT_SUCCEED, task.start("51", "1001"));
					for (int i = 0; i < 250 && listener.result == null; i++) {
						Thread.sleep(20);
						Shadows.shadowOf(Looper.getMainLooper()).idle();
					}
					assertEquals("answer" + (++round), ((BookInfo2) listener.result).getBookName());
				}
			}
			// Four server hits for four starts: neither task answered a repeat without asking the
			// server.
			assertEquals(4, asked[0]);
		} finally {
			System.clearProperty("greader.server");
			server.stop(0);
		}
	}
}
