/*
 * Formats and converts dates with Locale.CHINA patterns.
 */
package com.fenrerel.ecard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the e-card screens show them.
 */
public class DateTimeUtil_M {

	/**
	 * The date written in one pattern, rewritten in another (e.g. "20150630" from "yyyyMMdd" to
	 * "yyyy-MM-dd").
	 */
	public static String convertFormat(String date, String from, String to) throws ParseException {
		// Both SimpleDateFormat objects are made fresh on each call, since that class is not
		// thread-safe; a date that doesn't match from throws ParseException.
		return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(date));
	}

	/**
	 * The time (milliseconds since 1970) as "yyyy-MM-dd HH:mm".
	 */
	public static String formatDate(long time) {
		// Uses the device's default time zone, so 0 gives "1970-01-01 08:00" in UTC+8.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
