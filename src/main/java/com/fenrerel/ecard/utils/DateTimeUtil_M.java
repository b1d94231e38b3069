package com.fenrerel.ecard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the server sends them and as the screens show them.
 */
public class DateTimeUtil_M {

	/**
	 * The date written in one pattern, rewritten in another (e.g. "20150630" from "yyyyMMdd" to
	 * "yyyy-MM-dd").
	 */
	public static String convertFormat(String date, String from, String to) throws ParseException {
		return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
