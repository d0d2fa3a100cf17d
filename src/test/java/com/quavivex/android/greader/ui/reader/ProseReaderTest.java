package com.quavivex.android.greader.ui.reader;

import static com.quavivex.android.greader.ui.F8Screens.idle;
import static com.quavivex.android.greader.ui.F8Screens.server;
import static com.quavivex.android.greader.ui.F8Screens.texts;
import static com.quavivex.android.greader.ui.F8Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.F8Screens;
import com.quavivex.android.greader.ui.reader.audio.AudioPlayerManager;
import com.quavivex.android.greader.ui.reader.audio.ProseAudioService;
import com.quavivex.android.greader.ui.reader.view.ReaderView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The essay reader (JOBS G): an essay of the stub server in one column, its narration, the next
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

	/**
	 * Robolectric's native graphics abort when a worker thread (the image loader) decodes the first
	 * bitmap of the run, so the main thread decodes one first.
	 */
	static void warmUpGraphics() {
		android.graphics.BitmapFactory.decodeByteArray(new byte[4], 0, 4);
	}

	static ProseReaderActivity openEssay(String id) {
		warmUpGraphics();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProseReaderActivity.class);
		intent.putExtra("articleId", id);
		ProseReaderActivity activity = F8Screens.open(ProseReaderActivity.class, intent);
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
		F8Screens.signIn("13800000001", "123456");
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

		// the series goes on with the second essay, shown in the same reader
		assertTrue(shown.toString(), shown.contains("温故知新"));
		activity.findViewById(R.id.next_series_root_ll).performClick();
		idle(2500);
		shown = waitFor(activity, "温故而知新，可以为师矣。", 5000);
		assertTrue(pageText(activity), pageText(activity).contains("温故而知新"));
	}
}
