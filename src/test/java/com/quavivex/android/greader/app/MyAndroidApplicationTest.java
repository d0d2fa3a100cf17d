/*
 * Checks that the application start installs CrashHandler as the default handler, feeds it an
 * exception directly and reads the crash file back.
 */
package com.quavivex.android.greader.app;

import static org.junit.Assert.assertTrue;

import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The application's start: a crash is written to the crash file before it is passed on. */
@RunWith(RobolectricTestRunner.class)
public class MyAndroidApplicationTest {

	@Test
	public void uncaughtCrashIsWrittenToTheCrashFile() throws Exception {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The handler itself is the failure message, so a wrong type shows which handler was
		// installed instead.
		assertTrue(String.valueOf(handler), handler instanceof CrashHandler);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash-for-the-log"));
		File log = new File(StoragePaths.GREADER_PATH_SLASH + "crash-file.txt");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// Matches the tail of the exception's toString, the class name then the message, without
		// the package prefix.
		assertTrue(text, text.contains("IllegalStateException: crash-for-the-log"));
	}
}
