package com.quavivex.android.greader.ui.reader;

import static com.quavivex.android.greader.ui.ScreenDriver.idle;
import static com.quavivex.android.greader.ui.ScreenDriver.server;
import static com.quavivex.android.greader.ui.ScreenDriver.texts;
import static com.quavivex.android.greader.ui.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.ScreenDriver;
import com.quavivex.android.greader.ui.reader.audio.AudioPlayerManager;
import com.quavivex.android.greader.ui.reader.audio.ProseAudioService;
import com.quavivex.android.greader.ui.reader.view.ReaderView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The essay reader: an essay of the stub server in one column, its narration, the next
 * essay of its series, day and night, following its author.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProseReaderTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Before anything (a signed-in user's picture) decodes a bitmap on a worker thread. */
	@Before
	public void warmUp() {
		warmUpGraphics();
	}

	/** Whoever a test signed in leaves, so the next test starts with nobody signed in. */
	@After
	public void signOut() {
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
	}

	/**
	 * Robolectric's native graphics abort when a worker thread (the image loader) decodes the first
	 * bitmap of the run, so the main thread decodes one first.
	 */
	static void warmUpGraphics() {
		ScreenDriver.warmUpGraphics();
	}

	static ProseReaderActivity openEssay(String id) {
		warmUpGraphics();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProseReaderActivity.class);
		intent.putExtra("articleId", id);
		ProseReaderActivity activity = ScreenDriver.open(ProseReaderActivity.class, intent);
		for (int i = 0; i < 60 && pageText(activity).isEmpty(); i++) {
			idle(200);
		}
		return activity;
	}

	static Object field(Object owner, String name) {
		try {
			Field f = ProseReaderActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text laid out in the essay's column. */
	static String pageText(ProseReaderActivity activity) {
		ReaderView view = (ReaderView) field(activity, "mReadView");
		return view == null ? "" : view.getPageText(0, 0);
	}

	@Test
	public void essayShowsItsTextPlaysItsNarrationAndOpensTheNextOfItsSeries() throws Exception {
		ScreenDriver.signIn("13800000001", "123456");
		// the narration is played by the service the reader starts, on Robolectric's media player
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Application app = RuntimeEnvironment.getApplication();
		ProseAudioService service = Robolectric.buildService(ProseAudioService.class,
				new Intent(app, ProseAudioService.class).setAction(ProseAudioService.SERVICE_NAME)).create().get();
		service.onStartCommand(new Intent().setAction(ProseAudioService.SERVICE_NAME), 0, 1);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProseAudioService.class),
				service.onBind(null));

		ProseReaderActivity activity = openEssay("61");
		List<String> shown = texts(activity);
		assertTrue(shown.toString(), shown.contains("学而时习之"));
		assertTrue(pageText(activity), pageText(activity).contains("学而时习之，不亦说乎"));

		View play = activity.findViewById(R.id.prose_play_audio_btn);
		assertTrue(play.isShown());
		play.performClick();
		idle(1500);
		assertEquals(1, AudioPlayerManager.getInstance().getPlayState());
		assertEquals("61", AudioPlayerManager.getInstance().getPlayId());
		play.performClick();
		idle(500);
		assertEquals(0, AudioPlayerManager.getInstance().getPlayState());
		// released, the narration stops listening to calls; played again, it listens again
		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) service.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		AudioPlayerManager.getInstance().stop();
		assertEquals(android.telephony.PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
		play.performClick();
		idle(1500);
		assertEquals(android.telephony.PhoneStateListener.LISTEN_CALL_STATE, shadowOf(phone).getEventFlags());

		// the series goes on with the second essay, shown in the same reader
		assertTrue(shown.toString(), shown.contains("温故知新"));
		activity.findViewById(R.id.next_series_root_ll).performClick();
		idle(2500);
		shown = waitFor(activity, "温故而知新，可以为师矣。", 5000);
		assertTrue(pageText(activity), pageText(activity).contains("温故而知新"));
	}

	@Test
	public void aLinkEssayIsDownloadedAndReadFromItsFile() {
		ScreenDriver.signIn("13800000001", "123456");
		ProseReaderActivity activity = openEssay("64");
		assertTrue(pageText(activity), pageText(activity).contains("见贤思齐焉"));
		com.quavivex.android.greader.storage.dbase.DownloadInfo file = com.quavivex.android.greader.storage.dbase.DownloadDBHelper
				.getInstance().getProseDownloadFile("64", "1001");
		assertTrue(String.valueOf(file), file != null && new java.io.File(file.getFileSavePath()).length() > 0);
	}

	/** Drags a finger down the page from near its top by dy pixels, and lets go. */
	private static void pull(ProseReaderActivity activity, float dy) {
		long t = android.os.SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		for (int i = 1; i <= 10; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 200, 300 + dy * i / 10, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 200, 300 + dy, 0));
	}

	@Test
	public void essayGoesBackInItsSeriesFollowsItsAuthorCollectsSharesTurnsNightAndOpensARelatedBook() throws Exception {
		ScreenDriver.signIn("13800000002", "abcdef");
		ProseReaderActivity activity = openEssay("62");
		assertTrue(pageText(activity), pageText(activity).contains("温故而知新"));
		// pulled down from its top, the essay gives way to the one before it in the series
		pull(activity, 2000);
		for (int i = 0; i < 30 && !pageText(activity).contains("学而时习之"); i++) {
			idle(200);
		}
		assertTrue(pageText(activity), pageText(activity).contains("学而时习之"));

		View follow = activity.findViewById(R.id.logicians_attention_btn);
		follow.performClick();
		idle(800);
		assertTrue(follow.isSelected());
		assertTrue(server("POST", "/author/author/getAuthorInfo?authorId=11&userId=1002").contains("\"attentionStatus\":1"));

		String collected = "/resource/common/getIsCollect?userId=1002&resourceId=61&resourceType=1";
		activity.findViewById(R.id.collectNum_rl).performClick();
		idle(800);
		assertTrue(server("POST", collected).contains("\"result\":1"));
		assertEquals("10", ((TextView) activity.findViewById(R.id.collectNum_tv)).getText().toString());
		activity.findViewById(R.id.collectNum_rl).performClick();
		idle(800);
		assertTrue(server("POST", collected).contains("\"result\":0"));
		activity.findViewById(R.id.shareNum_rl).performClick();
		idle(300);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		ReaderSettings settings = ReaderSettings.getInstance(activity);
		assertEquals(0, settings.getThemeMode());
		activity.findViewById(R.id.day_night_iv).performClick();
		idle(1500);
		assertEquals(1, settings.getThemeMode());
		assertEquals(activity.getResources().getColor(R.color.color_36373a),
				((ColorDrawable) activity.findViewById(R.id.prose_reader_root_sv).getBackground()).getColor());

		// an essay outside any series lists related items; a book among them opens its detail page
		ProseReaderActivity single = openEssay("64");
		ScreenDriver.started();
		ScreenDriver.tapText(single, "论语");
		Intent detail = ScreenDriver.started();
		assertEquals(BookInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("51", detail.getStringExtra("CONTENT_ID"));
	}
}
