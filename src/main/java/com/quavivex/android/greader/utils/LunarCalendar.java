/*
 * Converts a Gregorian date to a lunar month and day through ICU's ChineseCalendar, names the year
 * by stem, branch and animal, and separately keeps image update times in SharedPreferences. Call
 * setDate, then calculateLunar, then calculateGanzhi before reading getYearName. getLunarDate also
 * needs calculateLunar first, because a lunarMonth of 0 would index -1.
 */
package com.quavivex.android.greader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 农历：公历日期换算为农历月日与干支纪年；另存黄历图片的更新时间
 */
public class LunarCalendar {

	/** 有专门图片的农历日（节日），与服务器的 dayName 对应 */
	public static final String[] imageKeys = { "正月初一", "正月十五", "二月初二", "五月初五", "七月初七", "七月十五",
			"八月十五", "九月初九", "腊月初八", "腊月廿三" };

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static final String PREFS = "lunar_calendar";
	private static final String KEY_UPDATE_TIME = "update_time";
	private static final String KEY_IMAGE_TIME = "image_time_";
	/** 尚未取过图片时的更新时间 */
	private static final String DEFAULT_UPDATE_TIME = "2015-01-01 00:00:00";

	private int year;
	private int month;
	private int day;
	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;
	private String yearName;

	/** 公历日期，月份 1–12 */
	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** 换算农历年月日 */
	public void calculateLunar() {
		ChineseCalendar chinese = new ChineseCalendar();
		// Noon of the given day is converted, and the 1–12 month is shifted to GregorianCalendar's
		// 0-based month.
		chinese.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
		// Subtracting 2637 from ICU's extended year gives the Gregorian number of the lunar year,
		// e.g. extended year 4662 → 2025.
		lunarYear = chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
		lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
		lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/** 干支纪年与生肖（在 calculateLunar 之后调用） */
	public void calculateGanzhi() {
		// Year 4 is a 甲子 year, and the extra +60 keeps the index non-negative for earlier years.
		// For example, 2025 gives 2021 % 60 = 41, so the stem is 41 % 10 = 1 乙, the branch is 41 %
		// 12 = 5 巳 and the animal is 蛇.
		int index = ((lunarYear - 4) % 60 + 60) % 60;
		yearName = STEMS[index % 10] + BRANCHES[index % 12] + ANIMALS[index % 12] + "年";
	}

	/** 例如 正月初一、闰四月十五、腊月廿三 */
	public String getLunarDate() {
		return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月" + dayName(lunarDay);
	}

	/** 例如 乙巳蛇年 */
	public String getYearName() {
		return yearName;
	}

	public int getLunarYear() {
		return lunarYear;
	}

	private static String dayName(int day) {
		// Whole tens are spelled out because DIGITS[0] is 十, so the formula would give 十十 for the
		// 10th. Other days join a tens prefix and a digit, e.g. 21 → 廿一.
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DIGITS[day % 10];
	}

	/** 星期几，月份 1–12 */
	public static String getWeekName(int year, int month, int day) {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 into WEEK_NAMES.
		return WEEK_NAMES[new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 上次取图片列表的更新时间 */
	public static String getUpdateTime(Context context) {
		return prefs(context).getString(KEY_UPDATE_TIME, DEFAULT_UPDATE_TIME);
	}

	public static void saveUpdateTime(Context context, String time) {
		// commit writes synchronously on the calling thread.
		prefs(context).edit().putString(KEY_UPDATE_TIME, time).commit();
	}

	/** 某日图片的更新时间，未保存过为 null */
	public static String getImageUpdateTime(Context context, String day) {
		// Each day's time is stored under its own key, the prefix plus a day name such as 正月初一.
		return prefs(context).getString(KEY_IMAGE_TIME + day, null);
	}

	public static void saveImageUpdateTime(Context context, String day, String time) {
		prefs(context).edit().putString(KEY_IMAGE_TIME + day, time).commit();
	}
}
