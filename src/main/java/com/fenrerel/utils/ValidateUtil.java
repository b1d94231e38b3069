/*
 * Validates identity card numbers, mobile and fixed-line phone numbers and six-digit zip codes
 * with whole-string regular expressions. For 18-digit cards it also checks a weighted check digit.
 * A shared birth-date test rejects impossible dates, future dates and dates before 1900.
 */
package com.fenrerel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidateUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/** An 18-digit ID card number: a real birth date and the right check digit (X for 10). */
	public static boolean isIdCardNo(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]") || !isBirthDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each of the first 17 digits is multiplied by its weight. The sum mod 11 indexes
			// CHECK_CODES, so a remainder of 0 needs '1' and a remainder of 2 needs 'X'; a
			// lower-case x passes through toUpperCase.
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == CHECK_CODES.charAt(sum % 11);
	}

	/** A 15-digit ID card number, whose birth date yyMMdd lies in the 1900s. */
	public static boolean is15Idcard(String id) {
		return id != null && id.matches("\\d{15}") && isBirthDate("19" + id.substring(6, 12));
	}

	/** The birth date of a 15- or 18-digit ID card number as yyyy-MM-dd. */
	public static String getIDCardBirth(String id) {
		String date;
		if (id.length() == 18) {
			date = id.substring(6, 14);
		} else if (id.length() == 15) {
			date = "19" + id.substring(6, 12);
		} else {
			return null;
		}
		// Nothing is validated here: a 15-digit id with 850312 at positions 6 to 11 gives
		// 1985-03-12, and any length other than 15 or 18 gives null.
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
	}

	private static boolean isBirthDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// Non-lenient parsing rejects a day such as the 30th of February. The string
			// comparison passes every 1900 date, since 1900MMdd sorts after its prefix 1900, and
			// rejects 1899 ones.
			return !date.after(new Date()) && yyyyMMdd.compareTo("1900") > 0;
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** A mobile number or a fixed line, with or without its area code. */
	public static boolean isTel(String phone) {
		// For example, 010-12345678, 01012345678 and 1234567 all pass.
		return phone != null && phone.matches("1[3-9]\\d{9}|(0\\d{2,3}-?)?\\d{7,8}");
	}

	public static boolean isZipCode(String code) {
		return code != null && code.matches("\\d{6}");
	}
}
