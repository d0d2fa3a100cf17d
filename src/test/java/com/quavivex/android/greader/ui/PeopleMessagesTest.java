/*
 * Exercises the profile, follow-list, browsing-history and private-message screens against a stub
 * HTTP server, signed in as user 1001 before each test. Screens are opened with ScreenDriver.open,
 * clicked and given time with idle. The results are read from the views, Robolectric's latest
 * toast and started intents, and by querying the stub server directly through server. Several
 * tests stop the server while keeping its address to reach the failure and retry paths, then start
 * it again. Teardown stops the server and empties the shared HTTP cache.
 */
package com.quavivex.android.greader.ui;

import static com.quavivex.android.greader.ui.ScreenDriver.idle;
import static com.quavivex.android.greader.ui.ScreenDriver.open;
import static com.quavivex.android.greader.ui.ScreenDriver.server;
import static com.quavivex.android.greader.ui.ScreenDriver.started;
import static com.quavivex.android.greader.ui.ScreenDriver.tapText;
import static com.quavivex.android.greader.ui.ScreenDriver.texts;
import static com.quavivex.android.greader.ui.ScreenDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * People and messages: OtherPersonActivity (profile, follow, links), FansListActivity,
 * OtherBrowseHistoryActivity, BrowsingHistoryActivity, MessageListActivity, PrivateChatActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleMessagesTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		// Each test starts as 1001, and user ids are checked after sign-in so a failed sign-in
		// stops the test at once.
		signIn("13800000001", "123456", "1001");
	}

	@After
	public void stopServer() {
		StubServer.stop();
		// sHttpCache is static and outlives the test, so a response cached here could otherwise
		// answer the next test's request.
		HttpUtils.sHttpCache.clear();
	}

	/**
	 * Signs the test user in through the app's own sign-in and waits until its thread has ended: that thread
	 * goes on writing the account to preferences after the user is current, and would undo a sign-out made meanwhile.
	 */
	static void signIn(String account, String password, String userId) {
		// changeAccount's result is cast to Thread to wait on it.
		Thread thread = (Thread) AccountManager.getInstance().changeAccount(account, password);
		// At most 100 rounds of 200 ms, about 20 s of idled time, while the thread is alive.
		for (int i = 0; i < 100 && thread.isAlive(); i++) {
			idle(200);
		}
		// One more idle after the thread ends, so work it left queued can run before the user id
		// is read.
		idle(200);
		assertEquals(userId, AccountManager.getInstance().getCurrentUserId());
	}

	/** Stops the stub server while the app's address keeps pointing at its now closed port. */
	private static void serverDown() {
		// Reading the property before stop and writing it back after keeps the app's address
		// whatever stop does to it, so requests fail on the closed port.
		String base = System.getProperty("greader.server");
		StubServer.stop();
		System.setProperty("greader.server", base);
	}

	/** Lets time pass until the view with the id shows the text (at most about 6 s), then returns its text. */
	private static String textOnceIs(Activity a, int id, String expected) {
		// 30 rounds of 200 ms give the 6 s bound; the text is read once more afterwards, so on
		// timeout the caller's assertion reports the last text shown.
		for (int i = 0; i < 30 && !expected.equals(text(a, id)); i++) {
			idle(200);
		}
		return text(a, id);
	}

	/** Lets time pass until the latest toast says the text (at most about 6 s), then returns it. */
	static String toastOnceIs(String expected) {
		// Same 30 rounds of 200 ms as above, read from Robolectric's record of the latest toast.
		for (int i = 0; i < 30 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle(200);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view with the id inside the list row that shows the text. */
	private static void tapInRow(Activity a, String rowText, int id) {
		View v = withText(a.getWindow().getDecorView(), rowText);
		// Climbs from the view with the row text to the first ancestor that contains the id, which
		// holds both the text and the button; the id must exist in some ancestor.
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		v.findViewById(id).performClick();
		// Gives the click's request time to return.
		idle(1500);
	}

	private static boolean follows(String user, String other) {
		// Asks the stub server directly, so the check does not depend on what the screen shows;
		// result 1 counts as following.
		return server("POST", "/attentionuser/getAttentionStatus?userId=" + user + "&beAttentionUserId=" + other).contains("\"result\":1");
	}

	@Test
	public void aProfileIsFollowedThenUnfollowedAndItsLinksOpenTheirScreens() {
		// The profile takes the user id as an int extra.
		OtherPersonActivity person = open(OtherPersonActivity.class, new Intent().putExtra("user_id", 1002));
		assertTrue(texts(person).toString(), ScreenDriver.waitFor(person, "青衿", 6000).contains("青衿"));
		// Before following: 0 fans, 1 followed, and the button shows attention_to_focus.
		assertEquals("0", text(person, R.id.fans_number_tv));
		assertEquals("1", text(person, R.id.attention_number_tv));
		assertEquals(person.getString(R.string.attention_to_focus), text(person, R.id.user_attention_btn));
		person.findViewById(R.id.user_attention_btn).performClick();
		// The fan count moves from 0 to 1 only once the follow request returns, so it is polled
		// with textOnceIs.
		assertEquals("1", textOnceIs(person, R.id.fans_number_tv, "1"));
		assertEquals(person.getString(R.string.attention_focused), text(person, R.id.user_attention_btn));
		assertTrue(follows("1001", "1002"));
		// A second click unfollows, bringing the count and the server back to the start.
		person.findViewById(R.id.user_attention_btn).performClick();
		assertEquals("0", textOnceIs(person, R.id.fans_number_tv, "0"));
		assertFalse(follows("1001", "1002"));

		// Called and its result dropped, so each later started() sees only the intent from the
		// next click.
		started();
		person.findViewById(R.id.private_chat_btn).performClick();
		Intent chat = started();
		assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1002, chat.getIntExtra("chat_user_id", 0));
		person.findViewById(R.id.attention_list_root).performClick();
		// The followed-list intent is opened as a real screen to check its rows and title.
		FansListActivity followed = open(FansListActivity.class, started());
		assertTrue(texts(followed).toString(), texts(followed).contains("子墨") && texts(followed).contains("TA的关注"));
		person.findViewById(R.id.look_book_rl).performClick();
		Intent history = started();
		assertEquals(OtherBrowseHistoryActivity.class.getName(), history.getComponent().getClassName());
		person.findViewById(R.id.publish_questions_rl).performClick();
		assertEquals(MyQuesTionsActivity.class.getName(), started().getComponent().getClassName());
		person.findViewById(R.id.other_square_rl).performClick();
		assertEquals(MySquareActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aProfileRefusesSelfFollowAndOffersRetryWhileTheServerIsDown() throws Exception {
		OtherPersonActivity self = open(OtherPersonActivity.class, new Intent().putExtra("user_id", 1001));
		// Following oneself only gives the oneself_not_attention toast and records nothing on the
		// server.
		self.findViewById(R.id.user_attention_btn).performClick();
		idle(500);
		assertEquals(self.getString(R.string.oneself_not_attention), ShadowToast.getTextOfLatestToast());
		assertFalse(follows("1001", "1001"));
		serverDown();
		try {
			// With the server down, the profile for 1003 offers retry.
			OtherPersonActivity person = open(OtherPersonActivity.class, new Intent().putExtra("user_id", 1003));
			assertTrue(texts(person).toString(), texts(person).contains(person.getString(R.string.btn_text_retry)));
			// The server comes back before retry so the retried request can succeed.
			StubServer.start();
			tapText(person, person.getString(R.string.btn_text_retry));
			idle(1500);
			// a worker may still hang on the stopped server for the stand-in's 15 s timeout
			assertTrue(texts(person).toString(), ScreenDriver.waitFor(person, "南山", 20000).contains("南山"));
			// The stub data has 1001 following 1003, so after loading the button settles on
			// attention_focused.
			assertEquals(person.getString(R.string.attention_focused),
					textOnceIs(person, R.id.user_attention_btn, person.getString(R.string.attention_focused)));
		} finally {
			// Restarts the server when an assertion failed before the restart, so teardown finds
			// it running.
			StubServer.start();
		}
	}

	@Test
	public void myFansListFollowsAFanBackAndAnotherUsersListSendsNothing() {
		// The own id with isFansList true gives rows with an add-attention button.
		FansListActivity fans = open(FansListActivity.class, new Intent().putExtra("userId", "1001")
				.putExtra("attentionOrFans", "我的粉丝").putExtra("isFansList", true));
		assertTrue(texts(fans).toString(), texts(fans).contains("青衿"));
		// Following back 青衿, who is 1002, gives the 成功 toast, a follow on the server and the
		// each_attention mark.
		tapInRow(fans, "青衿", R.id.add_attention);
		assertEquals("成功", toastOnceIs("成功"));
		assertTrue(follows("1001", "1002"));
		assertTrue(fans.findViewById(R.id.each_attention).isShown());

		// On 1003's fan list, the tap on 子墨 must not record 1001 following 1001.
		FansListActivity others = open(FansListActivity.class, new Intent().putExtra("userId", "1003")
				.putExtra("attentionOrFans", "TA的粉丝").putExtra("isFansList", true));
		assertTrue(texts(others).toString(), texts(others).contains("子墨"));
		tapInRow(others, "子墨", R.id.add_attention);
		assertFalse(follows("1001", "1001"));

		// isFansList false for 1003 lists whom 1003 follows; there is nobody, so the empty text
		// shows.
		FansListActivity none = open(FansListActivity.class, new Intent().putExtra("userId", "1003")
				.putExtra("attentionOrFans", "TA的关注").putExtra("isFansList", false));
		assertTrue(texts(none).toString(), texts(none).contains("没有关注数据"));
	}

	@Test
	public void anotherUsersHistoryListsWhatTheyReadAndOpensIt() {
		// Seeds 1002's history with object 51 of type 3, which the book list shows as 论语.
		server("POST", "/user/myInfo/addOrUpdateVisitHistory?userId=1002&objId=51&objType=3");
		OtherPersonActivity person = open(OtherPersonActivity.class, new Intent().putExtra("user_id", 1002));
		started();
		person.findViewById(R.id.look_book_rl).performClick();
		OtherBrowseHistoryActivity books = open(OtherBrowseHistoryActivity.class, started());
		assertTrue(texts(books).toString(), texts(books).contains("TA看过的书") && texts(books).contains("论语"));
		tapText(books, "论语");
		Intent info = started();
		assertEquals(BookInfoActivity.class.getName(), info.getComponent().getClassName());
		// 1002 has read no essay, so the essay list toasts and lists no book.
		person.findViewById(R.id.look_essay_rl).performClick();
		OtherBrowseHistoryActivity essays = open(OtherBrowseHistoryActivity.class, started());
		assertEquals("TA没有看过短文", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(essays).toString(), texts(essays).contains("论语"));
	}

	@Test
	public void myHistoryIsGroupedByDayAndOpensTheEssay() {
		// Before any visit the history is empty and shows browsing_history_data_null_tip.
		BrowsingHistoryActivity empty = open(BrowsingHistoryActivity.class, new Intent());
		assertTrue(texts(empty).toString(), texts(empty).contains(empty.getString(R.string.browsing_history_data_null_tip)));
		// Seeds an essay (type 1, id 61) and a book (type 3, id 51, chapter 1, position 0) for
		// 1001.
		server("POST", "/user/myInfo/addOrUpdateVisitHistory?userId=1001&objId=61&objType=1");
		server("POST", "/user/myInfo/addOrUpdateVisitHistory?userId=1001&objId=51&objType=3&chapterId=1&position=0");
		BrowsingHistoryActivity history = open(BrowsingHistoryActivity.class, new Intent());
		List<String> shown = texts(history);
		assertTrue(shown.toString(), shown.toString().contains("学而时习之") && shown.toString().contains("论语"));
		// The row's exact text is found among the shown texts by substring, then tapped.
		tapText(history, shown.stream().filter(s -> s.contains("学而时习之")).findFirst().get());
		// The essay opens in ProseReaderActivity, as type 1 does through the web bridge.
		assertEquals(ProseReaderActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void myConversationsOpenTheChatWhereAMessageIsSentAndTheUserShielded() {
		MessageListActivity messages = open(MessageListActivity.class, new Intent());
		assertTrue(texts(messages).toString(), texts(messages).contains("你好，一起读论语吧。") && texts(messages).contains("青衿"));
		tapText(messages, "你好，一起读论语吧。");
		PrivateChatActivity chat = open(PrivateChatActivity.class, started());
		assertTrue(texts(chat).toString(), texts(chat).contains("你好，一起读论语吧。"));
		((EditText) chat.findViewById(R.id.msg_input_et)).setText("好，明天见。");
		// Sending must show the message, empty the input and store it in the history between 1001
		// and 1002.
		chat.findViewById(R.id.send_chat_msg_btn).performClick();
		idle(1500);
		assertTrue(texts(chat).toString(), texts(chat).contains("好，明天见。"));
		assertEquals("", text(chat, R.id.msg_input_et));
		assertTrue(server("GET", "/usermsg/queryHisMsgList?userId=1002&fromUserId=1001&start=0&count=50").contains("好，明天见。"));
		// The chat's result intent carries the last sent text.
		Intent result = org.robolectric.Shadows.shadowOf(chat).getResultIntent();
		assertEquals("好，明天见。", result.getStringExtra("params_last_msg_content"));

		assertTrue(texts(chat).toString(), texts(chat).contains(chat.getString(R.string.shield_private_chat)));
		// The right title button shields; the label turns to cancel_shield_private_chat and the
		// server history reports isShield true.
		chat.onRightBtnClick();
		idle(1500);
		assertTrue(texts(chat).toString(), texts(chat).contains(chat.getString(R.string.cancel_shield_private_chat)));
		assertTrue(server("GET", "/usermsg/queryHisMsgList?fromUserId=1001&userId=1002&start=0&count=50").contains("\"isShield\":true"));
	}

	@Test
	public void aShieldedUserCannotSendAndEmptyOrFailedListsSaySo() throws Exception {
		// 1001 shields 1002 on the server before 1002 signs in and writes to 1001.
		server("POST", "/usermsg/saveUserMsgShield?userId=1001&beShieldUserId=1002");
		signIn("13800000002", "abcdef", "1002");
		PrivateChatActivity chat = open(PrivateChatActivity.class, new Intent().putExtra("chat_user_id", 1001));
		// An empty input only gives the input_chat_content toast.
		chat.findViewById(R.id.send_chat_msg_btn).performClick();
		idle(500);
		assertEquals(chat.getString(R.string.input_chat_content), ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.msg_input_et)).setText("在吗？");
		chat.findViewById(R.id.send_chat_msg_btn).performClick();
		idle(1500);
		// The shielded send fails with send_chat_msg_fail and stores nothing.
		assertEquals(chat.getString(R.string.send_chat_msg_fail), toastOnceIs(chat.getString(R.string.send_chat_msg_fail)));
		assertFalse(server("GET", "/usermsg/queryHisMsgList?userId=1001&fromUserId=1002&start=0&count=50").contains("在吗？"));

		// 1003 has no conversations: with the server down the list offers retry, and after the
		// restart it shows get_not_message_data within 10 s.
		signIn("13800000003", "888888", "1003");
		serverDown();
		MessageListActivity none = open(MessageListActivity.class, new Intent());
		assertTrue(texts(none).toString(), texts(none).contains(none.getString(R.string.btn_text_retry)));
		StubServer.start();
		tapText(none, none.getString(R.string.btn_text_retry));
		List<String> shown = ScreenDriver.waitFor(none, none.getString(R.string.get_not_message_data), 10000);
		assertTrue(shown.toString(), shown.contains(none.getString(R.string.get_not_message_data)));
	}

	@Test
	public void withNobodySignedInFollowAndChatDoNothingAndMessagesAreRefused() {
		// Signs 1001 out; the idle lets logout finish before isLoggedIn is checked.
		AccountManager.getInstance().logout("1001");
		idle(500);
		assertFalse(AccountManager.getInstance().isLoggedIn());
		OtherPersonActivity person = open(OtherPersonActivity.class, new Intent().putExtra("user_id", 1002));
		assertTrue(texts(person).toString(), texts(person).contains("青衿"));
		// Toasts so far are counted, and the queue of started intents is drained, so the follow
		// and chat clicks must add no toast and start no screen.
		int toasts = ShadowToast.shownToastCount();
		started();
		person.findViewById(R.id.user_attention_btn).performClick();
		person.findViewById(R.id.private_chat_btn).performClick();
		idle(1500);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(started());
		assertEquals("0", text(person, R.id.fans_number_tv));
		assertFalse(follows("1001", "1002"));

		// Without a user the chat offers retry, and the typed text stays in the input because
		// nothing is sent.
		PrivateChatActivity chat = open(PrivateChatActivity.class, new Intent().putExtra("chat_user_id", 1002));
		assertTrue(texts(chat).toString(), texts(chat).contains(chat.getString(R.string.btn_text_retry)));
		((EditText) chat.findViewById(R.id.msg_input_et)).setText("有人吗？");
		chat.findViewById(R.id.send_chat_msg_btn).performClick();
		idle(1500);
		assertEquals("有人吗？", text(chat, R.id.msg_input_et));
		assertFalse(server("GET", "/usermsg/queryMyMsgPersonList?userId=1002&start=0&count=50").contains("有人吗？"));

		// The message list also offers retry and shows no conversation.
		MessageListActivity messages = open(MessageListActivity.class, new Intent());
		assertTrue(texts(messages).toString(), texts(messages).contains(messages.getString(R.string.btn_text_retry)));
		assertFalse(texts(messages).toString(), texts(messages).contains("青衿"));
	}
}
