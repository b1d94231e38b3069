/*
 * Checks that an 18-digit number needs the right final check character, with a lower-case x
 * accepted, and a real birth date. A 15-digit number needs a valid yyMMdd date, read as 19yy, and
 * exactly 15 characters. getIDCardBirth formats either kind as yyyy-MM-dd.
 */
package com.fenrerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateUtilTest {

	@Test
	public void eighteenDigitsNeedTheCheckDigitAndARealBirthDate() {
		assertTrue(ValidateUtil.isIdCardNo("350203200802143019"));
		assertFalse(ValidateUtil.isIdCardNo("350203200802143018"));
		assertTrue(ValidateUtil.isIdCardNo("11010519491231002x"));
		// right check digit, but month 13
		assertFalse(ValidateUtil.isIdCardNo("350203200813143014"));
		assertEquals("2008-02-14", ValidateUtil.getIDCardBirth("350203200802143019"));
	}

	@Test
	public void fifteenDigitsCarryA19yyBirthDate() {
		assertTrue(ValidateUtil.is15Idcard("350203800214301"));
		assertFalse(ValidateUtil.is15Idcard("350203800230301"));
		assertFalse(ValidateUtil.is15Idcard("35020380021430"));
		assertEquals("1980-02-14", ValidateUtil.getIDCardBirth("350203800214301"));
	}
}
