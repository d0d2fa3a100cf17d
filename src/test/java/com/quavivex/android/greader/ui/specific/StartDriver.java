package com.quavivex.android.greader.ui.specific;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the start path in Robolectric for StartApp and StartPathTest: runs the clock and lets the
 * app's worker threads run, starts the activity that the current one asked for, reads the texts on
 * screen and draws a screenshot.
 */
public class StartDriver {

	/** One step of the clock. */
	static final long STEP_MS = 100;

	protected final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	/** The launcher intent of the manifest (MAIN / LAUNCHER). */
	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest declares no launcher activity");
		}
		return intent.setClassName(app.getPackageName(), found.get(0).activityInfo.name);
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	public Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			com.quavivex.android.greader.ui.ScreenDriver.warmUpGraphics();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			controllers.add(controller);
			controller.setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets time pass: the main looper's clock moves on while the worker threads run for real. */
	static void advance(long millis) {
		for (long t = 0; t < millis; t += STEP_MS) {
			step();
		}
	}

	private static void step() {
		com.quavivex.android.greader.ui.ScreenDriver.idle(STEP_MS);
	}

	/**
	 * Lets time pass until some activity asks to start another (at most maxMillis), then launches
	 * that one. Returns null if none was asked for.
	 */
	public Activity follow(long maxMillis) {
		Application app = RuntimeEnvironment.getApplication();
		for (long t = 0; t <= maxMillis; t += STEP_MS) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				pauseFinished();
				return launch(next);
			}
			step();
		}
		return null;
	}

	/** Lets time pass until the texts on screen stay the same for a second (at most maxMillis). */
	static List<String> settle(Activity activity, long maxMillis) {
		List<String> last = texts(activity);
		long stable = 0;
		for (long t = 0; t < maxMillis && stable < 1000; t += STEP_MS) {
			step();
			List<String> now = texts(activity);
			stable = now.equals(last) ? stable + STEP_MS : 0;
			last = now;
		}
		return last;
	}

	/** Destroys the activities that finished, as the system does once they leave the screen. */
	private void pauseFinished() {
		for (ActivityController<? extends Activity> controller : controllers) {
			Activity activity = controller.get();
			if (activity.isFinishing() && !activity.isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** Destroys every activity launched that is still alive and forgets the starts not followed. */
	public void finishAll() {
		// Answers still on their way reach their screens before these close, not the next test's.
		advance(500);
		for (ActivityController<? extends Activity> controller : controllers) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		controllers.clear();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The texts of the text views shown on the screen, top to bottom. */
	static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	static File screenshot(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsoluteFile();
	}
}
