/*
 * Tests the register screen against the account server: the order in which input checks report,
 * then sending an SMS code, a wrong code and the right code. register fills all four fields,
 * clicks the button and returns the latest toast. A successful registration finishes the screen
 * with the username in its result and leaves an account that LoginActivityTest.login can sign in
 * with.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.AccountServer;
import com.fenrerel.ecard.TestServer;

import ecard.server.EcardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyRegisterActivityTest {

	Activity activity;

	@Before
	public void setUp() throws Exception {
		AccountServer.start();
		activity = Robolectric.buildActivity(VerifyRegisterActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	/**
	 * Takes the phone, SMS code, password and confirmation in that order and returns the toast
	 * that the register click leaves.
	 */
	private String register(String phone, String code, String pass1, String pass2) {
		((EditText) activity.findViewById(R.id.phone)).setText(phone);
		((EditText) activity.findViewById(R.id.check_num)).setText(code);
		((EditText) activity.findViewById(R.id.password)).setText(pass1);
		((EditText) activity.findViewById(R.id.update_password)).setText(pass2);
		activity.findViewById(R.id.register_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checksInOrder() {
		// The phone is checked first: empty phone wins even when the passwords differ.
		assertEquals("请输入手机号码", register("", "", "a", "b"));
		// Mismatched passwords are reported before the empty code, so the comparison comes ahead
		// of the code check.
		assertEquals("确认密码和新密码不一致", register("13900000001", "", "a", "b"));
		// With both passwords empty, and so equal, the empty code is reported next.
		assertEquals("请输入验证码", register("13900000001", "", "", ""));
		assertEquals("请输入新密码", register("13900000001", "1", "", ""));
		// Five characters fail the minimum of six, e.g. "12345".
		assertEquals("密码至少必须有6位", register("13900000001", "1", "12345", "12345"));
	}

	@Test
	public void registersThenLogsIn() throws Exception {
		((EditText) activity.findViewById(R.id.phone)).setText("13900000002");
		// The title bar's right button sends the code; it turns unclickable while the resend
		// countdown runs.
		activity.findViewById(R.id._title_right).performClick();
		TestServer.await(() -> !activity.findViewById(R.id._title_right).isClickable());
		assertTrue(((TextView) activity.findViewById(R.id.id_time)).getText().toString().endsWith("重发验证码"));
		register("13900000002", "x", "secret2", "secret2");
		// The server answer arrives asynchronously, so the code error toast is awaited before it
		// is read.
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// AccountServer.sms returns the code the server issued for this phone.
		register("13900000002", AccountServer.sms("13900000002"), "secret2", "secret2");
		TestServer.await(activity::isFinishing);
		// The finished screen returns the new username so its caller can fill the login form.
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("13900000002", result.getStringExtra("username"));
		assertTrue(LoginActivityTest.login("13900000002", "secret2").isFinishing());
	}
}
