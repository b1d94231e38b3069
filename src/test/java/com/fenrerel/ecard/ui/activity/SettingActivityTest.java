/*
 * Tests the settings screen against the account server started before each test and stopped after
 * it: the push toggle's stored state, and the password and logout items. The password item opens
 * login when nobody is logged in and the password screen after AccountServer.login. Logout clears
 * the login through a confirm dialog and closes the screen.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.AccountServer;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.user.UpdatePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ecard.server.EcardServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	@Test
	public void pushToggleIsKeptAcrossARestart() {
		Activity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Push starts selected on a fresh install, and one click on the setting_push row flips the
		// toggle off.
		assertTrue(first.findViewById(R.id.toggle_button).isSelected());
		first.findViewById(R.id.setting_push).performClick();
		assertFalse(first.findViewById(R.id.toggle_button).isSelected());

		// A second instance built from scratch reads the toggle off, so the click has stored the
		// choice and not only changed the view.
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(again.findViewById(R.id.toggle_button).isSelected());
	}

	@Test
	public void passwordItemAsksForLoginThenLogoutAfterConfirm() throws Exception {
		Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.update_password).performClick();
		// Without a login, the password item sends the user to LoginActivity first.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// After logging in, the same click opens the password screen instead.
		AccountServer.login("13900001111", "123456");
		activity.findViewById(R.id.update_password).performClick();
		assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.logout).performClick();
		// Logout only happens once the confirm dialog's _id_ok is clicked, after which the login
		// is cleared and the settings screen finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		assertFalse(ECardJsonManager.getECardInstance().isLogin());
		assertTrue(activity.isFinishing());
	}
}
