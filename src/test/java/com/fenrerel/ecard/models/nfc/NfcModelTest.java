/*
 * Tests NfcModel end to end. A tag intent is handed to onNewIntent, the model reads the card
 * through IsoDep, and the NfcResult arrives as a READ_NFC_RESULT notification once the main looper
 * is idled. The CardIsoDep shadow runs at every IsoDep construction, so the tag's IsoDep gives the
 * same answers XmECardReaderTest uses.
 */
package com.fenrerel.ecard.models.nfc;

import static com.fenrerel.ecard.models.nfc.XmECardReaderTest.OK;
import static com.fenrerel.ecard.models.nfc.XmECardReaderTest.hex;
import static com.fenrerel.ecard.models.nfc.XmECardReaderTest.join;
import static com.fenrerel.ecard.models.nfc.XmECardReaderTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;

import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.tools.Notifier;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcModelTest.CardIsoDep.class)
public class NfcModelTest {

	/** The card on the phone: each IsoDep made from a tag answers as XmECardReaderTest's card. */
	@Implements(IsoDep.class)
	public static class CardIsoDep extends ShadowIsoDep {
		@Override
		@Implementation
		protected void __constructor__(Tag tag) {
			// Answers are queued in the order the reader sends commands: OK, the number file, OK,
			// the balance, then two trade records, all built with XmECardReaderTest's helpers.
			setTransceiveResponseQueue(new LinkedList<byte[]>(Arrays.asList(OK,
					join(hex("4000361000010200000036100273024395770000" + "3102000012345678"), OK), OK,
					join(hex("000004E2"), OK), join(record(1250, 6), record(5000, 2), OK))));
		}
	}

	public static class Screen {
		NfcResult result;

		@NotificationMethod(NfcModel.READ_NFC_RESULT)
		public void onNfcResult(NfcResult result) {
			this.result = result;
		}
	}

	@Test
	public void tagIntentIsReadIntoANotification() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The tag lists ISO_DEP, so an IsoDep can be obtained from it, which triggers the shadow
		// constructor above.
		Tag tag = Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.ISO_DEP }, new Bundle[] { new Bundle() }, 0);
		Screen screen = new Screen();
		// Registered before the intent so the posted notification is received; unregistered after
		// idling so later tests don't reach this object.
		Notifier.register(screen);
		assertTrue(new NfcModel(activity).onNewIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)));
		// The result is posted to the main looper, so it arrives only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		Notifier.unregister(screen);
		assertEquals("3102000012345678", screen.result.cardID);
		assertEquals("12.50", screen.result.cash);
		// Only the two records queued in CardIsoDep are in the list.
		assertEquals(2, screen.result.list.size());
	}
}
