/*
 * Takes a passed student card application to its product order and pays for it. setUp logs in,
 * queries an ID card whose application has passed, and presses OK in the answer dialog to open the
 * product screen. order() places an order and returns the new row from the server. The test checks
 * the address choice, the total with and without the recharge option, and that paying from the
 * e-card account closes the screen and marks the application paid.
 */
package com.fenrerel.ecard.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.TestServer;
import com.fenrerel.ecard.pay.PayCashierActivity;
import com.fenrerel.ecard.selling.activities.SAddrListActivity;
import com.fenrerel.ecard.ui.activity.StudentBusinessActivity;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.paylib.ECardPayModel;
import com.fenrerel.widget.TabPaneView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ecard.server.EcardServer;

@RunWith(RobolectricTestRunner.class)
public class StuProductActivityTest {
	/**
	 * Rebuilt in the test once addresses exist, so order() acts on the current screen.
	 */
	private StuProductActivity product;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		TestServer.login("13800138000");
		// a passed application: its dialog's OK opens the order screen
		final StudentBusinessActivity business = Robolectric.buildActivity(StudentBusinessActivity.class).setup().get();
		// Page 0 of the tab pane holds the ID card query.
		View page = ((TabPaneView) business.findViewById(R.id._tab_pane_view)).getAdapter().getView(0);
		((TextView) page.findViewById(R.id.idcard)).setText("350203200703030035");
		page.findViewById(R.id._id_ok).performClick();
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id._id_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id._id_ok).performClick();
		// The product screen is built from the intent the dialog's OK started.
		product = Robolectric.buildActivity(StuProductActivity.class, shadowOf(business).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	/**
	 * Counts the orders first so the new one can be found by index: after the pay click it waits
	 * until a row exists at that index and the pay model carries the same order ID, then checks
	 * that the cashier was started.
	 */
	private JSONObject order() throws Exception {
		final JSONArray orders = EcardServer.state().getJSONArray("student_orders");
		final int count = orders.length();
		product.findViewById(R.id.s_pay_btn).performClick();
		final ECardPayModel pay = ModelHelper.getModel(ECardPayModel.class);
		TestServer.await(() -> orders.length() > count && pay.getCashierInfo() != null
				&& orders.getJSONObject(count).getString("ORDER_ID").equals(pay.getCashierInfo().getOrderId()));
		assertEquals(PayCashierActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
		return orders.getJSONObject(count);
	}

	@Test
	public void orderWithAndWithoutRechargeReachesTheCashier() throws Exception {
		// No addresses exist yet, so the no-address prompt shows and paying is refused with a
		// toast.
		TestServer.await(() -> product.findViewById(R.id.s_no_address).getVisibility() == View.VISIBLE);
		product.findViewById(R.id.s_pay_btn).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		// the address list opens for picking one
		product.findViewById(R.id.s_no_address).performClick();
		// Tapping the prompt opens the address list in select mode.
		assertTrue(shadowOf(product).getNextStartedActivity().getBooleanExtra(SAddrListActivity.SELECT, false));

		// the default address, else the first, is taken
		String addr = "{user:'13800138000',phone:'13912345678',pc:'361000',sheng:'福建省',shi:'厦门市',qu:'思明区',sheng_id:350000,shi_id:350200,qu_id:350203,";
		// Two addresses, with the second marked default by def:1; rebuilding the screen with the
		// same intent reloads them, and the default one is shown rather than the first.
		EcardServer.state().getJSONArray("addresses").put(new JSONObject(addr + "id:1,name:'甲',def:0,jie:'中山路1号'}"))
				.put(new JSONObject(addr + "id:2,name:'乙',def:1,jie:'湖滨南路2号'}"));
		product = Robolectric.buildActivity(StuProductActivity.class, product.getIntent()).setup().get();
		TestServer.await(() -> product.findViewById(R.id.s_address).getVisibility() == View.VISIBLE);
		assertEquals("乙", ((TextView) product.findViewById(R.id.id_name)).getText().toString());
		// The card alone costs 25.00, which is stored as FEE 2500, handed to the cashier as 25.0,
		// and saved with the joined address.
		assertEquals("25.00", ((TextView) product.findViewById(R.id.total_pay_price)).getText().toString());

		JSONObject plain = order();
		assertEquals(2500, plain.getInt("FEE"));
		assertEquals("福建省厦门市思明区湖滨南路2号", plain.getString("address"));
		assertEquals(25.0, ModelHelper.getModel(ECardPayModel.class).getCashierInfo().getFee(), 0);

		// Ticking the recharge box adds 30.00, so the total reads 55.00 and the next order is FEE
		// 5500; the pay model now holds this newer order.
		product.findViewById(R.id.checkbox).performClick();
		assertEquals("55.00", ((TextView) product.findViewById(R.id.total_pay_price)).getText().toString());
		JSONObject recharged = order();
		assertEquals(5500, recharged.getInt("FEE"));
		assertEquals(recharged.getString("ORDER_ID"), ModelHelper.getModel(ECardPayModel.class).getCashierInfo().getOrderId());
		assertEquals(55.0, ModelHelper.getModel(ECardPayModel.class).getCashierInfo().getFee(), 0);

		// paid from the e-card account: the screen closes and the application is paid
		Activity cashier = Robolectric.buildActivity(PayCashierActivity.class).setup().get();
		((ViewGroup) cashier.findViewById(R.id._container)).getChildAt(2).performClick();
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ec_pwd) != null);
		Dialog form = ShadowDialog.getLatestDialog();
		((TextView) form.findViewById(R.id.ec_account)).setText("13800138000");
		((TextView) form.findViewById(R.id.ec_pwd)).setText("123456");
		form.findViewById(R.id._id_ok).performClick();
		// A paid order closes the product screen, and the application's status on the server
		// becomes 4.
		TestServer.await(product::isFinishing);
		assertEquals("4", EcardServer.state().getJSONObject("subscriptions").getJSONObject("350203200703030035").getString("status"));
	}
}
