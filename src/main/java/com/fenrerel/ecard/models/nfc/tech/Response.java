/*
 * Wraps a card's raw answer and treats null as empty. The last two bytes are the status word, and
 * every accessor leaves them out of the data.
 */
package com.fenrerel.ecard.models.nfc.tech;

import com.fenrerel.ecard.models.nfc.HexUtil;

/**
 * A card's answer to one APDU: the data followed by the two status word bytes.
 */
public class Response {
	private final byte[] raw;

	public Response(byte[] raw) {
		this.raw = raw == null ? new byte[0] : raw;
	}

	/**
	 * True when the status word is 90 00.
	 */
	public boolean isOkey() {
		int n = raw.length;
		return n >= 2 && raw[n - 2] == (byte) 0x90 && raw[n - 1] == 0x00;
	}

	/**
	 * The data without the status word.
	 */
	public byte[] getBytes() {
		byte[] b = new byte[size()];
		System.arraycopy(raw, 0, b, 0, b.length);
		return b;
	}

	public int size() {
		// For example, raw 01 90 00 gives size 1 and data 01, and fewer than two bytes give size
		// 0.
		return Math.max(0, raw.length - 2);
	}

	/**
	 * The data as upper-case hex.
	 */
	@Override
	public String toString() {
		return HexUtil.toHexString(raw, 0, size());
	}
}
