package com.quavivex.android.greader.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.greader.account.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Drives the screens: opens them by intent, lets the HTTP threads finish, reads and finds views. */
public final class ScreenDriver {

	private ScreenDriver() {
	}

	/**
	 * Runs the main looper's clock while the worker threads run for real; each step waits (up to
	 * 2 s) while an HTTP worker is still busy, so a loaded machine gets the same results.
	 */
	public static void idle(long millis) {
		for (long t = 0; t < millis; t += 100) {
			try {
				Thread.sleep(10);
				for (int i = 0; i < 200 && httpBusy(); i++) {
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	private static boolean httpBusy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("HttpUtils") && thread.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	/** Signs the given test user in through the app's own password sign-in. */
	public static void signIn(String account, String password) {
		// The sign-in thread goes on writing the preferences after the user is current: wait for its end.
		Thread thread = (Thread) AccountManager.getInstance().changeAccount(account, password);
		for (int i = 0; i < 100 && (thread.isAlive() || !AccountManager.getInstance().isLoggedIn()); i++) {
			idle(100);
		}
	}

	/** Lets time pass until the screen shows the text (at most maxMillis); returns the texts then. */
	public static List<String> waitFor(Activity activity, String text, long maxMillis) {
		for (long t = 0; t < maxMillis && !texts(activity).contains(text); t += 200) {
			idle(200);
		}
		return texts(activity);
	}

	/** What the stub server answers for the path (POST when asked), read back as text. */
	public static String server(String method, String path) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("greader.server") + path).openConnection();
			c.setRequestMethod(method);
			java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			return new String(in.readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Robolectric's native graphics abort the run when a worker thread (the image loader) is the
	 * first to decode a picture file, so the main thread decodes one first. On this host the
	 * decode's closing of its file descriptor throws (java.io is not opened to Robolectric); the
	 * native side is set up by then.
	 */
	public static void warmUpGraphics() {
		try {
			java.io.File file = java.io.File.createTempFile("warm", ".png");
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
				android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888)
						.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			try {
				android.graphics.BitmapFactory.decodeFile(file.getPath());
			} catch (RuntimeException closing) {
				// see above
			}
			file.delete();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		warmUpGraphics();
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle(2500);
		return activity;
	}

	/** Opens the screen, then has the system re-create it, as after a rotation or a restore once the process ended. */
	public static <T extends Activity> T reopen(Class<T> type, Intent intent) {
		warmUpGraphics();
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle(2500);
		controller.recreate();
		idle(2500);
		return controller.get();
	}

	/** The activity the app asked to start last (null if none), forgetting the others. */
	public static Intent started() {
		Intent last = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = next;
		}
		return last;
	}

	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		texts(activity.getWindow().getDecorView(), out);
		return out;
	}

	public static List<String> texts(View view, List<String> out) {
		if (view.isShown()) {
			if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
				out.add(((TextView) view).getText().toString().trim());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts(((ViewGroup) view).getChildAt(i), out);
				}
			}
		}
		return out;
	}

	/** The shown text view whose text is exactly the given one (null if none). */
	public static View withText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the list row (or view) that shows the text, as a tap would. */
	public static void tapText(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(activity));
		}
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle(1500);
				return;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle(1500);
				return;
			}
		}
		throw new AssertionError("nothing to tap at \"" + text + "\"");
	}
}
