/*
 * Runs UpdatePasswordActivity for account 13912345678, logged in with secret1. update fills the
 * old password and the new one twice, taps update and waits for a toast. Each test then checks the
 * toast, whether the screen finished and the password value AccountServer holds for the account.
 */
package com.fenrerel.ecard.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.AccountServer;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.utils.MD5Util;

import ecard.server.EcardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

	@Before
	public void setUp() throws Exception {
		// The server runs and the account is logged in before any screen is built, because update
		// builds the activity already logged in.
		AccountServer.start();
		AccountServer.login("13912345678", "secret1");
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	private Activity update(String old, String pass) throws Exception {
		Activity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.old_password)).setText(old);
		((EditText) activity.findViewById(R.id.new_password)).setText(pass);
		((EditText) activity.findViewById(R.id.new_password_2)).setText(pass);
		activity.findViewById(R.id.update_password).performClick();
		// Any toast ends the wait, success or refusal; the caller tells them apart by its text.
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void rightOldPasswordChangesIt() throws Exception {
		Activity activity = update("secret1", "newpass");
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The stored field equals MD5Util.md5Appkey of the new plain password, not the plain text.
		assertEquals(MD5Util.md5Appkey("newpass"), AccountServer.account("13912345678").getString("password"));
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		Activity activity = update("nope12", "newpass");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A refused change leaves the hash of secret1 in place.
		assertEquals(MD5Util.md5Appkey("secret1"), AccountServer.account("13912345678").getString("password"));
	}
}
