/*
 * Small byte helpers for the NFC readers that turn bytes into big-endian integers and hex text,
 * and floats into two-decimal amounts.
 */
package com.fenrerel.ecard.models.nfc;

import java.util.Locale;

public class HexUtil {

	/**
	 * Reads length bytes from offset as a big-endian integer.
	 */
	public static int toInt(byte[] b, int offset, int length) {
		int n = 0;
		for (int i = offset; i < offset + length; i++) {
			// For example, bytes 0x01 0x02 give 258. More than four bytes keep only the last four,
			// because the earlier ones shift out of the int.
			n = (n << 8) | (b[i] & 0xFF);
		}
		return n;
	}

	public static String toAmountString(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static String toHexString(byte[] b, int offset, int length) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02X", b[i]));
		}
		return sb.toString();
	}
}
