/*
 * Opens UserInfoActivity for a logged-in account whose bind_phone is written straight into
 * AccountServer's account data. The phone appears masked once loaded. The address row starts
 * SAddrListActivity. Logout happens only after its dialog is confirmed, leaving ECardJsonManager
 * logged out and the screen finishing.
 */
package com.fenrerel.ecard.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.AccountServer;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.selling.activities.SAddrListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ecard.server.EcardServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountServer.start();
		AccountServer.login("13812345678", "123456");
		// Set before the screen is built, so the screen's load finds a bound phone.
		AccountServer.account("13812345678").put("bind_phone", "13812345678");
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	@Test
	public void showsTheBoundPhoneMaskedOpensAddressesAndLogsOut() throws Exception {
		final Activity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		final TextView phone = (TextView) activity.findViewById(R.id.id_type);
		// The number arrives after setup, so it is awaited; contains is used because other text
		// surrounds it.
		TestServer.await(() -> phone.getText().toString().contains("138****5678"));

		activity.findViewById(R.id.address).performClick();
		assertEquals(SAddrListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.logout).performClick();
		// The logout click only shows a dialog; its _id_ok button does the logout, so isLogin is
		// checked after this.
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		assertFalse(ECardJsonManager.getECardInstance().isLogin());
		assertTrue(activity.isFinishing());
	}
}
