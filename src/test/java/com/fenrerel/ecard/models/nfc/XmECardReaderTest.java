/*
 * Tests XmECardReader on an IsoDep whose transceive answers are queued in order, one per command
 * the reader sends, each ending in the OK status bytes. hex parses a hex string, record formats a
 * trade record from an amount in cents and a type, and join concatenates byte arrays. The tests
 * cover a full read, a failure after the card number, and failures before it.
 */
package com.fenrerel.ecard.models.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.tech.IsoDep;

import com.fenrerel.ecard.models.nfc.tech.TagAdapter;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowIsoDep;

@RunWith(RobolectricTestRunner.class)
public class XmECardReaderTest {
	static final byte[] OK = { (byte) 0x90, 0 };
	static final byte[] NOT_FOUND = { 0x6A, (byte) 0x82 };

	/**
	 * Two hex digits make one byte; a trailing odd digit is dropped by the integer division.
	 */
	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return b;
	}

	static byte[] record(int cents, int type) {
		// The amount goes in as 8 hex digits and the type as 2, between fixed fields, with the
		// same time in every record; e.g. record(1250, 6) contains "000004E2" then "06".
		return hex(String.format("0001000000%08X%02X000000000000%s", cents, type, "20261216083000"));
	}

	static byte[] join(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	/**
	 * Loads the answers into a fresh shadow IsoDep, connects through TagAdapter, and returns the
	 * reader's result, which is null when nothing was read.
	 */
	private NfcResult read(byte[]... answers) {
		IsoDep isoDep = ShadowIsoDep.newInstance();
		LinkedList<byte[]> queue = new LinkedList<byte[]>();
		for (byte[] a : answers)
			queue.add(a);
		shadowOf(isoDep).setTransceiveResponseQueue(queue);
		TagAdapter tag = new TagAdapter(isoDep);
		tag.connect();
		return new XmECardReader().read(tag);
	}

	@Test
	public void readsCardNumberBalanceAndTrades() {
		byte[] file05 = join(hex("4000361000010200000036100273024395770000" + "3102000012345678"), OK);
		byte[] balance = join(hex("000004E2"), OK);
		// The zero-amount record is left out, so of three records two remain: 1250 cents as
		// "12.50" TYPE_SUB and 5000 cents as "50.00" TYPE_ADD.
		byte[] log = join(record(1250, 6), record(0, 2), record(5000, 2), OK);
		NfcResult r = read(OK, file05, OK, balance, log);

		assertEquals("3102000012345678", r.cardID);
		assertEquals("12.50", r.cash);
		assertEquals(2, r.list.size());
		assertEquals("12.50", r.list.get(0).cash);
		assertEquals(NfcResult.CardTradeVo.TYPE_SUB, r.list.get(0).type);
		// The record's time is shown to the minute, followed by a trailing space.
		assertEquals("2026.12.16 08:30 ", r.list.get(0).time);
		assertEquals("50.00", r.list.get(1).cash);
		assertEquals(NfcResult.CardTradeVo.TYPE_ADD, r.list.get(1).type);
	}

	@Test
	public void failedServiceSelectionLeavesBalanceAndListEmpty() {
		byte[] file05 = join(hex("4000361000010200000036100273024395770000" + "3102000087654321"), OK);
		// The third answer fails, so the card number is kept while cash and list stay null.
		NfcResult r = read(OK, file05, NOT_FOUND);

		assertEquals("3102000087654321", r.cardID);
		assertNull(r.cash);
		assertNull(r.list);
	}

	@Test
	public void noPaymentEnvironmentReadsNothing() {
		// When the first answer fails, the reader returns null.
		assertNull(read(NOT_FOUND));
		// a card whose number file answers too short
		assertNull(read(OK, NOT_FOUND));
	}
}
