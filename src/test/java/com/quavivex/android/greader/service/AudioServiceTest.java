/*
 * Tests the audio player reached through AudioServiceManager, with the app's AudioService bound
 * under Robolectric and ShadowMediaPlayer playing chapters served by StubServer. Before each test
 * bind registers a one-second duration for chapter 1, signs a user in and binds the player;
 * afterwards release stops it and clears the timed-stop value. Two kinds of waiting are mixed:
 * settle sleeps in real time so HTTP and download threads progress while the main looper runs what
 * is due, and play advances the looper's clock to make playback time pass. playlist builds book
 * 71's three chapters, letting the later ones carry another operator index.
 */
package com.quavivex.android.greader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.ScreenDriver;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The audio book player behind AudioServiceManager: the chapter's source, the bookmark and the
 * resume, the preload of the next chapter, what follows a chapter (auto-play, timed stop), and the
 * operator's refusal. Robolectric's media player plays the stub server's one-second WAV chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	/**
	 * Base URL from StubServer.start, shared by the class because the server runs once for it.
	 */
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once for the class, before any bind; chapterSource depends on base being set.
		base = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Makes the app's AudioService the one a bindService call for it reaches, as the screens bind it. */
	public static void bindAudioService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, AudioService.class);
		// create() runs onCreate, and the binder from onBind is registered for the intent, so a
		// later bindService on that intent connects to this instance.
		AudioService service = Robolectric.buildService(AudioService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, AudioService.class), service.onBind(intent));
	}

	@Before
	public void bind() {
		bindAudioService();
		// ShadowMediaPlayer needs media info for a source before playing it; chapter 1 is given
		// 1000 ms.
		ShadowMediaPlayer.addMediaInfo(chapterSource(1), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Logging out the current user first makes the sign-in below start from no session.
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
		ScreenDriver.signIn("13800000001", "123456");
		// The player binds after sign-in, and the settle gives the connection time to arrive.
		player().bindService();
		settle(300);
	}

	/** Stops the player as the app does on leaving, so no bookmark thread outlives the test. */
	@After
	public void release() {
		player().release();
		// timingValue lives in shared session data, so a timed stop set in one test would
		// otherwise carry into the next.
		SessionData.getInstance().getPermanentData().timingValue = 0;
	}

	private static DataSource chapterSource(int index) {
		// Must match exactly the source the player sets for a chapter, or the registered media
		// info does not apply.
		return DataSource.toDataSource(base + "/static/audio/71-" + index + ".wav");
	}

	/** Real time for the HTTP threads; the main looper runs what is due while its clock stands. */
	private static void settle(long millis) {
		// Steps of 20 ms, so millis is rounded up to a multiple of 20; the looper's clock stays
		// put and only tasks already due are run.
		for (long t = 0; t < millis; t += 20) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Playback time passes. */
	private static void play(long millis) {
		// idleFor moves the looper clock forward, which advances ShadowMediaPlayer's position and
		// fires its scheduled events and completion; the settle then lets network work those
		// trigger finish.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
		settle(800);
	}

	private static AudioServiceManager player() {
		return AudioServiceManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Audio book 71 of the stub server as its detail screen lists it. */
	private static void playlist(String cntindex) {
		playlist(cntindex, cntindex);
	}

	/** The same, with the chapters after the first under another operator index. */
	private static void playlist(String cntindex, String laterCntindex) {
		List<AudioChepterInfo> chapters = new ArrayList<AudioChepterInfo>();
		// Titles are used as given; chapters get all-index and sequence numbers 1 to 3 in list
		// order.
		String[] titles = {"学而篇$#00:01", "为政篇$#00:01", "里仁篇$#00:01"};
		for (int i = 0; i < titles.length; i++) {
			AudioChepterInfo c = new AudioChepterInfo();
			// Only the first chapter uses cntindex; the rest take laterCntindex, which lets a test
			// give them an index the operator refuses.
			c.setCntIndex(Integer.parseInt(i == 0 ? cntindex : laterCntindex));
			c.setChapterAllIndex(String.valueOf(i + 1));
			c.setChapterSeNo(i + 1);
			c.setChapterTitle(titles[i]);
			chapters.add(c);
		}
		AudioBookInfo book = new AudioBookInfo();
		book.setBookId(71);
		book.setTitle("论语诵读");
		player().setPlaylist(chapters, book);
	}

	private static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected either way; only the network type, Wi-Fi or mobile, differs.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void chapterPlaysFromItsDownloadedFileElseFromTheOperatorsUrl() throws Exception {
		// Chapter 2 downloaded as the chapter download list starts it; the device knows only its file.
		DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).startDownload(base + "/static/audio/71-2.wav", "71", "论语诵读",
				"2", "为政篇$#00:01", "1001", "", "", 0.0, 0.0, 2, null);
		// Polls up to 100 rounds of 50 ms for the download record to reach SUCCESS; if no record
		// ever appears, file stays null and the next line fails.
		DownloadInfo file = null;
		for (int i = 0; i < 100 && (file == null || file.getStates() != HttpHandler.State.SUCCESS.value()); i++) {
			settle(50);
			file = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).findEpubDownload("71", "2");
		}
		// The downloaded file's path gets its own media info, since chapter 2 is expected to play
		// from it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getFileSavePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

		playlist("8001");
		assertTrue(player().playChapter(0));
		settle(800);
		assertEquals(1, player().getPlayMode());
		assertEquals("1", player().getCurrentChapter().getChapterAllIndex());
		assertTrue(player().playNext());
		settle(300);
		assertEquals(1, player().getPlayMode());
		assertEquals(1, player().getState());
		// Chapter 3 is the last: one more playNext returns false and the state reads 2.
		assertTrue(player().playNext());
		assertFalse(player().playNext());
		assertEquals(2, player().getState());
	}

	@Test
	public void operatorRefusalOrAnEmptyPlaylistLeaveNothingPlaying() {
		// Operator index 999 for the only chapters: play mode reads -1 and the error toast is
		// shown.
		playlist("999");
		player().playChapter(0);
		settle(800);
		assertEquals(-1, player().getPlayMode());
		assertEquals("播放错误,请重新播放！", ShadowToast.getTextOfLatestToast());

		// With an empty playlist there is no chapter 0, and the mode reads -2 at once, without
		// settling.
		player().setPlaylist(Collections.<AudioChepterInfo>emptyList(), new AudioBookInfo());
		player().playChapter(0);
		assertEquals(-2, player().getPlayMode());
	}

	@Test
	public void bookmarkIsSavedEveryFiveSecondsAndPlaybackResumesFromIt() throws Exception {
		playlist("8001");
		player().playChapter(0);
		settle(800);
		// 400 ms of playback, then over five seconds of real time so the bookmark writer runs at
		// least once.
		play(400);
		Thread.sleep(5500);
		BookMark mark = BookMarkDBHelper.getInstance().getSystemAudioBookmark("71", "1", "1001");
		assertNotNull(mark);
		// The stored position must lie in [400, 1000): at least the time played and below the
		// chapter's length.
		assertTrue(String.valueOf(mark.getPosition()), mark.getPosition() >= 400 && mark.getPosition() < 1000);

		// After resume the mode reads -2, the same value as with an empty playlist.
		player().resume();
		assertEquals(-2, player().getPlayMode());
		playlist("8001");
		player().playChapter(0);
		settle(800);
		// Playing chapter 1 again must start no earlier than the saved position.
		assertTrue(String.valueOf(player().getProgress()), player().getProgress() >= mark.getPosition());
		assertEquals(1, player().getPlayMode());
	}

	@Test
	public void nextChapterIsPreloadedWhenBufferedOnlyOnWifiAsTheSettingSays() {
		ShadowMediaPlayer.MediaInfo buffered = new ShadowMediaPlayer.MediaInfo(1000, 0);
		// The device reports the stream fully buffered to the player's listener (the same object as its completion listener).
		buffered.scheduleEventAtOffset(100, (mp, smp) -> ((MediaPlayer.OnBufferingUpdateListener) smp.getOnCompletionListener()).onBufferingUpdate(mp, 100));
		ShadowMediaPlayer.addMediaInfo(chapterSource(1), buffered);
		// Preload type 2 is the setting these checks run under.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setPreLoadType(2);

		wifi(false);
		playlist("8001");
		player().playChapter(0);
		settle(800);
		play(200);
		// On mobile the full-buffer event must not create a download record for chapter 2.
		assertNull(DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).findMp3Download("71", "2"));

		wifi(true);
		player().resume();
		playlist("8001");
		player().playChapter(0);
		settle(800);
		play(200);
		// Extra real time so the preload download finishes before its record is read.
		settle(1000);
		DownloadInfo next = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).findMp3Download("71", "2");
		assertNotNull(next);
		assertEquals(HttpHandler.State.SUCCESS.value(), next.getStates());
		assertTrue(new File(next.getFileSavePath()).length() > 0);

		// The operator refuses the next chapter: the one playing plays on.
		player().resume();
		// Later chapters under index 999: the preload is refused, and the mode must stay 1.
		playlist("8001", "999");
		player().playChapter(0);
		settle(800);
		play(200);
		settle(1000);
		assertEquals(1, player().getPlayMode());
	}

	@Test
	public void autoPlayAndTheTimedStopDecideWhatFollowsAChapter() {
		// Whatever source a chapter plays from (a file cached by an earlier test included), the third is a long one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(chapterSource(3)) ? 30 * 60 * 1000 : 1000, 0));
		playlist("8001");
		player().playChapter(0);
		settle(800);
		// 1100 ms passes chapter 1's end; with auto-play on, state and mode both read 1
		// afterwards.
		play(1100);
		assertEquals(1, player().getState());
		assertEquals(1, player().getPlayMode());

		// A timed-stop value of 1 is used up at the chapter's end: it reads 0 afterwards while the
		// state stays 1.
		SessionData.getInstance().getPermanentData().timingValue = 1;
		play(1100);
		assertEquals(1, player().getState());
		assertEquals(0, SessionData.getInstance().getPermanentData().timingValue);

		player().playChapter(2);
		settle(800);
		assertEquals(2, player().getState());
		// With 10 set, the mode still reads 1 after 9 minutes and 0 once a further minute and 100
		// ms pass.
		SessionData.getInstance().getPermanentData().timingValue = 10;
		player().stopPlayback();
		play(9 * 60 * 1000);
		assertEquals(1, player().getPlayMode());
		play(60 * 1000 + 100);
		assertEquals(0, player().getPlayMode());

		// With auto-play off, the end of chapter 2 leaves mode 0, where chapter 1's end left 1
		// with auto-play on.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsAutoPlay(false);
		player().resume();
		playlist("8001");
		player().playChapter(1);
		settle(800);
		play(1100);
		assertEquals(1, player().getState());
		assertEquals(0, player().getPlayMode());
	}
}
