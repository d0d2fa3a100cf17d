/*
 * Opens the shipped almanac through DBOpenHelper and looks up one day in the huangli table,
 * binding year, month and day as strings.
 */
package com.quavivex.android.greader.storage.dbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.greader.app.MyAndroidApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The almanac database shipped with the app is copied out and answers a day's 宜 and 忌.
 */
@RunWith(RobolectricTestRunner.class)
public class DBOpenHelperTest {

	@Test
	public void almanacAnswersTheDaysEntries() {
		SQLiteDatabase db = new DBOpenHelper(MyAndroidApplication.getInstance()).openDatabase();
		Cursor cursor = db.rawQuery("select * from huangli where y = ? and m = ? and d = ?", new String[] {"2026", "12", "16"});
		// moveToFirst is false on an empty result, so a missing day fails here rather than at a
		// column read.
		assertTrue(cursor.moveToFirst());
		assertEquals("16", cursor.getString(cursor.getColumnIndex("d")));
		assertTrue(cursor.getString(cursor.getColumnIndex("yi")).length() > 0);
		cursor.close();
	}
}
