package com.fenrerel.ecard.models.nfc;

/**
 * PBOC card constants.
 */
public class PbocCard {
	/**
	 * Name of the payment system environment, "1PAY.SYS.DDF01".
	 */
	public static final byte[] DFN_PSE = { (byte) '1', (byte) 'P', (byte) 'A', (byte) 'Y',
			(byte) '.', (byte) 'S', (byte) 'Y', (byte) 'S', (byte) '.', (byte) 'D', (byte) 'D',
			(byte) 'F', (byte) '0', (byte) '1' };
}
