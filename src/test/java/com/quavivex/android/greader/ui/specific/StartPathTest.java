/*
 * Tests the start path with one StartDriver per test, which launches activities through
 * Robolectric and follows the starts they ask for while the main looper's clock advances. The stub
 * server runs for the whole class, and each test ends with finishAll, so no activity or pending
 * start carries over into the next test. startToMain is the shared walk from the launcher to
 * MainActivity, and the first test walks it a second time. The other tests launch one screen
 * directly and check what it shows or does.
 */
package com.quavivex.android.greader.ui.specific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.storage.dbase.DBOpenHelper;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The start: the launcher through the splash, the almanac and the first-run guide to
 * MainActivity with its three tabs; the link carried by the splash; the almanac of the day; the
 * retry view of BaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/**
	 * An instance field: JUnit builds a new test object for each test method, so each test starts
	 * with an empty list of controllers.
	 */
	private final StartDriver driver = new StartDriver();

	/**
	 * Started once for the class. The address that start returns is not needed here, unlike in
	 * StartApp.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Runs after a failing test too, so the activities still alive are destroyed and any starts
	 * not followed are cleared before the next test.
	 */
	@After
	public void finishActivities() {
		driver.finishAll();
	}

	/** Launcher → Welcome → Calendar → (first run) Guider → Main; signed in on the way. */
	private MainActivity startToMain() {
		// Each follow limit is only an upper bound. follow returns as soon as a start is asked
		// for, so 3000 ms just caps how long the splash may take before the almanac.
		Activity activity = driver.launch(StartDriver.launcherIntent());
		assertTrue(activity instanceof WelcomeActivity);
		activity = driver.follow(3000);
		assertTrue(activity instanceof CalendarActivity);
		activity = driver.follow(6000);
		// The guide shows on a first run only. Back is how it is left, and the next follow picks
		// up the start that comes after it.
		if (activity instanceof GuiderActivity) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity = driver.follow(1000);
		}
		// If a follow timed out, String.valueOf gives the message "null". Otherwise the message
		// names the wrong activity that was reached.
		assertTrue(String.valueOf(activity), activity instanceof MainActivity);
		return (MainActivity) activity;
	}

	@Test
	public void launcherReachesMainWithItsThreeTabsAndTheGuideOnlyOnce() {
		MainActivity main = startToMain();
		// settle waits up to 8 s for the texts to stop changing, so texts that appear late are
		// already in the list.
		List<String> texts = StartDriver.settle(main, 8000);
		assertTrue(texts.toString(), texts.contains("国学馆") && texts.contains("发现") && texts.contains("我的"));
		assertTrue(texts.toString(), texts.contains("关注") && texts.contains("精选"));
		// The first run has cleared the first-guide flag. The second launch below relies on this
		// to go straight from the almanac to MainActivity.
		assertFalse(PreferencesUtil.getInstance(main).getIsFirstGuide());
		assertTrue(AccountManager.getInstance().getCurrentUser() != null);
		// Closes the first run's activities inside this test, so the second walk starts from the
		// launcher again with the stored flag kept.
		driver.finishAll();

		Activity activity = driver.launch(StartDriver.launcherIntent());
		// The splash's result is not checked here. The second follow must land on MainActivity,
		// with no guide in between.
		driver.follow(3000);
		activity = driver.follow(6000);
		assertTrue(String.valueOf(activity), activity instanceof MainActivity);
	}

	@Test
	public void splashCarriesTheLinkTypeAndIdToTheAlmanac() {
		// The query parameters type=3 and id=42 must reach the almanac's intent as the string
		// extras "3" and "42".
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("greader://open?type=3&id=42"))
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		driver.launch(link);
		Activity calendar = driver.follow(3000);
		assertTrue(calendar instanceof CalendarActivity);
		assertEquals("3", calendar.getIntent().getStringExtra("ex_resource_type"));
		assertEquals("42", calendar.getIntent().getStringExtra("ex_resource_id"));
	}

	@Test
	public void almanacShowsTheDaysYiAndJiFromHuangli() {
		Activity calendar = driver.launch(new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
		// The date is split into year, month and day. Month and day go through parseInt to drop
		// the leading zero, so 2025-03-07 is queried as "2025", "3", "7".
		String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Cursor row = new DBOpenHelper(calendar).openDatabase().rawQuery("select yi, ji from huangli where y = ? and m = ? and d = ?",
				new String[] { now.substring(0, 4), String.valueOf(Integer.parseInt(now.substring(5, 7))), String.valueOf(Integer.parseInt(now.substring(8, 10))) });
		assertTrue("no huangli row for " + now, row.moveToFirst());
		StringBuilder yi = new StringBuilder();
		// The twelve views calendar_tv_yi0 to calendar_tv_yi11 are looked up by name. Empty ones
		// are skipped and the rest are joined with 、, so the result must equal the stored yi
		// string.
		for (int i = 0; i < 12; i++) {
			String item = text(calendar, calendar.getResources().getIdentifier("calendar_tv_yi" + i, "id", calendar.getPackageName()));
			if (item.length() > 0) {
				yi.append(yi.length() > 0 ? "、" : "").append(item);
			}
		}
		assertEquals(row.getString(0), yi.toString());
		// Only the first ji item is checked, against the part of the stored ji before the first 、.
		assertEquals(row.getString(1).split("、")[0], text(calendar, R.id.calendar_tv_ji0));
		assertEquals(String.valueOf(Integer.parseInt(now.substring(8, 10))), text(calendar, R.id.calendar_day));
		row.close();
		// getText returns a map keyed by the index strings "0" to "5". Here each entry holds one
		// of the six items, in the order given.
		java.util.HashMap<String, String> groups = ((CalendarActivity) calendar).getText(new String[] { "祭祀", "出行", "嫁娶", "开市", "入宅", "安床" });
		assertEquals("[祭祀, 出行, 嫁娶, 开市, 入宅, 安床]", java.util.Arrays.asList(groups.get("0"), groups.get("1"), groups.get("2"),
				groups.get("3"), groups.get("4"), groups.get("5")).toString());
	}

	@Test
	public void almanacKeepsTheServersPicturesByLunarDayAndShowsOneOnSuchADay() {
		CalendarActivity calendar = (CalendarActivity) driver.launch(new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
		java.io.File picture = new java.io.File(com.quavivex.android.greader.permanent.StoragePaths.CALENDAR_IMAGE_PATH + "腊月初八.jpg");
		// Waits up to 100 rounds of 100 ms of clock for the picture named after this lunar day to
		// be written as a file.
		for (int i = 0; i < 100 && !picture.exists(); i++) {
			System.gc(); // Picasso holds its targets weakly
			StartDriver.advance(100);
		}
		assertTrue(picture.exists());
		// the screen reads the device's date, which a test cannot set: the day shown here is 腊八 of 2027
		String[] laba = calendar.getNongLi(2027, 1, 15);
		assertEquals("腊月初八", laba[0]);
		// Shows the screen for that date. Since a picture for the day exists, the background image
		// view must be visible.
		calendar.initView(laba);
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.image_bg).getVisibility());
	}

	@Test
	public void baseActivityRetryViewRunsTheRetryAndHides() {
		MainActivity main = (MainActivity) driver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// A one-element array lets the anonymous Runnable set a flag that the test can read
		// afterwards.
		final boolean[] retried = { false };
		main.showRetryView(new Runnable() {
			@Override
			public void run() {
				retried[0] = true;
			}
		});
		View retry = main.findViewById(R.id.user_opr_but_new);
		// isShown is true only if the button and every one of its parents are visible.
		assertTrue(retry.isShown());
		retry.performClick();
		assertTrue(retried[0]);
		main.hideRetryView();
		assertFalse(retry.isShown());
	}

	/**
	 * Fails with ClassCastException if the id names no TextView, and with NullPointerException if
	 * no view has that id.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
