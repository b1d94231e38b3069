package com.fenrerel.ecard.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the e-card screens show them.
 */
public class DateTimeUtil_M {

	/**
	 * The time (milliseconds since 1970) as "yyyy-MM-dd HH:mm".
	 */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
