/*
 * Drives ReadTimeManager's static start, pause and end calls against rows written straight into
 * CommonDBHelper, with the stub server taking the uploads. Most tests use a random user, so
 * per-user row counts are exact; the default-user test compares its counts before and after
 * instead. getInstance is called before the static calls. One test reaches the private startTime
 * field by reflection to fake an earlier start.
 */
package com.quavivex.android.greader.manager;

import static org.junit.Assert.assertEquals;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.ReadTimeRecordInfo;
import com.quavivex.android.greader.stub.StubServer;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/**
 * Reading time: a finished session joins today's record of the same book, which is then sent to
 * the server and dropped locally; other days' records and the default user are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTimeManagerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Seeds a row for resource 51 of type 3 with a chosen creation date and minutes, so a test can
	 * place today's row and an older day's row before a session runs.
	 */
	private static ReadTimeRecordInfo record(String user, String createDate, int minutes) {
		ReadTimeRecordInfo info = new ReadTimeRecordInfo();
		info.setUserId(user);
		info.setResourceId("51");
		info.setResourceType(3);
		info.setReadTime(minutes);
		info.setCreateDate(createDate);
		CommonDBHelper.getInstance().saveBindingIdData(info);
		return info;
	}

	private static List<ReadTimeRecordInfo> records(String user) {
		return CommonDBHelper.getInstance().getFindAllData(Selector.from(ReadTimeRecordInfo.class).where("userId", "=", user));
	}

	@Test
	public void finishedSessionIsAddedToTodaysRecordAndSent() throws Exception {
		String user = UUID.randomUUID().toString();
		// Today's 25-minute row is the one the session joins and sends; the 7-minute row from 2020
		// must survive.
		record(user, DateUtil.getCurrentTimeStyle1(), 25);
		record(user, "2020-01-01 08:00:00", 7);

		ReadTimeManager.getInstance();
		ReadTimeManager.startReading(user, "51", 3);
		ReadTimeManager.endReading(3);
		// Polls up to 100 times, 50 ms apart (about five seconds in all), until the user's row
		// count drops to one, so the asserts do not race the removal of today's row.
		for (int i = 0; i < 100 && records(user).size() > 1; i++) {
			Thread.sleep(50);
		}
		List<ReadTimeRecordInfo> left = records(user);
		assertEquals(1, left.size());
		assertEquals(7, left.get(0).getReadTime());
	}

	@Test
	public void audioStartedWhileABookIsOpenCountsItsMinutesFromItsOwnStart() throws Exception {
		String user = UUID.randomUUID().toString();
		ReadTimeManager manager = ReadTimeManager.getInstance();
		ReadTimeManager.startReading(user, "51", 3);
		// the book was opened five minutes ago
		java.lang.reflect.Field start = ReadTimeManager.class.getDeclaredField("startTime");
		start.setAccessible(true);
		// setAccessible is needed because the field is private; 5 * 60 * 1000 is 300000 ms.
		start.setLong(manager, System.currentTimeMillis() - 5 * 60 * 1000);
		// The audio session starts after the backdate. Minutes counted from the book's start would
		// be 5, so the asserted 0 shows they count from the audio's own start.
		ReadTimeManager.startReading(user, "61", 2);
		// with no server the record stays here to be read
		StubServer.stop();
		try {
			ReadTimeManager.pauseReading(2);
			List<ReadTimeRecordInfo> audio = CommonDBHelper.getInstance().getFindAllData(Selector.from(ReadTimeRecordInfo.class)
					.where("userId", "=", user).and("resourceType", "=", 2));
			assertEquals(1, audio.size());
			assertEquals(0, audio.get(0).getReadTime());
		} finally {
			ReadTimeManager.endReading(3);
			StubServer.start();
		}
	}

	@Test
	public void defaultUserIsNotTimed() {
		String user = AccountManager.getDefaultUserId();
		// records may give null when the user has no rows, so both counts treat null as zero.
		int before = records(user) == null ? 0 : records(user).size();
		ReadTimeManager.getInstance();
		// A full start and end for the default user must leave its row count unchanged.
		ReadTimeManager.startReading(user, "51", 3);
		ReadTimeManager.endReading(3);
		assertEquals(before, records(user) == null ? 0 : records(user).size());
	}
}
