/*
 * Tests the book, catalog, detail, comment and series screens under Robolectric against a
 * StubServer that starts once for the class and stops once after it. Each test opens a screen with
 * ScreenDriver.open and acts on its views or callbacks. It then checks one of four results: the
 * texts shown, the Intent the screen started, the latest toast, or the server's own answer to a
 * direct request. Sign-in state lives in the AccountManager singleton, so a test that needs no
 * user logs out first.
 */
package com.quavivex.android.greader.ui;

import static com.quavivex.android.greader.ui.ScreenDriver.idle;
import static com.quavivex.android.greader.ui.ScreenDriver.open;
import static com.quavivex.android.greader.ui.ScreenDriver.started;
import static com.quavivex.android.greader.ui.ScreenDriver.tapText;
import static com.quavivex.android.greader.ui.ScreenDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.ui.reader.SerialRelationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Books and comments: BookInfoActivity (detail, collect, comment, catalog, detail
 * page), BookCatalogListActivity, BookDetailedActivity, CommentActivity (write, pages, end of
 * reading), WonderfulCommentActivity, MineCommentActivity, praise, SerialRelationActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BooksCommentsTest {

	/**
	 * The server runs for the whole class, and the retry test stops and restarts it partway
	 * through; that test's finally block starts it again so later tests still reach it.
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
	 * Builds the BookInfoActivity launch intent with the book id under the plain "CONTENT_ID" key,
	 * passed as a string rather than a number.
	 */
	private static Intent book(String id) {
		return new Intent().putExtra("CONTENT_ID", id);
	}

	@Test
	public void bookIsCollectedThenUncollectedAndItsCommentButtonOpensComments() {
		// Collecting needs a signed-in user; this account is userId 1001 in the isCollect query
		// below.
		ScreenDriver.signIn("13800000001", "123456");
		BookInfoActivity info = open(BookInfoActivity.class, book("51"));
		List<String> shown = texts(info);
		// The page must show the title, the author and the read-count text from the server's
		// record for book 51.
		assertTrue(shown.toString(), shown.contains("论语") && shown.contains("孔丘") && shown.contains("320人阅读"));
		info.findViewById(R.id.collectNum_rl).performClick();
		// The click sends a request, so idle(2000) lets it finish and the view update before the
		// count is read.
		idle(2000);
		// The first text found inside collectNum_rl is the count, which goes from 25 to 26 on
		// collect and back to 25 on uncollect.
		assertEquals("26", ScreenDriver.texts(info.findViewById(R.id.collectNum_rl), new java.util.ArrayList<String>()).get(0));
		assertTrue(info.findViewById(R.id.collectNum_tv).isSelected());
		String isCollect = "/resource/common/getIsCollect?userId=1001&resourceId=51&resourceType=3";
		// The server is asked for the flag directly so the check does not rest on the UI alone:
		// result 1 here and result 0 after the second click.
		assertTrue(ScreenDriver.server("POST", isCollect), ScreenDriver.server("POST", isCollect).contains("\"result\":1"));
		// A second click reverses the toggle, so the count drops back and the selected state
		// clears.
		info.findViewById(R.id.collectNum_rl).performClick();
		idle(2000);
		assertEquals("25", ScreenDriver.texts(info.findViewById(R.id.collectNum_rl), new java.util.ArrayList<String>()).get(0));
		assertFalse(info.findViewById(R.id.collectNum_tv).isSelected());
		assertTrue(ScreenDriver.server("POST", isCollect).contains("\"result\":0"));

		// This bare started() call takes any intent recorded so far, so the started() after the
		// click returns the comment screen's intent.
		started();
		info.findViewById(R.id.commentCount_rl).performClick();
		Intent comment = started();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		// The comment screen must get the same book id, this time under
		// CommentActivity.CONTENT_ID.
		assertEquals("51", comment.getStringExtra(CommentActivity.CONTENT_ID));
	}

	@Test
	public void catalogOpensTheReaderAtAChapterAndIsReversedOnDemand() {
		BookInfoActivity info = open(BookInfoActivity.class, book("51"));
		started();
		info.findViewById(R.id.book_catalog).performClick();
		// The catalog is opened with the Intent the click produced, so it gets whatever extras
		// BookInfoActivity put on it.
		BookCatalogListActivity catalog = open(BookCatalogListActivity.class, started());
		List<String> shown = texts(catalog);
		// The default order is ascending, and the >= 0 guard proves the first chapter is present;
		// a missing later chapter gives -1 and fails the comparison.
		assertTrue(shown.toString(), shown.indexOf("学而第一") < shown.indexOf("里仁第四") && shown.indexOf("学而第一") >= 0);
		// The title bar's right button reverses the list, and idle(500) lets the adapter redraw.
		catalog.onRightBtnClick();
		idle(500);
		shown = texts(catalog);
		assertTrue(shown.toString(), shown.indexOf("里仁第四") < shown.indexOf("学而第一"));
		// Tapping a chapter title starts the reader.
		tapText(catalog, "为政第二");
		Intent reader = started();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
	}

	@Test
	public void detailPageShowsTheDescriptionChannelAndTagsWhichOpenTheirScreens() {
		BookInfoActivity info = open(BookInfoActivity.class, book("51"));
		started();
		// The detail item opens BookDetailedActivity, which must list the channel name, the title
		// and the description.
		info.findViewById(R.id.item_detailed).performClick();
		BookDetailedActivity detail = open(BookDetailedActivity.class, started());
		List<String> shown = texts(detail);
		assertTrue(shown.toString(), shown.contains("儒家") && shown.contains("论语") && shown.contains("记录孔子及其弟子言行的语录集。"));
		// The channel name is tappable and opens ChannelInfoActivity.
		tapText(detail, "儒家");
		assertEquals(ChannelInfoActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void bookNameShowsBelowTheTitleBar() {
		BookInfoActivity info = open(BookInfoActivity.class, book("51"));
		android.view.View bar = info.findViewById(R.id.header_title_bar);
		// Scoping the lookup to book_corver_lay picks the name view in that layout even if another
		// view elsewhere shares the id.
		android.widget.TextView name = (android.widget.TextView) info.findViewById(R.id.book_corver_lay).findViewById(R.id.book_name_tv);
		assertEquals("论语", name.getText().toString());
		int[] barAt = new int[2];
		int[] nameAt = new int[2];
		bar.getLocationOnScreen(barAt);
		name.getLocationOnScreen(nameAt);
		// The name's screen y must be at or below the bar's bottom edge. For example, a bar at y=0
		// with height 48 needs the name at y >= 48, and the message prints both numbers on
		// failure.
		assertTrue(nameAt[1] + " < " + (barAt[1] + bar.getHeight()), nameAt[1] >= barAt[1] + bar.getHeight());
	}

	@Test
	public void audioBookDetailPageShowsItsDescriptionAndChannel() {
		// The audio page takes its id under AUDIO_ID, and its detail button leads to the same
		// BookDetailedActivity that books use.
		AudioBookInfoActivity audio = open(AudioBookInfoActivity.class, new Intent().putExtra(AudioBookInfoActivity.AUDIO_ID, "71"));
		started();
		audio.findViewById(R.id.detailed_btn).performClick();
		BookDetailedActivity detail = open(BookDetailedActivity.class, started());
		List<String> shown = texts(detail);
		assertTrue(shown.toString(), shown.contains("诗词") && shown.contains("论语诵读") && shown.contains("《论语》名句诵读。"));
	}

	@Test
	public void commentListOffersARetryWhileTheServerIsDownAndLoadsOnRetry() throws Exception {
		// With the server stopped the first comment load fails, so the screen must offer the retry
		// button text.
		StubServer.stop();
		try {
			CommentActivity screen = open(CommentActivity.class, comments("51"));
			List<String> shown = texts(screen);
			assertTrue(shown.toString(), shown.contains(screen.getString(R.string.btn_text_retry)));
			// The server restarts before the tap, so the retried load succeeds and the stored
			// comment appears.
			StubServer.start();
			tapText(screen, screen.getString(R.string.btn_text_retry));
			idle(1500);
			assertTrue(texts(screen).toString(), texts(screen).contains("常读常新。"));
		} finally {
			// Runs whatever the outcome so the server is up again for the tests that follow.
			StubServer.start();
		}
	}

	/**
	 * Builds the comment screen intent with an id, a display name and content type 3, the same
	 * objType 3 that the server queries in this class use.
	 */
	private static Intent comments(String id) {
		return new Intent().putExtra(CommentActivity.CONTENT_ID, id).putExtra(CommentActivity.CONTENT_NAME, "书")
				.putExtra(CommentActivity.CONTENT_TYPE, 3);
	}

	@Test
	public void aCommentWithStarsReachesTheServerAndIsPraised() {
		ScreenDriver.signIn("13800000001", "123456");
		CommentActivity screen = open(CommentActivity.class, comments("52"));
		((EditText) screen.findViewById(R.id.comment_content_et)).setText("知其雄，守其雌。");
		((RatingBar) screen.findViewById(R.id.comment_star_rb)).setRating(4);
		// The bar's rating of 4 reaches the server as starsNum 8 in the check below, so the stored
		// stars value is twice the rating.
		screen.findViewById(R.id.comment_submit_tv).performClick();
		idle(2000);
		// The only sign of success on screen is the comment_succeed toast.
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.comment_succeed)));
		String mine = ScreenDriver.server("GET", "/resource/common/myComments/1001?start=0&count=50");
		// The user's comment list on the server must hold an entry for book 52, type 3, with the
		// text, commentSource 0 and starsNum 8.
		assertTrue(mine, mine.contains("\"objId\":\"52\",\"objType\":3") && mine.contains("知其雄，守其雌。\",\"commentSource\":0,\"starsNum\":8"));

		// MineCommentActivity loads the signed-in user's comments, so the new text must show there
		// too.
		MineCommentActivity mineScreen = open(MineCommentActivity.class, new Intent());
		assertTrue(texts(mineScreen).toString(), texts(mineScreen).contains("知其雄，守其雌。"));

		CommentActivity other = open(CommentActivity.class, comments("51"));
		// findViewById returns the first praise icon in the view tree, so the first comment row of
		// book 51 is the one praised.
		other.findViewById(R.id.comment_item_praise_iv).performClick();
		idle(1500);
		assertTrue(texts(other).toString(), texts(other).contains("2"));
		String list = ScreenDriver.server("GET", "/resource/common/commentList?objId=51&objType=3&userId=1001&start=0&count=10");
		// The server's list for user 1001 must agree with the screen by reporting zanNum 2.
		assertTrue(list, list.contains("\"zanNum\":2"));
	}

	@Test
	public void commentsAreRefusedWithoutSignInOrText() {
		// Logs out whichever user an earlier test left signed in, since the sign-in persists in
		// the singleton across tests.
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
		CommentActivity screen = open(CommentActivity.class, comments("51"));
		((EditText) screen.findViewById(R.id.comment_content_et)).setText("无名之言");
		screen.findViewById(R.id.comment_submit_tv).performClick();
		idle(1000);
		// With text entered but no user signed in, submit is refused with the login_comment toast.
		assertEquals(screen.getString(R.string.login_comment), ShadowToast.getTextOfLatestToast());
		// Signing in after the screen is open lets the empty-text rule be reached next, which
		// answers with comment_input_hint.
		ScreenDriver.signIn("13800000002", "abcdef");
		((EditText) screen.findViewById(R.id.comment_content_et)).setText("");
		screen.findViewById(R.id.comment_submit_tv).performClick();
		idle(1000);
		assertEquals(screen.getString(R.string.comment_input_hint), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt may have reached the server's comment list for book 51.
		assertFalse(ScreenDriver.server("GET", "/resource/common/commentList?objId=51&objType=3&start=0&count=10").contains("无名之言"));
	}

	@Test
	public void commentPagesGoOnToTheLastAndTheEndModeHandsBackThePick() {
		ScreenDriver.signIn("13800000002", "abcdef");
		// Posts 12 comments straight to the server for book 53, so with the page size of 10 used
		// by the count=10 query above, the list needs more than one page.
		for (int i = 0; i < 12; i++) {
			ScreenDriver.server("POST", "/resource/common/saveComment?userId=1002&objId=53&objType=3&content=c" + i + "&commentSource=0&starsNum=6");
		}
		CommentActivity screen = open(CommentActivity.class, comments("53"));
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.comment_root_lv);
		int first = list.getAdapter().getCount();
		screen.onLoadNext();
		idle(1500);
		// The first page's adapter size is the baseline, and onLoadNext must add rows to it.
		assertTrue(list.getAdapter().getCount() > first);
		screen.onLoadNext();
		idle(1500);
		// A further page request finds nothing and shows the end-of-list toast instead.
		assertEquals("已经到底了！", ShadowToast.getTextOfLatestToast());

		// IS_FINISH_COMMENT opens the end-of-reading mode, in which tapping an item finishes the
		// screen and returns that item instead of opening it.
		CommentActivity end = open(CommentActivity.class, comments("51").putExtra(CommentActivity.IS_FINISH_COMMENT, true));
		tapText(end, "学而时习之");
		assertTrue(end.isFinishing());
		Intent picked = org.robolectric.Shadows.shadowOf(end).getResultIntent();
		// The result carries type 1 and id 61 under the screen's own keys; the default of 0 makes
		// a missing type fail.
		assertEquals(1, picked.getIntExtra(CommentActivity.RESOURCE_TYPE, 0));
		assertEquals("61", picked.getStringExtra(CommentActivity.CONTENT_ID));
	}

	@Test
	public void wonderfulCommentsShowTheChosenOnes() {
		// Opened with no extras, the screen must list a known comment together with its book's
		// title.
		WonderfulCommentActivity screen = open(WonderfulCommentActivity.class, new Intent());
		List<String> shown = texts(screen);
		assertTrue(shown.toString(), shown.contains("常读常新。") && shown.contains("论语"));
	}

	@Test
	public void seriesIsListedInEitherOrderAndThePickIsHandedBack() {
		// The ids here are ints: series 41 is viewed from resource 61 of type 1, unlike the string
		// ids the other screens take.
		Intent intent = new Intent().putExtra(SerialRelationActivity.SERIAL_ID, 41).putExtra(SerialRelationActivity.RESOURCE_ID, 61)
				.putExtra(SerialRelationActivity.RESOURCE_TITLE, "论语选读").putExtra(SerialRelationActivity.RESOURCE_TYPE, 1);
		SerialRelationActivity screen = open(SerialRelationActivity.class, intent);
		List<String> shown = texts(screen);
		// The >= 0 guard proves the first entry is present, since a missing second entry gives -1
		// and fails the comparison.
		assertTrue(shown.toString(), shown.indexOf("学而时习之") >= 0 && shown.indexOf("学而时习之") < shown.indexOf("温故知新"));
		// The right button reverses the order, and idle(1500) lets the reload arrive.
		screen.onRightBtnClick();
		idle(1500);
		shown = texts(screen);
		assertTrue(shown.toString(), shown.indexOf("温故知新") >= 0 && shown.indexOf("温故知新") < shown.indexOf("学而时习之"));
		tapText(screen, "温故知新");
		assertTrue(screen.isFinishing());
		Intent result = org.robolectric.Shadows.shadowOf(screen).getResultIntent();
		assertNotNull(result);
		// Picking an entry finishes the screen and hands back that entry's title under
		// RESOURCE_TITLE.
		assertEquals("温故知新", result.getStringExtra(SerialRelationActivity.RESOURCE_TITLE));
	}
}
