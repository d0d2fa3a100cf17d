/*
 * Checks ScoreManager's daily sign-in rule, which follows the per-user sign-up time in
 * PreferencesUtil, and its score records in CommonDBHelper. While Robolectric's
 * ConnectivityManager reports no active network, submitRecord keeps a record locally. A later
 * submitRecordSync sends the kept record and empties the local store. One test writes rows
 * directly to see which ones getRecords and getRecordList return.
 */
package com.quavivex.android.greader.manager.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.UserScoreInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.UUID;

/**
 * Points: the daily sign-in rule, records kept while offline, and their upload with the next
 * record.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void signInIsDueOncePerDayAndNeverForTheDefaultUser() {
		ScoreManager score = ScoreManager.getInstance();
		PreferencesUtil prefs = PreferencesUtil.getInstance(MyAndroidApplication.getInstance());
		// Empty and default user ids are never due; user 501 is due before this test sets any
		// sign-up time.
		assertFalse(score.isSignedUpBeforeToday(""));
		assertFalse(score.isSignedUpBeforeToday(AccountManager.getDefaultUserId()));
		assertTrue(score.isSignedUpBeforeToday("501"));

		// A time stamped now counts as today, so the sign-in is not due. One exactly 24 hours back
		// falls on an earlier day, so it is due again.
		prefs.setSignUpTime("501", System.currentTimeMillis());
		assertFalse(score.isSignedUpBeforeToday("501"));
		prefs.setSignUpTime("501", System.currentTimeMillis() - 24L * 3600 * 1000);
		assertTrue(score.isSignedUpBeforeToday("501"));
	}

	@Test
	public void offlineRecordIsKeptAndSentWithTheNextUpload() {
		String user = "1001";
		ConnectivityManager cm = (ConnectivityManager) MyAndroidApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With null active network info the app sees itself offline, so submitRecord keeps the
		// record instead of sending it.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		ScoreManager.getInstance().submitRecord(user, 3, "SHARE", "b9", 3, "add", System.currentTimeMillis(), false);
		// Only the first submission is kept for user 1001, so a score of -1 adds no row for that
		// user.
		ScoreManager.getInstance().submitRecord(user, -1, "SHARE", "b9", 3, "add", System.currentTimeMillis(), false);
		ScoreManager.getInstance().submitRecord("", 3, "SHARE", "b9", 3, "add", System.currentTimeMillis(), false);
		List<UserScoreInfo> kept = ScoreManager.getInstance().getRecords(user);
		assertEquals(1, kept.size());
		assertEquals("SHARE", kept.get(0).getScoreWay());

		// The network info is still null, yet the sync call returns true and the kept record is
		// gone afterwards, so it went out with this one.
		assertTrue(ScoreManager.getInstance().submitRecordSync(user, 4, "COMMENT", "b9", 3, "add",
				System.currentTimeMillis(), false));
		assertTrue(ScoreManager.getInstance().getRecords(user).isEmpty());
	}

	@Test
	public void recordsWithoutAWayAreDropped() {
		String user = UUID.randomUUID().toString();
		// A row with an empty way is written beside one with READ. Both readers report one row, so
		// the empty-way row is left out.
		CommonDBHelper.getInstance().saveRecord(new UserScoreInfo(user, 2, "", "x", 1, "add", "2026-12-01 10:00:00", 0));
		CommonDBHelper.getInstance().saveRecord(new UserScoreInfo(user, 2, "READ", "x", 1, "add", "2026-12-01 10:00:01", 0));
		assertEquals(1, ScoreManager.getInstance().getRecords(user).size());
		assertEquals(1, CommonDBHelper.getInstance().getRecordList(user).size());
	}
}
