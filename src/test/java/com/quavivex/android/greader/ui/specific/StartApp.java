package com.quavivex.android.greader.ui.specific;

import android.app.Activity;
import android.view.KeyEvent;

import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * README's start command, kept out of the normal test run (pom: surefire excludes StartApp*):
 * {@code mvn -B test -Dtest=StartApp}. It starts the stub server, launches the launcher activity,
 * lets the timers run, follows the screens through CalendarActivity (and GuiderActivity, left with
 * Back as a user would, on a first run) to MainActivity, and prints each screen reached with the
 * texts it shows. Each screen is drawn to target/startapp/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	private static final File SHOTS = new File("target/startapp");

	@Test
	public void start() throws Exception {
		String server = StubServer.start();
		System.out.println("[start] stub server at " + server);
		StartDriver driver = new StartDriver();
		try {
			Activity activity = driver.launch(StartDriver.launcherIntent());
			for (int n = 1; activity != null; n++) {
				boolean main = activity instanceof MainActivity;
				List<String> texts = StartDriver.settle(activity, main ? 15000 : 500);
				File shot = StartDriver.screenshot(activity, new File(SHOTS, n + "-" + activity.getClass().getSimpleName() + ".png"));
				System.out.println("[start] " + n + ". " + activity.getClass().getName());
				System.out.println("[start]    texts: " + texts);
				System.out.println("[start]    screenshot: " + shot);
				if (main) {
					System.out.println("[start] reached " + activity.getClass().getSimpleName());
					return;
				}
				Activity next = driver.follow(10000);
				if (next == null && activity instanceof GuiderActivity) {
					System.out.println("[start]    (Back on the guide)");
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					next = driver.follow(2000);
				}
				activity = next;
			}
			throw new AssertionError("the start stopped before MainActivity");
		} finally {
			driver.finishAll();
			StubServer.stop();
		}
	}
}
