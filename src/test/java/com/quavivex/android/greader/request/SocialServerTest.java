/*
 * Drives social features through request tasks on the stub server: following a channel and an
 * author and reading both back, asking a question, replying and reading the reply, and sending a
 * private message that must appear both in the chat and in the recipient's message list. Each test
 * ends with an unknown id that must reach onFail, which ServerCall.error hands back as the
 * server's error code. The server is started before each test and stopped after it.
 */
package com.quavivex.android.greader.request;

import static com.quavivex.android.greader.request.ServerCall.error;
import static com.quavivex.android.greader.request.ServerCall.list;
import static com.quavivex.android.greader.request.ServerCall.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.quavivex.android.greader.net.response.BookCategory;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.net.response.MessageInfo;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.QuestionReplyResponse;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.quavivex.android.greader.net.response.UserMessage;
import com.quavivex.android.greader.net.response.UserScoreInfo2;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follows, the questions square and private messages, through the screens' request tasks against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SocialServerTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void followedChannelsAndAuthorsAreListedAndAnUnknownAuthorReachesOnFail() throws Exception {
		// The follow's answer is discarded; the listing that follows is the check.
		run(new ChannelAttentionModel(), "22", true, "1002");
		assertEquals("道家", ServerCall.<BookCategory>list(new IntIntStringRequest(), 0, 8, "1002").get(0).getTypeName());
		run(new AttentionRequest(), "12", true, "1002");
		assertEquals("李耳", ServerCall.<AuthorInfo2>list(new IntIntStringCRequest(), 0, 8, "1002").get(0).getName());
		assertEquals("40400", error(new AttentionRequest(), "999", true, "1002"));
	}

	@Test
	public void anAskedQuestionAndItsReplyAreReadBackAndAnUnknownQuestionReachesOnFail() throws Exception {
		// The new question's id comes back as OperationResult's result and is reused for the reply
		// and the reply listing.
		int id = ((OperationResult) run(new QuestionModel(), "1001", "何为仁？", "请教仁的含义。", "61", "1")).getResult();
		// The first entry is taken to be the question just asked.
		QuestionResponse asked = ServerCall.<QuestionResponse>list(new StringPagedTextRequest(), "1001", 0, 10, "1").get(0);
		assertEquals("何为仁？", asked.getTitle());
		assertEquals("请教仁的含义。", asked.getContent());
		// User 1003 replies; the null argument is passed to the task as it is.
		run(new QuestionReplyModel(), "1003", id, "仁者爱人。", null, "1001");
		// The question id is passed as an int here, where RequestTaskTest passes its ids as
		// strings.
		JsonObjectList<QuestionReplyResponse> replies = list(new TwoStringPagedRequest(), "1001", id, 0, 10);
		assertEquals("仁者爱人。", replies.get(0).getContent());
		// A different task with question 999 provides the error case.
		assertEquals("40400", error(new TwoStringAltRequest(), "1001", "999"));
	}

	@Test
	public void aSentMessageIsInTheChatAndTheListAndOneToAnUnknownUserReachesOnFail() throws Exception {
		assertTrue(((BooleanResult) run(new SendChatMsgModel(), "1001", "1002", "明天一起读。")).isResult());
		// The chat answer is an object wrapping the messages; the newest one is read as the last
		// element, while the message list below puts it first.
		JsonObjectList<MessageInfo> chat = ((UserScoreInfo2) run(new QueryChatMsgListModel(), "1001", "1002", 0, 10)).getUserMsgs();
		assertEquals("明天一起读。", chat.get(chat.size() - 1).getContent());
		assertEquals("明天一起读。", ServerCall.<UserMessage>list(new MessageListModel(), "1002", 0, 8).get(0).getContent());
		// Sending to unknown user 999 answers 20110, not the 40400 given for unknown authors and
		// questions.
		assertEquals("20110", error(new SendChatMsgModel(), "1001", "999", "在吗？"));
	}
}
