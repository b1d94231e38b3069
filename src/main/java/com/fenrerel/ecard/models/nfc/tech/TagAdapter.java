/*
 * Wraps an IsoDep tag: connect must come before the commands, close ends the session, and both
 * ignore IO errors. Each command builds its APDU bytes and goes through transceive, which turns
 * any exception into an empty Response.
 */
package com.fenrerel.ecard.models.nfc.tech;

import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * Sends the ISO 7816-4 / PBOC commands the readers use over an IsoDep tag. A command that
 * fails to reach the card answers an empty Response, which is not okey.
 */
public class TagAdapter {
	private final IsoDep tag;

	public TagAdapter(IsoDep tag) {
		this.tag = tag;
	}

	public void connect() {
		try {
			tag.connect();
		} catch (IOException e) {
		}
	}

	public void close() {
		try {
			tag.close();
		} catch (IOException e) {
		}
	}

	/**
	 * SELECT by DF name.
	 */
	public Response selectByName(byte[] name) {
		// CLA, P2 and the trailing Le stay 0. For the 14-byte DFN_PSE the command is 20 bytes
		// long, with Lc 0x0E.
		byte[] cmd = new byte[6 + name.length];
		cmd[1] = (byte) 0xA4;
		cmd[2] = 0x04;
		cmd[4] = (byte) name.length;
		System.arraycopy(name, 0, cmd, 5, name.length);
		return transceive(cmd);
	}

	/**
	 * READ BINARY of short file 05.
	 */
	public Response readBinary05() {
		return transceive(new byte[] { 0x00, (byte) 0xB0, (byte) 0x85, 0x00, 0x00 });
	}

	/**
	 * GET BALANCE of the electronic purse (or of the electronic deposit when isEP is false).
	 */
	public Response getBalance(boolean isEP) {
		return transceive(new byte[] { (byte) 0x80, 0x5C, 0x00, (byte) (isEP ? 2 : 1), 0x04 });
	}

	/**
	 * READ RECORD of all records of a short file, from the first.
	 */
	public Response readRecord(int sfi) {
		// P2 is the short file id shifted left by three, plus mode 5, which reads all records from
		// P1 on. For sfi 1 this gives 0x0D, and the one-record form below uses mode 4 to give
		// 0x0C.
		return transceive(new byte[] { 0x00, (byte) 0xB2, 0x01, (byte) ((sfi << 3) | 5), 0x00 });
	}

	/**
	 * READ RECORD of one record of a short file.
	 */
	public Response readRecord(int sfi, int record) {
		return transceive(new byte[] { 0x00, (byte) 0xB2, (byte) record, (byte) ((sfi << 3) | 4), 0x00 });
	}

	private Response transceive(byte[] cmd) {
		try {
			return new Response(tag.transceive(cmd));
		} catch (Exception e) {
			return new Response(null);
		}
	}
}
