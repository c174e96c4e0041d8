/*
 * Date and number helpers for the screens. They step a calendar over {year, month, day} arrays
 * with 1-based months, convert "yyyy-MM-dd HH:mm:ss" strings in the default time zone, and handle
 * rounding, dp-to-px conversion and big-endian byte decoding.
 */
package com.renvarel.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** 今天 {年,月,日}，月从1开始 */
	public static int[] getCurDay() {
		return toDay(Calendar.getInstance());
	}

	/** 后一天 */
	public static int[] getAscDay(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1. add rolls over month and year, so day 31
		// of month 12 steps to day 1 of month 1 of the next year.
		calendar.set(year, month - 1, day);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return toDay(calendar);
	}

	/** 前一天 */
	public static int[] getDescDay(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return toDay(calendar);
	}

	private static int[] toDay(Calendar calendar) {
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH) };
	}

	/** 当前 {年,月} */
	public static int[] getCurYearAndMonth() {
		Calendar calendar = Calendar.getInstance();
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1 };
	}

	/** 下一个月 */
	public static int[] getAscYearAndMonth(int year, int month) {
		// Steps the month without a Calendar: month 12 wraps to month 1 of year + 1. Months
		// outside 1 to 12 are not checked.
		return month == 12 ? new int[] { year + 1, 1 } : new int[] { year, month + 1 };
	}

	/** 上一个月 */
	public static int[] getDescYearAndMonth(int year, int month) {
		return month == 1 ? new int[] { year - 1, 12 } : new int[] { year, month - 1 };
	}

	/** 该月天数 */
	public static int getMaxDayOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Day 1 is always valid, so the month can't roll forward before getActualMaximum runs;
		// month 2 of a leap year gives 29.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** "yyyy-MM-dd" → {月,日} */
	public static int[] getMonthAndDay(String date) {
		// Expects exactly the dash-split form: fewer than three parts throws
		// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		String[] parts = date.split("-");
		return new int[] { Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurTime() {
		return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date());
	}

	/** 本地时间转UTC时间，格式均为 yyyy-MM-dd HH:mm:ss */
	public static String localTimeToUtc(String localTime) {
		try {
			// Parses in the default time zone, then formats the same instant in UTC; at UTC+8,
			// 12:00:00 becomes 04:00:00. An unparsable input is returned unchanged.
			Date date = new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(localTime);
			SimpleDateFormat utc = new SimpleDateFormat(DATE_TIME, Locale.getDefault());
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			return utc.format(date);
		} catch (ParseException e) {
			return localTime;
		}
	}

	/** yyyy-MM-dd HH:mm:ss → 毫秒，无法解析时为0 */
	public static long getTimeStamp(String time) {
		try {
			return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" → {日期,时间} */
	public static String[] getDateAndTime(String dateTime) {
		// Splits on single spaces after trimming, so two spaces between date and time give an
		// empty middle element.
		return dateTime.trim().split(" ");
	}

	/** 保留两位小数 */
	public static double formatDouble(double d) {
		// Rounds half up through Math.round: 1.234 becomes 123.4, then 123, then 1.23.
		return Math.round(d * 100) / 100.0;
	}

	/** 地图坐标保留六位小数 */
	public static double formatMapDouble(double d) {
		return Math.round(d * 1000000) / 1000000.0;
	}

	public static boolean isNull(String str) {
		// Null, whitespace-only text and the exact text "null" count as empty; " null " with
		// spaces does not.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static int dip2px(Context context, float dpValue) {
		// The 0.5 added before the int cast rounds to the nearest pixel: 11 dp at density 1.5 is
		// 16.5, plus 0.5 gives 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 大端字节序转short */
	public static short byteArrayToShort(byte[] b) {
		// Each byte is masked with 0xff so negative bytes don't sign-extend; {0x01, 0x02} gives
		// 258. Needs at least two bytes.
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	/** 大端字节序转int */
	public static int byteArrayToInt(byte[] b) {
		// Needs at least four bytes; {0, 0, 1, 0} gives 256, and a first byte of 0x80 or more
		// makes the result negative.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/** str 是否含有 chars 中的任一字符 */
	public static boolean containsAny(String str, String chars) {
		if (str == null) {
			return false;
		}
		// Checks each character of chars in turn and stops at the first match.
		for (int i = 0; i < chars.length(); i++) {
			if (str.indexOf(chars.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}
}
