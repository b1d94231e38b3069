/*
 * Places a UserImage in a bare Activity. A first tap while logged out starts LoginActivity for
 * result with REQUEST_LOGIN. After LoginActivityTest.login, that result is fed back by hand, and
 * the view shows the account name. A second tap then starts UserInfoActivity.
 */
package com.fenrerel.ecard.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.AccountServer;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.ui.activity.LoginActivity;
import com.fenrerel.ecard.ui.activity.LoginActivityTest;
import com.fenrerel.models.http.JsonTaskManager;

import ecard.server.EcardServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserImageTest {

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	@Test
	public void logsInFirstThenOpensTheUserInfo() throws Exception {
		AccountServer.start();
		// addAccount only creates the account; nobody is logged in, so the first tap must ask for
		// login.
		AccountServer.addAccount("13912345678", "secret1");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		UserImage image = new UserImage(home, null);
		home.setContentView(image);

		image.performClick();
		// The recorded request supplies both the target class and the request code reused at 317.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(JsonTaskManager.REQUEST_LOGIN, request.requestCode);

		LoginActivityTest.login("13912345678", "secret1");
		// The result is handed to the view directly, with the recorded request code and RESULT_OK,
		// since no real login screen returns it here.
		image.onActivityResult(request.requestCode, Activity.RESULT_OK, null);
		assertEquals("13912345678", ((TextView) image.findViewById(R.id.id_name)).getText().toString());
		image.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("com.fenrerel.ecard.user.UserInfoActivity", next.getComponent().getClassName());
	}
}
