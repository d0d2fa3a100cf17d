/*
 * Drives the collection, question-square and question screens against a local stub server, opening
 * each activity through ScreenDriver and then checking both what the screen shows and what the
 * server returns for the same user. Every test starts with the stub server up and user 1001 signed
 * in, and the server stops afterwards, so writes made during a test can be read back by later
 * steps through server(...) queries. Screens are read as lists of their visible texts.
 * Asynchronous loads are waited out with idle(ms). Navigation is checked on the intent a tap
 * starts, and the next screen is opened from that intent when a test goes on into it.
 */
package com.quavivex.android.greader.ui;

import static com.quavivex.android.greader.ui.ScreenDriver.idle;
import static com.quavivex.android.greader.ui.ScreenDriver.open;
import static com.quavivex.android.greader.ui.ScreenDriver.server;
import static com.quavivex.android.greader.ui.ScreenDriver.started;
import static com.quavivex.android.greader.ui.ScreenDriver.tapText;
import static com.quavivex.android.greader.ui.ScreenDriver.texts;
import static com.quavivex.android.greader.ui.ScreenDriver.withText;
import static com.quavivex.android.greader.ui.PeopleMessagesTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Collections and questions: MineChannelListActivity, MineLogiciansListActivity,
 * MineCollectionActivity with its fragments, SquareActivity with its two tabs, AddQuestionActivity,
 * QuestionDetailActivity, QuestionCommentActivity, MySquareActivity, MyQuesTionsActivity,
 * TagViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareQuestionsTest {

	/**
	 * Runs before each test, so every test begins signed in as user 1001 on a freshly started stub
	 * server.
	 */
	@Before
	public void startServer() throws Exception {
		StubServer.start();
		signIn("13800000001", "123456", "1001");
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/**
	 * Casts the found view to EditText, so the id must name an edit field or the cast fails with
	 * ClassCastException.
	 */
	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Matches a whole visible text exactly, not a substring, so a title embedded in a longer label
	 * does not count.
	 */
	private static boolean has(Activity a, String text) {
		return texts(a).contains(text);
	}

	@Test
	public void myFollowedChannelsAndAuthorsAreListedAndPagedPastTheSecondPage() {
		MineChannelListActivity channels = open(MineChannelListActivity.class, new Intent());
		assertTrue(texts(channels).toString(), has(channels, "儒家") && !has(channels, "道家"));
		for (int page = 0; page < 3; page++) {
			// Toasts are cleared on each round so the latest toast read below comes from this page
			// request and not from the round before.
			ShadowToast.reset();
			channels.onLoadNext();
			idle(1500);
			// Each of three further page requests must report the end of the list, which shows the
			// list stops after the items already loaded rather than repeating them.
			assertEquals("已经到底了！", ShadowToast.getTextOfLatestToast());
		}
		MineLogiciansListActivity authors = open(MineLogiciansListActivity.class, new Intent());
		assertTrue(texts(authors).toString(), has(authors, "孔丘") && !has(authors, "李耳"));
		for (int page = 0; page < 3; page++) {
			ShadowToast.reset();
			authors.onLoadNext();
			idle(1500);
			assertEquals("已经到底了！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void myCollectionsAreListedByKindAndDeletedWhileAnotherUsersAreReadOnly() {
		// Seeds two collections for user 1001 straight on the server, one of resource type 1 and
		// one of type 3. The first tab shows only the type-1 title, not the book.
		server("POST", "/resource/common/saveCollect?userId=1001&resourceId=61&resourceType=1");
		server("POST", "/resource/common/saveCollect?userId=1001&resourceId=51&resourceType=3");
		MineCollectionActivity mine = open(MineCollectionActivity.class, new Intent().putExtra("other_user_id", -1));
		assertTrue(texts(mine).toString(), has(mine, "学而时习之") && has(mine, "编辑") && !has(mine, "论语"));
		// The right button switches my collections into edit mode, which gives the page its
		// select-all box and delete button.
		mine.onRightBtnClick();
		idle(500);
		android.view.View page = mine.getSupportFragmentManager().getFragments().get(0).getView();
		page.findViewById(R.id.select_all_cbo).performClick();
		page.findViewById(R.id.btn_del).performClick();
		// Deleting asks for confirmation first. The dialog's confirm button is found by its string
		// resource text.
		tapDialog(mine.getString(R.string.btn_text_confirm));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(mine).toString(), has(mine, "学而时习之"));
		// The server must no longer list the deleted item but must still list the type-3
		// collection, so the deletion removed only the selected page's items.
		String left = server("GET", "/resource/common/collectList?userId=1001");
		assertTrue(left, !left.contains("学而时习之") && left.contains("论语"));

		// A second user's collection is seeded so that another user's list can be checked for
		// content, the other-collection label and the absence of the edit button.
		server("POST", "/resource/common/saveCollect?userId=1002&resourceId=62&resourceType=1");
		MineCollectionActivity others = open(MineCollectionActivity.class, new Intent().putExtra("other_user_id", 1002));
		assertTrue(texts(others).toString(), has(others, "温故知新") && has(others, others.getString(R.string.other_collect)) && !has(others, "编辑"));

		// Re-created by the system, my collections go into edit mode and list again.
		MineCollectionActivity again = ScreenDriver.reopen(MineCollectionActivity.class, new Intent().putExtra("other_user_id", -1));
		// On the re-created screen, edit mode turns the right button's text to 完成.
		again.onRightBtnClick();
		assertTrue(has(again, "完成"));
		((ViewPager) again.findViewById(R.id.collect_pager)).setCurrentItem(2);
		// The third tab (index 2) loads lazily, so the idle gives it time to show the type-3
		// collection.
		idle(2000);
		assertTrue(texts(again).toString(), has(again, "论语"));
	}

	/**
	 * Clicks the button in the newest dialog that carries the given text, then waits 1.5 s for any
	 * request the click starts.
	 */
	private static void tapDialog(String text) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		withText(dialog.getWindow().getDecorView(), text).performClick();
		idle(1500);
	}

	@Test
	public void theSquareListsRecommendedAndFollowedQuestionsAndOpensThemAndTheAskScreen() {
		SquareActivity square = open(SquareActivity.class, new Intent());
		// The first tab lists recommended questions from both users.
		assertTrue(texts(square).toString(), has(square, "“学而时习之”的“习”是什么意思？") && has(square, "怎样读《道德经》？"));
		((ViewPager) square.findViewById(R.id.label_pager)).setCurrentItem(1);
		// The second tab lists only questions of followed users, so the first user's question must
		// be absent.
		idle(2000);
		List<String> followed = texts(square);
		assertTrue(followed.toString(), followed.contains("怎样读《道德经》？") && !followed.contains("“学而时习之”的“习”是什么意思？"));
		// The intent read before the tap is discarded, and the one read after it is checked.
		started();
		tapText(square, "怎样读《道德经》？");
		Intent detail = started();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is told the question's owner, 1003, along with question id 92.
		assertEquals("1003", detail.getStringExtra("userId"));
		assertEquals("92", detail.getStringExtra("questionId"));
	}

	@Test
	public void aQuestionIsAskedThenEditedByItsOwner() {
		AddQuestionActivity ask = open(AddQuestionActivity.class, new Intent());
		ask.onRightBtnClick();
		idle(300);
		// Submitting with an empty title is refused with a toast and sends nothing.
		assertEquals("问题标题不能为空", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.question_title_tv, "何为仁？");
		type(ask, R.id.question_content_tv, "请教仁的含义。");
		ask.onRightBtnClick();
		idle(1500);
		assertEquals("提问成功，请等待审核！", ShadowToast.getTextOfLatestToast());
		// A successful ask closes the screen.
		assertTrue(ask.isFinishing());
		String mine = server("POST", "/common/question/getQuestionsByUserId?userId=1001&start=0&count=10&type=1");
		assertTrue(mine, mine.contains("何为仁？"));
		// Takes the digits of the first "id" field in the JSON reply. For example,
		// {"data":[{"id":95,"title":…}]} gives "95". The regex relies on the new question being
		// listed first.
		String id = mine.replaceAll("(?s).*?\"id\":(\\d+).*", "$1");

		QuestionDetailActivity detail = open(QuestionDetailActivity.class, new Intent().putExtra("userId", "1001").putExtra("questionId", id));
		// The edit button shows only because the signed-in user, 1001, owns this question.
		assertTrue(detail.findViewById(R.id.edit_btn).isShown());
		started();
		detail.findViewById(R.id.edit_btn).performClick();
		AddQuestionActivity edit = open(AddQuestionActivity.class, started());
		assertEquals("何为仁？", ((EditText) edit.findViewById(R.id.question_title_tv)).getText().toString());
		type(edit, R.id.question_title_tv, "仁是什么？");
		edit.onRightBtnClick();
		idle(1500);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		// The edit screen hands the new title back through its result intent so the detail screen
		// can show it.
		assertEquals("仁是什么？", Shadows.shadowOf(edit).getResultIntent().getStringExtra("title"));
		assertTrue(server("POST", "/common/question/getQuestionById?userId=1001&questionId=" + id).contains("仁是什么？"));
	}

	@Test
	public void aQuestionShowsItsAnswersAndIsRepliedToCollectedAndPraisedAndCountsItsReading() {
		QuestionDetailActivity detail = open(QuestionDetailActivity.class, new Intent().putExtra("userId", "1002").putExtra("questionId", "91"));
		assertTrue(texts(detail).toString(), has(detail, "“学而时习之”的“习”是什么意思？") && has(detail, "古注多作“温习”，也有解作“演习、实践”的。"));
		assertFalse(detail.findViewById(R.id.edit_btn).isShown());
		// Opening the detail screen counts a reading, which the server then reports as a readCount
		// of 13.
		assertTrue(server("POST", "/common/question/getQuestionById?userId=1001&questionId=91").contains("\"readCount\":13"));
		detail.findViewById(R.id.collect_question_click).performClick();
		idle(1500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server("POST", "/common/question/getCollectQuestions?userId=1001&start=0&count=10").contains("“学而时习之”"));
		detail.findViewById(R.id.comment_item_praise_iv).performClick();
		idle(1500);
		String replies = server("POST", "/common/question/getQuestionReplysByQuestionId?userId=1001&questionId=91&start=0&count=10");
		// A zanStatus of 1 on the reply list shows that the praise was stored for this user.
		assertTrue(replies, replies.contains("\"zanStatus\":1"));
		detail.findViewById(R.id.input_btn).performClick();
		idle(300);
		// An empty comment is refused locally with a toast.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.comment_content_et, "习是实践。");
		detail.findViewById(R.id.input_btn).performClick();
		idle(1500);
		// showedToast checks every toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast("评论成功,请等待审核！"));
		assertTrue(server("POST", "/common/question/getQuestionReplysByQuestionId?userId=1001&questionId=91&start=0&count=10").contains("习是实践。"));
	}

	@Test
	public void theQuestionCommentScreenListsAnswersAndSendsAReply() {
		// The comment screen takes the owner, the title and the id as string extras.
		QuestionCommentActivity screen = open(QuestionCommentActivity.class, new Intent().putExtra("questionUserId", "1002")
				.putExtra("questionTitle", "“学而时习之”的“习”是什么意思？").putExtra("questionId", "91"));
		assertTrue(texts(screen).toString(), has(screen, "古注多作“温习”，也有解作“演习、实践”的。"));
		type(screen, R.id.comment_content_et, "温习与实践兼有。");
		screen.findViewById(R.id.comment_submit_tv).performClick();
		idle(1500);
		assertTrue(ShadowToast.showedToast("评论成功,请等待审核！"));
		assertTrue(server("POST", "/common/question/getQuestionReplysByQuestionId?userId=1001&questionId=91&start=0&count=10").contains("温习与实践兼有。"));
	}

	@Test
	public void mySquareShowsMyQuestionsAndAnswersWhichOpenTheirQuestion() {
		// Signs in as user 1003, who owns question 92, on top of the 1001 sign-in made before the
		// test.
		signIn("13800000003", "888888", "1003");
		// User 1003 collects question 91 on the server, so the third tab has one item to show.
		server("POST", "/common/question/updateCollectQuestion?userId=1003&questionIds=91&addorsub=add");
		MySquareActivity square = open(MySquareActivity.class, new Intent().putExtra("userId", "1003").putExtra("type", 1));
		assertTrue(texts(square).toString(), has(square, "我的广场") && has(square, "怎样读《道德经》？"));
		((ViewPager) square.findViewById(R.id.label_pager)).setCurrentItem(1);
		// The second tab lists the answers user 1003 gave.
		idle(2000);
		assertTrue(texts(square).toString(), has(square, "古注多作“温习”，也有解作“演习、实践”的。"));
		MySquareActivity again = ScreenDriver.reopen(MySquareActivity.class, new Intent().putExtra("userId", "1003").putExtra("type", 1));
		((ViewPager) again.findViewById(R.id.label_pager)).setCurrentItem(1);
		idle(2000);
		assertTrue(texts(again).toString(), has(again, "怎样读《道德经》？") && has(again, "古注多作“温习”，也有解作“演习、实践”的。"));
		started();
		tapText(square, "古注多作“温习”，也有解作“演习、实践”的。");
		// Tapping an answer opens the question it belongs to, id 91.
		assertEquals("91", started().getStringExtra("questionId"));
		((ViewPager) square.findViewById(R.id.label_pager)).setCurrentItem(2);
		idle(2000);
		android.view.View collected = null;
		// The loop keeps the view of the last CollectionTwoFragment among the fragments. It stays
		// null if none is attached.
		for (android.support.v4.app.Fragment f : square.getSupportFragmentManager().getFragments()) {
			collected = f instanceof com.quavivex.android.greader.ui.fragment.CollectionTwoFragment ? f.getView() : collected;
		}
		List<String> shown = texts(collected, new java.util.ArrayList<String>());
		// Only the collected question is listed, not the user's own question.
		assertTrue(shown.toString(), shown.contains("“学而时习之”的“习”是什么意思？") && !shown.contains("怎样读《道德经》？"));
	}

	@Test
	public void anotherUsersQuestionsOpenWithTheirOwnerAndAnEmptyListSaysSo() {
		OtherPersonActivity person = open(OtherPersonActivity.class, new Intent().putExtra("user_id", 1002));
		started();
		// The publish-questions row starts the question list for the person being viewed.
		person.findViewById(R.id.publish_questions_rl).performClick();
		MyQuesTionsActivity questions = open(MyQuesTionsActivity.class, started());
		assertTrue(texts(questions).toString(), has(questions, "“学而时习之”的“习”是什么意思？"));
		tapText(questions, "“学而时习之”的“习”是什么意思？");
		Intent detail = started();
		// The question opens with its owner 1002 as userId, not the signed-in user.
		assertEquals("1002", detail.getStringExtra("userId"));
		assertEquals("91", detail.getStringExtra("questionId"));

		MyQuesTionsActivity none = open(MyQuesTionsActivity.class, new Intent().putExtra("userId", "1001").putExtra("type", "1"));
		assertFalse(texts(none).toString(), has(none, "“学而时习之”的“习”是什么意思？"));
		// A user with no questions sees the no-data placeholder instead of a list.
		assertTrue(none.findViewById(R.id.not_data_ll).isShown());
	}

	@Test
	public void aQuestionListAnsweredBeforeItsResumeListsEachQuestionOnce() throws Exception {
		ScreenDriver.warmUpGraphics();
		// The activity is only created, not started, so its first page request runs before
		// onResume.
		org.robolectric.android.controller.ActivityController<MyQuesTionsActivity> controller = org.robolectric.Robolectric.buildActivity(
				MyQuesTionsActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyQuesTionsActivity.class)
						.putExtra("userId", "1002").putExtra("type", "2")).create();
		// Reads the private mModel request task to know when the first page has been answered.
		java.lang.reflect.Field model = MyQuesTionsActivity.class.getDeclaredField("mModel");
		model.setAccessible(true);
		com.quavivex.android.greader.http.task.HttpRequestTask<?> first = (com.quavivex.android.greader.http.task.HttpRequestTask<?>) model.get(controller.get());
		// Polls for up to 500 × 10 ms, 5 s, until that request stops running.
		for (int i = 0; i < 500 && first.isRunning(); i++) {
			Thread.sleep(10);
		}
		// the first page is answered but not yet shown: onResume reloads the rows shown, none (count 0)
		MyQuesTionsActivity questions = controller.start().resume().visible().get();
		idle(2500);
		// The question must appear exactly once, so the resume reload and the late first answer
		// must not both add it.
		assertEquals(texts(questions).toString(), 1, java.util.Collections.frequency(texts(questions), "“学而时习之”的“习”是什么意思？"));
	}

	@Test
	public void theTagScreenOpensWithItsThreeTabs() {
		// The tag screen's three tab titles must all be visible at once.
		TagViewActivity tags = open(TagViewActivity.class, new Intent());
		List<String> shown = texts(tags);
		assertTrue(shown.toString(), shown.contains("短文") && shown.contains("声音") && shown.contains("书籍"));
	}
}
