/*
 * Tests the tag, channel, author and search screens against a StubServer that starts once for the
 * class and stops once after it. Each test opens a screen and acts through taps, clicks or typed
 * text. It then checks the texts shown, the Intent a tap started, the latest toast, or the search
 * history kept by CommonDBHelper. Follow state is checked on the clicked button's label and again
 * on a newly opened copy of the page, so the state must come back from the server or storage and
 * not only from the clicked view.
 */
package com.quavivex.android.greader.ui;

import static com.quavivex.android.greader.ui.ScreenDriver.idle;
import static com.quavivex.android.greader.ui.ScreenDriver.open;
import static com.quavivex.android.greader.ui.ScreenDriver.started;
import static com.quavivex.android.greader.ui.ScreenDriver.tapText;
import static com.quavivex.android.greader.ui.ScreenDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.ActivityDetail;
import com.quavivex.android.greader.permanent.enums.SourceType;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.ui.fragment.PropagandaFragment;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Channels, authors, labels and search: LabelActivity's three tabs, the channel and
 * author lists and pages with their three fragments, following and unfollowing, SearchActivity with
 * its hot words, history and result pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsSearchTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void labelTabsListTheTaggedEssaysSoundsAndBooks() {
		// LabelActivity takes the tag name, the tag id as a string and an int type; type 0 lists
		// the essay and the audio book, while type 2 is the tab whose book is tapped below.
		LabelActivity essays = open(LabelActivity.class, new Intent().putExtra("tagName", "论语").putExtra("tagId", "31").putExtra("type", 0));
		assertTrue(texts(essays).toString(), texts(essays).contains("学而时习之") && texts(essays).contains("论语诵读"));
		// The screen brought back by reopen must list the same essay again.
		LabelActivity again = ScreenDriver.reopen(LabelActivity.class, new Intent().putExtra("tagName", "论语").putExtra("tagId", "31").putExtra("type", 0));
		assertTrue(texts(again).toString(), texts(again).contains("学而时习之"));
		// with no network the first load can't start, and its loading view goes
		ConnectivityManager net = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saves the current network info so the finally block can restore it; setting null makes
		// getActiveNetworkInfo report no network.
		NetworkInfo network = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// The assertion sits inside try so a failure still restores the network for the rest of
		// the test.
		try {
			assertFalse(open(LabelActivity.class, new Intent().putExtra("tagName", "论语").putExtra("tagId", "31").putExtra("type", 2))
					.findViewById(R.id.loading_layout).isShown());
		} finally {
			shadowOf(net).setActiveNetworkInfo(network);
		}
		LabelActivity books = open(LabelActivity.class, new Intent().putExtra("tagName", "论语").putExtra("tagId", "31").putExtra("type", 2));
		// The book row is tapped by its rating text, and the tap must open BookInfoActivity for
		// book 51.
		tapText(books, "5.0分");
		Intent book = started();
		assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("51", book.getStringExtra("CONTENT_ID"));
	}

	@Test
	public void aChannelIsFollowedAndUnfollowedFromItsPage() {
		ScreenDriver.signIn("13800000002", "abcdef");
		ChannelListActivity list = open(ChannelListActivity.class, new Intent());
		tapText(list, "道家");
		Intent page = started();
		// Tapping a channel in the list starts its page with the id as a string CHANNEL_ID, here
		// 22.
		assertEquals("22", page.getStringExtra("CHANNEL_ID"));
		// The page is opened with exactly the intent the list started.
		ChannelInfoActivity channel = open(ChannelInfoActivity.class, page);
		List<String> shown = texts(channel);
		assertTrue(shown.toString(), shown.contains("道家经典与解读") && shown.contains("关注"));
		TextView follow = (TextView) channel.findViewById(R.id.item_attention_btn);
		follow.performClick();
		idle(1500);
		// One click follows the channel: the button label changes, and a newly opened page for
		// channel 22 must show the followed label too.
		assertEquals("已关注", follow.getText().toString());
		assertTrue(texts(open(ChannelInfoActivity.class, new Intent().putExtra("CHANNEL_ID", "22"))).contains("已关注"));
		// A second click unfollows, and the fresh page must then lack the followed label.
		follow.performClick();
		idle(1500);
		assertEquals("关注", follow.getText().toString());
		assertFalse(texts(open(ChannelInfoActivity.class, new Intent().putExtra("CHANNEL_ID", "22"))).contains("已关注"));
		// The page re-created by the system lists the channel's essays and audio books again.
		ChannelInfoActivity again = ScreenDriver.reopen(ChannelInfoActivity.class, new Intent().putExtra("CHANNEL_ID", "22"));
		assertTrue(texts(again).toString(), texts(again).contains("上善若水"));
		((android.support.v4.view.ViewPager) again.findViewById(R.id.label_pager)).setCurrentItem(1);
		idle(1500);
		assertTrue(texts(again).toString(), texts(again).contains("道德经吟诵"));
	}

	@Test
	public void anAuthorIsFollowedAndUnfollowedAndItsWorksAreListed() {
		ScreenDriver.signIn("13800000002", "abcdef");
		LogiciansListActivity list = open(LogiciansListActivity.class, new Intent());
		tapText(list, "李耳");
		LogiciansInfoActivity author = open(LogiciansInfoActivity.class, started());
		List<String> shown = texts(author);
		assertTrue(shown.toString(), shown.contains("春秋时期思想家，道家学派创始人。") && shown.contains("关注"));
		TextView follow = (TextView) author.findViewById(R.id.attention_btn);
		follow.performClick();
		idle(1500);
		assertEquals("已关注", follow.getText().toString());
		// A fresh page for LOGICIANS_ID 12 shows the followed label, which ties the tapped author
		// to that id.
		assertTrue(texts(open(LogiciansInfoActivity.class, new Intent().putExtra("LOGICIANS_ID", "12"))).contains("已关注"));
		follow.performClick();
		idle(1500);
		assertEquals("关注", follow.getText().toString());
	}

	/** Nothing in the app attaches PropagandaFragment; it is hosted here on the author's page. */
	@Test
	public void anAuthorsActivitiesAreListed() {
		// Author 13 hosts the fragment, and the fragment is given the same id with
		// SourceType.TYPE_AUTUOR.
		LogiciansInfoActivity author = open(LogiciansInfoActivity.class, new Intent().putExtra("LOGICIANS_ID", "13"));
		PropagandaFragment fragment = new PropagandaFragment(SourceType.TYPE_AUTUOR, "13");
		// commitNow attaches the fragment at once so its view exists before idle gives its load
		// time to run.
		author.getSupportFragmentManager().beginTransaction().add(R.id.activity_content_lay, fragment).commitNow();
		idle(2500);
		android.widget.Adapter list = ((android.widget.ListView) fragment.getView().findViewById(R.id.lv_logicians_subject_list)).getAdapter();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Only ActivityDetail rows are read, and other adapter rows are skipped.
			if (list.getItem(i) instanceof ActivityDetail) {
				titles.append(((ActivityDetail) list.getItem(i)).getTitle());
			}
		}
		// The titles are joined with no separator, so exactly one activity must be listed; a
		// second or repeated row would lengthen the string and fail.
		assertEquals("论语讲读", titles.toString());
	}

	/**
	 * Types the word, presses the search icon, waits two seconds, and returns the same screen.
	 */
	private static SearchActivity search(SearchActivity screen, String word) {
		((EditText) screen.findViewById(R.id.search_box_string_et)).setText(word);
		screen.findViewById(R.id.search_btn_search_iv).performClick();
		idle(2000);
		return screen;
	}

	@Test
	public void searchShowsHotWordsFindsContentAuthorsAndSeriesAndKeepsHistory() {
		SearchActivity screen = open(SearchActivity.class, new Intent());
		// waitFor is given up to 8000 ms to see a hot word that comes from the server.
		assertTrue(texts(screen).toString(), ScreenDriver.waitFor(screen, "道德经", 8000).contains("道德经"));
		search(screen, "学");
		List<String> shown = texts(screen);
		assertTrue(shown.toString(), shown.contains("学而时习之"));
		search(screen, "无此内容");
		// A word with no match is answered with a toast that quotes the word.
		assertEquals("没有匹配“无此内容”的内容结果！", ShadowToast.getTextOfLatestToast());

		// Choosing the authors tab before searching makes the results author descriptions.
		screen.findViewById(R.id.search_head_tv_logicians).performClick();
		idle(1000);
		search(screen, "道家");
		assertTrue(texts(screen).toString(), texts(screen).contains("春秋时期思想家，道家学派创始人。"));
		// search_head_tv_serail switches to the series tab before the next search.
		screen.findViewById(R.id.search_head_tv_serail).performClick();
		idle(1000);
		search(screen, "选读");
		assertTrue(texts(screen).toString(), texts(screen).contains("论语选读"));
		CommonDBHelper history = CommonDBHelper.getInstance();
		// History must hold the words searched on the content and author tabs, but not the word
		// searched on the series tab.
		assertTrue(history.isExistsSearchWord("学") && history.isExistsSearchWord("无此内容") && history.isExistsSearchWord("道家"));
		assertFalse(history.isExistsSearchWord("选读"));
		SearchActivity again = open(SearchActivity.class, new Intent());
		android.widget.Adapter shown2 = ((android.widget.GridView) again.findViewById(R.id.search_gv_history_content)).getAdapter();
		// A new SearchActivity shows the history grid with exactly the three stored words.
		assertEquals(3, shown2.getCount());
	}
}
