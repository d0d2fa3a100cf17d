/*
 * Runs GreaderApiClient's blocking calls against a JDK HttpServer started on a free loopback port
 * before each test. The greader.server system property is set to that address so the client
 * targets it, and it is cleared afterwards. Each request is logged with its method, URI and
 * Authorization header and answered with status 200 and the text in answer. Two tests check
 * ApiParams alone, without using the server.
 */
package com.quavivex.android.greader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.BookMarkTag;
import com.quavivex.android.greader.net.response.TextFieldsResponse;
import com.quavivex.android.greader.storage.dbase.UserInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Synchronous calls of GreaderApiClient against a local HTTP server that answers fixed texts: what
 * is sent (method, path, query, Authorization) and what comes back (bean, list or ApiException);
 * and the feedback fields' wire keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreaderApiClientTest {

	private HttpServer server;
	/**
	 * Body returned for every request. A test sets it before its call, because the handler reads
	 * it on each request.
	 */
	private String answer;
	/**
	 * One entry per request as "METHOD URI auth=header", with a missing header shown as auth=null.
	 * JUnit makes a new instance for each test, so index 0 is that test's first call.
	 */
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which is read back through getAddress when
		// the property is set; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " auth="
						+ exchange.getRequestHeaders().getFirst("Authorization"));
				// sendResponseHeaders gets the UTF-8 byte count, not the character count, so
				// answers with Chinese text are not cut short.
				byte[] body = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// Set after start so the chosen port is known.
		System.setProperty("greader.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty("greader.server");
		// stop(0) closes the server at once, without waiting for exchanges to finish.
		server.stop(0);
	}

	@Test
	public void userInfoIsFetchedWithAuthorizationAndErrorsBecomeApiException() throws Exception {
		answer = "{\"userId\":42,\"nickname\":\"墨\"}";
		UserInfo user = GreaderApiClient.getInstance().getUserInfo("42");
		assertEquals(Long.valueOf(42), user.getUserId());
		assertEquals("墨", user.getNickname());
		// getUserInfo sends GET /user/{id} with the Authorization header set to default.
		assertEquals("GET /user/42 auth=default", requests.get(0));

		// The error body still arrives with status 200, and the client turns it into an
		// ApiException that carries the error code.
		answer = "{\"errorCode\":\"20110\",\"errorDescription\":\"用户不存在\"}";
		try {
			GreaderApiClient.getInstance().getUserInfo("43");
			fail();
		} catch (ApiException e) {
			assertEquals("20110", e.getErrorResponse().getErrorCode());
		}
	}

	@Test
	public void signInKeepsThePasswordOutOfTheAddress() {
		// Only the query part of the login params is checked: no pair may be named password.
		for (String[] pair : ApiParams.buildLoginParams("13800000001", "123456", "用户登录").getQueryStringParams()) {
			assertTrue(pair[0], !"password".equals(pair[0]));
		}
	}

	@Test
	public void listCallsSendTheirQueryAndParseTheArray() throws Exception {
		answer = "[{\"userTagId\":5,\"tagName\":\"第一章\"}]";
		List<BookMarkTag> tags = GreaderApiClient.getInstance().getBookTags("7", "100", 3);
		assertEquals(1, tags.size());
		assertEquals(Integer.valueOf(5), tags.get(0).getUserTagId());
		String request = requests.get(0);
		assertTrue(request, request.startsWith("GET /userBookTag/bookTags?"));
		assertTrue(request, request.contains("userId=7") && request.contains("objId=100") && request.contains("objType=3"));
		// getBookTags puts userId, objId and objType in the query and sends no Authorization
		// header.
		assertTrue(request, request.endsWith("auth=null"));
	}

	@Test
	public void feedbackFieldsGoToTheirWireKeys() {
		TextFieldsResponse feedback = new TextFieldsResponse();
		feedback.setUserId("1");
		feedback.setAccount("a");
		feedback.setContent("c");
		feedback.setModel("m");
		feedback.setDeviceId("d");
		feedback.setRemark("r");
		feedback.setExtraInfo("e");
		feedback.setAppVersion("v");
		feedback.setClientType("t");
		feedback.setOsVersion("o");
		feedback.setContact("k");
		feedback.setNickname("n");
		StringBuilder query = new StringBuilder();
		// The joined query fixes both the order and the wire names. For example, model goes as
		// deviceModel, deviceId as imei, remark as simCode, extraInfo as mdnCode, appVersion as
		// appVserion, clientType as contentType and osVersion as phoneSystem.
		for (String[] pair : ApiParams.buildFeedbackParams(feedback).getQueryStringParams()) {
			query.append(pair[0]).append('=').append(pair[1]).append('&');
		}
		assertEquals("userId=1&account=a&content=c&deviceModel=m&imei=d&simCode=r&mdnCode=e&appVserion=v"
				+ "&contentType=t&phoneSystem=o&contact=k&nickname=n&", query.toString());
	}
}
