/*
 * Formats the device's current time as 24-hour time in the default time zone.
 */
package com.fenrerel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	/** The current time of day, e.g. "08:05:30". */
	public static String getTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
