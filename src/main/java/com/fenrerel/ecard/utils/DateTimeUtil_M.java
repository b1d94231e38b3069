package com.fenrerel.ecard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtil_M {

	/**
	 * The date written in pattern from, rewritten in pattern to.
	 */
	public static String convertFormat(String date, String from, String to) throws ParseException {
		return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(date));
	}
}
