/*
 * Runs the app from its launcher to MainActivity through the nested Home driver, then tests the
 * home tabs, the continue-reading bar, the update dialog, leaving the app and the profile tab
 * against StubServer. Here the server starts before each test and stops after it, and stopAll also
 * finishes every activity Home launched, so each test reaches a fresh home screen. Most tests sign
 * in with ScreenDriver.signIn, reach home through home(), and tap views through tap, which waits
 * 2.5 s. They read the result from the shown fragment, the next started Intent, a toast, a dialog
 * or a direct server query. The helpers titles and clickItem both read attention_lv, the list id
 * that the timeline and curated fragments share.
 */
package com.quavivex.android.greader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.fragment.ChosenFragment;
import com.quavivex.android.greader.ui.fragment.DiscoveryFragment;
import com.quavivex.android.greader.ui.fragment.MineFragment;
import com.quavivex.android.greader.ui.fragment.UserAttentionFragment;
import com.quavivex.android.greader.ui.specific.GuiderActivity;
import com.quavivex.android.greader.ui.specific.StartDriver;
import com.quavivex.android.greader.utils.AppUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Home: MainActivity reached from the launcher with its tabs 关注, 精选, 发现 and 我的, the
 * search button, the continue-reading bar, the update dialog and the ways out (the reward dialog is in PointsPrizesTest); the
 * followed timeline, the curated list, the discovery tiles and the profile tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own driver and the
	 * activities it launched.
	 */
	private final Home app = new Home();

	/**
	 * The server starts per test rather than per class, because several tests stop it partway
	 * through.
	 */
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	/**
	 * Runs after each test, failures included, so the next test finds none of this test's
	 * activities and a stopped server.
	 */
	@After
	public void stopAll() {
		app.finishAll();
		StubServer.stop();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Runs the app as its user does (StartDriver) from its launcher to the home screen; HomeWebTest uses it too. */
	static final class Home extends StartDriver {

		/** The start: the launcher, the splash, the almanac (the guide on a first run), then the home screen. */
		MainActivity home() {
			// Clearing the recorded starts first keeps intents left over from earlier tests out of
			// the follow steps.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			launch(launcherIntent());
			follow(3000);
			Activity a = follow(6000);
			// The second step lands on the guide on a first run; a back key there moves on, with
			// one more follow given 1 s.
			if (a instanceof GuiderActivity) {
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				a = follow(1000);
			}
			// When the final activity is not MainActivity, the failure message names it.
			assertTrue(String.valueOf(a), a instanceof MainActivity);
			// Gives the home tabs 3 s to load before tests read them.
			ScreenDriver.idle(3000);
			return (MainActivity) a;
		}

		/** Destroys the activity as the system does once it has finished. */
		void destroy(Activity activity) {
			// Finds the controller that launched this activity and drives it through pause, stop
			// and destroy; an activity this driver did not launch is left untouched.
			for (ActivityController<? extends Activity> c : controllers) {
				if (c.get() == activity) {
					c.pause().stop().destroy();
				}
			}
		}
	}

	private MainActivity home() {
		return app.home();
	}

	private Activity launch(Intent intent) {
		return app.launch(intent);
	}

	private void finishAll() {
		app.finishAll();
	}

	/**
	 * Static and given the test instance; it signs in before launching so home starts with a user.
	 */
	private static MainActivity signedInHome(HomeTabsTest test) {
		ScreenDriver.signIn("13800000001", "123456");
		return test.home();
	}

	/** The fragment the home screen shows now. */
	static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Clicks, then waits 2.5 s, enough for the server loads these tests trigger.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		ScreenDriver.idle(2500);
	}

	/** The titles in the timeline or curated list, in order. */
	static List<String> titles(Fragment fragment) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.attention_lv);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Keeps only ResourceDetailResponse rows whose whole title does not start with four
			// digits and a dash, so a title "1234-x" is dropped while "abc" is kept.
			if (list.getAdapter().getItem(i) instanceof ResourceDetailResponse && !((ResourceDetailResponse) list.getAdapter().getItem(i)).getTitle().matches("\\d{4}-.*")) {
				out.add(((ResourceDetailResponse) list.getAdapter().getItem(i)).getTitle());
			}
		}
		return out;
	}

	private static int serverScore() {
		// Reads user 1001's score from the server's JSON with a regex; the first "score":digits
		// match is used, and a missing match fails the test.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"score\":(\\d+)").matcher(ScreenDriver.server("GET", "/user/1001"));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	private static String startedClass() {
		Intent next = ScreenDriver.started();
		// Returns null when nothing was started, so a tile that opens no screen can be compared
		// against a null expected class.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void tabsSwitchTheirFragmentsAndSearchOpens() {
		MainActivity main = signedInHome(this);
		assertTrue(shown(main) instanceof UserAttentionFragment);
		// Signed in, home opens on the followed timeline, which must hold a known title.
		assertTrue(titles(shown(main)).toString(), titles(shown(main)).contains("见贤思齐"));
		tap(main, R.id.main_chosen);
		assertTrue(shown(main) instanceof ChosenFragment);
		assertTrue(titles(shown(main)).toString(), titles(shown(main)).contains("上善若水"));
		tap(main, R.id.tab_discovery);
		assertTrue(shown(main) instanceof DiscoveryFragment);
		assertTrue(ScreenDriver.texts(main).contains("附近活动"));
		tap(main, R.id.tab_mine);
		assertTrue(shown(main) instanceof MineFragment);
		assertTrue(ScreenDriver.texts(main).contains("子墨"));
		// tab_guoxue brings back the same ChosenFragment that main_chosen shows.
		tap(main, R.id.tab_guoxue);
		assertTrue(shown(main) instanceof ChosenFragment);
		tap(main, R.id.main_btn_search_iv);
		assertEquals(SearchActivity.class.getName(), startedClass());
	}

	@Test
	public void continueReadingBarOpensTheBookOrAudioOfTheLastBookmark() {
		ScreenDriver.signIn("13800000002", "abcdef");
		MainActivity main = home();
		// With no stored bookmark, the continue-reading bar is hidden.
		assertFalse(ScreenDriver.texts(main).toString(), ScreenDriver.texts(main).contains("继续阅读"));
		// read on another device: the server keeps the last mark, which the sign-in brings to the local store
		ScreenDriver.server("POST", "/common/firstAttention/saveOrUpdateSysMark?userId=1001&objId=51&objType=3&sequence=2&chapterId=2"
				+ "&percent=35&position=120&offsetTime=0&updateTime=2026-12-10%2008:00:00");
		// A second mark for user 1002 on audio 71, objType 2, is used after signing in as that
		// user below.
		ScreenDriver.server("POST", "/common/firstAttention/saveOrUpdateSysMark?userId=1002&objId=71&objType=2&sequence=1&chapterId=1"
				+ "&percent=20&position=30&offsetTime=0&updateTime=2026-12-10%2008:00:00");
		finishAll();
		main = signedInHome(this);
		// Signed in again as user 1001, home shows book 51's mark by its title and a read label
		// built from percent=35.
		assertTrue(ScreenDriver.texts(main).toString(), ScreenDriver.texts(main).containsAll(java.util.Arrays.asList("论语", "已读35%")));
		tap(main, R.id.recent_continue_btn);
		assertEquals(com.quavivex.android.greader.ui.reader.ReaderActivity.class.getName(), startedClass());
		// Continuing a book mark opens the reader, and the bar then hides.
		assertFalse(ScreenDriver.texts(main).contains("继续阅读"));
		finishAll();
		ScreenDriver.signIn("13800000002", "abcdef");
		main = home();
		tap(main, R.id.recent_continue_btn);
		Intent audio = ScreenDriver.started();
		assertEquals(AudioBookInfoActivity.class.getName(), audio.getComponent().getClassName());
		// Signed in as user 1002, the same bar opens the audio book page instead, because that
		// mark's objType is 2, and its extras carry id 71.
		assertTrue(String.valueOf(audio.getExtras()), String.valueOf(audio.getExtras()).contains("71"));
	}

	@Test
	public void updateDialogOffersOnlyANewerServerVersion() {
		ScreenDriver.signIn("13800000001", "123456");
		// the app asks once per process, at its start; an earlier test may have used that start
		com.quavivex.android.greader.update.UpdateManager.checkUpdate(RuntimeEnvironment.getApplication());
		home();
		// The server's version is not newer, so no alert appears.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		finishAll();
		// Raising the held versionCode to 21 makes the server's version newer, so the next check
		// must show a dialog with its release message.
		StubServer.held("version").addProperty("versionCode", 21);
		StubServer.held("version").addProperty("versionName", "2.1.0");
		try {
			com.quavivex.android.greader.update.UpdateManager.checkUpdate(RuntimeEnvironment.getApplication());
			home();
			android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(dialog);
			assertTrue(dialog.isShowing());
			assertEquals("修正若干问题。", shadowOf(dialog).getMessage().toString());
		} finally {
			// Sets the code back to 20 and checks once more, so later tests see no newer version.
			StubServer.held("version").addProperty("versionCode", 20);
			com.quavivex.android.greader.update.UpdateManager.checkUpdate(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void leavingTakesTwoBacksInAMomentOrTheCloseBroadcast() {
		MainActivity main = signedInHome(this);
		// Back reaches the app as finish() (on SDK 35 this host's back key moves past it)
		main.finish();
		// The first finish is swallowed with the press-again toast, and the activity keeps
		// running.
		assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second finish right after the first goes through.
		main.finish();
		assertTrue(main.isFinishing());
		MainActivity again = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		AppUtil.sendCloseAppBroadcast(again);
		ScreenDriver.idle(500);
		// A MainActivity launched directly finishes on the close-app broadcast after a short idle.
		assertTrue(again.isFinishing());
	}

	@Test
	public void timelinePagesRefreshesWithTheNewCountAndOffersTheDailySignIn() {
		MainActivity main = signedInHome(this);
		UserAttentionFragment timeline = (UserAttentionFragment) shown(main);
		// The exact first-page order for user 1001: five titles once date-like rows are left out.
		assertEquals("[见贤思齐, 温故知新, 大学, 学而时习之, 论语]", titles(timeline).toString());
		// SessionData's item list must hold two entries once the timeline has loaded.
		assertEquals(2, com.quavivex.android.greader.manager.SessionData.getInstance().getItems().size());
		// the daily sign-in prompt and its points
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The latest dialog is the daily sign-in prompt, which offers 5 points.
		assertTrue(String.valueOf(prompt), prompt.isShowing());
		assertEquals("今日签到可获得5积分", ((TextView) prompt.findViewById(R.id.today_score_tv)).getText().toString());
		int score = serverScore();
		prompt.findViewById(R.id.sign_tv).performClick();
		ScreenDriver.idle(2500);
		assertFalse(prompt.isShowing());
		// The score is read from the server before and after the tap and must rise by exactly 5;
		// for example, 120 becomes 125.
		assertEquals(score + 5, serverScore());
		// the user follows two more channels elsewhere; a pull counts what is newer than the top item
		ScreenDriver.server("POST", "/channel/channel/attentionChannel?channelId=22&addorsub=add&userId=1001");
		// Following channels 22 and 23 on the server adds content newer than the current top item.
		ScreenDriver.server("POST", "/channel/channel/attentionChannel?channelId=23&addorsub=add&userId=1001");
		timeline.onRefresh();
		ScreenDriver.idle(1500);
		// The pull reports one new item, and the list grows from 5 to 8 titles with the audio item
		// on top.
		assertTrue(ScreenDriver.texts(main).toString(), ScreenDriver.texts(main).contains("1条新内容"));
		assertEquals(8, titles(timeline).size());
		assertEquals("道德经吟诵", titles(timeline).get(0));
		timeline.onLoadNext();
		ScreenDriver.idle(1500);
		// The next page adds one more title, making 9, with the book title last.
		assertEquals(9, titles(timeline).size());
		assertEquals("论语", titles(timeline).get(8));
		timeline.onLoadNext();
		ScreenDriver.idle(1500);
		assertEquals("已经到底了！", ShadowToast.getTextOfLatestToast());
		// One more page finds nothing: the end toast appears and the count stays at 9.
		assertEquals(9, titles(timeline).size());
	}

	@Test
	public void timelineOnServerErrorOffersARetryAndAnEmptyOneMovesToTheCuratedList() {
		ScreenDriver.signIn("13800000001", "123456");
		// Marks the user as following and stops the server, so the first timeline load fails and
		// shows the retry layout.
		com.quavivex.android.greader.storage.sprefrence.PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsUserAttention(true);
		StubServer.stop();
		MainActivity main = home();
		UserAttentionFragment timeline = (UserAttentionFragment) shown(main);
		assertTrue(main.findViewById(R.id.attention_opr_setting_lay_new).isShown());
		try {
			// StubServer.start declares IOException, which is wrapped in AssertionError because
			// the test method declares no exceptions.
			StubServer.start();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		tap(main, R.id.attention_user_opr_but_new);
		assertFalse(main.findViewById(R.id.attention_opr_setting_lay_new).isShown());
		// Retrying with the server back hides the layout and loads 5 titles.
		assertEquals(5, titles(timeline).size());
		StubServer.stop();
		timeline.onRefresh();
		ScreenDriver.idle(1500);
		assertEquals(main.getString(R.string.refresh_fail), ShadowToast.getTextOfLatestToast());
		// A refresh with the server down shows refresh_fail and keeps the 5 titles already loaded.
		assertEquals(5, titles(timeline).size());
		finishAll();

		try {
			StubServer.start();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		ScreenDriver.signIn("13800000002", "abcdef");
		main = home();
		assertTrue(shown(main) instanceof ChosenFragment);
		// User 1002, whose timeline is empty, lands on the curated tab with that tab selected.
		assertTrue(main.findViewById(R.id.main_chosen).isSelected());
	}

	@Test
	public void curatedListEndsAtItsLastPageAndOpensBookEssayOrAudio() {
		MainActivity main = signedInHome(this);
		tap(main, R.id.main_chosen);
		ChosenFragment chosen = (ChosenFragment) shown(main);
		// The curated list fits on one page, so the next-page call shows the end toast and the 5
		// titles stay.
		assertEquals("[上善若水, 论语诵读, 道德经, 学而时习之, 论语]", titles(chosen).toString());
		chosen.onLoadNext();
		ScreenDriver.idle(1500);
		assertEquals("已经到底了！", ShadowToast.getTextOfLatestToast());
		assertEquals(5, titles(chosen).size());
		clickItem(chosen, "道德经");
		Intent book = ScreenDriver.started();
		assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
		// Each kind of item opens a different screen: the book opens BookInfoActivity with
		// CONTENT_ID 52, the essay opens ProseReaderActivity and the audio opens
		// AudioBookInfoActivity.
		assertEquals("52", book.getStringExtra("CONTENT_ID"));
		clickItem(chosen, "上善若水");
		assertEquals(com.quavivex.android.greader.ui.reader.ProseReaderActivity.class.getName(), startedClass());
		clickItem(chosen, "论语诵读");
		assertEquals(AudioBookInfoActivity.class.getName(), startedClass());
	}

	/**
	 * Clicks the first row whose resource title matches, passing a null view and the position as
	 * the id; no match throws, naming the missing title.
	 */
	private static void clickItem(Fragment fragment, String title) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.attention_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ResourceDetailResponse && title.equals(((ResourceDetailResponse) item).getTitle())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + title);
	}

	@Test
	public void discoveryBannerAndTilesOpenTheirScreens() {
		MainActivity main = signedInHome(this);
		tap(main, R.id.tab_discovery);
		// The discovery tab puts its name in the body title.
		assertEquals("发现", ((TextView) main.findViewById(R.id.body_title)).getText().toString());
		String[][] tiles = { { "名家", LogiciansListActivity.class.getName() }, { "频道", ChannelListActivity.class.getName() },
				{ "精彩书评", WonderfulCommentActivity.class.getName() }, { "问答广场", SquareActivity.class.getName() }, { "附近活动", null } };
		for (String[] tile : tiles) {
			ScreenDriver.tapText(main, tile[0]);
			// Each tile's label is paired with the class it must start; the last tile starts
			// nothing, so null is expected and startedClass returns null.
			assertEquals(tile[0], tile[1], startedClass());
		}
		View gallery = main.findViewById(R.id.subject_activity_rg);
		long now = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap on the gallery that opens
		// the activity's web page.
		gallery.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
		gallery.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
		Intent page = ScreenDriver.started();
		assertEquals(ThirdUrlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("冬日读经会", page.getStringExtra(ThirdUrlActivity.EXTRA_TITLE));
		// The page gets the activity's title and a URL ending in the info path for activity id
		// 121.
		assertTrue(page.getStringExtra(ThirdUrlActivity.GOTO_THIRD_PARTY_URL_TAG).endsWith("/author/author/toActivityInfo/121"));
	}

	@Test
	public void mineShowsTheProfileWithCountsMarksAndLevelAndSignsInForPoints() {
		MainActivity main = signedInHome(this);
		tap(main, R.id.tab_mine);
		List<String> texts = ScreenDriver.waitFor(main, "子墨", 3000);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("子墨", "签到")));
		// Parses the score after removing the points suffix, so "120积分" gives 120.
		int score = Integer.parseInt(((TextView) main.findViewById(R.id.mine_score_tv)).getText().toString().replace("积分", ""));
		assertEquals("1", ((TextView) main.findViewById(R.id.attention_number_tv)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.fans_number_tv)).getText().toString());
		assertTrue(main.findViewById(R.id.mine_new_message_icon).isShown());
		// The followed and fans counts are both 1, the unread badge shows, and the level image is
		// created from bg_label_juren.
		assertEquals(R.drawable.bg_label_juren, shadowOf(((android.widget.ImageView) main.findViewById(R.id.mine_iv_level)).getDrawable()).getCreatedFromResId());
		tap(main, R.id.sign_tv);
		// Signing in raises the shown score by 5, so 120 must read 125 afterwards.
		assertTrue(ScreenDriver.waitFor(main, "已签到", 3000).contains((score + 5) + "积分"));
		tap(main, R.id.sign_tv);
		// Tapping the button again once signed in starts nothing.
		assertEquals(null, ScreenDriver.started());
	}

	/** The title bar slides over the home screen's content: the mine tab keeps its first row below it. */
	@Test
	public void mineTabShowsItsAvatarBelowTheTitleBar() {
		// Launched directly without sign-in, since only the layout is checked.
		MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		tap(main, R.id.tab_mine);
		View bar = main.findViewById(R.id.header_title_bar);
		int[] barAt = new int[2];
		int[] avatarAt = new int[2];
		bar.getLocationOnScreen(barAt);
		main.findViewById(R.id.mine_head_portrait_ctv).getLocationOnScreen(avatarAt);
		// The avatar's screen y must be at or below the bar's bottom edge; a bar at y=0 with
		// height 48 needs y >= 48.
		assertTrue(avatarAt[1] + " < " + (barAt[1] + bar.getHeight()), avatarAt[1] >= barAt[1] + bar.getHeight());
	}

	@Test
	public void minePicksAnAvatarInThePopupAndUploadsIt() throws Exception {
		MainActivity main = signedInHome(this);
		tap(main, R.id.tab_mine);
		tap(main, R.id.mine_head_portrait_ctv);
		Intent popupIntent = ScreenDriver.started();
		assertEquals(SelectPicPopupWindow.class.getName(), popupIntent.getComponent().getClassName());
		// The avatar tap starts SelectPicPopupWindow, which is then launched from that same
		// intent.
		SelectPicPopupWindow popup = (SelectPicPopupWindow) launch(popupIntent);
		popup.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(popup).getNextStartedActivityForResult().intent;
		// The pick-photo button starts an ACTION_PICK for a result.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(image);
		// Writes an 8x8 PNG into the cache dir and returns its file Uri as the pick's result.
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(popup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertTrue(popup.isFinishing());
		// The popup finishes, and its result code and intent are handed to main as the result of
		// the popup's intent, as the system would deliver them.
		shadowOf(main).receiveResult(popupIntent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		ScreenDriver.idle(2500);
		assertTrue(ScreenDriver.server("GET", "/user/1001"), ScreenDriver.server("GET", "/user/1001").contains("/static/img/upload"));
		// After the upload, both the server's record and the current user carry an upload path.
		assertTrue(AccountManager.getInstance().getCurrentUser().getPhotoUrl().contains("/static/img/upload"));

		// Newer systems hand a picture from Downloads over as "raw:" and its path.
		String first = AccountManager.getInstance().getCurrentUser().getPhotoUrl();
		android.content.pm.ResolveInfo downloads = new android.content.pm.ResolveInfo();
		downloads.providerInfo = new android.content.pm.ProviderInfo();
		downloads.providerInfo.authority = "com.android.providers.downloads.documents";
		// Registers a provider for the downloads documents authority so the document Uri resolves;
		// the document id is "raw:" followed by the file path.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.DocumentsContract.PROVIDER_INTERFACE), downloads);
		Uri document = android.provider.DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + image.getPath());
		shadowOf(main).receiveResult(popupIntent, shadowOf(popup).getResultCode(), new Intent().setData(document));
		ScreenDriver.idle(2500);
		// A second upload from that Uri must change the photo URL.
		assertFalse(first.equals(AccountManager.getInstance().getCurrentUser().getPhotoUrl()));
	}

	@Test
	public void mineNicknameEditFollowsItsRulesAndReachesTheServer() {
		MainActivity main = signedInHome(this);
		tap(main, R.id.tab_mine);
		tap(main, R.id.mine_nick_edit_iv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.edit_text_content);
		// The dialog opens prefilled with the current nickname.
		assertEquals("子墨", name.getText().toString());
		name.setText(" ");
		dialog.findViewById(R.id.message_dialog_ok).performClick();
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		name.setText("一二三四五六七八九");
		dialog.findViewById(R.id.message_dialog_ok).performClick();
		// A blank name and a nine-character name are both refused with their own toasts; eight
		// characters is the limit, so nine fails.
		assertEquals("昵称不能超过八个字符！", ShadowToast.getTextOfLatestToast());
		name.setText("墨子");
		dialog.findViewById(R.id.message_dialog_ok).performClick();
		ScreenDriver.idle(2500);
		assertFalse(dialog.isShowing());
		assertTrue(ScreenDriver.texts(main).contains("墨子"));
		// A valid name closes the dialog, shows on the profile and is stored on the server.
		assertTrue(ScreenDriver.server("GET", "/user/1001").contains("\"nickname\":\"墨子\""));
	}

	@Test
	public void mineLinksOpenTheirThirteenScreens() {
		MainActivity main = signedInHome(this);
		tap(main, R.id.tab_mine);
		// Clicks 14 views; attention and fans both open FansListActivity, which leaves thirteen
		// distinct screens.
		int[] links = { R.id.attention_root_ll, R.id.fans_root_ll, R.id.mine_score_tv, R.id.mine_rl_logicians, R.id.mine_rl_channel,
				R.id.mine_rl_question, R.id.mine_rl_download, R.id.mine_rl_comment, R.id.mine_rl_message, R.id.mine_rl_history,
				R.id.mine_rl_recommend, R.id.mine_note_ll, R.id.mine_collect_ll, R.id.mine_reader_time_ll };
		List<String> opened = new ArrayList<String>();
		for (int link : links) {
			main.findViewById(link).performClick();
			Intent next = ScreenDriver.started();
			// Removes ".ui." from the short class name, so ".ui.FansListActivity" becomes
			// "FansListActivity"; a null entry means a click started nothing.
			opened.add(next == null ? null : next.getComponent().getShortClassName().replace(".ui.", ""));
		}
		assertEquals("[FansListActivity, FansListActivity, ScoreHistoryActivity, MineLogiciansListActivity, MineChannelListActivity, "
				+ "MySquareActivity, MineDownloadActivity, MineCommentActivity, MessageListActivity, BrowsingHistoryActivity, "
				+ "RecomendGiftActivity, MyNoteActivity, MineCollectionActivity, ReaderTimeActivity]", opened.toString());
	}
}
