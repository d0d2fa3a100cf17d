package com.quavivex.android.greader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talletia.woreader.net.DateUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The almanac (CalendarActivity): lunar date, year name and weekday of a day, and the update-time
 * comparison that decides which festival pictures are downloaded again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LunarCalendarTest {

	private static LunarCalendar lunar(int y, int m, int d) {
		LunarCalendar cal = new LunarCalendar();
		cal.setDate(y, m, d);
		cal.calculateLunar();
		cal.calculateGanzhi();
		return cal;
	}

	@Test
	public void lunarDateAndYearName() {
		LunarCalendar springFestival = lunar(2025, 1, 29);
		assertEquals("正月初一", springFestival.getLunarDate());
		assertEquals("乙巳蛇年", springFestival.getYearName());
		// The day before still belongs to the previous lunar year.
		LunarCalendar eve = lunar(2025, 1, 28);
		assertEquals("腊月廿九", eve.getLunarDate());
		assertEquals("甲辰龙年", eve.getYearName());
		assertEquals("八月十五", lunar(2024, 9, 17).getLunarDate());
		assertEquals("闰二月初一", lunar(2023, 3, 22).getLunarDate());
		assertEquals("星期三", LunarCalendar.getWeekName(2025, 1, 29));
	}

	@Test
	public void festivalPicturesAreKeyedByLunarDate() {
		boolean found = false;
		for (String key : LunarCalendar.imageKeys) {
			found |= key.equals(lunar(2024, 9, 17).getLunarDate());
		}
		assertTrue(found);
	}

	@Test
	public void updateTimeComparison() {
		assertTrue(DateUtil2.isBefore("2014-12-31 23:59:59", "2015-01-01 00:00:00"));
		assertFalse(DateUtil2.isBefore("2015-01-01 00:00:00", "2015-01-01 00:00:00"));
		// A picture with no stored time is older than any sent time.
		assertTrue(DateUtil2.isBefore(null, "2015-01-01 00:00:00"));
		assertFalse(DateUtil2.isBefore("2015-01-01 00:00:00", "bad"));
	}
}
