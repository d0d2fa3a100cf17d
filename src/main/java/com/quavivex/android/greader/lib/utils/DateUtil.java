/*
 * Parses time texts in three patterns, then formats them for display or compares them, using the
 * device's time zone and Locale.CHINA for formatting. The day labels rest on daysBeforeToday,
 * which counts calendar days between midnights rather than 24-hour spans. Every display method
 * returns its input unchanged when the input cannot be parsed, while the compare methods return 0
 * or false.
 */
package com.quavivex.android.greader.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：时间文本的格式为 yyyy-MM-dd HH:mm:ss（也接受 yyyy-MM-dd HH:mm 与 yyyy-MM-dd）
 */
public class DateUtil {

	public static final String STYLE1 = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PATTERNS = { STYLE1, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public static String formatDate(long time, String pattern) {
		// A new SimpleDateFormat on each call keeps calls from different threads apart, as
		// SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 解析时间文本，不能解析时返回 null */
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		// The longest pattern is tried first because parse accepts text left over after a match:
		// if yyyy-MM-dd came first, a text with a time would parse as midnight and lose its time.
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				// Non-lenient, so out-of-range fields such as month 13 fail instead of rolling
				// over into the next year.
				format.setLenient(false);
				return format.parse(text.trim());
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/** 签名用的时间戳 yyyyMMddHHmmss */
	public static String getCurrentDate() {
		return formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return formatDate(System.currentTimeMillis(), STYLE1);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTimeStyle1() {
		return formatDate(System.currentTimeMillis(), STYLE1);
	}

	/** MM-dd HH:mm */
	public static String getCurrentTimeByMDHM() {
		return formatDate(System.currentTimeMillis(), "MM-dd HH:mm");
	}

	/** second 减 first 的毫秒数（大于 0 表示 second 较新）；不能解析时为 0 */
	public static long compareDateTime(String first, String second) {
		Date a = parse(first);
		Date b = parse(second);
		if (a == null || b == null) {
			return 0;
		}
		// For example 10:00:00 as first and 10:01:00 on the same day as second gives 60000.
		return b.getTime() - a.getTime();
	}

	/** 两个时间是否在同一天 */
	public static boolean isSameDay(String first, String second) {
		Date a = parse(first);
		Date b = parse(second);
		if (a == null || b == null) {
			return false;
		}
		// dayOf packs the year and the day of the year into one number, so equal values mean the
		// same calendar day.
		return dayOf(a) == dayOf(b);
	}

	/** 两个时间相差是否超过 differMs 毫秒 */
	public static boolean isDateDiffer(String first, String second, long differMs) {
		Date a = parse(first);
		Date b = parse(second);
		if (a == null || b == null) {
			return false;
		}
		// The order of the arguments does not matter, and a difference exactly equal to differMs
		// does not count.
		return Math.abs(a.getTime() - b.getTime()) > differMs;
	}

	/** HH:mm */
	public static String getTimePart(String text) {
		Date date = parse(text);
		return date == null ? text : formatDate(date.getTime(), "HH:mm");
	}

	/** MM-dd */
	public static String getDatePartNoYear(String text) {
		Date date = parse(text);
		return date == null ? text : formatDate(date.getTime(), "MM-dd");
	}

	/** 日期标题：今天、昨天，其余为 yyyy-MM-dd */
	public static String getNowDate(String text) {
		Date date = parse(text);
		if (date == null) {
			return text;
		}
		int days = daysBeforeToday(date);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		}
		return formatDate(date.getTime(), "yyyy-MM-dd");
	}

	/** 今天 HH:mm、昨天 HH:mm，其余为 yyyy-MM-dd */
	public static String getNowDay(String text) {
		Date date = parse(text);
		if (date == null) {
			return text;
		}
		int days = daysBeforeToday(date);
		if (days == 0) {
			return "今天 " + formatDate(date.getTime(), "HH:mm");
		} else if (days == 1) {
			return "昨天 " + formatDate(date.getTime(), "HH:mm");
		}
		return formatDate(date.getTime(), "yyyy-MM-dd");
	}

	/** 刚刚、N分钟前、N小时前（当天）、昨天，其余为 yyyy年M月d日 */
	public static String getNowDayUseChinese(String text) {
		Date date = parse(text);
		if (date == null) {
			return text;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		int days = daysBeforeToday(date);
		// The minute and hour labels need a time that is today and not in the future; a future
		// time today, like any day other than yesterday, falls to the full date. For example 90
		// minutes ago today gives 1小时前, because the division truncates.
		if (days == 0 && diff >= 0) {
			if (diff < 60 * 1000L) {
				return "刚刚";
			} else if (diff < 60 * 60 * 1000L) {
				return diff / (60 * 1000L) + "分钟前";
			}
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (days == 1) {
			return "昨天";
		}
		return formatDate(date.getTime(), "yyyy年M月d日");
	}

	/** 聊天时间线：当天 HH:mm，昨天 HH:mm，当年 MM-dd HH:mm，其余 yyyy-MM-dd HH:mm */
	public static String getFormateTime(String text) {
		Date date = parse(text);
		if (date == null) {
			return text;
		}
		int days = daysBeforeToday(date);
		if (days == 0) {
			return formatDate(date.getTime(), "HH:mm");
		} else if (days == 1) {
			return "昨天 " + formatDate(date.getTime(), "HH:mm");
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Other days of the current year drop the year; days in other years keep it.
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return formatDate(date.getTime(), "MM-dd HH:mm");
		}
		return formatDate(date.getTime(), "yyyy-MM-dd HH:mm");
	}

	private static long dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// For example day 45 of year Y gives Y*1000+45; the day of the year never reaches 1000, so
		// values from different years cannot collide.
		return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
	}

	/** 距今天的天数（今天为 0，昨天为 1） */
	private static int daysBeforeToday(Date date) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		then.set(Calendar.HOUR_OF_DAY, 0);
		then.set(Calendar.MINUTE, 0);
		then.set(Calendar.SECOND, 0);
		then.set(Calendar.MILLISECOND, 0);
		// Both sides are set to midnight and the difference is rounded rather than truncated,
		// because a day that crosses a daylight-saving change lasts 23 or 25 hours. A date in the
		// future gives a negative count.
		return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (24 * 3600 * 1000.0));
	}
}
