/*
 * Reports whether NFC can be used right now; a device without an adapter and one with NFC switched
 * off both give false.
 */
package com.fenrerel.ecard.utils;

import android.content.Context;
import android.nfc.NfcAdapter;

public class NfcUtil {

	/**
	 * Whether the phone has NFC and it is switched on.
	 */
	public static boolean isAvailable(Context context) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		return adapter != null && adapter.isEnabled();
	}
}
