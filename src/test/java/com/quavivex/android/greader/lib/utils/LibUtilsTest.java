package com.quavivex.android.greader.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivex.android.greader.utils.EmailUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Rules of lib.utils that screens and jobs rest on: the phone-number operator check (binding a
 * phone), the time comparisons (timelines, new-content tips), and the file names and crash-log cap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void phoneNumberOperatorCheck() {
		// BindUserPhoneActivity asks non-Unicom numbers for an email as well.
		assertTrue(PhoneNumUtil.isChinaUnicomNumber("18612345678"));
		assertFalse(PhoneNumUtil.isChinaUnicomNumber("13912345678"));
		assertEquals(PhoneNumUtil.MOBILE_NUM_TYPE_CMOBILE, PhoneNumUtil.getMobileNumType("13912345678"));
		assertEquals(PhoneNumUtil.MOBILE_NUM_TYPE_CTELECOM, PhoneNumUtil.getMobileNumType("18912345678"));
		assertEquals(PhoneNumUtil.MOBILE_NUM_TYPE_UNKNOW, PhoneNumUtil.getMobileNumType(null));
		// Whole 11-digit numbers only.
		assertTrue(PhoneNumUtil.isPhoneNumber("13312345678"));
		assertFalse(PhoneNumUtil.isPhoneNumber("+8613312345678"));
		assertFalse(PhoneNumUtil.isPhoneNumber("1331234567"));
		assertFalse(PhoneNumUtil.isPhoneNumber("12012345678"));
	}

	@Test
	public void nicknameAndEmailChecks() {
		// Nicknames take Chinese characters, letters, digits and underscores only.
		assertFalse(StringUtil.isSpecialChar("国学_Fan01"));
		assertTrue(StringUtil.isSpecialChar("a b"));
		assertTrue(StringUtil.isSpecialChar("fan@home"));
		assertTrue(EmailUtil.isEmail("reader@example.com.cn"));
		assertFalse(EmailUtil.isEmail("reader@example"));
		assertFalse(EmailUtil.isEmail("reader.example.com"));
	}

	@Test
	public void timeComparisons() {
		// Positive when the second time is newer (counts new items in the attention list).
		assertEquals(60000L, DateUtil.compareDateTime("2024-05-01 10:00:00", "2024-05-01 10:01:00"));
		assertTrue(DateUtil.compareDateTime("2024-05-01 10:00:00", "2024-04-30 10:00:00") < 0);
		assertEquals(0L, DateUtil.compareDateTime("not a time", "2024-05-01 10:00:00"));
		// Same calendar day, whatever the hour.
		assertTrue(DateUtil.isSameDay("2024-05-01 00:00:01", "2024-05-01 23:59:59"));
		assertFalse(DateUtil.isSameDay("2024-05-01 23:59:59", "2024-05-02 00:00:00"));
		// The chat timeline starts a new row after a gap of more than 10 minutes, either way round.
		assertFalse(DateUtil.isDateDiffer("2024-05-01 10:00:00", "2024-05-01 10:10:00", 600000));
		assertTrue(DateUtil.isDateDiffer("2024-05-01 10:10:01", "2024-05-01 10:00:00", 600000));
		assertEquals("10:05", DateUtil.getTimePart("2024-05-01 10:05:09"));
		assertEquals("2024-05-01 10:05:09", DateUtil.formatDate(DateUtil.parse("2024-05-01 10:05:09").getTime(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void downloadFileNames() {
		// Cached audio is stored under the URL's file name plus ".mp3".
		assertEquals("ch01", FileUtil.getFileName("http://host/audio/12/ch01.mp3?token=a.b"));
		assertEquals("ch01", FileUtil.getFileName("http://host/audio/12/ch01"));
		assertEquals(String.valueOf("http://host/".hashCode()), FileUtil.getFileName("http://host/"));
		assertEquals(null, FileUtil.getFileName(null));
	}

	@Test
	public void limitedSizeFileStartsOverWhenFull() throws Exception {
		String path = new File(tmp.getRoot(), "logs/crash-file.txt").getPath();
		assertTrue(FileUtil.writeFileOfLimitedSize("12345", path, true, 10));
		assertTrue(FileUtil.writeFileOfLimitedSize("678", path, true, 10));
		assertEquals(8, new File(path).length());
		// The next entry would pass the cap: the file is started again with it.
		assertTrue(FileUtil.writeFileOfLimitedSize("abcd", path, true, 10));
		assertEquals(4, new File(path).length());
		// An entry larger than the cap is not written.
		assertFalse(FileUtil.writeFileOfLimitedSize("0123456789x", path, true, 10));
		assertEquals(4, new File(path).length());
		assertTrue(FileUtil.isFileExists(path));
		assertTrue(FileUtil.deleteFile(path));
		assertFalse(FileUtil.isFileExists(path));
	}

	@Test
	public void bookKeyRoundTrip() throws Exception {
		// BookMark stores the book key AES-encrypted and Base64-encoded, and reads it back.
		byte[] sealed = EncryptUtils.encryptByAES("key-42".getBytes("UTF-8"), "<AES_SECRET_KEY>");
		String stored = Base64Util.encodeB64(sealed);
		assertEquals("key-42", new String(EncryptUtils.decryptByAES(Base64Util.decode(stored), "<AES_SECRET_KEY>"), "UTF-8"));
		// A wrong key gives null, not an exception.
		assertEquals(null, EncryptUtils.decryptByAES(sealed, "other"));
	}
}
