/*
 * Formats timestamps as local date strings and computes the first and last millisecond of a local
 * day, which VerifyHistoryActivity uses as its default range.
 */
package com.pelteto.mobile.android.merchant.utils;

import java.util.Calendar;

public class DateUtils {

	public static String getFormatDate(long time) {
		return Utils.formatDate(time, "yyyy-MM-dd");
	}

	public static String getFormatDateMTS(long time) {
		return Utils.formatDate(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** The first millisecond of that local day; the month counts from 0. */
	public static long getFirstMilSeconds(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields, so the result is midnight, not the moment of the
		// call.
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTimeInMillis();
	}

	/** The last millisecond of that local day; the month counts from 0. */
	public static long getLastMilSeconds(int year, int month, int day) {
		// Calendar rolls day + 1 over the month's end: for January 31 it takes February 1's first
		// millisecond and steps back one.
		return getFirstMilSeconds(year, month, day + 1) - 1;
	}
}
