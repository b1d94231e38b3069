/*
 * Drives a recharge order from the recharge screen into the cashier and pays it either from the
 * e-card account or through WeChat, checking the server's JSON state after each step. setUp starts
 * the server, logs in with a session token, fills the card number, picks the 50 amount and
 * confirms; the cashier is then built from the intent the recharge screen started. Each test reads
 * the single order and account back through order() and balance(), whose amounts are in hundredths
 * of a yuan, so 5000 shows as ¥50.00. tearDown resets the static pay answer, the token and the
 * server so the tests stay independent.
 */
package com.fenrerel.ecard.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.models.TianYu;
import com.fenrerel.ecard.recharge.activities.RechargeECardActivity;
import com.fenrerel.ecard.recharge.activities.RechargePaySuccessActivity;
import com.fenrerel.ecard.wxapi.WXPayEntryActivity;
import com.fenrerel.models.http.JsonTaskManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import ecard.server.EcardServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A recharge order submitted on RechargeECardActivity and paid in the cashier, logged in as the
 * stand-in's seeded account (its e-card account holds 100.00 yuan, password 123456).
 */
@RunWith(RobolectricTestRunner.class)
public class PayCashierActivityTest {

	/**
	 * Kept so later steps can read what the recharge screen starts, including the success screen
	 * after paying.
	 */
	private Activity recharge;
	private Activity cashier;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Logs in by giving the shared task manager a session token for the account; tearDown
		// clears it again.
		JsonTaskManager.getInstance().setToken(EcardServer.openSession("13800138000"));
		recharge = Robolectric.buildActivity(RechargeECardActivity.class).setup().get();
		((TextView) recharge.findViewById(R.id.exam_card_id)).setText("2000123456");
		recharge.findViewById(R.id.radio_precharge_50).performClick();
		recharge.findViewById(R.id.order_confirm).performClick();
		// Confirming sends the order off the test thread, so the test waits until the screen has
		// started its next activity; peek leaves the intent queued for the line below, which takes
		// it.
		TestServer.await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		// The cashier gets the very intent the recharge screen started, so it works on the order
		// just placed.
		cashier = Robolectric.buildActivity(PayCashierActivity.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		// The pay answer is set through a static on the factory; putting back -2, which gives the
		// cancelled result the WeChat test expects first, keeps the 0 set there from reaching
		// later tests.
		WXAPIFactory.setPayAnswerForTest(-2);
		JsonTaskManager.getInstance().setToken(null);
		EcardServer.stop();
	}

	/**
	 * Index 0 is the order setUp placed, the only recharge order in each test's state.
	 */
	private static JSONObject order() throws Exception {
		return EcardServer.state().getJSONArray("recharge_orders").getJSONObject(0);
	}

	/**
	 * The balance is in hundredths of a yuan: 10000 before paying, and 5000 after a 50.00 payment.
	 */
	private static int balance() throws Exception {
		return EcardServer.state().getJSONArray("ecard_accounts").getJSONObject(0).getInt("balance");
	}

	/** Picks the pay type (0 WeChat, 1 e-card account) and waits for its pre-pay answer. */
	private void choose(int type, java.util.concurrent.Callable<Boolean> answered) throws Exception {
		((ViewGroup) cashier.findViewById(R.id._container)).getChildAt(type).performClick();
		// Pay choices answer off the test thread, so the caller passes the condition that marks
		// the answer as arrived.
		TestServer.await(answered);
	}

	private void accountPay(String password) throws Exception {
		// Child 1 of the container is account pay; its answer is a dialog holding the password
		// field, which is what the condition waits for.
		choose(1, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ec_pwd) != null);
		Dialog form = ShadowDialog.getLatestDialog();
		// The form shows the order's fee of 5000 as ¥50.00.
		assertEquals("¥50.00", ((TextView) form.findViewById(R.id.ec_fee)).getText().toString());
		((TextView) form.findViewById(R.id.ec_account)).setText("13800138000");
		((TextView) form.findViewById(R.id.ec_pwd)).setText(password);
		form.findViewById(R.id._id_ok).performClick();
	}

	@Test
	public void accountPayPaysTheOrderAndShowsTheSuccessScreen() throws Exception {
		assertEquals("¥50.00", ((TextView) cashier.findViewById(R.id.price)).getText().toString());
		assertEquals(5000, order().getInt("FEE"));
		accountPay("123456");
		// A paid order closes the cashier, which marks the payment answer as handled.
		TestServer.await(cashier::isFinishing);
		assertEquals(5000, balance());
		// STATUS moves from 00 to 10 once paid.
		assertEquals("10", order().getString("STATUS"));
		// The success screen is the next started intent, because setUp already took the cashier's
		// own start.
		Intent next = shadowOf(recharge).getNextStartedActivity();
		assertEquals(RechargePaySuccessActivity.class.getName(), next.getComponent().getClassName());

		Activity success = Robolectric.buildActivity(RechargePaySuccessActivity.class, next).setup().get();
		assertEquals("2000123456", ((TextView) success.findViewById(R.id.card_number)).getText().toString());
		assertEquals("¥50.00", ((TextView) success.findViewById(R.id.price)).getText().toString());
		// The NFC feature and an enabled adapter are both switched on so that the NFC button takes
		// the path that starts the card-write intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(success)).setEnabled(true);
		success.findViewById(R.id.btn_nfc).performClick();
		Intent write = shadowOf(success).getNextStartedActivity();
		assertEquals(TianYu.ACTION_WRITE, write.getAction());
		// The write intent carries the server's order ID and the fee as text, with 5000 becoming
		// 50.00.
		assertEquals(order().getString("ORDER_ID"), write.getStringExtra("order_id"));
		assertEquals("50.00", write.getStringExtra("fee"));
	}

	@Test
	public void wrongAccountPasswordIsRefused() throws Exception {
		accountPay("654321");
		TestServer.await(() -> "账户或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused password leaves the balance at 10000 and the order at 00, and the cashier
		// stays open for another try.
		assertEquals(10000, balance());
		assertEquals("00", order().getString("STATUS"));
		assertTrue(!cashier.isFinishing());
	}

	@Test
	public void weixinAnswersUnpaidUnlessTheTestSetsPaid() throws Exception {
		// Child 0 is WeChat; choosing it starts the pay entry screen, which is then built from
		// that intent.
		choose(0, () -> shadowOf(cashier).peekNextStartedActivity() != null);
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
		// With the default answer of -2, the entry screen shows a failure dialog, and its OK
		// closes the entry.
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.faild_text) != null);
		assertEquals("用户取消支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.faild_text)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		assertTrue(entry.isFinishing());
		// The cancel leaves the order open at 00.
		assertEquals("00", order().getString("STATUS"));
		assertNull(shadowOf(recharge).getNextStartedActivity()); // no success screen for a cancelled pay
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

		// Answer 0 plus the server's wechat_pays flag make the second try succeed: the cashier
		// closes, the order turns 10 with PAY_TYPE 2, and the balance stays at 10000 because
		// nothing was drawn from the account.
		WXAPIFactory.setPayAnswerForTest(0);
		EcardServer.state().put("wechat_pays", true);
		choose(0, () -> shadowOf(cashier).peekNextStartedActivity() != null);
		entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
		TestServer.await(cashier::isFinishing);
		assertTrue(entry.isFinishing());
		assertEquals("10", order().getString("STATUS"));
		assertEquals(2, order().getInt("PAY_TYPE"));
		assertEquals(10000, balance());
	}
}
