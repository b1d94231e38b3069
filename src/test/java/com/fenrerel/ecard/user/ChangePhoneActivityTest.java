/*
 * Drives two screens against AccountServer with one account logged in. First BindPhoneActivity
 * binds a phone. Then ChangePhoneActivity must show that number masked, keep open on a wrong code
 * and close on the code AccountServer issued for the new number. askCode and bind are the two
 * steps each screen takes, in that order, and each waits for the screen's reaction before
 * returning.
 */
package com.fenrerel.ecard.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.AccountServer;
import com.fenrerel.ecard.TestServer;

import ecard.server.EcardServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

	@After
	public void tearDown() {
		// Runs after every test, passed or failed, so the server does not outlive it.
		EcardServer.stop();
	}

	private static void askCode(final Activity activity, String phone) throws Exception {
		((EditText) activity.findViewById(R.id.phone)).setText(phone);
		activity.findViewById(R.id.get_check_num).performClick();
		// The code button turning unclickable marks that the code request went out; without this
		// wait, AccountServer.sms could be asked before a code exists.
		TestServer.await(() -> !activity.findViewById(R.id.get_check_num).isClickable());
	}

	private static void bind(Activity activity, String code) throws Exception {
		((EditText) activity.findViewById(R.id.check_num)).setText(code);
		// Cleared so the wait below ends only on this click's toast; otherwise the wrong-code
		// toast from the bind at 58 would end the wait at 61 at once.
		ShadowToast.reset();
		activity.findViewById(R.id._id_ok).performClick();
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void boundPhoneIsShownMaskedAndChanged() throws Exception {
		AccountServer.start();
		AccountServer.login("13912345678", "secret1");
		Activity bindScreen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		askCode(bindScreen, "13812345678");
		bind(bindScreen, AccountServer.sms("13812345678"));
		assertTrue(bindScreen.isFinishing());

		Activity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		// 13812345678 shows as 138****5678, keeping the first three and last four digits.
		assertEquals("当前手机    138****5678", ((TextView) change.findViewById(R.id.id_phone)).getText().toString());
		askCode(change, "13700001111");
		// "000000x" cannot match the issued code, so the screen must stay open.
		bind(change, "000000x");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		bind(change, AccountServer.sms("13700001111"));
		assertTrue(change.isFinishing());
		assertEquals("13700001111", AccountServer.account("13912345678").getString("bind_phone"));
	}
}
