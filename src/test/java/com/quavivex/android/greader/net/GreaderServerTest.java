/*
 * Runs the app's API calls against StubServer, which is started before each test and stopped after
 * it. Direct GreaderApiClient methods return beans or throw ApiException. Request classes go
 * through ServerCall's static helpers: run returns the parsed result, list a parsed list, and
 * error the error code the request reported as a failure. Several tests write through one call and
 * read back through another to show the write reached the server.
 */
package com.quavivex.android.greader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.quavivex.android.greader.request.ServerCall.error;
import static com.quavivex.android.greader.request.ServerCall.list;
import static com.quavivex.android.greader.request.ServerCall.run;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.BookComment;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.quavivex.android.greader.net.response.CommentInfo;
import com.quavivex.android.greader.net.response.CommentInfo2;
import com.quavivex.android.greader.net.response.IdResult;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.permanent.enums.StatType;
import com.quavivex.android.greader.request.AccountPagedRequest;
import com.quavivex.android.greader.request.AudioBookRequest;
import com.quavivex.android.greader.request.ManyParamsRequest;
import com.quavivex.android.greader.request.PagedQueryRequest;
import com.quavivex.android.greader.request.ServerCall;
import com.quavivex.android.greader.request.StringIntIntRequest;
import com.quavivex.android.greader.request.UserInfoRequest;
import com.quavivex.android.greader.request.UserStatusRequest;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.update.UpdateInfo2;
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
		// The stub accepts this phone number with this password. The same number with another
		// password yields ApiException code 20101.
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
	public void anEditedNicknameIsReadBackAndAnUnknownUserReachesOnFail() throws Exception {
		// Only the nickname is changed, with the other fields null; reading it back through
		// UserInfoRequest shows the stub stored it. Unknown user 999 gives 20110.
		assertTrue(GreaderApiClient.getInstance().updateUserInfo("1002", "青衿子", null, null, null, null, null).isResult());
		assertEquals("青衿子", ((UserInfo) run(new UserInfoRequest(), "1002")).getNickname());
		assertEquals("20110", error(new UserInfoRequest(), "999"));
	}

	@Test
	public void bookDetailIsParsedAndAnUnknownBookReachesOnFail() throws Exception {
		// UserStatusRequest takes the book id and then the user id and returns a BookInfo2; an
		// unknown book gives 40400.
		assertEquals("论语", ((BookInfo2) run(new UserStatusRequest(), "51", "1001")).getBookName());
		assertEquals("40400", error(new UserStatusRequest(), "999", "1001"));
	}

	@Test
	public void aCountedListenIsReadBackInTheAudioDetail() throws Exception {
		// The count is read before and after the call, so the test holds whatever the stub starts
		// with. One READER statistic for audio 71 adds exactly 1.
		int before = ((AudioBookInfo) run(new AudioBookRequest(), "1001", "71")).getReaderCount();
		GreaderApiClient.getInstance().addResourceStatistics("1001", "71", ContentType.AUDIO, StatType.READER);
		assertEquals(before + 1, ((AudioBookInfo) run(new AudioBookRequest(), "1001", "71")).getReaderCount());
	}

	@Test
	public void aPostedCommentIsReadBackAndOneOnAnUnknownBookReachesOnFail() throws Exception {
		// Posts a comment as user 1001 on book 51 with content type 3. The returned id must match
		// the first comment on page 0 of 10 for that book, so the newest comment comes first. The
		// user's own comment list shows it too.
		IdResult id = (IdResult) run(new ManyParamsRequest(), "1001", "51", 3, "子墨", "论语", "温故而知新", 1, 5);
		JsonObjectList<BookComment> comments = list(new PagedQueryRequest(), "51", "1001", 3, 0, 10);
		assertEquals(id.getId(), comments.get(0).getCommentId());
		assertEquals("温故而知新", comments.get(0).getContent());
		assertEquals("温故而知新", ServerCall.<CommentInfo2>list(new StringIntIntRequest(), "1001", 0, 10).get(0).getContent());
		// The same post on unknown book 999 gives 40400.
		assertEquals("40400", error(new ManyParamsRequest(), "1001", "999", 3, "子墨", "论语", "好", 1, 5));
	}

	@Test
	public void aPraisedCommentCountsItAmongTheFinestComments() throws Exception {
		// Liking comment 81 as user 1001 makes it head the first page of eight finest comments,
		// with a support count of 2.
		GreaderApiClient.getInstance().saveCommentLike("81", "1001", 0);
		CommentInfo finest = ServerCall.<CommentInfo>list(new AccountPagedRequest(), 0, 8).get(0);
		assertEquals("常读常新。", finest.getContent());
		assertEquals(Integer.valueOf(2), finest.getSupportNum());
	}

	@Test
	public void theLatestVersionIsParsed() throws Exception {
		UpdateInfo2 update = GreaderApiClient.getInstance().getLatestVersion();
		// The download URL must start with the stub's address, read from the same property that
		// points the client at the stub.
		assertEquals("2.0.0", update.getVersionName());
		assertTrue(update.getDownloadUrl(), update.getDownloadUrl().startsWith(System.getProperty(StubServer.SERVER_PROPERTY)));
	}
}
