/*
 * Integer ids marking a payment as a book purchase or a recharge.
 */
package com.fenrerel.ecard.pay;

public class PayIds {
	public static final int PAY_ID_BOOK = 1;
	public static final int PAY_ID_RECHARGE = 2;
}
