/*
 * Logs in through the login screen against AccountServer, seeded with one account. It checks a
 * successful login, the push id sent afterwards, that id moving to a second account after logout,
 * and the server's wrong-password message. login is a shared static helper. It fills both fields,
 * resets toasts and clicks, then waits until the screen either finishes or shows a toast, so
 * callers can inspect either outcome.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.AccountServer;
import com.fenrerel.ecard.PushUtils;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.models.vos.ECardUserInfo;
import com.fenrerel.models.http.JsonTaskManager;

import ecard.server.EcardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountServer.start();
		// Every test starts with this account and password seeded on the server.
		AccountServer.addAccount("13912345678", "secret1");
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	public static Activity login(String phone, String password) throws Exception {
		final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText(phone);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		// Cleared so a toast from an earlier login can't end the wait below at once.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_login).performClick();
		// Success finishes the screen and failure shows a toast, so waiting on either covers both
		// outcomes.
		TestServer.await(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void rightAccountIsKeptAndSendsThePushId() throws Exception {
		Activity activity = login("13912345678", "secret1");
		assertTrue(activity.isFinishing());
		// Success returns RESULT_OK to the caller, marks JsonTaskManager as logged in and keeps
		// the user's phone in ECardJsonManager.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(JsonTaskManager.getInstance().isLogin());
		assertEquals("13912345678", ((ECardUserInfo) ECardJsonManager.getECardInstance().getUserInfo()).userPhone);
		// The push id goes to the server in a later request, so it is awaited separately after the
		// screen has finished.
		TestServer.await(() -> AccountServer.account("13912345678").has("push_id"));
		assertTrue(AccountServer.account("13912345678").has("push_id"));
	}

	@Test
	public void pushIdReachesTheNextAccountAfterALogout() throws Exception {
		AccountServer.addAccount("13900002222", "secret2");
		login("13912345678", "secret1");
		// the app keeps the sent push id once the server's answer is back, before the logout
		TestServer.await(() -> !PushUtils.getPushID().equals(PushUtils.UNBIND));
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.logout).performClick();
		// Logging out needs its confirm dialog's OK before the second login.
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		login("13900002222", "secret2");
		TestServer.await(() -> AccountServer.account("13900002222").has("push_id"));
		// Both accounts end up holding the same push id, so the id sent for the first account is
		// sent again for the second.
		assertEquals(AccountServer.account("13912345678").get("push_id"), AccountServer.account("13900002222").get("push_id"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Activity activity = login("13912345678", "wrong12");
		assertFalse(activity.isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login leaves JsonTaskManager logged out.
		assertFalse(JsonTaskManager.getInstance().isLogin());
	}
}
