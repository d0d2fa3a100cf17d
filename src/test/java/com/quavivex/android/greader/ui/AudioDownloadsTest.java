/*
 * Drives the audio and download screens under Robolectric against StubServer, started once for the
 * class. Before each test the audio service is bound and book 71's three chapters are registered
 * with the shadow media player as one-second sources; after each, every activity opened through
 * show is torn down, the audio manager released and the timed-stop value reset, since these live
 * in singletons shared between tests. settle lets real time pass for HTTP threads while running
 * only what is due on the main looper. Tests read AudioServiceManager's state and play mode,
 * DownloadDBHelper rows and files on disk.
 */
package com.quavivex.android.greader.ui;

import static com.quavivex.android.greader.ui.ScreenDriver.signIn;
import static com.quavivex.android.greader.ui.ScreenDriver.started;
import static com.quavivex.android.greader.ui.ScreenDriver.tapText;
import static com.quavivex.android.greader.ui.ScreenDriver.texts;
import static com.quavivex.android.greader.ui.ScreenDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.MineLoadingAdapter;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.service.AudioServiceManager;
import com.quavivex.android.greader.storage.dbase.DownloadDBHelper;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.stub.StubServer;

import com.lidroid.xutils.http.HttpHandler;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Audio books and downloads from their screens: the audio book's detail and player,
 * the chapter download list, my downloads, the play history and the audio settings. The
 * AudioService is the app's own, bound the way the screens bind it; Robolectric's media player
 * plays the stub server's WAV chapters (one second each).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDownloadsTest {
	/**
	 * Stub server base URL, needed to build the chapter data sources the media player is told
	 * about.
	 */
	private static String base;
	/**
	 * Every activity opened through show, so finish can pause, stop and destroy those not already
	 * destroyed.
	 */
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	@BeforeClass
	public static void startServer() throws Exception {
		base = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** The service the screens bind, and the chapters' WAV files as the media player knows them. */
	@Before
	public void audioDevice() {
		com.quavivex.android.greader.service.AudioServiceTest.bindAudioService();
		for (String chapter : new String[] {"71-1", "71-2", "71-3"}) {
			// Each chapter URL gets 1000 ms of media with 0 preparation delay; without an entry
			// the shadow player has no information for that source.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/static/audio/" + chapter + ".wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@After
	public void finish() {
		for (ActivityController<? extends Activity> c : controllers) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		AudioServiceManager.getInstance(RuntimeEnvironment.getApplication()).release();
		SessionData.getInstance().getPermanentData().timingValue = 0;
	}

	/** Real time passes for the HTTP threads; the main looper runs what is due, its clock (and so playback) stands. */
	private static void settle(long millis) {
		// Steps of 20 ms, so settle(1500) sleeps 75 times. idle runs only tasks already due and
		// does not move the looper clock, so playback positions do not advance while waiting.
		for (long t = 0; t < millis; t += 20) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The given intent's target class is overwritten, so intents captured from started() or built
	 * empty can be passed in; each open then waits 1.5 s for the screen's requests.
	 */
	private <T extends Activity> T show(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.add(c);
		settle(1500);
		return c.get();
	}

	/** Signs the test user in, after signing out whoever an earlier test left signed in. */
	private static void user(String account, String password) {
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
		signIn(account, password);
	}

	private static AudioServiceManager player() {
		return AudioServiceManager.getInstance(RuntimeEnvironment.getApplication());
	}

	private static void click(Activity a, int id) {
		// The result of performClick is not checked; 800 ms of settling follows for the requests
		// the click starts.
		a.findViewById(id).performClick();
		settle(800);
	}

	private AudioBookInfoActivity openAudio(String id) {
		return show(AudioBookInfoActivity.class, new Intent().putExtra(AudioBookInfoActivity.AUDIO_ID, id));
	}

	@Test
	public void audioBookPlaysStepsSeeksAndPicksAChapterFromItsList() {
		user("13800000001", "123456");
		AudioBookInfoActivity a = openAudio("71");
		assertTrue(texts(a).toString(), texts(a).containsAll(Arrays.asList("论语诵读", "学而篇", "《论语》名句诵读。")));
		// After opening, the state reads 0 and play mode 1; next raises the state to 1 and shows
		// the second title, prev returns it to 0, and play mode stays 1 throughout.
		assertEquals(1, player().getPlayMode());
		assertEquals(0, player().getState());

		click(a, R.id.next_btn);
		assertEquals(1, player().getState());
		assertTrue(texts(a).contains("为政篇"));
		click(a, R.id.prev_btn);
		assertEquals(0, player().getState());
		assertEquals(1, player().getPlayMode());

		SeekBar bar = (SeekBar) a.findViewById(R.id.audio_seekbar);
		// With chapters registered at 1000 ms, progress 50 released through the listener must put
		// playback at 500 ms or later; settle does not move the clock, so that position comes from
		// the seek itself.
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		settle(200);
		assertTrue(String.valueOf(player().getProgress()), player().getProgress() >= 500);

		click(a, R.id.btn_series_iv);
		// The series button starts the chapter list for a result; the test opens that list, taps a
		// title and passes its result back to the book screen by hand, since Robolectric does not
		// route results between activities.
		Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
		AlbumListActivity album = show(AlbumListActivity.class, list);
		tapText(album, "里仁篇");
		shadowOf(a).receiveResult(list, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		settle(1000);
		// Picking the third title sets the state to 2 and keeps play mode 1.
		assertEquals(2, player().getState());
		assertEquals(1, player().getPlayMode());
		assertTrue(texts(a).contains("里仁篇"));

		click(a, R.id.play_audio_btn);
		// The play button here takes the play mode from 1 to 0.
		assertEquals(0, player().getPlayMode());

		// The pause sent a play record: the play history lists it and opens the chapter again.
		click(a, R.id.audio_play_history_rl);
		AudioPlayHistoryActivity h = show(AudioPlayHistoryActivity.class, started());
		assertTrue(texts(h).toString(), texts(h).containsAll(Arrays.asList("论语诵读", "里仁篇")));
		tapText(h, "里仁篇");
		Intent replay = started();
		assertEquals("71", replay.getStringExtra(AudioBookInfoActivity.AUDIO_ID));
		// The history entry reopens book 71 at chapter id 3 for the title the player reported as
		// state 2.
		assertEquals("3", replay.getStringExtra(AudioBookInfoActivity.CHAPTET_ID));
		// A second opening of the book takes its chapters from the app's cache and plays.
		show(AudioBookInfoActivity.class, replay);
		assertEquals(2, player().getState());
		assertEquals(1, player().getPlayMode());
		// After logout the history no longer lists the title, so what it shows depends on the
		// signed-in user.
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
		assertFalse(texts(show(AudioPlayHistoryActivity.class, new Intent())).contains("里仁篇"));
	}

	@Test
	public void collectNeedsTheSignedInUserAndShareCommentDownloadAndRelatedLeadOn() {
		AudioBookInfoActivity a = openAudio("72");
		// Signing out after the screen opened makes the first tap run with no user; the count then
		// reads 1, and once signed in the same tap raises it to 2 and a reopened screen shows it
		// selected.
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
		click(a, R.id.audio_collect_rl);
		settle(800);
		assertEquals("1", ((TextView) a.findViewById(R.id.collectNum_tv)).getText().toString());

		user("13800000001", "123456");
		click(a, R.id.audio_collect_rl);
		settle(800);
		assertEquals("2", ((TextView) a.findViewById(R.id.collectNum_tv)).getText().toString());
		AudioBookInfoActivity again = openAudio("72");
		assertTrue(again.findViewById(R.id.collectNum_tv).isSelected());
		click(again, R.id.audio_collect_rl);
		settle(800);
		assertEquals("1", ((TextView) again.findViewById(R.id.collectNum_tv)).getText().toString());
		// A fresh screen after the second tap shows the count unselected, so the reopened screen
		// reflects the removal.
		assertFalse(openAudio("72").findViewById(R.id.collectNum_tv).isSelected());

		click(a, R.id.audio_share_rl);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		click(a, R.id.audio_comment_rl);
		assertEquals(CommentActivity.class.getName(), started().getComponent().getClassName());
		click(a, R.id.download_rl);
		Intent download = started();
		assertEquals(AudioDownloadActivity.class.getName(), download.getComponent().getClassName());
		// The download screen receives the book's chapter list as a parcelable extra, two chapters
		// for book 72.
		assertEquals(2, download.getParcelableArrayListExtra(AudioDownloadActivity.AUDIO_LIST).size());
		tapText(a, "上善若水");
		// Related items lead to different screens: a prose title starts ProseReaderActivity, an
		// audio title starts the book screen with its id.
		assertEquals(com.quavivex.android.greader.ui.reader.ProseReaderActivity.class.getName(), started().getComponent().getClassName());
		tapText(a, "论语诵读");
		Intent related = started();
		assertEquals("71", related.getStringExtra(AudioBookInfoActivity.AUDIO_ID));
	}

	@Test
	public void unknownAudioShowsNothingToPlay() {
		AudioBookInfoActivity a = openAudio("999");
		assertFalse(texts(a).contains("论语诵读"));
		// For an unknown id the play mode is -2, and pressing play leaves it there.
		assertEquals(-2, player().getPlayMode());
		click(a, R.id.play_audio_btn);
		assertEquals(-2, player().getPlayMode());
	}

	@Test
	public void chaptersDownloadAllThenMyDownloadsEditsSelectsAllAndDeletes() {
		user("13800000002", "abcdef");
		AudioBookInfoActivity a = openAudio("72");
		click(a, R.id.download_rl);
		AudioDownloadActivity d = show(AudioDownloadActivity.class, started());
		assertTrue(texts(d).toString(), texts(d).containsAll(Arrays.asList("第一章", "第八章")));
		click(d, R.id.btn_load_all);
		// Two seconds of real time let both chapter downloads finish; each row then shows the
		// downloaded label and each saved file has content.
		settle(2000);
		assertEquals(texts(d).toString(), 2, Collections.frequency(texts(d), "已下载"));
		List<DownloadInfo> done = DownloadDBHelper.getInstance().getAudioDownloadList("1002");
		assertEquals(2, done.size());
		for (DownloadInfo info : done) {
			assertTrue(new File(info.getFileSavePath()).length() > 0);
		}

		click(d, R.id.btn_goto_mineload);
		MineDownloadActivity m = show(MineDownloadActivity.class, started());
		assertTrue(texts(m).toString(), texts(m).containsAll(Arrays.asList("道德经吟诵", "第一章", "第八章")));

		// Offline, a finished chapter opens the player on its file (the only source the device knows).
		for (DownloadInfo info : done) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.getFileSavePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// The current network info is kept so it can be restored after the offline part.
		NetworkInfo connected = ((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapText(m, "第八章");
		AudioBookInfoActivity offline = show(AudioBookInfoActivity.class, started());
		assertTrue(texts(offline).toString(), texts(offline).containsAll(Arrays.asList("道德经吟诵", "第八章")));
		assertEquals(1, player().getPlayMode());
		// Offline, the chapter plays from its saved path, which is why those paths were registered
		// with the player just above; state 1 matches the second of the two downloaded chapters.
		assertEquals(1, player().getState());
		click(m, R.id.btn_edit);
		click(m, R.id.select_all_ll);
		click(m, R.id.btn_delete);
		// Deleting goes through a confirmation dialog, and clicking its OK view is what removes
		// the rows and files.
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_ok).performClick();
		settle(500);
		assertTrue(texts(m).contains("暂无下载"));
		// After deletion the helper returns null rather than an empty list, and the saved files no
		// longer exist.
		assertNull(DownloadDBHelper.getInstance().getAudioDownloadList("1002"));
		for (DownloadInfo info : done) {
			assertFalse(new File(info.getFileSavePath()).exists());
		}
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected);
		// A copy of the first download screen's intent reopens it online, where no chapter shows
		// as downloaded any more.
		AudioDownloadActivity again = show(AudioDownloadActivity.class, new Intent(d.getIntent()));
		assertTrue(texts(again).toString(), texts(again).contains("第八章") && !texts(again).contains("已下载"));

		// with another book's chapters of the same numbers, each chapter downloads to a file of its own
		click(again, R.id.btn_load_all);
		click(openAudio("71"), R.id.download_rl);
		click(show(AudioDownloadActivity.class, started()), R.id.btn_load_all);
		settle(2000);
		java.util.Set<String> files = new java.util.HashSet<String>();
		for (DownloadInfo info : DownloadDBHelper.getInstance().getAudioDownloadList("1002")) {
			files.add(info.getFileSavePath());
		}
		// Book 72's two chapters and book 71's three give five rows; five distinct paths show that
		// equal chapter numbers in different books do not share a file.
		assertEquals(files.toString(), 5, files.size());
	}

	@Test
	public void settingsSetAutoPlayPreloadAndTimedStopThroughTheirPopups() {
		AudioSettingActivity s = show(AudioSettingActivity.class, new Intent());
		click(s, R.id.preload_type_rl);
		AudioPreLoadPopActivity preload = show(AudioPreLoadPopActivity.class, started());
		click(preload, R.id.only_wifi_tv);
		assertTrue(preload.isFinishing());
		click(s, R.id.timing_close_rl);
		TimingSettingPopActivity timing = show(TimingSettingPopActivity.class, started());
		tapText(timing, "10分钟后");
		assertTrue(timing.isFinishing());
		// timingValue in SessionData's permanent data holds 10 after the ten-minute entry; finish
		// resets it to 0 for later tests.
		assertEquals(10, SessionData.getInstance().getPermanentData().timingValue);
		// The settings screen is paused and resumed before its texts are checked, so the values
		// the popups stored are shown on return.
		controllers.get(0).pause().resume();
		assertTrue(texts(s).toString(), texts(s).containsAll(Arrays.asList("仅wifi", "10分钟后")));
		// Choosing the wifi-only entry stores preload type 2.
		assertEquals(2, PreferencesUtil.getInstance(s).getPreLoadType());
		assertTrue(PreferencesUtil.getInstance(s).getIsAutoPlay());
		click(s, R.id.auto_play_rl);
		assertFalse(PreferencesUtil.getInstance(s).getIsAutoPlay());

		assertTrue(texts(show(AudioIntroduceActivity.class, new Intent())).contains("声音简介"));
	}

	/** A server that sends a chapter one byte at a time, so its downloads stay active while the test runs. */
	private static String slowServer() throws Exception {
		// Port 0 asks the system for a free port, bound to loopback with a backlog of 50.
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// Accepts until the server socket throws, serving each connection on its own thread; the
		// accept thread is a daemon so it does not keep the JVM running.
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					final Socket s = server.accept();
					new Thread(() -> {
						try (Socket c = s) {
							// One read takes in the request; the reply declares 100000 bytes and
							// sends one zero byte every 100 ms, so a full body would take 10000 s
							// and the downloads stay active throughout the test.
							c.getInputStream().read(new byte[4096]);
							OutputStream out = c.getOutputStream();
							out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\nContent-Type: audio/wav\r\n\r\n".getBytes("US-ASCII"));
							for (int i = 0; i < 100000; i++) {
								out.write(0);
								out.flush();
								Thread.sleep(100);
							}
						} catch (Exception e) {
							// the app hung up
						}
					}).start();
				} catch (Exception e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return "http://127.0.0.1:" + server.getLocalPort();
	}

	/**
	 * Collects the state value of every download row for the user, in the helper's order, to
	 * compare with HttpHandler state values.
	 */
	private static List<Integer> states(String user) {
		List<Integer> out = new ArrayList<Integer>();
		for (DownloadInfo info : DownloadDBHelper.getInstance().getAllDownloadList(user)) {
			out.add(info.getStates());
		}
		return out;
	}

	@Test
	public void activeDownloadsPauseResumeDeleteAndPauseWhenTheNetworkDrops() throws Exception {
		user("13800000001", "123456");
		String slow = slowServer();
		DownloadManager manager = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
		manager.startDownload(slow + "/71/1.wav", "71", "论语诵读", "1", "学而篇$#00:01", "1001", "", "", 0.0, 0.0, 1, null);
		manager.startDownload(slow + "/71/2.wav", "71", "论语诵读", "2", "为政篇$#00:01", "1001", "", "", 0.0, 0.0, 2, null);
		settle(500);
		MineDownloadActivity m = show(MineDownloadActivity.class, new Intent());
		TextView stopAll = (TextView) m.findViewById(R.id.btn_all_stop);
		assertTrue(texts(m).toString(), texts(m).containsAll(Arrays.asList("学而篇", "为政篇", "全部暂停")));
		// Paused rows hold the CANCELLED value and running rows LOADING, and the stop-all button's
		// label switches along with them.
		int cancelled = HttpHandler.State.CANCELLED.value();
		int loading = HttpHandler.State.LOADING.value();

		click(m, R.id.btn_all_stop);
		assertEquals(Arrays.asList(cancelled, cancelled), states("1001"));
		assertEquals("全部继续", stopAll.getText().toString());
		click(m, R.id.btn_all_stop);
		assertEquals(Arrays.asList(loading, loading), states("1001"));
		assertEquals("全部暂停", stopAll.getText().toString());

		// The connectivity broadcast is sent explicitly after the shadow change; with it both rows
		// pause and the button offers resume-all.
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(500);
		assertEquals(Arrays.asList(cancelled, cancelled), states("1001"));
		assertEquals("全部继续", stopAll.getText().toString());

		View row = withText(m.getWindow().getDecorView(), "学而篇");
		// Walks up from the title view until an ancestor holds a delete button, so the button
		// clicked belongs to this row.
		while (row.findViewById(R.id.btn_del_download) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.btn_del_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_ok).performClick();
		settle(300);
		assertEquals(1, states("1001").size());
		assertFalse(texts(m).contains("学而篇"));
		click(m, R.id.btn_all_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_ok).performClick();
		settle(300);
		assertEquals(0, states("1001").size());
		assertTrue(texts(m).contains("暂无下载"));
	}

	@Test
	public void aFinishedDownloadLeavesTheLoadingListOnceItsRowsAreDrawn() {
		// A bare Activity serves as the adapter's context; no download screen is involved.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MineLoadingAdapter adapter = new MineLoadingAdapter(a);
		final List<String> empty = new ArrayList<String>();
		adapter.setListener(new MineLoadingAdapter.LoadingListener() {
			public void onEmpty() { empty.add("empty"); }

			public void onChanged() { }
		});
		ArrayList<DownloadInfo> items = new ArrayList<DownloadInfo>();
		// One finished and one loading item; the chapter name carries the state's name so the
		// remaining item can be identified.
		for (HttpHandler.State state : Arrays.asList(HttpHandler.State.SUCCESS, HttpHandler.State.LOADING)) {
			DownloadInfo info = new DownloadInfo();
			info.setContentName("论语诵读");
			info.setChapterName(state + "$#00:01");
			info.setStates(state.value());
			items.add(info);
		}
		adapter.addItems(items);
		ListView list = new ListView(a);
		// the list asks for both rows in one pass
		adapter.getView(0, null, list);
		adapter.getView(1, null, list);
		shadowOf(Looper.getMainLooper()).idle();
		// Once both rows are drawn and the looper idles, the finished item is gone and only
		// LOADING remains; onEmpty is not called because one item is left.
		assertEquals(1, adapter.getCount());
		assertEquals("LOADING$#00:01", ((DownloadInfo) adapter.getItem(0)).getChapterName());
		assertTrue(empty.isEmpty());
	}
}
